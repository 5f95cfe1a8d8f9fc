#!/bin/bash
# Developer aid: adds to pom.xml's exclude list every included file that makes javac pull in an
# excluded one, until the included set closes (javac -sourcepath would compile the excluded file).
cd "$(dirname "$0")/.." || exit 2
SRC=src/main/java
CP=$(mvn -B -o -q dependency:build-classpath -Dmdep.outputFile=/dev/stdout 2>/dev/null | sed "s/\x1b\[[0-9;]*m//g")
while :; do
  excl=$(grep -oP '(?<=<exclude>).*(?=</exclude>)' pom.xml | sort)
  inc=$(comm -23 <(cd $SRC && find . -name '*.java' | sed 's|^\./||' | sort) <(echo "$excl"))
  rm -rf target/close-excludes; mkdir -p target/close-excludes
  pulled=$(cd $SRC && javac -verbose -proc:none -d ../../../target/close-excludes -cp "../../../target/classes:$CP" \
      -sourcepath .:../../../target/generated-sources/r:../../../stubs $inc 2>&1 \
      | grep -oP '(?<=^\[loading \./).*\.java(?=\])' | sort -u)
  [ -z "$pulled" ] && break
  added=0
  for p in $pulled; do
    cls=$(basename "$p" .java); pkg=$(dirname "$p" | tr / .)
    for f in $(cd $SRC && grep -lw "$cls" $inc); do
      grep -q "<exclude>$f</exclude>" pom.xml && continue
      # a referrer is in the same package, imports the class (or its package), or names it in full
      [ "$(dirname "$f" | tr / .)" = "$pkg" ] || grep -qE "import (static )?${pkg//./\\.}\\.($cls\\b|\\*)|${pkg//./\\.}\\.$cls\\b" "$SRC/$f" || continue
      sed -i "s|^          </excludes>|            <exclude>$f</exclude>\n          </excludes>|" pom.xml
      echo "excluded $f (pulls $p)"; added=1
    done
  done
  [ $added = 0 ] && { echo "still pulled: $pulled"; break; }
done
