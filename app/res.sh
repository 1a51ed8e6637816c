#!/bin/bash
# Links the app's resources with the libraries' ones: R classes for every package and the resource table.
set -euo pipefail
cd "$(dirname "$0")/.."
out=app/target
mkdir -p $out/generated-sources/aapt $out/test-classes/com/android/tools
res=() pkgs=()
for aar in libs/target/aar/*/; do
  if [[ -d $aar/res ]] && [[ -n $(ls -A "$aar/res") ]]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
# the code reads these R classes too: the base library, the chat UI, and two SDKs
pkgs+=(com.selladex.lib_base com.calnotix.chatui com.umeng.umzid com.just.agentweb)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $out/generated-sources/aapt -F $out/resources.ap_
# assets stored uncompressed (openFd); old aapt refuses the non-ASCII names, so jar adds them
[[ -d src/main/assets ]] && jar --update --no-compress --no-manifest --file $out/resources.ap_ -C src/main assets
cat > $out/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.priveria.app
P
