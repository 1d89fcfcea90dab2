#!/usr/bin/env bash
# Fails when aapt's R ($1) gives a resource another id than the hand-kept R.java files ($2, $3...).
awk '
  /class [a-z]+ *\{/ { match($0, /class [a-z]+/); cls = substr($0, RSTART + 6, RLENGTH - 6) }
  /int [A-Za-z0-9_]+ *= *0x/ {
    line = $0; gsub(/[ ;\t]/, "", line); sub(/^.*staticfinalint/, "", line); split(line, kv, "=")
    key = cls "." kv[1]
    if (FILENAME != ARGV[1]) { if (!(key in hand)) hand[key] = kv[2] } else aapt[key] = kv[2]
  }
  END {
    bad = 0
    for (k in aapt) if (!(k in hand) || hand[k] != aapt[k]) { print "R id mismatch: " k " aapt " aapt[k] " R.java " (k in hand ? hand[k] : "none"); bad = 1 }
    exit bad
  }' "$@"
