#!/bin/bash
# ./run.sh        starts the client (building it first when product/target/rcp is missing), its data in
#                 ~/.galroto-git-client (workspace, vendor-server.log)
# ./run.sh test   runs every test (TESTS=<class name regex> picks some): two starts of one fresh workspace,
#                 with a fresh configuration area and HOME each (mvn -B verify calls this); prints the failures and, last, "N passed, N failed"
# The vendor's news feed, analytics, activation services and update site are served on this machine by
# stubs/vendor-server (a start reuses the port of the last one, where the first start registered the update
# site); without a DISPLAY everything runs under an Xvfb of its own.
set -u
cd "$(dirname "$0")"
ROOT=$PWD
RCP=$ROOT/product/target/rcp
[ -f "$RCP/configuration/config.ini" ] || mvn -B -q package || exit 1
LAUNCHER=$(ls "$RCP"/plugins/org.eclipse.equinox.launcher-*.jar)
MODE=${1:-start}
if [ "$MODE" = test ]; then WORK=$(mktemp -d); else WORK=$HOME/.galroto-git-client; fi
mkdir -p "$WORK"
PIDS=()
cleanup() { for p in "${PIDS[@]}"; do kill "$p" 2>/dev/null; done; [ "$MODE" = test ] && rm -rf "$WORK"; }
trap cleanup EXIT

if [ -z "${DISPLAY:-}" ]; then
  for n in $(seq 90 140); do [ -e /tmp/.X11-unix/X$n ] || break; done
  Xvfb ":$n" -screen 0 1600x1200x24 -nolisten tcp >"$WORK/xvfb.log" 2>&1 &
  PIDS+=($!)
  export DISPLAY=":$n"
  for i in $(seq 1 100); do [ -e /tmp/.X11-unix/X$n ] && break; sleep 0.1; done
fi

FEED=$ROOT/stubs/vendor-server/feed.json
if [ "$MODE" = test ]; then cp -r "$FEED" "${FEED%/*}/release" "$WORK/"; FEED=$WORK/feed.json; fi
PORT=$(cat "$WORK/vendor-server.port" 2>/dev/null)
rm -f "$WORK/vendor-server.port"
java "$ROOT/stubs/vendor-server/VendorServer.java" "${PORT:-0}" "$FEED" "$WORK/vendor-server.log" "$WORK/vendor-server.port" \
  >"$WORK/vendor-server.out" 2>&1 &
PIDS+=($!)
for i in $(seq 1 300); do [ -s "$WORK/vendor-server.port" ] && break; sleep 0.1; done
VENDOR=http://127.0.0.1:$(cat "$WORK/vendor-server.port")
SETTINGS=(-Dgalroto.feed.url=$VENDOR/feed -Dgalroto.analytics.url=$VENDOR/collect
  -Dgalroto.activation.url=$VENDOR/activation -Dgalroto.update.url=$VENDOR/release/ -Dp2.httpRule=allow)

launch() { # home configuration application [program options...]; JAVA_OPTIONS may add JVM options
  local home=$1 conf=$2 app=$3; shift 3
  mkdir -p "$home" "$conf"
  cp "$RCP/configuration/config.ini" "$conf/"
  HOME=$home timeout "${TIMEOUT:-0}" java -Duser.home="$home" "${SETTINGS[@]}" ${JAVA_OPTIONS:-} -jar "$LAUNCHER" \
    -configuration "$conf" -clean -data "$WORK/workspace" -application "$app" -consoleLog -nosplash "$@"
}

if [ "$MODE" != test ]; then
  launch "$HOME" "$WORK/configuration" com.galroto.rcp.git.core.application
  exit $?
fi

passed=0; failed=0
for phase in 1 2; do
  JAVA_OPTIONS="-Dgalroto.tests.phase=$phase -Dgalroto.tests.feed=$FEED -Dgalroto.tests.log=$WORK/vendor-server.log -Dgalroto.tests.only=${TESTS:-.*}" \
  TIMEOUT=1500 launch "$WORK/home$phase" "$WORK/configuration$phase" com.galroto.rcp.git.core.tests.runner \
    $([ $phase = 2 ] && echo -clearPersistedState) 2>&1 | tee "$WORK/phase$phase.log"
  line=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' "$WORK/phase$phase.log" | tail -n 1)
  if [ -z "$line" ]; then echo "test run $phase ended without a result"; failed=$((failed + 1)); continue; fi
  passed=$((passed + ${line%% passed*})); f=${line##*, }; failed=$((failed + ${f%% failed}))
done
echo "$passed passed, $failed failed"
[ "$failed" -eq 0 ]
