#!/usr/bin/env bash
# Starts the program under Robolectric and prints what the screen shows (visible texts with their view
# ids); the window is drawn into target/start.png.
#   build/start.sh                                   the launcher activity (PeopleActivity)
#   build/start.sh com.x.SomeActivity --action A --data URI --extra key=value ...
set -euo pipefail
cd "$(dirname "$0")/.."
words=$(printf '%s\n' "$@")
exec mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "-Dstart.args=$words"
