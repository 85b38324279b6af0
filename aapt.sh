#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that it copied to target/aar, puts their
# classes in target/classes, and makes R (for the app and each library) and the resource APK
# that Robolectric loads.
set -e
gen=target/generated-sources/r
mkdir -p $gen target/classes target/test-classes/com/android/tools
res=""
pkgs=""
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $gen -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
END
