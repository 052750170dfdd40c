#!/bin/bash
# Compiles every source file, the exclusion list ignored (-Dall=true), and counts what still fails,
# per file. Kotlin errors stop Maven before javac, so the Java files are then also put through javac
# alone (their calls into Kotlin classes show as errors there too).
# Usage: scripts/count-failures.sh [BUILD_DIR] [FILTER-REGEX]   (default target-all, all files)
cd "$(dirname "$0")/.."
B=${1:-$PWD/target-all}; F=${2:-.}
mvn -o -q compile -Dall=true -Dbuild.dir="$B" > "$B.log" 2>&1; rc=$?
if grep -q 'sources-and-resources' "$B.log"; then
  echo "aapt failed:"; bash scripts/android-resources.sh "$B" "$PWD" /usr/share/android-framework-res/framework-res.apk 2>&1 | grep -v '^caution' | head -20
fi
grep -E '^\[.*ERROR.*\] (e: )?file:///' "$B.log" | sed -E 's#.*src-main/##; s#.*stubs/#stubs/#; s#^\S*\[ERROR\S* ##' > "$B.kotlin-errors"
if [ $rc -ne 0 ] && [ -d "$B/src-main" ]; then
  [ -f "$B.cp" ] || mvn -o -q dependency:build-classpath -Dmdep.outputFile="$B.cp" -Dmdep.includeScope=compile > /dev/null 2>&1
  find "$B/src-main" stubs "$B/generated-sources/r" -name '*.java' > "$B.javafiles"
  rm -rf "$B/javac-out"; mkdir -p "$B/javac-out"
  javac -d "$B/javac-out" -cp "$(cat "$B.cp"):$B/classes" -Xmaxerrs 100000 -nowarn -proc:none -encoding UTF-8 @"$B.javafiles" 2>&1 \
    | grep -E '^\S+\.java:[0-9]+: error' | sed -E "s#^$B/src-main/##" > "$B.java-errors"
else
  : > "$B.java-errors"
fi
echo "Kotlin errors: $(grep -cE "$F" "$B.kotlin-errors") in $(grep -E "$F" "$B.kotlin-errors" | sed -E 's#:[0-9]+:[0-9]+.*##' | sort -u | wc -l) files ($B.kotlin-errors)"
echo "Java errors:   $(grep -cE "$F" "$B.java-errors") in $(grep -E "$F" "$B.java-errors" | sed -E 's#:[0-9]+: error.*##' | sort -u | wc -l) files ($B.java-errors)"
[ $rc -eq 0 ] && echo "everything compiles"
exit 0
