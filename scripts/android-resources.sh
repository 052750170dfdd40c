#!/bin/bash
# Unpacks the AARs that Maven fetched (their classes onto the class path, their res/ to aapt)
# and runs aapt to make resources.ap_ and the R classes of the app and of each AAR.
# Called by the pom in generate-sources: android-resources.sh BUILD_DIR PROJECT_DIR FRAMEWORK_APK
set -euo pipefail
B=$1; P=$2; FW=$3
mkdir -p "$B/classes" "$B/test-classes" "$B/aars-x" "$B/generated-sources/r"

unpack() { # aar, classes folder
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
  local dir="$B/aars-x/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/res/values/values.xml" ]; then
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
    fi
    touch "$dir/.done"
  fi
  local j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
  return 0
}

RES=(-S "$P/src/main/res")
ASSETS=(); [ -d "$P/src/main/assets" ] && ASSETS=(-A "$P/src/main/assets")
PKGS="com.jallaren.mobileguard"
for aar in "$B"/aars/*.aar; do
  unpack "$aar" "$B/classes"
  name=$(basename "$aar" .aar); dir="$B/aars-x/$name"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
for aar in "$B"/aars-test/*.aar; do if [ -f "$aar" ]; then unpack "$aar" "$B/test-classes"; fi; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$P/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$PKGS" \
  -I "$FW" -J "$B/generated-sources/r" -F "$B/resources.ap_"
