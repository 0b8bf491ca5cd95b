#!/bin/sh
# Starts the program: org.eclipse.equinox.launcher -> Equinox -> E4Application, with the workspace
# ~/.pelladex/<this folder's name> (or $PELLADEX_WORKSPACE) and the preference defaults of
# plugin_customization.ini. Exit code 23 is IWorkbench.restart(): it starts again. Without a display
# it starts Xvfb, and openbox where installed (a window manager maximizes the viewer's window). The
# first time, the preferences in settings/ (values for tries on this machine) are copied into the
# workspace. The application model comes from Application.e4xmi at each start (-clearPersistedState:
# the programs add to the window's title at start); the column layouts are kept in the preferences.
# Extra arguments are passed on.
cd "$(dirname "$0")"
JAVA="${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}/bin/java"
if [ -z "$DISPLAY" ]; then
  export DISPLAY=:99
  Xvfb :99 -screen 0 1920x1080x24 -nolisten tcp >/dev/null 2>&1 &
  sleep 1
  if command -v openbox >/dev/null; then openbox >/dev/null 2>&1 & fi
fi
WS="${PELLADEX_WORKSPACE:-$HOME/.pelladex/$(basename "$PWD")}"
SETTINGS="$WS/.metadata/.plugins/org.eclipse.core.runtime/.settings"
if [ -d settings ] && [ ! -d "$SETTINGS" ]; then
  mkdir -p "$SETTINGS" && cp settings/* "$SETTINGS/"
fi
while :; do
  "$JAVA" --add-exports=jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED --enable-native-access=ALL-UNNAMED \
    $JAVA_OPTS -jar org.eclipse.equinox.launcher.jar -consoleLog -data "$WS" \
    -pluginCustomization "$PWD/plugin_customization.ini" -clearPersistedState "$@"
  rc=$?
  [ "$rc" -eq 23 ] || exit "$rc"
  echo "[run.sh] restart requested (exit 23), relaunching" >&2
done
