#!/usr/bin/env bash
# Android glue for a plain Maven build (no Android SDK, no Gradle).
# Also copies the sources that build (src/main/java less build/excluded.txt) into $TARGET/src-main.
# Input : the AARs that maven-dependency-plugin copied into
#           $TARGET/aar-main  (compile + runtime scope: main code)
#           $TARGET/aar-all   (also test scope: e.g. androidx.test:monitor from Robolectric)
#         src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Output: $TARGET/classes        <- classes.jar (+ libs/*.jar) of every main AAR
#         $TARGET/test-aar-classes <- classes.jar of every test-only AAR (surefire additionalClasspathElements;
#                                  not target/test-classes: Kotlin 1.7 chokes on their 1.9 .kotlin_module)
#         $TARGET/generated-sources/r <- R.java for the app package + every AAR package that has resources
#         $TARGET/resources.ap_  <- compiled resources (resources.arsc, binary XML, manifest) for Robolectric
#         $TARGET/test-classes/com/android/tools/test_config.properties (read by Robolectric)
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# the sources that compile: src/main/java minus the paths in build/excluded.txt
SRC=$TARGET/src-main
rm -rf "$SRC"; mkdir -p "$SRC"; cp -r "$BASEDIR/src/main/java/." "$SRC/"
if [ -f "$BASEDIR/build/excluded.txt" ]; then
  { grep -v '^[[:space:]]*\(#\|$\)' "$BASEDIR/build/excluded.txt" || true; } | while IFS= read -r p; do rm -rf "$SRC/$p"; done
fi

EXPL=$TARGET/aar-exploded
GEN=$TARGET/generated-sources/r
mkdir -p "$EXPL" "$TARGET/classes" "$TARGET/test-aar-classes" "$GEN"

# explode AAR $1; put its classes into directory $2 (skipped when already done for this AAR file)
explode() {
  local aar=$1 dest=$2 name dir j
  name=$(basename "$aar" .aar); dir=$EXPL/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ] || [ ! -f "$dest/META-INF/aar/$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$dest/META-INF/aar"
    unzip -q -o "$aar" -d "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # keeps META-INF/*.kotlin_module (Kotlin needs them for top-level/extension functions)
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    # AAR values are written for aapt2; rewrite the two forms aapt v1 rejects:
    #  <id name="x"/>                          -> <item type="id" name="x"/>
    #  <attr format="f" name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    fi
    touch "$dir/.done" "$dest/META-INF/aar/$name"
  fi
}

S_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for aar in "$TARGET"/aar-main/*.aar; do
  explode "$aar" "$TARGET/classes"
  dir=$EXPL/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && S_ARGS+=(-S "$dir/res")
  # an R class is only needed for libraries that declare resources (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && PKGS+=("$pkg")
  fi
done
for aar in "$TARGET"/aar-all/*.aar; do
  [ -f "$TARGET/aar-main/$(basename "$aar")" ] && continue
  explode "$aar" "$TARGET/test-aar-classes"
done

# aapt v1 rejects a layout that uses @id/x before the @+id/x that defines it (aapt2 accepts it,
# material does it): declare every id that any layout mentions in one extra values file.
IDS=$TARGET/aapt1-ids/res/values
mkdir -p "$IDS"
RES_DIRS=(); for ((i = 1; i < ${#S_ARGS[@]}; i += 2)); do RES_DIRS+=("${S_ARGS[i]}"); done
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE --include='*.xml' '@\+?id/[A-Za-z0-9_]+' "${RES_DIRS[@]}" | sed -E 's#@\+?id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/aapt1_ids.xml"
S_ARGS+=(-S "$TARGET/aapt1-ids/res")

[ -n "${EXTRA_R_PACKAGES:-}" ] && PKGS+=(${EXTRA_R_PACKAGES//:/ })
EXTRA=()
if [ ${#PKGS[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)")
fi
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

# skip aapt when nothing it reads changed since the last run (keeps R.java untouched for javac)
APK=$TARGET/resources.ap_
INPUTS=("$BASEDIR/src/main/AndroidManifest.xml" "$BASEDIR/src/main/res" "$TARGET/aar-main" "$0")
[ -d "$BASEDIR/src/main/assets" ] && INPUTS+=("$BASEDIR/src/main/assets")
if [ -f "$APK" ] && [ -f "$GEN/${APP_PACKAGE//.//}/R.java" ] \
   && [ -z "$(find "${INPUTS[@]}" -newer "$APK" -print -quit)" ]; then
  echo "android-res.sh: resources up to date"
else
  rm -rf "$GEN"; mkdir -p "$GEN"
  set -x
  "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASEDIR/src/main/AndroidManifest.xml" \
    "${S_ARGS[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK_RES" \
    -J "$GEN" "${EXTRA[@]}" \
    -F "$APK"
  { set +x; } 2>/dev/null
fi

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res.sh: ${#PKGS[@]} library R classes, resources in $TARGET/resources.ap_"
