#!/usr/bin/env bash
# Stand-in for the app's MySQL database: Debian's MariaDB with SSL on 127.0.0.1:${DB_PORT:-3307},
# its own data folder under stubs/run/db, database `car`, the user and password that Constants names,
# and the schema from src/main/resources/schema.sql. `stubs/database.sh stop` stops it by its pid.
set -eu
cd "$(dirname "$0")/.."
run=$PWD/stubs/run/db; port=${DB_PORT:-3307}
if [ "${1:-}" = stop ]; then [ -f "$run/pid" ] && kill "$(cat "$run/pid")"; exit 0; fi
[ -f "$run/pid" ] && kill -0 "$(cat "$run/pid")" 2>/dev/null && exit 0
constant() { sed -n "s/.*String $1=\"\(.*\)\";/\1/p" src/main/java/com/brimefen/shell/common/Constants.java; }
mkdir -p "$run"
if [ ! -d "$run/data/mysql" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -keyout "$run/key.pem" -out "$run/cert.pem" -days 3650 -subj /CN=localhost 2>/dev/null
    mariadb-install-db --datadir="$run/data" --user=root --auth-root-authentication-method=normal >/dev/null
fi
mariadbd --datadir="$run/data" --user=root --port="$port" --bind-address=127.0.0.1 --socket="$run/sock" \
    --ssl-cert="$run/cert.pem" --ssl-key="$run/key.pem" --pid-file="$run/pid" >"$run/log" 2>&1 &
for _ in $(seq 60); do mariadb --socket="$run/sock" -e "select 1" >/dev/null 2>&1 && break; sleep 0.5; done
user=$(constant USER_AZURE_SQL); pass=$(constant PASS_AZURE_SQL); db=$(constant DATABASE_AZURE_SQL)
mariadb --socket="$run/sock" <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\`;
CREATE USER IF NOT EXISTS '$user'@'%' IDENTIFIED BY '$pass';
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
GRANT ALL ON \`$db\`.* TO '$user'@'%';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
USE \`$db\`;
SOURCE src/main/resources/schema.sql;
SQL
