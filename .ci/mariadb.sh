# MariaDB for the MySQL test of arb.mhm.arbsqlserver (ArbDbSQLTest.mysql), for .ci/run on a fresh machine.
# The test reads MYSQL_HOST, MYSQL_PORT, MYSQL_DATABASE, MYSQL_USER, MYSQL_PASSWORD (system property
# or environment), defaults 127.0.0.1, 3306, acc, acc, acc.
command -v mariadbd >/dev/null 2>&1 || { export DEBIAN_FRONTEND=noninteractive; apt-get update -q && apt-get install -y -q mariadb-server; }
MARIA_DIR=/tmp/mariadb-ci
MARIA_PORT=${MYSQL_PORT:-3306}
rm -rf "$MARIA_DIR" && mkdir -p "$MARIA_DIR"
mariadb-install-db --user=root --datadir="$MARIA_DIR/data" --lower-case-table-names=1 --skip-test-db --auth-root-authentication-method=socket > "$MARIA_DIR/install.log" 2>&1
mariadbd --no-defaults --user=root --datadir="$MARIA_DIR/data" --lower-case-table-names=1 --bind-address=127.0.0.1 --port="$MARIA_PORT" --socket="$MARIA_DIR/mysqld.sock" --pid-file="$MARIA_DIR/mysqld.pid" --log-error="$MARIA_DIR/error.log" > /dev/null 2>&1 &
trap 'kill $(cat "$MARIA_DIR/mysqld.pid" 2>/dev/null) 2>/dev/null' EXIT
for i in $(seq 1 60); do mariadb --no-defaults --protocol=socket -S "$MARIA_DIR/mysqld.sock" -uroot -e "select 1" > /dev/null 2>&1 && break; sleep 1; done
mariadb --no-defaults --protocol=socket -S "$MARIA_DIR/mysqld.sock" -uroot -e "CREATE DATABASE IF NOT EXISTS acc CHARACTER SET utf8mb4; CREATE USER IF NOT EXISTS 'acc'@'127.0.0.1' IDENTIFIED BY 'acc'; CREATE USER IF NOT EXISTS 'acc'@'localhost' IDENTIFIED BY 'acc'; GRANT ALL ON acc.* TO 'acc'@'127.0.0.1'; GRANT ALL ON acc.* TO 'acc'@'localhost'; FLUSH PRIVILEGES;"
# for the test (set after the client calls above: the mariadb client itself reads MYSQL_HOST)
export MYSQL_HOST=127.0.0.1 MYSQL_PORT=$MARIA_PORT MYSQL_DATABASE=acc MYSQL_USER=acc MYSQL_PASSWORD=acc
