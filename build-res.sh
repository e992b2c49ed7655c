#!/usr/bin/env bash
# Run by the pom in generate-sources: unpacks each AAR (its classes into target/classes, its res/ to
# aapt), makes R for the app's packages with Debian's aapt, and writes the file through which
# Robolectric finds the manifest and the resource table.
set -e
aars=$1; target=$2; framework=$3
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
for aar in "$aars"/*.aar; do
    dir="$aars/x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
packages=com.calsalio.WmBox:com.calsalio.alarm:com.calsalio.anti_snore.pillow:com.calsalio.bind.ui
packages=$packages:com.calsalio.c_sleep.music:com.calsalio.common:com.calsalio.csleepbase:com.calsalio.device
packages=$packages:com.calsalio.device.sleepbox:com.calsalio.roome:com.calsalio.smallble:com.calsalio.smallwifi
packages=$packages:com.calsalio.voicebox:com.calsalio.ui.sdk:com.calsalio.basic
packages=$packages:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview
packages=$packages:android.support.compat:com.facebook.drawee
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" --extra-packages "$packages" -I "$framework" -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
PROPS
