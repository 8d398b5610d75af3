#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes and makes R for the app, its feature packages and each AAR with resources (aapt).
set -euo pipefail
t=target; rm -rf $t/aar $t/generated-sources/r; mkdir -p $t/aar $t/classes $t/generated-sources/r
res=(); pkgs=com.telvatra.godough.core.about
for p in accounts ach alerts cards geezeo locations login p2p payments rda transfers wires zelle; do pkgs=$pkgs:com.telvatra.godough.core.$p; done
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
# The About screen's build date and time (build_date_time, read by FormatUtil.formatDateTime), stamped now.
mkdir -p $t/stamp/values; echo "<resources><string name=\"build_date_time\" translatable=\"false\">$(date -u +%Y-%m-%dT%H:%M:%SGMT)</string></resources>" >$t/stamp/values/build.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $t/stamp "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$pkgs"
