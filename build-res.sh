#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs Maven copied to target/aars, puts their
# classes on the class path and lets Debian's aapt make R and the resource apk Robolectric loads.
set -e
target=$1
framework=$2
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for scope in main test; do
	out=classes
	[ $scope = test ] && out=test-classes
	for a in "$target"/aars/$scope/*.aar; do
		[ -f "$a" ] || continue
		n=$(basename "$a" .aar)
		unzip -qo "$a" -d "$target/aar/$n"
		if [ -f "$target/aar/$n/classes.jar" ]; then
			unzip -qo "$target/aar/$n/classes.jar" -d "$target/$out" || [ $? = 11 ]
		fi
	done
done
libs=""
for n in support-compat coordinatorlayout support-media-compat; do
	libs="$libs -S $(ls -d "$target"/aar/*."$n"-*/res)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $libs \
	-I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
	--extra-packages android.support.compat:android.support.coordinatorlayout:android.support.mediacompat
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.sylelor.jdz
PROPS
