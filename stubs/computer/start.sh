#!/bin/sh
# Runs the computer stand-in (Computer.java) in its own network namespace, joined to the phone's
# side by a veth pair. The phone app and the stand-in both use UDP 60852, so they need two network
# stacks. Needs root (ip netns) and Java 17.
#
#   stubs/computer/start.sh <folder served as drive C:>
#
# Type into the app's IP field the computer's address it prints. The phone's end of the pair stays
# in the namespace this script is started from, or goes into PHONE_NS when that is set (the
# namespace the app runs in; created if missing). Other settings: NS (the stand-in's namespace,
# default computer-standin) and SUBNET (first three numbers of a private /24, default 10.57.0).
# The stand-in reads commands from standard input and quits at its end; to run it with no terminal,
# keep its input open, e.g.  sleep infinity | stubs/computer/start.sh /tmp/computer-drive
# Nothing here has a route beyond the pair, so no run reaches any other address.
set -eu

[ $# -eq 1 ] && [ -d "$1" ] || { echo "usage: $0 <folder served as drive C:>" >&2; exit 2; }
FOLDER=$(cd "$1" && pwd)
HERE=$(cd "$(dirname "$0")" && pwd)
NS=${NS:-computer-standin}
SUBNET=${SUBNET:-10.57.0}
PHONE_ADDR=$SUBNET.1
COMPUTER_ADDR=$SUBNET.2
# Interface names are at most 15 characters: both are derived from the namespace name.
TAG=$(printf '%s' "$NS" | cksum | cut -c1-6)
PHONE_IF=ph$TAG
COMPUTER_IF=pc$TAG
# A fixed hardware address for the computer's end: the app files its saved items under the
# computer's MAC, so they come back after a restart of the stand-in.
COMPUTER_MAC=$(printf '%s' "$NS" | md5sum | sed 's/^\(..\)\(..\)\(..\)\(..\)\(..\).*/02:\1:\2:\3:\4:\5/')

in_phone_ns() { if [ -n "${PHONE_NS:-}" ]; then ip netns exec "$PHONE_NS" "$@"; else "$@"; fi; }

cleanup() {
    ip netns del "$NS" 2>/dev/null || true            # takes the veth pair with it
    in_phone_ns ip link del "$PHONE_IF" 2>/dev/null || true
}

# A previous run may have left its namespace or link behind.
cleanup
trap cleanup EXIT
trap 'exit 130' INT TERM

if [ -n "${PHONE_NS:-}" ] && [ ! -e "/run/netns/$PHONE_NS" ]; then
    ip netns add "$PHONE_NS"
    ip netns exec "$PHONE_NS" ip link set lo up
fi

ip netns add "$NS"
ip netns exec "$NS" ip link set lo up
ip link add "$PHONE_IF" type veth peer name "$COMPUTER_IF"
ip link set "$COMPUTER_IF" address "$COMPUTER_MAC" netns "$NS"
[ -n "${PHONE_NS:-}" ] && ip link set "$PHONE_IF" netns "$PHONE_NS"
in_phone_ns ip addr add "$PHONE_ADDR/24" dev "$PHONE_IF"
in_phone_ns ip link set "$PHONE_IF" up
ip netns exec "$NS" ip addr add "$COMPUTER_ADDR/24" dev "$COMPUTER_IF"
ip netns exec "$NS" ip link set "$COMPUTER_IF" up

echo "Computer stand-in in network namespace $NS."
echo "  Type into the app's IP field: $COMPUTER_ADDR   (the computer's side)"
echo "  The phone's side has address: $PHONE_ADDR   (on $PHONE_IF in ${PHONE_NS:-the namespace this was started from})"

ip netns exec "$NS" java "$HERE/Computer.java" "$FOLDER"
