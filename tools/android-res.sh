#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test},
# puts their classes where javac and surefire look (target/classes, target/test-classes),
# and runs Debian's aapt over the app's res/ plus every AAR's res/:
#   -> R.java for the app package and for every AAR's manifest package
#   -> target/resources.ap_ (binary resources apk that Robolectric loads)
# usage: android-res.sh <basedir> <build-dir> [aar names to put first in resource priority ...]
set -euo pipefail
base=$1; out=$2; shift 2
first=("$@")
aapt=${AAPT:-/usr/bin/aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml

unz() {      # unzip; exit 11 = nothing left after -x (e.g. support-v4's empty classes.jar)
  unzip -q -o "$@" 2> >(grep -v 'excluded filename not matched' >&2) || [ $? -eq 11 ]
}
unpack() {   # $1 = aar-files subdir, $2 = where its classes go
  local f n d
  for f in "$out/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d=$out/aars/$n
    rm -rf "$d"; mkdir -p "$d" "$2"
    unz "$f" -d "$d"
    unz "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unz "$j" -d "$2" -x 'META-INF/*'; fi
    done
  done
}
unpack main "$out/classes"
unpack test "$out/test-classes"

# resource priority: app res, then the named AARs, then the rest alphabetically
order=()
for n in "${first[@]}"; do [ -d "$out/aars/$n" ] && order+=("$n"); done
for f in "$out/aar-files/main"/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar)
  [[ " ${order[*]} " == *" $n "* ]] || order+=("$n")
done
# the app's own code imports R from these packages too
res=(-S "$base/src/main/res"); pkgs=(com.zalnetro.views com.zalnetro.retrofit com.zalnetro.utils com.huantansheng.easyphotos)
for n in "${order[@]}"; do
  d=$out/aars/$n
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  # an R class only for AARs whose code can reference one (non-empty R.txt, or res/ when there is no R.txt)
  if [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; }; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [[ " ${pkgs[*]} " != *" $p "* ]] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
set -x
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" "${res[@]}" -I "$framework" \
  -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"
