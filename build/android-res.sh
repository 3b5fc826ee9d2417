#!/usr/bin/env bash
# Android resources and AAR classes for a Maven build; exec-maven-plugin runs it in generate-sources.
# Needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res).
#   $1 = ${project.basedir}   $2 = ${project.build.directory}
# 1) unzips each AAR that maven-dependency-plugin copied (target/aars, target/test-aars) and
#    extracts its classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes)
# 2) aapt: R.java for the app and for each AAR package whose R class the AAR classes use,
#    plus the resources apk (binary resources for Robolectric)
# 3) writes com/android/tools/test_config.properties, which Robolectric reads from the class path
set -euo pipefail
base=$1 target=$2
manifest=$base/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: run apt-get install -y aapt android-framework-res first" >&2
  exit 1
fi

unjar() { # $1 = folder of .aar files, $2 = class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    if [ ! -f "$aar" ]; then continue; fi
    rm -rf "${aar%.aar}"
    unzip -qo "$aar" -d "${aar%.aar}"
    for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
      if [ -f "$jar" ]; then # exit 11: nothing but META-INF in it
        unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
      fi
    done
  done
}
unjar "$target/aars" "$target/classes"
unjar "$target/test-aars" "$target/test-classes"

package_of() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }
blob=$target/aars/all-classes.bin # every AAR class, to see which R classes they use
for jar in "$target"/aars/*/classes.jar; do unzip -p "$jar"; done > "$blob"
res=(-S "$base/src/main/res") # first -S wins: the app's own resources override the libraries'
for stub in "$base"/stubs/*/res; do # the stand-ins' own resources
  if [ -d "$stub" ]; then res+=(-S "$stub"); fi
done
extra=()
for aar in "$target"/aars/*/; do
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  p=$(package_of "$aar/AndroidManifest.xml")
  if grep -qaF "${p//.//}/R\$" "$blob"; then extra+=("$p"); fi
done
opts=()
if [ ${#extra[@]} -gt 0 ]; then opts+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)"); fi
if [ -d "$base/src/main/assets" ]; then opts+=(-A "$base/src/main/assets"); fi

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res[@]}" "${opts[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$(package_of "$manifest")
PROPS
