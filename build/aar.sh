#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $1 and makes the R classes with Debian's aapt.
# $1: folder of the copied .aar files; $2: the build folder (target/).
set -euo pipefail
aars=$1; target=$2
unpacked=$target/aar-unpacked; classes=$target/classes; gen=$target/generated-sources/r
mkdir -p "$unpacked" "$classes" "$gen"
# R packages that the code imports, besides the manifest's own.
packages="com.zenbefen.android.factory.compnewsdetail com.zenbefen.android.factory.compnewsdetailstyle10
com.zenbefen.android.factory.modinformationstyle4 com.zenbefen.android.factory.modnewsdetailstyle3
com.zenbefen.android.factory.modpoliticiansstyle1 com.zenbefen.android.factory.modspotstyle7
com.zenbefen.android.factory.modstylelistbase com.zenbefen.android.factory.modstyleliststyle3
com.zenbefen.android.factory.modvodstyle7 com.zenbefen.android.factory.shakebase
com.zenbefen.android.factory.shakestyle2 com.zenbefen.android.hoowebsdk
com.zenbefen.android.lib_architecture com.zenbefen.android.lib_base
com.zenbefen.android.comp_webview com.zenbefen.android.comp_geyan"
resdirs=()
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    # Kotlin finds an AAR's top-level functions (core-ktx) through its META-INF/*.kotlin_module.
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true; }
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
    # Debian's aapt is older than the AARs' build tools: it wants <item type="id"> and no format on android: attrs.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} + 2>/dev/null || true
    touch "$dir"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages="$packages $pkg"
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  --extra-packages "$(echo $packages | tr ' ' ':')" \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
