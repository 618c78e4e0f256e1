#!/bin/bash
# Packs src/main/res and the bundled npm packages' files at R.java's ids into target/app.ap_.
set -e
[ -d node_modules ] || npm ci --omit=peer
gen=target/res
mkdir -p $gen/values $gen/drawable $gen/raw target/monitor
{
  echo "<resources>"
  while read -r line; do
    [[ $line =~ class\ ([a-z]+)\  ]] && type=${BASH_REMATCH[1]}
    [[ $line =~ int\ ([A-Za-z0-9_]+)=(0x[0-9a-f]+) ]] || continue
    name=${BASH_REMATCH[1]}
    [ $type = style ] && name=${name//_/.}
    echo "<public type=\"$type\" name=\"$name\" id=\"${BASH_REMATCH[2]}\"/>"
  done < src/main/java/com/lanbevex/me/R.java
  echo "</resources>"
} > $gen/values/public.xml
for icon in back-icon back-icon-mask clear-icon close-icon search-icon; do
  cp node_modules/@react-navigation/elements/lib/module/assets/$icon.png \
    $gen/drawable/node_modules_reactnavigation_elements_lib_module_assets_${icon//-/}.png
done
{
  echo "<resources>"
  for font in node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/*.ttf; do
    name=$(basename $font .ttf); name=${name,,}
    cp $font $gen/raw/$name.ttf
    echo "<item type=\"raw\" name=\"node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_$name\">@raw/$name</item>"
  done
  echo "</resources>"
} > $gen/values/fonts.xml
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $gen \
  -I $1/org/robolectric/android-all/14-robolectric-10818077/android-all-14-robolectric-10818077.jar -F target/app.ap_
cd target/monitor && jar xf $1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar classes.jar
