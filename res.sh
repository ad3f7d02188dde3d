#!/bin/sh
# Unpacks the AARs, which Maven puts on no class path: their classes go to target/classes, their
# resources to aapt, which makes R and target/res.apk.
set -e
rm -rf target/aar && mkdir -p target/aar target/classes target/generated-sources/r
res= pkgs= n=0
for f in "$@"; do
  case $f in *.aar) ;; *) continue ;; esac
  n=$((n + 1)); d=target/aar/$n
  unzip -qo "$f" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes -x 'META-INF/*'
  [ -s $d/R.txt ] && pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  # Rewrites three forms that aapt v1 does not know.
  find $d/res -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g;
    s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g
    s/"@id\//"@+id\//g' {} +
  res="$res -S $d/res"
done
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages ${pkgs#:} -F target/res.apk
