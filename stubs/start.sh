#!/bin/sh
# The start: builds the app, starts the server stand-in and the MQTT broker on this machine, then runs
# the app on the box (stubs/device: Robolectric is the app's host) with the remote read from standard
# input. Options: --fresh (a new box: its storage and the server's sessions are wiped), --lang zh (the
# box's language), --mic (a box with its own microphone), --apps PACKAGE[,PACKAGE] (other apps installed
# on the box), --home live (a box whose home is live TV, started with its settings entry), --rooted (a
# rooted box: its su, stubs/bin/su, accepts what it is handed).
set -e
cd "$(dirname "$0")/.."
JAVA_OPTS=""
while [ $# -gt 0 ]; do
    case "$1" in
        --fresh) rm -rf target/box-storage target/server-sessions.json ;;
        --lang) shift; JAVA_OPTS="$JAVA_OPTS -Dbox.language=$1" ;;
        --mic) JAVA_OPTS="$JAVA_OPTS -Dbox.microphone=true" ;;
        --apps) shift; JAVA_OPTS="$JAVA_OPTS -Dbox.apps=$1" ;;
        --home) shift; JAVA_OPTS="$JAVA_OPTS -Dbox.home=$1" ;;
        --rooted) JAVA_OPTS="$JAVA_OPTS -Dbox.rooted=true" ;;
    esac
    shift
done
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -DincludeScope=test >&2
CP="target/test-classes:target/classes:$(cat target/cp.txt)"
mosquitto_pub -h 127.0.0.1 -t box/broker -m up 2>/dev/null || mosquitto -d -c stubs/server/mosquitto.conf
java -Dserver.sessions=target/server-sessions.json -cp "$CP" server.ManagementServer 8443 > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 2
PATH="$PWD/stubs/bin:$PATH" java -Ddiscovery.address=127.0.0.1 -Drobolectric.usePreinstrumentedJars=false \
    --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.io=ALL-UNNAMED \
    $JAVA_OPTS -cp "$CP" device.Remote
