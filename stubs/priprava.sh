#!/bin/bash
# Stand-in for the preparation script that the GUI's Příprava runs (Aplikace.pripravit) on Linux/macOS:
#   /bin/bash priprava.sh JAZYK SLOZKA_NASTROJU [PYTHON]
# e.g. bash stubs/priprava.sh cs ~/CyraNixTools
# It makes the tools folder ready so that Nastroje.pripraveno(JAZYK) holds:
#   SLOZKA/venv/bin/python3       a venv made with `python3 -m venv` (or with PYTHON when given)
#   SLOZKA/modely/en_JAZYK/<dir>  the model folder; here a stand-in model, since the stand-in
#                                 cteni.py translates nothing (PRELOZ returns the text given)
#   cteni.py beside this script   Nastroje.pomocnik is <cyranix.pc>/cteni.py, the same folder as
#                                 Nastroje.priprava; copied there when this script is a link to stubs/.
set -e
jazyk="$1"; slozka="$2"; python="${3:-python3}"
if [ -z "$jazyk" ] || [ -z "$slozka" ]; then
  echo "použití: priprava.sh JAZYK SLOZKA_NASTROJU [PYTHON]" >&2; exit 2
fi
case "$jazyk" in *[!a-z]*) echo "neplatný jazyk: $jazyk" >&2; exit 2;; esac

tady="$(cd "$(dirname "$0")" && pwd)"
zdroj="$(cd "$(dirname "$(readlink -f "$0")")" && pwd)"
if [ ! -f "$tady/cteni.py" ]; then
  [ -f "$zdroj/cteni.py" ] || { echo "chybí cteni.py vedle $0" >&2; exit 1; }
  cp "$zdroj/cteni.py" "$tady/cteni.py"; echo "Pomocník cteni.py zkopírován do $tady"
fi

mkdir -p "$slozka"
if [ -x "$slozka/venv/bin/python3" ]; then
  echo "Prostředí Pythonu už je: $slozka/venv"
else
  echo "Zakládám prostředí Pythonu ($python -m venv)…"
  # without ensurepip (Debian's python3 lacks it unless python3-venv is installed) the venv still runs cteni.py
  "$python" -m venv "$slozka/venv" 2>/dev/null || { rm -rf "$slozka/venv"; "$python" -m venv --without-pip "$slozka/venv"; }
fi

model="$slozka/modely/en_$jazyk/zastupny"
mkdir -p "$model"
cat > "$model/README.txt" <<EOF
Zástupný model en→$jazyk pro stand-in cteni.py (překlad vrací původní text).
EOF
echo "Model en→$jazyk: $model"

"$slozka/venv/bin/python3" -c 'import sys; assert sys.version_info >= (3, 8)' || { echo "Python ve venv nejde spustit" >&2; exit 1; }
echo "Příprava pro jazyk $jazyk je hotová."
