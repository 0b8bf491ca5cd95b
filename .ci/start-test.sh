#!/usr/bin/env bash
# Start test of both programs under Xvfb, after `mvn -B install` (or verify) and with the stand-ins
# running (PostgreSQL of stubs/erp.sh, the mailbox of stubs/mailbox.sh; GreenMail is started here):
# each launch folder's run.sh starts the program in a new workspace; the test reads the window title
# and the log, restarts the viewer through File > Riavvia, then quits through File > Esci's key binding
# and the confirmation.
set -uo pipefail
cd "$(dirname "$0")/.."
export DISPLAY=${DISPLAY:-:99}
fail() { echo "START TEST FAILED: $*"; exit 1; }

wait_for() { # file pattern seconds
  for _ in $(seq 1 $(($3 * 4))); do grep -q "$2" "$1" && return 0; sleep 0.25; done
  return 1
}
title() { # pattern: name of the first window whose title matches (less the space SWT pads it with)
  local n
  for _ in $(seq 1 120); do
    for w in $(xdotool search --name "$1" 2>/dev/null); do n=$(xdotool getwindowname "$w"); echo "${n% }"; return 0; done
    sleep 0.5
  done
  return 1
}
quit() { # pid: Ctrl+Q in the main window, Enter on the confirmation, the program ends
  local w
  w=$(xdotool search --name "$2" | head -1)
  xdotool mousemove --window "$w" 400 300 click 1 key ctrl+q
  sleep 1
  xdotool key Return
  for _ in $(seq 1 60); do kill -0 "$1" 2>/dev/null || return 0; sleep 0.5; done
  kill "$1"; return 1
}

# GreenMail standalone in place of the PEC provider's SMTP server, as the README says
GM=$HOME/.m2/repository/com/icegreen/greenmail-standalone/2.1.13/greenmail-standalone-2.1.13.jar
[ -f "$GM" ] || mvn -B -q dependency:get -Dartifact=com.icegreen:greenmail-standalone:2.1.13
java -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 -jar "$GM" >/dev/null 2>&1 &
GMPID=$!
# on a failure the program under test goes too
trap "kill \$GMPID 2>/dev/null; pkill -f '$PWD/product-(console|viewer)/target/' 2>/dev/null" EXIT

for product in console viewer; do
  log=$(mktemp) ws=$(mktemp -d)
  PELLADEX_WORKSPACE=$ws "product-$product/target/$product/run.sh" >"$log" 2>&1 &
  pid=$!
  if [ "$product" = console ]; then
    # LogPart adds the symbolic name (PROVA in stubs/settings-console) and the bundle version
    name=$(title "Fatturazione elettronica PROVA [0-9]+\.[0-9]+\.[0-9]+") || fail "console: no window with its title"
    wait_for "$log" "Avvio procedura reperimento fatture dal sistema" 120 || fail "console: no round in the log"
    wait_for "$log" "Richiamo programma generazione fatture a sistema" 60 || fail "console: the round did not call the ERP"
  else
    name=$(title "Fatture elettroniche pelladex") || fail "viewer: no window with the schema name"
    # File > Riavvia: the viewer ends with exit code 23, run.sh starts it again, the title is the same
    xdotool mousemove --window "$(xdotool search --name "$name" | head -1)" 20 12 click 1
    sleep 1
    xdotool key Down Down Down Down Return
    wait_for "$log" "restart requested" 60 || fail "viewer: File > Riavvia did not restart it"
    name=$(title "Fatture elettroniche pelladex") || fail "viewer: did not come back after File > Riavvia"
    [ "$name" = "Fatture elettroniche pelladex" ] || fail "viewer: title '$name' after File > Riavvia"
  fi
  echo "$product: window '$name'"
  quit $pid "$name" || fail "$product: did not quit"
  grep -E "^10|^[0-9]{2}/" "$log" | head -5
  rm -rf "$ws" "$log"
done
echo "start test passed"
