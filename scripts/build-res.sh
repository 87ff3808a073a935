#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, links the resources with aapt
# (R.java for the app and the AARs, and target/resources.apk), and lays out the assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aar-x $T/assets $T/generated-sources/r
mkdir -p $T/aar-x $T/assets $T/generated-sources/r $T/classes $T/test-aars
cp -r src/main/assets/. $T/assets/
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf $T/assets/pinyin.ttf
cp /usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf $T/assets/chi.ttf
RES=() PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar-x/$name
  unzip -qo "$aar" -d "$d"
  case $name in
    monitor-*|espresso-*) cp "$d/classes.jar" "$T/test-aars/${name%-[0-9]*}.jar"; continue ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 (API 29) knows neither <id name> in values nor the API 31 attribute android:lStar
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/<attr name="android:lStar"\/>/d' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A $T/assets -J $T/generated-sources/r -F $T/resources.apk
# androidx.core reads ColorStateListItem_android_lStar: let it read the app attribute lStar instead
sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' $T/generated-sources/r/androidx/core/R.java
rm -rf $T/aars
