#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies that dependency:build-classpath
# listed (their classes into target/classes, test-only ones into target/test-classes), then runs
# Debian's aapt once over the app's and the libraries' resources to make R and resources.ap_.
# Arguments: the build directory, the folder for the R sources, the resource package to write.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$1 gen=$2 apk=$3
work=$target/aars
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

unpack() { # AAR file, classes folder; prints the unpacked folder
    local dir=$work/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    echo "$dir"
}

compile=$(cat "$target/aars-compile.txt")
res=() packages=()
IFS=: read -ra aars <<< "$compile"
for aar in "${aars[@]}"; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

IFS=: read -ra aars <<< "$(cat "$target/aars-test.txt")"
for aar in "${aars[@]}"; do
    case ":$compile:" in *":$aar:"*) ;; *) unpack "$aar" "$target/test-classes" > /dev/null ;; esac
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$apk"
