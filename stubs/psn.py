#!/usr/bin/env python3
"""Stand-in for the PSN sign-in (OAuth code -> token -> user info), on loopback.

Start:  python3 psn.py [--port 8783] [--ucet JMENO=ID ...] [--kod KOD]
Point the app at it:  -Dcyranix.psn.url=http://127.0.0.1:8783   (in place of the Sony auth host)
  GET  /2.0/oauth/authorize?...&redirect_uri=R   sign-in page (pick an account)
  POST /2.0/oauth/authorize (online_id, redirect_uri)  -> 302 to R?code=KOD; a redirect_uri that is
       not on loopback (the fixed Remote Play one) is replaced by this server's own /remoteplay/redirect
       (PsnPc points redirect_uri there itself when cyranix.psn.url is set)
  GET  /remoteplay/redirect?code=KOD             page showing its own address to copy (code=...)
  POST /2.0/oauth/token   form grant_type=authorization_code&code=KOD
       -> {"access_token": T, "token_type": "bearer", "expires_in": 3600}   (Ps5.accessTokenFrom)
       a used, expired (5 min) or unknown code -> 400 {"error": "invalid_grant"}
  GET  /2.0/oauth/userinfo  with "Authorization: Bearer T" -> {"user_id": "...", "online_id": "..."}
       (Ps5.accountIdFromUserInfo, PhoneLogin.nameFromUserInfo); missing or unknown T -> 401
Accounts: --ucet JMENO=ID (ID decimal, 6..20 digits); default Hrac_Zastupny=4820193847561029384.
--kod KOD makes KOD a code that stays valid for the first account (for scripted runs).
Every code issued is printed.
"""
import argparse, html, json, secrets, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlparse

LOCK = threading.Lock()


class Psn(BaseHTTPRequestHandler):
    accounts, codes, tokens, fixed = {}, {}, {}, None

    def out(self, status, body, kind="application/json", extra=()):
        data = (json.dumps(body) if kind == "application/json" else body).encode()
        self.send_response(status)
        for k, v in extra:
            self.send_header(k, v)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def page(self, body):
        self.out(200, "<!doctype html><meta charset=utf-8><title>PSN (stand-in)</title>" + body, "text/html")

    def form(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        return {k: v[0] for k, v in parse_qs(raw).items()}

    def do_GET(self):
        u = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        if u.path == "/2.0/oauth/authorize":
            options = "".join(f"<option>{html.escape(n)}</option>" for n in self.accounts)
            self.page("<h1>Přihlášení k PSN (stand-in)</h1><form method=post>"
                      f"<select name=online_id>{options}</select>"
                      f"<input type=hidden name=redirect_uri value=\"{html.escape(q.get('redirect_uri', ''))}\">"
                      "<button>Přihlásit</button></form>")
        elif u.path == "/remoteplay/redirect":
            here = f"http://{self.headers.get('Host')}{self.path}"
            self.page(f"<h1>Přihlášeno</h1><p>Zkopírujte adresu této stránky:</p><p><code>{html.escape(here)}</code></p>")
        elif u.path == "/2.0/oauth/userinfo":
            auth = self.headers.get("Authorization", "")
            name = self.tokens.get(auth[7:]) if auth.startswith("Bearer ") else None
            if not name:
                return self.out(401, {"error": "invalid_token"})
            self.out(200, {"user_id": self.accounts[name], "online_id": name, "scopes": "psn:clientapp"})
        else:
            self.out(404, {"error": "not_found"})

    def do_POST(self):
        path, f = urlparse(self.path).path, self.form()
        if path == "/2.0/oauth/authorize":
            name = f.get("online_id")
            if name not in self.accounts:
                return self.page("<h1>Neznámý účet</h1>")
            code = secrets.token_urlsafe(9)
            with LOCK:
                self.codes[code] = (name, time.time())
            print(f"kód pro {name}: {code}", flush=True)
            r = urlparse(f.get("redirect_uri", ""))
            target = f.get("redirect_uri") if r.hostname in ("127.0.0.1", "localhost") else f"http://{self.headers.get('Host')}/remoteplay/redirect"
            self.out(302, "", "text/plain", [("Location", target + ("&" if "?" in target else "?") + urlencode({"code": code}))])
        elif path == "/2.0/oauth/token":
            code = f.get("code", "")
            with LOCK:
                name, at = (next(iter(self.accounts)), time.time()) if code == self.fixed else self.codes.pop(code, (None, 0))
            if f.get("grant_type") != "authorization_code" or not name or time.time() - at > 300:
                return self.out(400, {"error": "invalid_grant"})
            token = secrets.token_urlsafe(24)
            self.tokens[token] = name
            self.out(200, {"access_token": token, "token_type": "bearer", "expires_in": 3600, "scope": "psn:clientapp"})
        else:
            self.out(404, {"error": "not_found"})

    def log_message(self, fmt, *args):
        sys.stderr.write("psn: " + fmt % args + "\n")


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8783)
    ap.add_argument("--ucet", action="append", default=[])
    ap.add_argument("--kod")
    a = ap.parse_args()
    Psn.accounts = dict(u.split("=", 1) for u in (a.ucet or ["Hrac_Zastupny=4820193847561029384"]))
    Psn.fixed = a.kod
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Psn)
    print(f"PSN stand-in na http://127.0.0.1:{srv.server_port} · účty: {', '.join(Psn.accounts)}", flush=True)
    srv.serve_forever()


if __name__ == "__main__":
    main()
