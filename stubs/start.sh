#!/usr/bin/env bash
# Starts the program in MicroEmulator's phone window with the stand-ins it needs:
# the Portal stand-in (portal/PortalStub), the BlueCove emulator server and the GPS receiver
# stand-in (gps/GpsReceiverStub). Extra arguments go to Maven, e.g. -Dlocale=pl-PL.
# Needs an X display (for a headless machine: xvfb-run bash stubs/start.sh).
set -eu
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
cp="target/test-classes:$(cat target/cp.txt)"
trap 'kill $(jobs -p) 2>/dev/null' EXIT
trap 'exit 1' INT TERM
java -cp "$cp" portal.PortalStub 8765 demo:demo friend:friend &
java -cp "$cp" com.intel.bluetooth.emu.EmuServer --port 8090 &
sleep 2
java -cp "$cp" -Dbluecove.stack=emulator -Dbluecove.deviceAddress=0B10000000AA \
  -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=8090 \
  gps.GpsReceiverStub 52.2297 21.0122 90 36 110 &
sleep 2
mvn -q -B exec:java \
  -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=8090 "$@"
