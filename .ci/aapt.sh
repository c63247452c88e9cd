#!/bin/sh
# Unpacks the aars into target/classes and makes R from src/main/res and their resources.
set -e
cd "$(dirname "$0")/.."
T=target; res=""; pkgs=""
mkdir -p $T/classes $T/r
for a in $T/aar/*.aar; do
    d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
    unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then
        for v in "$d"/res/values*/*.xml; do [ -f "$v" ] && sed -i 's/<id /<item type="id" /g' "$v"; done
        res="$res -S $d/res"
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="${pkgs:+$pkgs:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/r --extra-packages "$pkgs" -F $T/app.apk
javac -nowarn --release 8 -d $T/classes $(find $T/r -name R.java)
