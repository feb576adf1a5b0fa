#!/usr/bin/env bash
# Unpacks the AAR libraries, links the app's and libraries' resources with aapt (R.java + resources.ap_)
# and writes Robolectric's test_config.properties. Arguments: build directory, framework-res.apk.
set -euo pipefail
out=$1; framework=$2
cd "$(dirname "$0")/.."
rm -rf "$out/aar/x"
mkdir -p "$out/aar/x" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(-S src/main/res); packages=()
for aar in "$out"/aar/main/*.aar "$out"/aar/test/*.aar; do
    dir="$out/aar/x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    classes="$out/classes"
    case "$aar" in "$out"/aar/test/*) classes="$out/test-classes" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    case "$aar" in "$out"/aar/test/*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.velvitec.smartstudy
PROPS
