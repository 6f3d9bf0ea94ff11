#!/usr/bin/env python3
"""Stand-in for the DeepL API (the two calls DeeplPc makes), on loopback.

Start:  python3 deepl.py [--port 8781] [--klic KEY ...] [--limit 500000] [--pouzito 0]
Point the app at it:  -Dcyranix.deepl.url=http://127.0.0.1:8781
  GET  /v2/usage      -> {"character_count": used, "character_limit": limit}
  POST /v2/translate  JSON {"text": [...], "target_lang": "CS", ...} (or the same as a form)
                      -> {"translations": [{"detected_source_language": "EN", "text": "[CS] ..."}]}
Both need the header "Authorization: DeepL-Auth-Key KEY" with a key given by --klic
(403 otherwise). Each key has its own count of translated characters; a request that would
pass --limit gets 456 (quota exceeded). The "translation" is a visible marker: "[TARGET] " + text.
Without --klic one key is accepted: 00000000-0000-4000-8000-000000000001:fx
"""
import argparse, json, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

LOCK = threading.Lock()


class Api(BaseHTTPRequestHandler):
    used = {}
    limit = 0

    def reply(self, status, obj):
        body = json.dumps(obj, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def key(self):
        auth = self.headers.get("Authorization", "")
        k = auth[len("DeepL-Auth-Key "):].strip() if auth.startswith("DeepL-Auth-Key ") else None
        if k not in self.used:
            self.reply(403, {"message": "Authorization failed. Please supply a valid auth_key parameter."})
            return None
        return k

    def do_GET(self):
        if self.path.split("?")[0] != "/v2/usage":
            return self.reply(404, {"message": "Not found"})
        k = self.key()
        if k:
            self.reply(200, {"character_count": self.used[k], "character_limit": self.limit})

    def do_POST(self):
        if self.path.split("?")[0] != "/v2/translate":
            return self.reply(404, {"message": "Not found"})
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        k = self.key()
        if not k:
            return
        if "json" in self.headers.get("Content-Type", ""):
            try:
                req = json.loads(raw)
            except ValueError:
                return self.reply(400, {"message": "Bad request: invalid JSON"})
        else:
            req = {a: (v if a == "text" else v[0]) for a, v in parse_qs(raw).items()}
        texts, target = req.get("text"), req.get("target_lang")
        if not isinstance(texts, list) or not texts or not all(isinstance(t, str) for t in texts):
            return self.reply(400, {"message": "Value for 'text' not supported."})
        if not isinstance(target, str) or not target:
            return self.reply(400, {"message": "Value for 'target_lang' not supported."})
        n = sum(len(t) for t in texts)
        with LOCK:
            if self.used[k] + n > self.limit:
                return self.reply(456, {"message": "Quota exceeded"})
            self.used[k] += n
        mark = target.split("-")[0].upper()
        src = (req.get("source_lang") or "EN").upper()
        self.reply(200, {"translations": [{"detected_source_language": src, "text": f"[{mark}] {t}"} for t in texts]})

    def log_message(self, fmt, *args):
        sys.stderr.write("deepl: " + fmt % args + "\n")


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8781)
    ap.add_argument("--adresa", default="127.0.0.1")
    ap.add_argument("--klic", action="append", default=[])
    ap.add_argument("--limit", type=int, default=500000)
    ap.add_argument("--pouzito", type=int, default=0)
    a = ap.parse_args()
    Api.used = {k: a.pouzito for k in (a.klic or ["00000000-0000-4000-8000-000000000001:fx"])}
    Api.limit = a.limit
    srv = ThreadingHTTPServer((a.adresa, a.port), Api)
    print(f"DeepL stand-in na http://{a.adresa}:{srv.server_port} · klíče: {', '.join(Api.used)}", flush=True)
    srv.serve_forever()


if __name__ == "__main__":
    main()
