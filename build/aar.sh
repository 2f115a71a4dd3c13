#!/usr/bin/env bash
# Unpacks every AAR that Maven copied into target/aar (classes onto the class path) and
# runs Debian's aapt once over the app's res and every AAR's res to make R and resources.ap_.
set -euo pipefail
rpkg="$1"
t=target
mkdir -p "$t/classes" "$t/generated-sources/r"
res=(); pkgs=()
# betterpickers is built on the old support library: rewrite it to androidx once (build/Jetify.java).
if [ -f "$t/jetifier/betterpickers-3.1.0.aar" ] && [ ! -f "$t/aar/betterpickers-3.1.0-jetified.aar" ]; then
  java -cp "$(ls "$t"/jetifier/*.jar | tr '\n' ':')" build/Jetify.java \
    "$t/jetifier/betterpickers-3.1.0.aar" "$t/aar/betterpickers-3.1.0-jetified.aar"
fi
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x "META-INF/*" >/dev/null
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x "META-INF/*" >/dev/null; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Library stand-ins with resources: stubs/libs/<package path>/res, R in <package>.
for d in $(find stubs/libs -type d -name res | sort); do
  p=${d#stubs/libs/}; p=${p%/res}; res+=(-S "$d"); pkgs+=("${p//\//.}")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --custom-package "$rpkg" --extra-packages "$extra" -F "$t/resources.ap_"
