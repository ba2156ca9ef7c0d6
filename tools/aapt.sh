#!/usr/bin/env bash
# Puts the classes of each AAR on the class path and writes the R classes of the app and of every
# library with Debian's aapt. $1 is the build directory; the AAR lists come from the
# dependency plugin (initialize phase), in class-path order.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
res_args=() packages=()
unpack() { # aar, classes dir
    local dir=$aars/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$1" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    fi
    echo "$dir"
}
IFS=: read -ra main < "$target/aar-main.txt" || true
for aar in "${main[@]}"; do
    dir=$(unpack "$aar" "$target/classes")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
IFS=: read -ra test < "$target/aar-test.txt" || true
for aar in "${test[@]}"; do
    case ":${main[*]}:" in *"$aar"*) continue ;; esac
    unpack "$aar" "$target/test-aar-classes" > /dev/null
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/app.ap_"
