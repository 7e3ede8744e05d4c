#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes, res for aapt), then runs aapt for R and the resource apk.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aarx/$n
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -o -q "../../aar/$n.aar")
  (cd $T/classes && unzip -o -q "../aarx/$n/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ]; then
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"/res/values/values.xml 2>/dev/null || true
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done

P="$P:com.aliyun.iot.demo"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S ${P:+--extra-packages ${P#:}} \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.aliyun.iot.demo\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
