#!/usr/bin/env bash
# Stand-in for the PEC provider's mailbox that ImapWorker and MailMaintenance read: Dovecot (Debian
# package dovecot-imapd) with dovecot.conf, IMAP on 127.0.0.1:3143, the user fatture@pec.pelladex.it with
# the password "secret" of stubs/settings-console. Starts it unless it runs; run as root or with sudo.
set -euo pipefail
cd "$(dirname "$0")"
SUDO=; [ "$(id -u)" -eq 0 ] || SUDO=sudo
pgrep -f "dovecot -c $PWD/dovecot.conf" >/dev/null && exit 0
$SUDO mkdir -p /tmp/pelladex-mailbox/home
$SUDO chown nobody:nogroup /tmp/pelladex-mailbox/home
echo 'fatture@pec.pelladex.it:{PLAIN}secret' | $SUDO tee /tmp/pelladex-mailbox/users >/dev/null
$SUDO dovecot -c "$PWD/dovecot.conf"
