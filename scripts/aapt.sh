#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path, and
# makes R and the resource package (target/app.ap_) with Debian's aapt; then writes the file by
# which Robolectric finds the manifest and the resources. Run by Maven in generate-sources.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=
PKGS=
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  rm -rf "$d"
  unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
# Robolectric's own AARs (androidx.test:monitor and the like) belong to the tests only.
for f in $T/test-aars/*.aar; do
  if [ ! -f "$T/aars/$(basename "$f")" ]; then
    unzip -q -o -p "$f" classes.jar > $T/test-aar-classes.jar
    unzip -q -o $T/test-aar-classes.jar -d $T/test-classes -x 'META-INF/*'
  fi
done
rm -f $T/test-aar-classes.jar
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --extra-packages "${PKGS#:}" -A src/main/assets -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r -F $T/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=org.galvovel.bibliadamulher\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
