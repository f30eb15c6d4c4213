#!/bin/bash
# android-prep.sh <project.basedir> <project.build.directory> [<java.home>]   (exec-maven-plugin, generate-sources)
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JDK=${3:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
JAR=$JDK/bin/jar
# 1) AARs: unzip each, merge classes.jar (+libs/*.jar) into target/classes or target/test-classes
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  mkdir -p "$out" "$T/aars/$kind"
  for f in "$T"/aar-files/$kind/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d=$T/aars/$kind/$n
    if [ ! -f "$d/.stamp" ] || [ "$f" -nt "$d/.stamp" ]; then
      rm -rf "$d"; mkdir -p "$d"
      (cd "$d" && "$JAR" xf "$f")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do   # merge, dropping only the jar manifest
        if [ -e "$j" ]; then rm -rf "$d/x"; mkdir "$d/x"; (cd "$d/x" && "$JAR" xf "$j" && rm -f META-INF/MANIFEST.MF && cp -a . "$out"/); rm -rf "$d/x"; fi
      done
      touch "$d/.stamp"
    fi
  done
done
# 2) aapt: R.java (app + AAR packages) and the resource apk for Robolectric
RES_ARGS=(-S "$BASE/src/main/res"); EXTRA=(com.wmslivedetectlib)
for d in "$T"/aars/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  RES_ARGS+=(-S "$d/res")
  EXTRA+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
GEN=$T/generated-sources/r; APK=$T/resources.ap_
INPUTS=("$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/res" "$T/aars/main")
[ -d "$BASE/src/main/assets" ] && INPUTS+=("$BASE/src/main/assets")
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "${INPUTS[@]}" -newer "$APK" -print -quit)" ]; then
  echo "aapt: resources up to date"
else
  rm -rf "$GEN" "$APK"; mkdir -p "$GEN"
  ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
  EXTRA_ARGS=(); [ ${#EXTRA[@]} -gt 0 ] && EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")")
  set -x
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK_RES" -J "$GEN" -F "$APK" "${EXTRA_ARGS[@]}"
  set +x
fi
# 3) host stand-in for the app's JNI library
mkdir -p "$T/native"
if [ -d "$BASE/stubs/jni" ] && { [ ! -f "$T/native/libtellanix.so" ] || [ -n "$(find "$BASE/stubs/jni" -newer "$T/native/libtellanix.so" -print -quit)" ]; }; then
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/libtellanix.so" "$BASE"/stubs/jni/*.c
fi
