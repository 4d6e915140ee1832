#!/usr/bin/env bash
# Starts the three stand-ins on 127.0.0.1: the database (3307), the sign-in and user directory
# (8091) and the app's web backend (8092, outbox in stubs/outbox); the servers start afresh each
# time, with their seed data. `stubs/up.sh stop` stops them.
set -eu
cd "$(dirname "$0")"
mkdir -p run
if [ "${1:-}" = stop ]; then
    for s in graph backend; do [ -f run/$s.pid ] && kill "$(cat run/$s.pid)" 2>/dev/null; rm -f run/$s.pid; done
    exec bash database.sh stop
fi
bash database.sh
start() {
    [ -f run/$1.pid ] && kill "$(cat run/$1.pid)" 2>/dev/null && sleep 0.5
    local n=$1; shift; "$@" >>run/servers.log 2>&1 & echo $! >run/$n.pid
}
start graph python3 graph_server.py 8091
start backend python3 backend_server.py 8092 outbox
for port in 8091 8092; do
    for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
done
