#!/usr/bin/env bash
# Run by Maven after it copies the AARs into target/aar: puts their classes in target/classes,
# packs the app's resources with theirs by Debian's aapt into target/resources.ap_ and compiles
# an R class for each library. The app's R is src/main/java/com/lanvidex/ipfind/R.java.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes gen
res=() packages=()
for file in aar/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && mkdir "$aar" && (cd "$aar" && jar xf "../../$file")
    [ -f "$aar/classes.jar" ] && (cd classes && jar xf "../$aar/classes.jar")
    [ -d "$aar/res" ] || continue
    # Debian's aapt takes no <id name="x"/> in values.
    [ -f "$aar/res/values/values.xml" ] &&
        sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' "$aar/res/values/values.xml"
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J gen \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
rm gen/com/lanvidex/ipfind/R.java
javac -nowarn -d classes $(find gen -name R.java)
