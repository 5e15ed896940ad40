#!/bin/bash
# Builds the Android side of the app for Maven. Run by mvn (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# the AARs to target/aar/main (compile+runtime scope) and target/aar/test (test-only scope).
#  1. explodes every AAR; its classes.jar (+ libs/*.jar) is unpacked into target/classes or
#     target/test-classes, which Maven already puts on the compile/test class paths;
#  2. copies the main AARs' res/ and makes them digestible for Debian's aapt v1 + API 29 framework;
#  3. runs aapt: R.java for the app package, tiny R stubs for every library package, target/app.ap_;
#  4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
B=$(cd "$(dirname "$0")" && pwd); T=$B/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$B/src/main/AndroidManifest.xml
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
X=$T/aar-x; RES=$T/aar-res; GEN=$T/generated-sources/r
rm -rf "$X" "$RES" "$GEN"; mkdir -p "$X" "$RES" "$GEN" "$T/classes" "$T/test-classes"

unz() { # zip dest [excludes...]
  local z=$1 d=$2; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -qo "$z" -d "$d" ${1+-x "$@"}
  else (cd "$d" && jar xf "$z"); fi
}

# ---- 1. AAR classes -------------------------------------------------------------------------
LIBPKGS=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in "$T"/aar/$scope/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); unz "$f" "$X/$n"
    for j in "$X/$n/classes.jar" "$X/$n"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$out"; fi
    done
    if [ $scope = main ]; then
      if [ -d "$X/$n/res" ]; then mkdir -p "$RES/$n"; cp -r "$X/$n/res/." "$RES/$n/"; fi
      # a library gets an R class if its R.txt is non-empty
      if [ -s "$X/$n/R.txt" ]; then
        LIBPKGS+=("$(grep -o 'package="[^"]*"' "$X/$n/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
      fi
    fi
  done
done

# ---- 2. make library resources acceptable to aapt v1 with an API 29 framework ---------------
# drop resource dirs qualified for API >= 30
find "$RES" -mindepth 2 -maxdepth 2 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])$' | xargs -r rm -rf
# public framework names of the API 29 framework-res.apk (for spotting newer android: attrs)
aapt dump resources "$FW" | grep -oE 'spec resource 0x[0-9a-f]+ android:[a-z-]+/[A-Za-z0-9_.]+' \
  | awk '{print $4}' > "$T/fw-names.txt"
# aapt2-only <macro> (material): collect and expand textually
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$RES" | perl -ne 'print "$1\t$2\n" if /name="([^"]+)">([^<]*)</' > "$T/macros.txt" || true
find "$RES" -name '*.xml' -print0 | FWN="$T/fw-names.txt" MAC="$T/macros.txt" xargs -0 perl -i -ne '
  BEGIN { open F, "<", $ENV{FWN}; while(<F>){chomp; $fw{$_}=1} close F;
          open M, "<", $ENV{MAC}; while(<M>){chomp; my($k,$v)=split/\t/,$_,2; $m{$k}=$v} close M }
  s{<macro name="[^"]+">[^<]*</macro>}{}g;
  for my $i (1..5) { s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }
  s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                        # <id> tag
  s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g; # fraction dimen
  s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;                 # re-typed fw attr
  s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
  # unknown framework attr in a declare-styleable -> app attr "android_X", so that library code
  # reading R.styleable.Foo_android_X still links (the index exists, the value is never set)
  if (m{<attr name="android:([A-Za-z0-9_]+)"} && !$fw{"android:attr/$1"}) { s{<attr name="android:([A-Za-z0-9_]+)"[^>]*?(/?)>}{<attr name="android_$1"$2>}g }
  next if m{<item name="android:([A-Za-z0-9_]+)"} && !$fw{"android:attr/$1"};      # style item for it
  print;'
# aapt v1 wants ids declared before use: @id/ -> @+id/ in non-values xml
find "$RES" -mindepth 3 -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
mkdir -p "$RES/zz-compat/values"
{ echo '<resources>'
  grep -rhoE '<attr name="android_[A-Za-z0-9_]+"' "$RES" | sort -u \
    | sed -E 's#<attr name="([^"]+)"#  <attr name="\1" format="reference|string|color|dimension|boolean|integer|float|fraction"/>#'
  echo '</resources>'; } > "$RES/zz-compat/values/compat_attrs.xml"

# ---- 3. aapt ------------------------------------------------------------------------------------
S=(-S "$B/src/main/res"); for d in "$RES"/*/; do S+=(-S "$d"); done
A=(); if [ -d "$B/src/main/assets" ]; then A=(-A "$B/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${S[@]}" "${A[@]}" -I "$FW" \
  -J "$GEN" --output-text-symbols "$T" -F "$T/app.ap_"
# library R classes: subclasses of the app's R inner classes (JVM field lookup walks superclasses)
APP_R=$GEN/${APP_PKG//.//}/R.java
sed -i 's/public static final class /public static class /' "$APP_R"
TYPES=$(grep -oE 'public static class [a-z]+' "$APP_R" | awk '{print $4}')
for p in $(printf '%s\n' "${LIBPKGS[@]}" | sort -u); do
  [ "$p" = "$APP_PKG" ] && continue
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

# ---- 4. Robolectric test config (read from the test class path) ------------------------------
mkdir -p "$T/test-classes/com/android/tools"
{ echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$T/app.ap_"
  if [ -d "$B/src/main/assets" ]; then echo "android_merged_assets=$B/src/main/assets"; fi
  echo "android_custom_package=$APP_PKG"; } > "$T/test-classes/com/android/tools/test_config.properties"
echo "build-android.sh: ${#LIBPKGS[@]} library R packages, $(find "$T/classes" -name '*.class' | wc -l) classes unpacked"
