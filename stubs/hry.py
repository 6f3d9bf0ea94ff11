#!/usr/bin/env python3
"""Stand-in for the game-list server that GameListFetch (through SeznamHer) asks, on loopback.

Start:  python3 hry.py [--port 8782] [--verze 3] [--katalog FILE] [--tls DIR]
Point the app at it:  -Dcyranix.hry.url=https://127.0.0.1:8782/hlaseni.json (with --tls and its trust-store flags)
  GET /hlaseni.json     the config that ReportUpload.config reads: {"format":1,"url":<this server>,"maxMB":45}
  GET /v1/hry/verze     the catalogue version as plain text ("3")
  GET /v1/hry/profily   the catalogue in the GameListJson format (two made-up games, or --katalog FILE)
ReportUpload.config accepts only an https:// url. With --tls DIR the server speaks HTTPS with a
self-signed certificate for 127.0.0.1 that it makes in DIR (openssl), plus DIR/truststore.p12
(keytool) for the JVM; it prints the -D flags the app then needs.
Game "greyford" has the demo's speakers (DemoGame) with genders and colours, Czech/German terms
and a pause menu (menuHry) whose items are what the stand-in cteni.py shows in the demo's pause;
game "pristav" shows prompts/objectives (pokyny).
"""
import argparse, json, os, ssl, subprocess, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MENU = {"polozky": ["Resume", "Options", "Save Game", "Load Game", "Quit to Title"],
        "zalozky": ["Map", "Journal", "Inventory"],
        "preklady": {"cs": {"Resume": "Pokračovat", "Options": "Nastavení", "Save Game": "Uložit hru",
                            "Load Game": "Nahrát hru", "Quit to Title": "Do hlavní nabídky", "Map": "Mapa",
                            "Journal": "Deník", "Inventory": "Výbava"},
                     "de": {"Resume": "Fortsetzen", "Options": "Optionen", "Save Game": "Spiel speichern",
                            "Load Game": "Spiel laden", "Quit to Title": "Zum Titelbildschirm"}}}


def catalogue(version):
    f, m = "f", "m"
    cast = [("Marek", m), ("Jonas", m), ("Silas", m), ("Mira", f), ("Tobin", m), ("Kessler", m), ("Lena", f), ("Davor", m)]
    return {"format": 1, "verze": version, "minAppVerze": 1, "bezneSlova": ["Wait"], "hry": [
        {"id": "greyford", "nazev": "Greyford Riders (ukázka)",
         "jmena": [n for n, _ in cast] + ["Old Kessler", "Greyford"],
         "postavy": [{"jmeno": n, "rod": g, **({"prezdivky": ["Old Kessler"]} if n == "Kessler" else {})} for n, g in cast],
         "pojmy": {"cs": {"marshals": "šerifové", "lantern": "lucerna"}, "de": {"marshals": "Marshals"}},
         "barvy": {"Marek": "#FFFFC440", "Mira": "#FF6EBEFF", "Kessler": "#FFD796FF"},
         "menuHry": MENU},
        {"id": "pristav", "nazev": "Night Harbor (ukázka)", "jmena": ["Ada", "Voss", "Night Harbor"],
         "postavy": [{"jmeno": "Ada", "rod": f}, {"jmeno": "Voss", "rod": m}],
         "napisy": ["Objective"], "pokyny": True},
    ]}


class Server(BaseHTTPRequestHandler):
    base, version, text = "", 1, ""

    def send(self, body, kind):
        data = body.encode()
        self.send_response(200)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/hlaseni.json":
            self.send(json.dumps({"format": 1, "url": self.base, "maxMB": 45}), "application/json")
        elif path == "/v1/hry/verze":
            self.send(str(self.version), "text/plain")
        elif path == "/v1/hry/profily":
            self.send(self.text, "application/json")
        else:
            self.send_error(404)

    def log_message(self, fmt, *args):
        sys.stderr.write("hry: " + fmt % args + "\n")


def tls(folder):
    os.makedirs(folder, exist_ok=True)
    cert, key, store = (os.path.join(folder, n) for n in ("cert.pem", "key.pem", "truststore.p12"))
    if not os.path.exists(cert):
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "365", "-subj", "/CN=127.0.0.1",
                        "-addext", "subjectAltName=IP:127.0.0.1", "-keyout", key, "-out", cert], check=True, capture_output=True)
    if not os.path.exists(store):
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "hry", "-file", cert, "-keystore", store,
                        "-storetype", "PKCS12", "-storepass", "changeit"], check=True, capture_output=True)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    print(f"JVM: -Djavax.net.ssl.trustStore={os.path.abspath(store)} -Djavax.net.ssl.trustStorePassword=changeit "
          "-Djavax.net.ssl.trustStoreType=PKCS12", flush=True)
    return ctx


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8782)
    ap.add_argument("--verze", type=int, default=3)
    ap.add_argument("--katalog", help="a catalogue file to serve instead of the built-in one")
    ap.add_argument("--tls", metavar="DIR")
    a = ap.parse_args()
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Server)
    scheme = "http"
    if a.tls:
        srv.socket = tls(a.tls).wrap_socket(srv.socket, server_side=True)
        scheme = "https"
    Server.base = f"{scheme}://127.0.0.1:{srv.server_port}"
    Server.text = open(a.katalog, encoding="utf-8").read() if a.katalog else json.dumps(catalogue(a.verze), ensure_ascii=False, indent=1)
    Server.version = json.loads(Server.text).get("verze", a.verze)
    print(f"Seznam her na {Server.base} · konfigurace {Server.base}/hlaseni.json · verze {Server.version}", flush=True)
    srv.serve_forever()


if __name__ == "__main__":
    main()
