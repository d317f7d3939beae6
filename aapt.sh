# Makes R and the resource apk with Debian's aapt from src/main/res and every AAR's res (see shared/GUIDE.md).
set -e
mkdir -p "${1:-target}"; T=$(cd "${1:-target}" && pwd)
mkdir -p $T/generated-sources/r $T/classes
S=""; P=""
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$f")
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ]; then
    [ -f "$d/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
    S="$S -S $d/res"
  fi
  P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
P="$P:com.selbetix.fingpay:com.pelbevik.aepslib:aeps.roundpay.solutions.com.mylibrary"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/app.ap_ --extra-packages "${P#:}"
mkdir -p $T/test-classes
for f in $T/aar-test/*.aar; do unzip -p "$f" classes.jar > $T/t.jar && (cd $T/test-classes && unzip -qo $T/t.jar -x 'META-INF/*'); done
