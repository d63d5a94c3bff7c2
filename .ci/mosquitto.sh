#!/usr/bin/env bash
# The test MQTT broker: Debian's mosquitto (apt-get install -y mosquitto) on 127.0.0.1:18830,
# no anonymous clients, the users of stubs/mosquitto/users (user:password, hashed at start).
# Usage: .ci/mosquitto.sh start|stop
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
dir=${TMPDIR:-/tmp}/qok-mosquitto-$(id -u)
port=18830
PATH=$PATH:/usr/sbin
running() { [ -f "$dir/pid" ] && kill -0 "$(cat "$dir/pid")" 2>/dev/null; }
case "${1:-}" in
start)
  running && { echo "mosquitto already running on 127.0.0.1:$port"; exit 0; }
  mkdir -p "$dir"
  install -m 600 "$root/stubs/mosquitto/users" "$dir/passwd"
  mosquitto_passwd -U "$dir/passwd"
  cat > "$dir/mosquitto.conf" <<EOF
listener $port 127.0.0.1
allow_anonymous false
password_file $dir/passwd
pid_file $dir/pid
persistence false
user $(id -un)
log_dest file $dir/log
EOF
  mosquitto -c "$dir/mosquitto.conf" -d
  for _ in $(seq 50); do
    if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then echo "mosquitto on 127.0.0.1:$port"; exit 0; fi
    sleep 0.1
  done
  echo "mosquitto did not start; see $dir/log" >&2; exit 1 ;;
stop)
  if running; then kill "$(cat "$dir/pid")"; fi
  rm -f "$dir/pid"; echo "mosquitto stopped" ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
