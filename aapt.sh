#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes.jar on the class path (target/classes, or target/test-classes for the test
# ones), and links the app's resources with theirs through aapt, which writes R for the app and
# for each library package that has resources. It also writes the test_config.properties that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # folder of AARs, class output
    for aar in "$target/aar/$1"/*.aar; do
        dir="$target/aar/$1/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

resdirs=() packages=()
for dir in "$target"/aar/main/*/; do
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.branobex.applock.speedbooster
EOF
