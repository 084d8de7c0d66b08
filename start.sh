#!/usr/bin/env bash
# Starts the config server stand-in on this machine, then launches the app's launcher activity
# under Robolectric (its host here); screens are printed and saved as target/start-*.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile
java -cp target/classes server.ConfigServer 8088 stubs/server/config.json &
server=$!
trap 'kill $server' EXIT
mvn -B surefire:test -Dtest=StartApp
