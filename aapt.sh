#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, test-only ones into
# target/test-classes), then links src/main/res with their resources into target/resources.ap_ and
# writes R.java for the app and for every library package.
set -euo pipefail
cd "$(dirname "$0")"
unpack() { # aar-folder class-output
  for aar in "$1"/*.aar; do
    [[ -f $aar ]] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$aar")
    mkdir -p "$2"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [[ -f $j ]]; then (cd "$2" && jar xf "$OLDPWD/$j"); fi
    done
  done
}
unpack target/aar target/classes
# the old support library (under SmartRefreshLayout) lends its classes only: its attrs clash with androidx's
unpack target/aar-support target/classes
unpack target/test-aar target/test-classes
out=target/generated-sources/r
mkdir -p "$out"
args=(-S src/main/res)
# the sounds the screens play, read through AssetManager
[[ -d src/main/assets ]] && args+=(-A src/main/assets)
# R classes that the code imports or uses without an import, beside the app's own
pkgs=(app app.logging.core app.sdk.logging cn.jzvd cn.melberix.android.account com.melberix.im com.melberix.widget com.renvatro.ivview
  com.dralatro.personalsettingauth app.debug com.melberix.kittenweb com.melberix.pythonmobile com.melberix.renvatro)
for d in target/aar/*/; do
  if [[ -d $d/res ]]; then
    # aapt 1 reads neither <id> tags nor a format on an android: attribute, which newer AARs hold
    for v in "$d"/res/values*/*.xml; do
      if [[ -f $v ]]; then sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"; fi
    done
    args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [[ -n $p ]]; then pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F target/resources.ap_ \
  ${extra:+--extra-packages "$extra"}
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
P
