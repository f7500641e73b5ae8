#!/usr/bin/env bash
# Builds the program and runs every test. Installs Debian's aapt and android-framework-res when missing.
set -euo pipefail
cd "$(dirname "$0")/.."
missing=()
command -v aapt >/dev/null 2>&1 || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}"
fi
exec mvn -B -q test "$@"
