#!/bin/bash
# Unpacks each AAR that Maven lists in target/aars.txt: its classes into target/classes, its res/
# and package into Debian's aapt, which makes R.java (target/r) and the resource apk for Robolectric.
set -e
mkdir -p target/aar target/r
res=() packages=()
for aar in $(tr : ' ' < target/aars.txt); do
  dir=target/aar/${aar//\//_}
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/r -F target/app.ap_
