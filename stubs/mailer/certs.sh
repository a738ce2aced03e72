#!/usr/bin/env bash
# Mail backend stand-in: makes its self-signed certificate, a trust store holding it, and a hosts
# file that points every *.example host the app names (and localhost) at this machine.
# Usage: certs.sh OUTDIR   (the build runs it; tests and the README's start use OUTDIR)
set -eu
out=$1
here=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$out"
hosts=$(grep -rhoE 'https://[A-Za-z0-9.-]+\.example' "$here/src/main/java" | sed 's|https://||' | sort -u)
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$out/hosts"
san="dns:localhost,ip:127.0.0.1"
for h in $hosts; do san="$san,dns:$h"; done
[ -f "$out/truststore.p12" ] && [ "$(cat "$out/san" 2>/dev/null)" = "$san" ] && exit 0
rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/mailer.cer"
keytool -genkeypair -alias mailer -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
    -ext "SAN=$san" -keystore "$out/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias mailer -keystore "$out/keystore.p12" -storepass changeit -file "$out/mailer.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias mailer -file "$out/mailer.cer" -keystore "$out/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
echo "$san" > "$out/san"
