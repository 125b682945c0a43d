#!/usr/bin/env bash
# Unpacks the AARs into the class path and makes R and the resource apk with Debian's aapt.
set -euo pipefail
target="$1"
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-x"
res_args=()
packages="com.fn.sdk:com.alibaba.sdk.android.cloudcode"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar-x/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
