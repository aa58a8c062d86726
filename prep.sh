#!/usr/bin/env bash
# Does what a new machine needs before Maven runs: the Debian packages (aapt, framework resources, Xvfb),
# the AARs unpacked (classes merged into one jar, resources kept), R and the resource apk from src/main/res
# plus the AARs' resources, and Robolectric's test_config.properties. Everything it makes lies in .prep/.
set -euo pipefail
cd "$(dirname "$0")"
P=$PWD/.prep
need=""
for pkg in aapt android-framework-res xvfb; do dpkg -s "$pkg" >/dev/null 2>&1 || need="$need $pkg"; done
if [ -n "$need" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi
rm -rf "$P"
mkdir -p "$P/aar" "$P/x" "$P/classes" "$P/gen" "$P/test-config/com/android/tools"
mvn -q -B -f prep/pom.xml dependency:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory="$P/aar"
res=() pkgs=()
for a in "$P"/aar/*.aar; do
    n=$(basename "$a" .aar)
    d="$P/x/$n"
    mkdir -p "$d"
    (cd "$d" && unzip -q -o "$a" 'classes.jar' 'AndroidManifest.xml' 'res/*' 2>/dev/null || true)
    (cd "$P/classes" && unzip -qq -o "$d/classes.jar" -x "META-INF/*" 2>/dev/null || true)
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
(cd "$P/classes" && jar cf "$P/aar-classes.jar" .)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$P/gen" --auto-add-overlay \
    --extra-packages "com.priberio.lib:$(IFS=:; echo "${pkgs[*]}")" -F "$P/resources.ap_"
cat > "$P/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$P/resources.ap_
android_custom_package=com.selvario.lzsy
PROPS
