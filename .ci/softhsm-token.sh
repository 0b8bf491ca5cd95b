#!/usr/bin/env bash
# Makes the SoftHSM2 token that stands in for the signing smart card in tests and tries:
# label "pelladex", user PIN 12345678, an RSA key with a self-signed certificate (id 01).
# Does nothing when the token already exists. Needs the Debian packages softhsm2, opensc, openssl.
set -euo pipefail
LIB=$(ls /usr/lib/softhsm/libsofthsm2.so /usr/lib/*/softhsm/libsofthsm2.so 2>/dev/null | head -1)
softhsm2-util --show-slots | grep -q 'Label:.*pelladex' && exit 0
softhsm2-util --init-token --free --label pelladex --so-pin 87654321 --pin 12345678 >/dev/null
tmp=$(mktemp -d)
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/C=IT/O=Pelladex/CN=Firma di prova" \
  -addext keyUsage=critical,nonRepudiation,digitalSignature \
  -keyout "$tmp/key.pem" -out "$tmp/cert.pem" 2>/dev/null
openssl pkcs8 -topk8 -nocrypt -in "$tmp/key.pem" -out "$tmp/key8.pem"
softhsm2-util --import "$tmp/key8.pem" --token pelladex --label firma --id 01 --pin 12345678 >/dev/null
openssl x509 -in "$tmp/cert.pem" -outform der -out "$tmp/cert.der"
pkcs11-tool --module "$LIB" --token-label pelladex --login --pin 12345678 \
  --write-object "$tmp/cert.der" --type cert --id 01 --label firma >/dev/null
rm -rf "$tmp"
