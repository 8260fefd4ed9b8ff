#!/usr/bin/env bash
# Puts the AARs copied to target/aar onto the class path (their classes.jar unpacked into
# target/classes) and links their resources with the app's into target/app.ap_ with aapt2,
# writing R classes to target/generated-sources/r. Called by Maven in generate-sources.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/res-compiled $out/generated-sources/r $out/aar-unpacked
links=()
packages=()
for aar in $out/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$out/aar-unpacked/$name
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    rm "$aar"
done
for dir in $out/aar-unpacked/*/; do
    name=$(basename "$dir")
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out/classes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f $out/res-compiled/$name.flata ] || aapt2 compile --dir "$dir/res" -o $out/res-compiled/$name.flata
        links+=(-R $out/res-compiled/$name.flata)
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -f $out/res-compiled/app.flata
aapt2 compile --dir src/main/res -o $out/res-compiled/app.flata
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $out/app.ap_ --manifest src/main/AndroidManifest.xml -I "$framework" \
    "${links[@]}" -R $out/res-compiled/app.flata --auto-add-overlay \
    --java $out/generated-sources/r ${extra:+--extra-packages "$extra"}
