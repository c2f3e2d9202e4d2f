#!/bin/sh
# Android resources for a plain Maven build. exec-maven-plugin runs it in generate-sources as
#   sh aapt.sh <class path of com.android.tools.build:manifest-merger>
# after maven-dependency-plugin has copied the AARs to target/aar/main (compile+runtime) and target/aar/test.
#  1. each AAR's classes.jar (+ libs/*.jar) is unpacked into target/classes (test AARs: target/test-classes),
#     as Maven puts no AAR on a class path;
#  2. the app manifest is merged with the AARs' manifests (AGP's manifest merger, from Maven Central);
#  3. Debian's aapt (aapt1, API-29 framework-res.apk) compiles src/main/res plus each AAR's res/ into
#     target/resources.ap_ and writes R.java for the app and for every AAR package (--extra-packages);
#     (ids pinned to the committed R.java, see below);
#  4. Robolectric is pointed at both (com/android/tools/test_config.properties).
set -eu
cd "$(dirname "$0")"
B=$(pwd); T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PKG=$(pkg_of src/main/AndroidManifest.xml)
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/manifest"

RES="-S $B/src/main/res"; PKGS=""; LIBS=""
if [ -d src/main/assets ]; then RES="$RES -A $B/src/main/assets"; fi
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  case $aar in */aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  [ "$out" = "$T/classes" ] || continue
  LIBS="$LIBS${LIBS:+:}$d/AndroidManifest.xml"
  if [ -d "$d/res" ]; then
    # aapt1 fix-ups of AGP-era values: <id name=x/> -> <item type="id" name=x/>; no format on an
    # android: attr in a styleable (aapt1 reads it as a redefinition); android:lStar (API 31, not in the
    # API-29 framework) -> local attr android_lStar, so core's R.styleable.ColorStateListItem_android_lStar stays.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    case ":$PKGS:" in *":$p:"*) ;; *) PKGS="$PKGS${PKGS:+:}$p" ;; esac
  fi
done

java -cp "$1" com.android.manifmerger.Merger --log WARNING --main "$B/src/main/AndroidManifest.xml" \
  --libs "$LIBS" --property "PACKAGE=$APP_PKG" --remove-tools-declarations \
  --out "$T/manifest/AndroidManifest.xml"
# android: attributes newer than API 29 (usesPermissionFlags, dataExtractionRules, enableOnBackInvokedCallback, ...)
# are unknown to aapt1 with framework-res.apk: drop them from the merged manifest.
aapt dump resources "$FW" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' > "$T/manifest/api29-attrs"
for a in $(grep -o 'android:[A-Za-z0-9_]*=' "$T/manifest/AndroidManifest.xml" | sort -u | sed 's/android:\(.*\)=/\1/'); do
  grep -qx "$a" "$T/manifest/api29-attrs" || sed -i "s/ *android:$a=\"[^\"]*\"//g" "$T/manifest/AndroidManifest.xml"
done

# The committed R.java keeps its numbers: a first pass lists the resources that exist, then each one
# R.java names is pinned to its R.java id with <public> (and <item type="id"> for ids) in a folder
# passed first, so the apk and R.java agree.
# shellcheck disable=SC2086
aapt package -f --auto-add-overlay -M "$T/manifest/AndroidManifest.xml" -I "$FW" $RES -F "$T/unpinned.ap_"
aapt dump resources "$T/unpinned.ap_" | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\)\/\([A-Za-z0-9_.]*\):.*/\1 \2/p' > "$T/defined.txt"
R_SRC=src/main/java/$(echo "$APP_PKG" | tr . /)/R.java
mkdir -p "$T/public-res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk 'NR==FNR { if ($0 ~ /static final class/) t=$5; else if ($0 ~ /public static int/) { v=$6; sub(/;/,"",v); id[t" "$4]=v }; next }
       { k=$1" "$2; gsub(/\./,"_",k); if (k in id) {
           if ($1=="id") printf "  <item type=\"id\" name=\"%s\"/>\n", $2
           printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, id[k] } }' "$R_SRC" "$T/defined.txt"
  echo '</resources>'; } > "$T/public-res/values/public.xml"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M "$T/manifest/AndroidManifest.xml" -I "$FW" -S "$T/public-res" $RES \
  --extra-packages "$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# An app that keeps a hand-written R.java (ids pinned in res/values/public.xml) compiles that one:
# drop aapt's R for the app package, or javac stops on a duplicate class.
R_JAVA=$(echo "$APP_PKG" | tr . /)/R.java
if [ -f "src/main/java/$R_JAVA" ]; then rm -f "$T/generated-sources/r/$R_JAVA"; fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
