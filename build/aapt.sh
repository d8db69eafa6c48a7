#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path folders and makes R and
# the resource apk (.ap_) with Debian's aapt. Called by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1: folder of copied AARs, $2: where their classes go
    local aar d
    mkdir -p "$2"
    for aar in $(find "$T/aar/$1" -name '*.aar' | sort); do
        d="$T/aar-x/$1/$(echo "${aar#"$T/aar/$1/"}" | tr / _)"
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
    done
}
unpack main "$T/classes"
unpack test "$T/test-classes"
RES=""
for r in $(find "$T/aar-x/main" -mindepth 2 -maxdepth 2 -type d -name res | sort); do
    if [ -n "$(ls -A "$r")" ]; then RES="$RES -S $r"; fi
done
mkdir -p "$T/generated-sources/r" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -A src/main/assets \
    -S src/main/res $RES \
    --extra-packages com.android:com.android.widget:com.appsflyer.sdk.banner:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:com.bumptech.glide \
    -J "$T/generated-sources/r" -F "$T/app.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.marvelstudio.blackpanther
PROPS
