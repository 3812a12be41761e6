#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource apk with Debian's aapt.
# Run by Maven (exec-maven-plugin) in generate-sources, after dependency:list wrote target/aars.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars.txt
APK=$T/resources.ap_
GEN=$T/generated-sources/r
if [ -f "$APK" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$AARS" build/android-resources.sh -newer "$APK" 2>/dev/null | head -1)" ] \
   && [ -d $T/classes/androidx ]; then
  exit 0
fi
rm -rf $T/aars "$GEN"; mkdir -p $T/aars "$GEN" $T/classes $T/test-classes
resdirs=(); pkgs=()
while read -r line; do
  path=${line##*:}; rest=${line%:*}; scope=${rest##*:}
  [ -f "$path" ] || continue
  name=$(basename "$path" .aar); dir=$T/aars/$name
  unzip -qo "$path" -d "$dir"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
  done
  [ "$scope" = test ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # forms aapt v1 rejects
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    resdirs+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done < <(grep -E '^\s+\S+:\S+:aar:' "$AARS" | sed 's/^ *//')
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$APK" --extra-packages "$extra"
