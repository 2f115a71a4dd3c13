#!/usr/bin/env bash
# Build-time setup for the backend stand-in: a hosts file that maps every host the app names
# to this machine (read through -Djdk.net.hosts.file), a server key with every host as a SAN,
# and a trust store that holds its certificate (-Djavax.net.ssl.trustStore).
set -euo pipefail
addr="${1:-127.0.0.1}"
hosts="api.example app.example backend.example booking.example mail-api.example mail.example portal.example portal.service.example push-host.example push-server.example push.example push.service.example repair.example server.example service.example"
d=target/stub
mkdir -p "$d"
echo "$addr $hosts" > "$d/hosts"
if [ ! -f "$d/truststore.jks" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)dns:localhost
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$san" -keystore "$d/server.jks" -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias stub -keystore "$d/server.jks" -storepass changeit -file "$d/stub.cer"
  keytool -importcert -alias stub -file "$d/stub.cer" -keystore "$d/truststore.jks" -storepass changeit -noprompt
fi
