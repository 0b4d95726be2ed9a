#!/usr/bin/env bash
# Android build steps that plain Maven lacks; run by exec-maven-plugin in generate-sources.
#  1. unzip each AAR listed by dependency:build-classpath (Maven's resolution order) into $AAR_DIR/<group>-<file>/
#  2. extract every AAR's classes.jar and libs/*.jar into target/classes (main AARs) or target/test-classes
#     (test-only AARs), so that they are on Maven's compile/test class paths
#  3. aapt: app res first (wins), then each main AAR's res/ in resolution order (overlays); generates R.java
#     for the app package and, via --extra-packages, for each library package whose R.txt is not empty
#     (androidx.appcompat.R, ...; all with the same ids); writes the binary resource APK that Robolectric loads
#     (with src/main/assets, if present, as its assets)
#     and, with APP_EXTRA_PACKAGES, for the app's own module packages that import an R
#  4. com/android/tools/test_config.properties for Robolectric
set -euo pipefail
for v in AAR_MAIN_LIST AAR_TEST_LIST LOCAL_REPO AAR_DIR CLASSES_DIR TEST_CLASSES_DIR ANDROID_PACKAGE ANDROID_MANIFEST \
         ANDROID_RES FRAMEWORK_RES R_DIR RESOURCE_APK ROBOLECTRIC_CONFIG_DIR; do
  [ -n "${!v:-}" ] || { echo "android-prepare: $v is not set" >&2; exit 2; }
done
ANDROID_ASSETS=${ANDROID_ASSETS:-}

mkdir -p "$AAR_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$R_DIR" "$ROBOLECTRIC_CONFIG_DIR/com/android/tools"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }

# AARs are made for aapt2; rewrite the two aapt2-only forms seen in AndroidX values XML so that aapt (v1) reads them:
#   <id name="x"/>                          -> <item type="id" name="x"/>
#   <attr format="float" name="android:x"/> -> <attr name="android:x"/>  (aapt: 'Attribute "android:x" has already been defined')
aapt1_compat() {
  local f
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -type f -print0 | while IFS= read -r -d '' f; do
    perl -pi -e 's{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
                 s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
                 s{<attr\s+format="[^"]*"\s+(name="android:[^"]*")}{<attr $1}g;
                 s{<attr\s+(name="android:[^"]*")\s+format="[^"]*"}{<attr $1}g' "$f"
  done
}

# unzip one AAR once (again only when the .aar is newer); prints its folder
unpack() {
  local aar=$1 rel name d
  rel=${aar#"$LOCAL_REPO"/}
  name=$(dirname "$(dirname "$(dirname "$rel")")" | tr / .)-$(basename "$aar" .aar)
  d="$AAR_DIR/$name"
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    aapt1_compat "$d"
    touch "$d/.unpacked"
  fi
  printf '%s\n' "$d"
}

# classes.jar and libs/*.jar of an unpacked AAR into a class folder
extract_classes() {
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  return 0
}

res_args=()
pkgs=()
main_aars=$(list "$AAR_MAIN_LIST")
while read -r aar; do
  [ -n "$aar" ] || continue
  d=$(unpack "$aar")
  extract_classes "$d" "$CLASSES_DIR"
  # the old support library (ARouter's ActivityCompat) gives classes only: its res clashes with androidx.core's
  case "$aar" in */com/android/support/*) continue ;; esac
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  # an R class only for libraries whose R.txt lists resources (their code may use their R; the others' can't)
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -n 1)
    if [ -n "$pkg" ] && [ "$pkg" != "$ANDROID_PACKAGE" ]; then pkgs+=("$pkg"); fi
  fi
done <<< "$main_aars"

while read -r aar; do
  [ -n "$aar" ] || continue
  grep -qxF "$aar" <<< "$main_aars" && continue
  d=$(unpack "$aar")
  extract_classes "$d" "$TEST_CLASSES_DIR"
done < <(list "$AAR_TEST_LIST")

# the app's own module packages whose code imports an R of its own (same ids as the app's R)
for pkg in ${APP_EXTRA_PACKAGES//:/ }; do pkgs+=("$pkg"); done
extra=$(printf '%s\n' "${pkgs[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
asset_args=()
if [ -n "$ANDROID_ASSETS" ] && [ -d "$ANDROID_ASSETS" ]; then asset_args=(-A "$ANDROID_ASSETS"); fi

aapt package -f -m --auto-add-overlay \
  -M "$ANDROID_MANIFEST" \
  -S "$ANDROID_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R_DIR" \
  -F "$RESOURCE_APK" \
  ${extra:+--extra-packages "$extra"}

cat > "$ROBOLECTRIC_CONFIG_DIR/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ANDROID_MANIFEST
android_resource_apk=$RESOURCE_APK
android_custom_package=$ANDROID_PACKAGE
PROPS
echo "android-prepare: $(( ${#res_args[@]} / 2 )) AAR res folders, R for $ANDROID_PACKAGE + ${#pkgs[@]} library packages"
