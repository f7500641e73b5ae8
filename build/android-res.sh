#!/usr/bin/env bash
# Unpacks the androidx AARs (classes into target/classes, res to aapt), runs Debian's aapt over the
# app's res and the AARs' res (writes R.java for the app and the libraries, and the resource package
# target/resources.ap_), and writes the test config through which Robolectric finds them.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-config/com/android/tools" "$target/generated-sources/r"

# A library's res that this aapt can't link (ids declared as <id/>): those ids are in the app's res,
# and its R is written from the app's.
skip_res=" lifecycle-runtime lifecycle-viewmodel savedstate "

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  if [ ! -f "$target/classes/.aar-$name" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    touch "$target/classes/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    artifact=$(echo "$name" | sed -E 's/-[0-9][0-9.]*(-[a-z0-9]+)?$//')
    case "$skip_res" in *" $artifact "*) ;; *) res_args+=(-S "$dir/res") ;; esac
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # A library whose R the first commit holds, hand-written, keeps that one.
    [ -f "$base/src/main/java/${pkg//.//}/R.java" ] || packages+=("$pkg")
  fi
done

# AARs that only the tests use (androidx.test:monitor): their classes go onto the test class path.
for aar in "$target"/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$target/aars/$name.aar" ] && continue
  dir="$target/test-aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/test-config" -x 'META-INF/*'
    touch "$dir/.done"
  fi
done

# The old support library (design, compat): one jar that javac alone reads, as a module (pom.xml,
# java-compile). Its res aren't linked (its appcompat-v7 res clash with androidx's). Its classes in
# androidx's packages, and in the packages whose classes androidx holds too, are left out, so that
# javac finds those in androidx on the class path.
if [ -d "$target/compile-only-aars" ] && [ ! -f "$target/compile-only/support.jar" ]; then
  work="$target/compile-only-classes"
  rm -rf "$work" "$target/compile-only" && mkdir -p "$work" "$target/compile-only"
  for aar in "$target"/compile-only-aars/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$work.jar"
    unzip -q -o "$work.jar" -d "$work" -x 'META-INF/*'
  done
  rm -rf "$work/androidx" "$work.jar"
  for d in $(cd "$work" && find . -name '*.class' -printf '%h\n' | sort -u); do
    if compgen -G "$target/classes/$d/*.class" >/dev/null; then rm -f "$work/$d"/*.class; fi
  done
  jar cf "$target/compile-only/support.jar" -C "$work" . && rm -rf "$work"
fi

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
extra=$(cat "$base/build/r-packages.txt" | grep -v '^#' | tr '\n' ':' | sed 's/:$//')
all_extra=$(IFS=:; echo "${packages[*]}"):$extra
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$all_extra" \
  -F "$target/resources.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.huawei.contacts
PROPS
