#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs' classes (Maven puts no AAR on a class path),
# makes R and the resource package with Debian's aapt, the key store of the replacement server in
# stubs/server, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
password=$1
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar

res=(-S src/main/res)
packages=()
unpack() { # $1: file listing AARs, $2: where their classes go
  tr ':' '\n' < "$1" | grep '\.aar$' | while read -r aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" > /dev/null
    done
    echo "$dir"
  done
}
for dir in $(unpack $t/aars.txt $t/classes); do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  # Only a library whose classes refer to its own R needs one made.
  if unzip -p "$dir/classes.jar" | grep -a "${package//.//}/R\\$" > /dev/null; then packages+=("$package"); fi
done
unpack $t/test-aars.txt $t/test-classes > /dev/null

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.cylanex.yihuiwang
EOF

# One key pair for every host name the app calls: the replacement server's key store and the
# JVM's trust store.
[ -f $t/stub.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -storetype PKCS12 -keystore $t/stub.p12 -storepass "$password" -dname CN=www.service.example \
  -ext SAN=dns:www.service.example,dns:socket.service.example,dns:api.weixin.qq.com,dns:localhost 2>/dev/null
