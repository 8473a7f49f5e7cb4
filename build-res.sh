#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res for aapt), then makes R and the
# resources apk that Robolectric reads, with Debian's aapt against its framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r

unpack() { # aar, class output folder
    local d=$T/aar-x/$(basename "$1" .aar)
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
    return 0
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -e "$T/aars/$(basename "$a")" ] || unpack "$a" $T/test-classes; done

res=(-S src/main/res) packages=()
for d in $T/aar-x/*/; do
    name=$(basename "$d")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ -f "$d/AndroidManifest.xml" ] && [ -e "$T/aars/$name.aar" ] || continue
    # aapt1 takes neither <id name=".."/> nor android: attributes declared again with a format.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    # Declare each @+id/ of the library up front, so forward @id/ references in its layouts link.
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#' || true)
    if [ -n "$ids" ]; then
        mkdir -p "$d/res/values" && printf '<resources>\n%s\n</resources>\n' "$ids" > "$d/res/values/zz_ids.xml"
    fi
    res+=(-S "$d/res")
    packages+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=com.xx.video.downloader.player\n' \
    "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
