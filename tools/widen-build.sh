#!/bin/bash
# Developer aid: brings into the build every excluded file that compiles now. Compiles all of
# src/main/java, keeps excluded the files javac reports errors in, then restores closure with
# close-excludes.sh.
cd "$(dirname "$0")/.." || exit 2
cp pom.xml target/pom.before 2>/dev/null || { mkdir -p target; cp pom.xml target/pom.before; }
excl=$(grep -oP '(?<=<exclude>).*(?=</exclude>)' pom.xml)
sed -i '/^            <exclude>.*<\/exclude>$/d' pom.xml
mvn -B -o -q compile  > target/widen.log 2>&1
bad=$(grep -oP '(?<=^\[ERROR\] '"$PWD"'/src/main/java/).*?\.java(?=:)' target/widen.log | sort -u)
cp target/pom.before pom.xml
for f in $excl; do
  if ! grep -qx "$f" <<< "$bad"; then sed -i "\|<exclude>$f</exclude>|d" pom.xml; fi
done
for f in $bad; do
  grep -q "<exclude>$f</exclude>" pom.xml || echo "NOTE: included file has errors: $f"
done
tools/close-excludes.sh
echo "excluded before: $(wc -w <<< "$excl")  now: $(grep -c '<exclude>' pom.xml)"
