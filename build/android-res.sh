#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go into target/classes, the test ones into
# target/aar-test-classes) and runs Debian's aapt over the app's and the AARs' resources: R.java for the app and for
# every library package (one set of constant ids), and target/resources.ap_ with the manifest for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aars $T/classes $T/aar-test-classes $T/generated-sources/aapt $T/test-classes/com/android/tools
res=(); pkgs=()
for a in $T/aar/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $T/classes
    for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -x 'META-INF/*' -d $T/classes; done
    # aapt 1 refuses <id name="…"/> (lifecycle-runtime): write it as <item type="id" …/>
    [ ! -d "$d/res/values" ] || sed -i 's|<id name=|<item type="id" name=|g' "$d"/res/values/*.xml
  fi
  [ ! -d "$d/res" ] || [ -z "$(ls -A "$d/res")" ] || res+=(-S "$d/res")
  [ ! -s "$d/R.txt" ] || pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for a in $T/aar-test/*.aar; do unzip -qo "$a" classes.jar -d $T/aar-test/x && unzip -qo $T/aar-test/x/classes.jar -x 'META-INF/*' -d $T/aar-test-classes; done
# aapt 1 knows no navigation resources: the graphs go in as xml, and R.navigation gets the same ids
rm -rf $T/res && cp -r src/main/res $T/res && mkdir -p $T/res/xml && mv $T/res/navigation/* $T/res/xml/ && rmdir $T/res/navigation
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res "${res[@]}" -A $T/aars/pdfbox-android/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
R=$T/generated-sources/aapt/soccer/tutor/reader/R.java
nav=$(for f in src/main/res/navigation/*.xml; do n=$(basename "$f" .xml); grep -o "int $n=0x[0-9a-f]*;" $R | head -1; done)
sed -i "0,/public static final class xml {/s//public static final class navigation {\n$(echo $nav | sed 's/int /public static final int /g')\n}\npublic static final class xml {/" $R
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=soccer.tutor.reader
PROPS
