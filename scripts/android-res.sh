#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   android-res.sh <project.basedir> <project.build.directory> <android-all.jar> <app package>
# 1. unpacks every AAR copied by maven-dependency-plugin (target/aars/{main,test}/*.aar):
#    classes.jar + libs/*.jar -> target/classes (main) or target/test-classes (test)
# 2. aapt2 compiles the app's and the main AARs' res/ and links them against the API 29
#    framework-res.apk (+ a stub for newer android:attrs), with --stable-ids made from the
#    checked-in R.java, so every resource keeps the id R.java gives it
#    -> target/generated-sources/aapt/**/R.java (one R per library package; the app's own R.java stays)
#    -> target/android/resources.ap_   (binary resource table Robolectric loads)
set -euo pipefail
BASE=$1; T=$2; ANDROID_ALL=$3; APP_PKG=$4
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt2 >/dev/null && command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: needs Debian packages: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_R=$BASE/src/main/java/${APP_PKG//.//}/R.java
GEN=$T/generated-sources/aapt
OUT=$T/android
FLAT=$OUT/flat
mkdir -p "$T/classes" "$T/test-classes" "$OUT" "$FLAT"

# ---- 1. unpack AARs (skipped when the AAR did not change) ----
RES_DIRS=(); PKGS=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$scope/$(basename "$aar" .aar)
    if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ] || [ ! -d "$dest/META-INF" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
      done
      touch "$d/.stamp"
    fi
    if [ $scope = main ]; then
      if [ -d "$d/res" ]; then RES_DIRS+=("$d/res"); fi
      # a library whose R.txt is not empty gets its own R class (with the merged ids)
      if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
    fi
  done
done

# ---- 2. android:attrs newer than framework-res (API 29): stub package 'android' with their real ids ----
used=$(grep -rhoE 'android:(attr/)?[A-Za-z_][A-Za-z0-9_]*' "$APP_RES" "${RES_DIRS[@]}" --include='*.xml' 2>/dev/null |
       sed 's#android:attr/#android:#; s#android:##' | sort -u)
have=$(aapt dump resources "$FW" 2>/dev/null | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u)
missing=$(comm -23 <(echo "$used") <(echo "$have"))
INCLUDES=(-I "$FW")
stub=$OUT/fwstub
if [ -n "$missing" ]; then
  if [ ! -f "$stub/fwstub.apk" ] || [ "$(cat "$stub/names" 2>/dev/null)" != "$missing" ]; then
    rm -rf "$stub"; mkdir -p "$stub/res/values"
    cat > "$stub/Ids.java" <<'EOF'
public class Ids { public static void main(String[] a) throws Exception {
  Class<?> c = Class.forName("android.R$attr");
  for (String n : a) { try { System.out.println(n + " " + c.getField(n).getInt(null)); } catch (NoSuchFieldException e) { } } } }
EOF
    {
      echo '<resources>'
      java -cp "$ANDROID_ALL" "$stub/Ids.java" $missing | while read -r n id; do
        printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$n"
        printf '  <public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$id"
      done
      echo '</resources>'
    } > "$stub/res/values/attrs.xml"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$stub/AndroidManifest.xml"
    aapt package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub/fwstub.apk"
    echo "$missing" > "$stub/names"
  fi
  INCLUDES+=(-I "$stub/fwstub.apk")
fi

# ---- 3. aapt2: library res as overlays, the app's res last (wins); ids fixed by R.java ----
LINK_RES=()
for r in "${RES_DIRS[@]}"; do
  z=$FLAT/$(basename "$(dirname "$r")").zip
  if [ ! -f "$z" ] || [ "$r" -nt "$z" ]; then aapt2 compile --dir "$r" -o "$z"; fi
  LINK_RES+=(-R "$z")
done
rm -f "$FLAT/app.zip"
aapt2 compile --dir "$APP_RES" -o "$FLAT/app.zip"
# R.java's "public static int name = 0x7f......;" lines under "class type {" -> pkg:type/name = id
awk -v pkg="$APP_PKG" '
  /static final class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
  type != "styleable" && /public static int [A-Za-z0-9_]+ *= *0x7f[0-9a-fA-F]+;/ {
    match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
    match($0, /0x7f[0-9a-fA-F]+/); print pkg ":" type "/" name " = " substr($0, RSTART, RLENGTH) }
' "$APP_R" > "$OUT/stable-ids.txt"
rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
if ! aapt2 link -o "$OUT/resources.ap_" --manifest "$MANIFEST" "${INCLUDES[@]}" --auto-add-overlay \
    "${LINK_RES[@]}" -R "$FLAT/app.zip" --java "$GEN" --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
    --stable-ids "$OUT/stable-ids.txt" 2>&1 | { grep -v 'warn: ' || true; }; then
  echo "android-res.sh: aapt2 link failed" >&2; exit 1
fi
# the app's R is the checked-in R.java
rm -f "$GEN/${APP_PKG//.//}/R.java"
cp "$MANIFEST" "$OUT/AndroidManifest.xml"
mkdir -p "$OUT/assets"
echo "android-res.sh: library R classes for ${#PKGS[@]} packages; app ids from R.java"
