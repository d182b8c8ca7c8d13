#!/bin/bash
# Compiles the Kotlin files named in build/kotlin-files (relative to src/main/java, globs allowed)
# into target/classes, with the Java sources, the stubs and the generated sources as Java source
# roots. Argument: the project's compile class path.
set -euo pipefail
files=()
while read -r k; do
  case "$k" in ''|'#'*) continue;; esac
  for f in src/main/java/$k; do files+=("$f"); done
done < build/kotlin-files
[ ${#files[@]} -eq 0 ] && exit 0
roots=src/main/java,stubs,target/generated-sources/r,target/generated-sources/aidl,target/generated-sources/wire
java -cp "target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -jvm-target 17 \
  -no-stdlib -no-reflect -cp "$1:$(ls target/aar/*/classes.jar | tr "\n" ":")" -d target/classes -Xjava-source-roots=$roots "${files[@]}"
