#!/bin/sh
# Stand-in for the sensor bus (a device these machines lack): makes a pseudo-terminal pair with
# socat, links the program's end at a /dev/ttyUSB name that the main window's port box lists, and
# serves the other end with stubs.SensorBus. Run from the project's root after the build.
# Usage: stubs/sensor-bus.sh [sensors file] [port name]
FILE=${1:-stubs/sensors.txt}
PORT=${2:-/dev/ttyUSB0}
BUS=/tmp/sensor-bus.$$
socat pty,raw,echo=0,link="$PORT" pty,raw,echo=0,link="$BUS" &
SOCAT=$!
trap 'kill $SOCAT 2>/dev/null' EXIT INT TERM
while [ ! -e "$BUS" ] || [ ! -e "$PORT" ]; do sleep 0.1; done
java -cp stubs/target/classes stubs.SensorBus "$FILE" "$BUS"
