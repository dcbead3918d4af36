#!/usr/bin/env bash
# Starts the app on Robolectric (its host here) with the server stand-in; commands from standard input.
set -e
cd "$(dirname "$0")"
cp=target/start-classpath.txt
if [ ! -f "$cp" ] || [ -n "$(find pom.xml src stubs -newer "$cp" -print -quit)" ]; then
    mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile="$cp" </dev/null >&2
fi
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat "$cp")" device.Start
