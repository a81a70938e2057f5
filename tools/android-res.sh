#!/usr/bin/env bash
# Android resource step for a Maven-only build (no Gradle, no Android SDK).
#
#   android-res.sh <build-dir> <AndroidManifest.xml> <app-res-dir>
#
# Inputs written earlier in the build by maven-dependency-plugin:build-classpath:
#   <build-dir>/aar/main.path  ':'-separated AAR files of compile/runtime scope, in Maven order
#   <build-dir>/aar/test.path  same for test-only AARs (e.g. androidx.test:monitor)
# Outputs:
#   <build-dir>/aar/main/NN-<artifactId>/   unpacked AARs (NN = Maven order = overlay priority)
#   <build-dir>/aar/test/NN-<artifactId>/
#   <build-dir>/generated-sources/r/        R.java for the app package and every AAR package
#   <build-dir>/resources.ap_               binary resources (resources.arsc + compiled manifest + res/)
#
# Environment: AAPT (default: aapt), ANDROID_JAR (default: Debian's framework-res.apk).
set -euo pipefail

build=$1
manifest=$2
appres=$3
aapt=${AAPT:-aapt}
android_jar=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}
gen=$build/generated-sources/r
apk=$build/resources.ap_

extract() { # <zip> <dir>
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

unpack_list() { # <list-file> <dest-root>
  local list=$1 dest=$2 i=0 aar aars=()
  rm -rf "$dest"
  mkdir -p "$dest"
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    # <repo>/<group path>/<artifactId>/<version>/<file>.aar -> NN-<artifactId>
    # (artifactId alone is not unique: android.arch.core:runtime vs android.arch.lifecycle:runtime)
    local name
    name=$(printf '%02d-%s' "$i" "$(basename "$(dirname "$(dirname "$aar")")")")
    mkdir -p "$dest/$name"
    extract "$aar" "$dest/$name"
    i=$((i + 1))
  done
}

manifest_package() { # <AndroidManifest.xml>
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package[[:space:]]*=[[:space:]]*["'\'']\([^"'\'']*\)["'\''].*/\1/p'
}

unpack_list "$build/aar/main.path" "$build/aar/main"
unpack_list "$build/aar/test.path" "$build/aar/test"

# First -S wins: app resources, then the AARs in Maven (dependency-first-seen) order.
res_args=(-S "$appres")
pkgs=()
app_pkg=$(manifest_package "$manifest")
for d in "$build"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(manifest_package "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then
      case " ${pkgs[*]-} " in *" $p "*) ;; *) pkgs+=("$p") ;; esac
    fi
  fi
done

rm -rf "$gen" "$apk"
mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]-}")
cmd=("$aapt" package -f -m --auto-add-overlay
     -M "$manifest" -I "$android_jar" "${res_args[@]}"
     -J "$gen" -F "$apk")
if [ -n "$extra" ]; then
  cmd+=(--extra-packages "$extra")
fi
if [ -n "${ANDROID_RES_VERBOSE:-}" ]; then
  printf '%q ' "${cmd[@]}"; echo
fi
"${cmd[@]}"
