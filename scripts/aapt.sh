#!/usr/bin/env bash
# Links the app's resources with those of its AARs into R and a resource package (Debian's aapt v1),
# and puts the AARs' classes on the class paths. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

unpack_classes() { # $1 = aar, $2 = class folder
    local work; work=$(mktemp -d)
    unzip -qo "$1" -d "$work"
    [ -f "$work/classes.jar" ] && unzip -qo "$work/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$work"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
    echo "$work"
}

rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"

packages=()
resdirs=()
for aar in "$target"/aars/main/*.aar; do
    work=$(unpack_classes "$aar" "$target/classes")
    name=$(basename "$aar" .aar)
    if [ -d "$work/res" ] && [ -n "$(ls -A "$work/res")" ]; then
        cp -r "$work/res" "$target/aar-res/$name"
        # framework-res is API 29: drop folders qualified -v30 and above.
        find "$target/aar-res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
        # aapt v1 does not know aapt2-era syntax in some value files.
        find "$target/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        resdirs+=(-S "$target/aar-res/$name")
    fi
    if [ -s "$work/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -1)")
    fi
    rm -rf "$work"
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] || continue
    rm -rf "$(unpack_classes "$aar" "$target/test-classes")"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${resdirs[@]}" \
    -A src/main/assets \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$target/resources.ap_
android_custom_package=com.cyravel.melopuzzlegames
EOF
