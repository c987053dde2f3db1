#!/usr/bin/env bash
# Makes R and the resource APK with Debian's aapt, as the Android Gradle plugin would:
# the app's res/ first, then the res/ of every unpacked AAR; R classes for the app, its own
# library packages and each AAR; the AARs' classes go into target/classes.
# The pom copies the AARs to target/aar first; each is unpacked beside itself.
# Called by the pom in generate-sources: android-res.sh <basedir> <build directory>
set -euo pipefail
base=$1
out=$2
aars=$out/aar
framework=/usr/share/android-framework-res/framework-res.apk
# Packages of this app whose code imports an R of its own (library modules merged into the app).
own=app.notify:app.lib.notify:com.dorneza.notifications:com.taltatix.internal_rating_sdk:com.peldaria.mhclauncher.library

res=(-S "$base/src/main/res")
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done
packages=$own
mkdir -p "$out/classes" "$out/generated-sources/r"
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then
    # aapt v1 refuses <id name="x"/> in values; it takes the older <item type="id"> form.
    { grep -rlE '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[^>]*></id>#<item type="id" name="\1"/>#g'
    res+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
  done
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  --extra-packages "$packages" -J "$out/generated-sources/r" -F "$out/bataria-res.apk"
