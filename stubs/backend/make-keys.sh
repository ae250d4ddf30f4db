#!/usr/bin/env bash
# Makes the TLS keys for the local backend stub: <dir>/server.p12 (a self-signed RSA key whose
# certificate names every host in ./hosts) and <dir>/truststore.p12 (that certificate, trusted).
# Both PKCS12, password "changeit". Does nothing if <dir>/server.p12 already exists.
set -euo pipefail
dir="${1:?usage: make-keys.sh <dir>}"
[ -f "$dir/server.p12" ] && exit 0
here="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$dir"
san="$(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$here/hosts")"
rm -f "$dir/server.p12.tmp" "$dir/truststore.p12" "$dir/stub.crt"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=backend-stub" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$dir/server.p12.tmp" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore "$dir/server.p12.tmp" -storepass changeit -file "$dir/stub.crt"
keytool -importcert -noprompt -alias stub -file "$dir/stub.crt" \
    -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit
mv "$dir/server.p12.tmp" "$dir/server.p12"
