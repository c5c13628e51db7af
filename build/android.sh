#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by pom.xml in generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to target/aar-files, puts their classes on
# the class path (androidx.test ones on the test class path), makes R for make.money.easy,
# org.welnodex and each library with Debian's aapt, and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

packages=org.welnodex
res=()
for aar in "$T"/aar-files/*.aar; do
  dir="$T/aars/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  fi
  case "$(basename "$aar")" in
    androidx.test*) out="$T/test-classes" ;;
    *) out="$T/classes" ;;
  esac
  stamp="$out/.unpacked-$(basename "$aar")"
  if [ ! -f "$stamp" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$out" && jar xf "$jar" && rm -rf META-INF); fi
    done
    touch "$stamp"
  fi
  [[ "$out" == "$T/classes" ]] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$packages" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=make.money.easy
EOF
