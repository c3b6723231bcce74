#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies left in
# target/aar, links the resources with Debian's aapt2 (keeping the ids of the committed R files),
# writes R for the library packages, Robolectric's test config, and the stand-ins' certificates.
set -euo pipefail
storepass=$1
app=com.example.graverholtprisberegner
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar-x $t/res $t/generated-sources/r
mkdir -p $t/classes $t/res $t/generated-sources/r $t/test-classes/com/android/tools

packages=() overlays=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $t/classes -x "META-INF/*"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $t/res/$name.zip
        overlays+=(-R $t/res/$name.zip)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt2 compile --dir src/main/res -o $t/res/app.zip

# Stable ids from the two committed R classes, which stay the R of their packages.
for r in src/main/java/com/example/graverholtprisberegner/R.java src/main/java/androidx/fragment/R.java; do
    awk -v pkg=$app '/public static final class/ {type=$5} /public static int [A-Za-z_0-9]+ = 0x/ && type != "styleable" {gsub(";", "", $6); print pkg ":" type "/" $4 " = " $6}' "$r"
done | sort -u > $t/stable-ids.txt

extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I $framework --manifest src/main/AndroidManifest.xml -o $t/resources.ap_ \
    --java $t/generated-sources/r --extra-packages "$extra" --auto-add-overlay \
    --stable-ids $t/stable-ids.txt "${overlays[@]}" -R $t/res/app.zip
rm -f $t/generated-sources/r/com/example/graverholtprisberegner/R.java $t/generated-sources/r/androidx/fragment/R.java

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$app
PROPS

# The stand-ins' certificate (stubs/) and a trust store holding it, handed to the JVM by surefire.
if [ ! -f $t/stub-truststore.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -validity 3650 -dname CN=backend.example \
        -ext SAN=dns:backend.example,dns:www.backend.example,dns:api.ipify.org,dns:send.one.com \
        -keystore $t/stub-keystore.p12 -storetype PKCS12 -storepass "$storepass" -keypass "$storepass"
    keytool -exportcert -alias stub -keystore $t/stub-keystore.p12 -storepass "$storepass" -file $t/stub.cer
    keytool -importcert -noprompt -alias stub -file $t/stub.cer -keystore $t/stub-truststore.p12 \
        -storetype PKCS12 -storepass "$storepass"
fi
