#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class path (target/classes),
# then runs aapt once over the app's resources and every AAR's, making R classes in
# target/generated-sources/r and the resource table target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/aar-unpacked" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages+=("$pkg")
  fi
done
# the project's own R packages besides the manifest's (shared/DESIGN.md)
packages+=(com.dornemex.re.housekeeper com.aldemex.ali.player com.aldemex.base.lib com.aldemex.mcc.face
  com.aldemex.mcc.plugin.console com.aldemex.mcc.plugin.officepreview com.solmera.plugin.video
  org.solmera.plugin.image com.baidu.ocr.ui com.bigkoo.pickerview com.vk.weex.plugin.QR)
packages+=(com.zalvania.wx.map) # maplock
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
# aapt also writes Manifest.java for the manifest's <permission>s; the committed one is built instead
rm -f "$T/generated-sources/r/com/aldemex/weexframe/Manifest.java"
