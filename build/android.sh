#!/usr/bin/env bash
# Android's part of the build, called from pom.xml: `unpack` the AARs (their classes.jar into the class folder),
# `aapt` to generate R for every R package the code imports and the compiled resources Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$2
case $1 in
unpack)
    mkdir -p "$B/classes" "$B/test-aar/classes"
    for aar in "$B"/aar/*.aar "$B"/test-aar/*.aar; do
        dir=${aar%.aar}
        [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        case $aar in */test-aar/*) out="$B/test-aar/classes" ;; *) out="$B/classes" ;; esac
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$out" && jar xf "$j")
        done
        rm -rf "$out/META-INF"
    done
    ;;
aapt)
    R="$B/generated-sources/r"
    mkdir -p "$R"
    # the code's own R packages, then each AAR with resources (AndroidX ones clash with the support library's and
    # stay out: utilcode alone brings them, for its classes; its own few resources come in)
    pkgs=$( (grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' src/main/java | sed 's/^import //; s/\.R;$//'
        # and the packages whose files use their own R without importing it
        grep -rlE '\bR\.[a-z]+\.' src/main/java | xargs grep -L '^import .*\.R;' | xargs grep -h '^package ' |
            sed 's/^package //; s/;.*//') | sort -u | grep -vx com.nordalix.mybus)
    res=()
    for dir in "$B"/aar/*/; do
        name=$(basename "$dir")
        case $name in androidx.*) continue ;; esac
        [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
        res+=(-S "$dir/res")
        pkgs="$pkgs $(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
    done
    assets=()
    [ -d src/main/assets ] && assets=(-A src/main/assets)
    aapt package -f -m --auto-add-overlay -J "$R" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        "${assets[@]}" --extra-packages "$(echo $pkgs | tr ' ' ':')" \
        -I /usr/share/android-framework-res/framework-res.apk -F "$B/app.ap_"
    T="$B/test-classes/com/android/tools"
    mkdir -p "$T"
    cat > "$T/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$B/app.ap_
android_custom_package=com.nordalix.mybus
PROPS
    ;;
esac
