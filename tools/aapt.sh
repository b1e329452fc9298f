#!/usr/bin/env bash
# Links the resources of the two apps with Debian's aapt2 (API 29 attributes at most).
# - plugin.apk: 002_lordalia/src/main (package id 0x36); every id keeps its value from 002's
#   R.java through --stable-ids, and 002's R.java stays the R that compiles.
# - game.apk: 003_com/src/main; R is generated as com.lordalia.ysdk.R.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aapt" "$out/generated-sources/aapt"

plugin=$root/002_lordalia/src/main
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$plugin/AndroidManifest.xml" | head -1)
awk -v pkg="$pkg" '
  /public static final class / { type = $5 }
  type != "styleable" && /public static final int [A-Za-z0-9_]+ = 0x/ {
    v = $7; sub(";", "", v); print pkg ":" type "/" $5 " = " v }
' "$plugin/java/com/lordalia/stvgamesdk/plugin/R.java" > "$out/aapt/plugin-ids.txt"
aapt2 compile --dir "$plugin/res" -o "$out/aapt/plugin-res.zip"
aapt2 link -o "$out/aapt/plugin.apk" -I "$fw" --manifest "$plugin/AndroidManifest.xml" \
  --package-id 0x36 --allow-reserved-package-id --stable-ids "$out/aapt/plugin-ids.txt" \
  --output-text-symbols "$out/aapt/plugin-R.txt" --auto-add-overlay "$out/aapt/plugin-res.zip"

game=$root/003_com/src/main
aapt2 compile --dir "$game/res" -o "$out/aapt/game-res.zip"
aapt2 link -o "$out/aapt/game.apk" -I "$fw" --manifest "$game/AndroidManifest.xml" \
  -A "$game/assets" --java "$out/generated-sources/aapt" --custom-package com.lordalia.ysdk \
  --auto-add-overlay "$out/aapt/game-res.zip"
