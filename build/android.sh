#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar, puts their classes on the class path (target/classes for main, a folder that
# surefire adds for tests), runs Debian's aapt for R and the resource apk, and writes the
# config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-classes/test" "$target/aar-res" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools" "$target/tmp"

unpack() {  # $1 = aar, $2 = folder its classes go to; prints the aar's res folder and package
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$target/aar-res/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]  # 11: no META-INF to leave out
    done
    touch "$dir/.done"
  fi
}

packages=cn.evmerix.data:cn.evmerix.view
res_args=(-S "$base/src/main/res")
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
  dir=$target/aar-res/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/aar-classes/test"
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" --extra-packages "$packages" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cn.evmerix.haoyinlai
PROPS
