#!/bin/bash
# Run by Maven before compiling (argument: the JDK's home). Unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes in target/classes, links their resources with the app's by Debian's aapt into
# target/res.apk and the R classes in target/r, and builds native-lib with g++.
set -e
t=target
rm -rf $t/r && mkdir -p $t/classes $t/r
res=() pk=()
for a in $t/aar/*.aar; do
  d=${a%.aar} && rm -rf $d && unzip -q $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  [ ! -d $d/res ] || res+=(-S $d/res)
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J $t/r -F $t/res.apk
g++ -shared -fPIC -I"$1/include" -I"$1/include/linux" -o $t/libnative-lib.so src/main/cpp/native-lib.cpp
