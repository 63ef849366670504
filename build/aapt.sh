#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# links their res with the app's through aapt2 into target/app.ap_ and R.java, pinning R.id to ViewIds,
# and writes the config Robolectric reads to find the manifest, resources and assets.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
overlays=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d $T/aar/$name
    for jar in $T/aar/$name/classes.jar $T/aar/$name/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
    done
    if [ -n "$(ls -A $T/aar/$name/res 2>/dev/null)" ]; then
        aapt2 compile --dir $T/aar/$name/res -o $T/flat/$name.zip
        overlays+=(-R $T/flat/$name.zip)
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$name/AndroidManifest.xml | head -1))
    fi
done
rm -rf $T/classes/META-INF
aapt2 compile --dir src/main/res -o $T/flat/app.zip
# Every ViewIds field holds the id of its place in the list: 0x7f080000 plus its index.
grep -o 'public static final int [A-Za-z0-9_]*' src/main/java/com/RenbeLix/Subliminal/ViewIds.java |
    awk '{printf "com.RenbeLix.Subliminal:id/%s = 0x%08x\n", $5, 2131296256 + NR - 1}' > $T/stable-ids.txt
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${overlays[@]}" -R $T/flat/app.zip -A src/main/assets --stable-ids $T/stable-ids.txt \
    --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -o $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.RenbeLix.Subliminal
PROPS
