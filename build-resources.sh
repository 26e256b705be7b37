#!/bin/bash
# Run by Maven in generate-sources: compiles the app's and the AARs' res/ with Debian's aapt into
# R classes and target/resources.ap_ (the package Robolectric loads), and puts the AARs' classes
# into target/classes.
set -e
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar generated-sources/r classes
res=()
packages=()
for f in aar-files/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d classes; fi
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J generated-sources/r \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
