#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it on 127.0.0.1:3306,
# creates the database `ixnolia` (utf8mb4) and its user, and loads the schema files db/*.sql.
# Running it twice is harmless.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null 2>&1; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -qq
	apt-get install -y -qq mariadb-server mariadb-client >/dev/null
fi
if ! mariadb-admin --protocol=socket -uroot ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
	nohup mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 \
		--character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci >/tmp/mariadbd.log 2>&1 &
	for i in $(seq 1 60); do
		mariadb-admin --protocol=socket -uroot ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb --protocol=socket -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS ixnolia CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'ixnolia'@'localhost' IDENTIFIED BY 'ixnolia';
CREATE USER IF NOT EXISTS 'ixnolia'@'127.0.0.1' IDENTIFIED BY 'ixnolia';
GRANT ALL PRIVILEGES ON ixnolia.* TO 'ixnolia'@'localhost';
GRANT ALL PRIVILEGES ON ixnolia.* TO 'ixnolia'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
for f in *.sql; do
	[ -e "$f" ] || continue
	mariadb --protocol=socket -uroot --default-character-set=utf8mb4 ixnolia < "$f"
done
echo "MariaDB ready on 127.0.0.1:3306, database ixnolia"
