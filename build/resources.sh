#!/bin/bash
# Unpacks each AAR's classes.jar into target/classes, runs Debian's aapt on the app's and the
# AARs' resources (R for the app and each library package) and writes the resource package and
# Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
G=${GEN_DIR:-target}
mkdir -p $T/classes $T/unpacked $T/empty-sourcepath $G/generated-sources/r $G/classes/com/android/tools
RES_ARGS=()
PKGS=(com.ixvavel.sixninexiu.lib)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/unpacked/$name
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes || true
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && [ -n "$pkg" ] && PKGS+=("$pkg")
done
# test-only AARs (androidx.test monitor for Robolectric): classes into target/test-classes
mkdir -p $T/test-classes
for aar in $T/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/unpacked-test/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/test-classes || true
  fi
done
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets") -I /usr/share/android-framework-res/framework-res.apk \
  -J $G/generated-sources/r -F $G/sixninexiu.ap_ --extra-packages "$EXTRA" 2>&1 | grep -v '^warning' || true
[ -f $G/sixninexiu.ap_ ] || { echo "aapt failed"; exit 1; }
ABS=$(pwd)
[ "$G" != target ] || cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_resource_apk=$ABS/$T/sixninexiu.ap_
android_custom_package=com.ixvavel.sixninexiu
PROPS
