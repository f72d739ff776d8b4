#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every AAR dependency to target/aar-files/<group path>/<artifactId>/<version>/*.aar.
#   1. installs Debian's aapt + framework-res.apk if missing (needs root + apt)
#   2. unpacks each AAR to target/aar/<groupId>.<artifactId>, merges every classes.jar
#      (+ libs/*.jar) into target/aar-classes
#   3. runs aapt over src/main/res + each AAR's res (and assets) -> R.java for the app and
#      every library package (--extra-packages) + target/android/resources.ap_
#   4. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
OUT=${2:-$BASE/target}
mkdir -p "$OUT" && OUT=$(cd "$OUT" && pwd)
APP_PACKAGE=${3:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  echo "[android-res] installing aapt and android-framework-res with apt-get"
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

MANIFEST=$BASE/src/main/AndroidManifest.xml
AAR_FILES=$OUT/aar-files
AARS=$OUT/aar
CLASSES=$OUT/aar-classes
GEN=$OUT/generated-sources/r
CFG=$OUT/generated-test-resources/android/com/android/tools
APK=$OUT/android/resources.ap_

rm -rf "$AARS" "$CLASSES" "$GEN" "$OUT/android"
mkdir -p "$AARS" "$CLASSES" "$GEN" "$CFG" "$OUT/android"

# extract ZIP DIR: unzip if installed, else the JDK's jar tool
extract() {
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

while IFS= read -r aar; do
  # .../aar-files/<group/path>/<artifactId>/<version>/<artifactId>-<version>.aar
  rel=${aar#"$AAR_FILES"/}
  name=$(dirname "$(dirname "$rel")" | tr / .)
  mkdir -p "$AARS/$name"
  extract "$aar" "$AARS/$name"
done < <(find "$AAR_FILES" -name '*.aar' | sort)

[ -n "$APP_PACKAGE" ] || APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)

res_args=(-S "$BASE/src/main/res")
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")
pkgs=(com.soltator.tmnoti com.welvelio.adsplugin)
while IFS= read -r lib_manifest; do
  dir=$(dirname "$lib_manifest")
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    extract "$jar" "$CLASSES"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib_manifest" | head -n1)")
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
    asset_args+=(-A "$dir/assets")
  fi
done < <(find "$AARS" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)
rm -rf "$CLASSES/META-INF"

extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  ${asset_args[@]+"${asset_args[@]}"} \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$APK" \
  --extra-packages "$extra"
{ set +x; } 2>/dev/null

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "[android-res] $(( ${#res_args[@]} / 2 )) res dirs, ${#pkgs[@]} library R packages, classes in $CLASSES"
