#!/usr/bin/env bash
# Starts the Kafka broker of this folder on 127.0.0.1:9092 with its data in $1 (in the foreground).
set -euo pipefail
cd "$(dirname "$0")"
DATA_DIR=$1
mkdir -p "$DATA_DIR"
[ -d target/lib ] || mvn -B -q dependency:copy-dependencies -DoutputDirectory=target/lib
sed "\$a log.dirs=$DATA_DIR/logs" server.properties > "$DATA_DIR/server.properties"
CP='target/lib/*'
LOG="-Dlog4j.configuration=file:log4j.properties"
java -cp "$CP" $LOG kafka.tools.StorageTool format -t "$(java -cp "$CP" $LOG kafka.tools.StorageTool random-uuid)" -c "$DATA_DIR/server.properties" > /dev/null
exec java -cp "$CP" $LOG kafka.Kafka "$DATA_DIR/server.properties"
