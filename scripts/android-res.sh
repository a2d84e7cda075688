#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources (exec-maven-plugin).
#  1. AAR classes: maven-dependency-plugin copied every AAR of the dependency
#     tree to target/aar/<scope>/; their classes.jar (and libs/*.jar) are
#     unzipped into target/classes (compile/provided/system/runtime scope) or
#     target/test-classes (test scope), which are on the class paths.
#  2. Resources: aapt writes R.java for the app package, for the libraries
#     replaced in stubs/ and for every AAR package that has resource symbols
#     (--extra-packages), and an apk-like archive target/android/resources.ap_
#     that Robolectric loads through com/android/tools/test_config.properties.
# Needs Debian's aapt, android-framework-res and unzip.
set -euo pipefail
BASE=${1:?usage: android-res.sh BASEDIR BUILDDIR}
TARGET=${2:?usage: android-res.sh BASEDIR BUILDDIR}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
AAR=$TARGET/aar
EXPLODED=$TARGET/aar-exploded
GEN=$TARGET/generated-sources/r
OUT=$TARGET/android

command -v "$AAPT" >/dev/null || { echo "android-res.sh: no $AAPT (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: no $FRAMEWORK (apt-get install android-framework-res)" >&2; exit 1; }

# bindings of files that left the build must not outlive them
rm -rf "$GEN" "$EXPLODED" "$TARGET/generated-sources/butterknife"
mkdir -p "$GEN" "$OUT" "$EXPLODED" "$TARGET/classes" "$TARGET/test-classes"

# the app's res first: it wins over the stubs' and the AARs'
res_args=(-S "$BASE/src/main/res" -S "$BASE/stubs/res")
# R classes of the libraries whose replacements live in stubs/, and of the
# older versions' former library module (its resources are the app's)
extra=(com.wman.sheep com.quametor.controll)
shopt -s nullglob
for scope_dir in "$AAR"/*/; do
  scope=$(basename "$scope_dir")
  case "$scope" in
    test) classes=$TARGET/test-classes ;;
    *)    classes=$TARGET/classes ;;
  esac
  for aar in "$scope_dir"*.aar; do
    dir=$EXPLODED/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ "$scope" = test ] && continue
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && extra+=("$pkg")
    fi
  done
done

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
[ -d "$TARGET/jar-assets/assets" ] && asset_args+=(-A "$TARGET/jar-assets/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
