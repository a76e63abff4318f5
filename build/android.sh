#!/usr/bin/env bash
# Android build step that Maven runs in generate-sources (see pom.xml):
#  - puts each AAR's classes.jar (copied to target/aars by maven-dependency-plugin) into target/classes,
#  - runs Debian's aapt over src/main/res and the AARs' res, writing every R class and target/resources.ap_,
#  - links src/main/java's Java files into target/java-src and copies the Kotlin files that the build
#    compiles to target/kotlin-src,
#  - tells Robolectric where the resources are (com/android/tools/test_config.properties).
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r" "$target/classes/com/android/tools"

res_args=()
packages=com.sysaro.customer.android
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ]; then
    # Debian's aapt (v1) takes <item type="id"> but not the <id> tag that newer AARs write
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' {} +
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages="$packages:$package"
done

# the Java sources (links) and the Kotlin files in the build (see the kotlin-maven-plugin in pom.xml)
rm -rf "$target/java-src" "$target/kotlin-src" && mkdir -p "$target/java-src" "$target/kotlin-src"
cp -rs "$(pwd)/src/main/java/." "$target/java-src/"
find "$target/java-src" -name '*.kt' -delete
aggregation=src/main/java/com/calrono/www/adstrategy/aggregation
cp "$aggregation"/*.kt "$aggregation"/mode/*.kt "$aggregation"/max/*.kt "$target/kotlin-src"

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --custom-package com.calrono.www \
  -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${asset_args[@]}" -I "$framework_res" --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.calrono.www
EOF
[ -d src/main/assets ] && echo "android_merged_assets=$(pwd)/src/main/assets" >> "$target/classes/com/android/tools/test_config.properties"
