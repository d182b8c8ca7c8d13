#!/bin/bash
# Runs before compilation (generate-sources):
#  - unpacks the AARs that Maven copied, puts their classes beside the app's, and runs aapt over the
#    app's and the libraries' resources: R.java for each package the code imports, and the resource
#    APK that Robolectric reads;
#  - compiles src/main/aidl with Debian's aidl.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/aidl
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/generated-sources/aidl $t/test-classes/com/android/tools
res=() pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# R packages that the code imports besides the app's own.
pkgs+=(com.orange.authentication.manager com.orange.labs.diagmobile.sdk com.v3d.eps app.compass.core app.diag.mobile.sdk.core)
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p src/main/assets stubs
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.orange.wifiorange
PROPS
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r f; do
    aidl -Isrc/main/aidl -o$t/generated-sources/aidl "$f" >/dev/null
  done
fi
