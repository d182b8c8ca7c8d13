#!/bin/bash
# Developer check, outside Maven and safe to run beside other checks: compiles the given Java files
# or folders (and, from the source path, all they use) into a private folder, and prints javac's
# errors. Usage: build/check.sh OUT [--kt FILE.kt ...] PATH... (paths under src/main/java or stubs).
# Needs one `mvn -q test-compile` (or `mvn -q generate-sources`) before, for the AARs and jars.
set -uo pipefail
out=$1; shift
mkdir -p "$out/r" "$out/aidl" "$out/classes"
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/cp.txt >/dev/null
cp="$(cat target/cp.txt):$(ls target/aar/*/classes.jar | tr '\n' ':')$out/classes"
res=(); pkgs=()
for d in target/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
pkgs+=(com.orange.authentication.manager com.orange.labs.diagmobile.sdk com.v3d.eps app.compass.core app.diag.mobile.sdk.core)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" || exit 1
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r f; do aidl -Isrc/main/aidl -o"$out/aidl" "$f" >/dev/null || echo "aidl failed: $f"; done
fi
kts=()
while read -r k; do case "$k" in ''|'#'*) continue;; esac; for f in src/main/java/$k; do kts+=("$f"); done; done < build/kotlin-files
while [ "${1:-}" = --kt ]; do kts+=("$2"); shift 2; done
mapfile -t kts < <(printf "%s\n" "${kts[@]}" | sort -u | grep .)
if [ ${#kts[@]} -gt 0 ]; then
  java -cp "target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -jvm-target 17 -no-stdlib -no-reflect \
    -cp "$cp" -d "$out/classes" -Xjava-source-roots=src/main/java,stubs,$out/r,$out/aidl,target/generated-sources/wire "${kts[@]}" 2>&1 | grep -v '^warning' | head -300
fi
files=()
for p in "$@"; do if [ -d "$p" ]; then while read -r f; do files+=("$f"); done < <(find "$p" -name '*.java'); else files+=("$p"); fi; done
[ ${#files[@]} -eq 0 ] && exit 0
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -implicit:class -d "$out/classes" -cp "$cp" \
  -sourcepath "src/main/java:stubs:$out/r:$out/aidl:target/generated-sources/wire" "${files[@]}" 2>&1 | grep -E '^(src|stubs|/)[^ ]*\.java:[0-9]+: error' > "$out/errors.txt"
echo "$(wc -l < "$out/errors.txt") errors; listed in $out/errors.txt"
