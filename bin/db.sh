#!/usr/bin/env bash
# 安装并启动本机MariaDB，建立DBPool.properties所指的数据库和用户，并导入sql/init.sql。
# 已有表时不再导入；加 --reload 则总是重新导入。
set -e
cd "$(dirname "$0")/.."
if ! command -v mysqld >/dev/null || ! command -v mysqldump >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
fi
if ! mysqladmin ping >/dev/null 2>&1; then
	service mariadb start || (mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld && (mysqld_safe >/dev/null 2>&1 &) && sleep 5)
	for i in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "CREATE DATABASE IF NOT EXISTS pub DEFAULT CHARSET utf8;
	CREATE USER IF NOT EXISTS 'pub'@'localhost' IDENTIFIED BY 'pub';
	GRANT ALL PRIVILEGES ON *.* TO 'pub'@'localhost';"
if [ "$1" = "--reload" ] || ! mysql pub -e "select 1 from sys_user limit 1" >/dev/null 2>&1; then
	mysql pub < src/main/webapp/sql/init.sql
fi
