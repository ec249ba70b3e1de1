#!/bin/bash
# Called by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied every AAR to target/aar.
# $1 = class path holding jetifier-processor. Jetifies third-party AARs, unpacks every AAR's classes into
# target/classes, links all resources with aapt v1 into target/resources.ap_ (Robolectric reads it) and
# writes R.java for the app package and every library package into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; rm -rf $T/aar-j $T/aar-x $T/generated-sources/r; mkdir -p $T/classes $T/aar-j $T/aar-x $T/generated-sources/r
java -cp "$1" tools/Jetify.java $T/aar-j $(ls $T/aar/*.aar | grep -v -e '/androidx\.' -e '/com\.google\.android\.')
res=(); pkgs=()
for aar in $T/aar-j/*.aar $(ls $T/aar/*.aar | grep -e '/androidx\.' -e '/com\.google\.android\.'); do
  d=$T/aar-x/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then  # aapt v1 does not know aapt2's <id name=".."/> tag
    sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
pkgs+=(com.draneria.mvp com.draneria.common_ui)  # the library packages of this project that import their R
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
