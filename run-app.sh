#!/usr/bin/env bash
# Starts the app as its user would: the backend stand-in, then the launcher MyfareStartup under
# Robolectric; types the account and password, taps login and prints the screen it reaches.
# Usage: bash run-app.sh ACCOUNT PASSWORD
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -ntp -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/test-classes:$(cat target/cp.txt)" stub.StubServer &
stub=$!
trap 'kill $stub' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; do sleep 0.5; done
mvn -B -q -ntp -Dstyle.color=never surefire:test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Drun.account="${1:-}" -Drun.password="${2:-}" -DtrimStackTrace=true 2>&1 | sed -n '/^== /,$p'
