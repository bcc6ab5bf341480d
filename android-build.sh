#!/usr/bin/env bash
# Android build steps Maven can't do itself, run by pom.xml in generate-sources: unpacks the AARs that
# maven-dependency-plugin copied to target/aar-files, puts their classes on the class path (target/classes;
# the test AARs' in target/test-classes)
# and runs Debian's aapt on the app's and the AARs' resources, which makes R for the app and for each
# library package, and the resource APK that Robolectric reads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
t=$top/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
paquetes=()
for f in "$t"/aar-files/*.aar; do
	d=$t/aar/$(basename "$f" .aar)
	mkdir -p "$d"
	(cd "$d" && jar xf "$f")
	for j in "$d"/classes.jar "$d"/libs/*.jar; do
		[ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
	done
	[ -d "$d/res" ] && res+=(-S "$d/res")
	paquetes+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for f in "$t"/aar-test/*.aar; do
	(cd "$t/test-classes" && jar xf "$f" classes.jar && jar xf classes.jar && rm classes.jar)
done
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" --extra-packages "$extra" \
	-I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.ap_
PROPS
