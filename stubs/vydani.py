#!/usr/bin/env python3
"""Stand-in for the chiaki-ng release server (the GitHub releases API and downloads), on loopback.

Start:  python3 vydani.py [--port 8784] [--verze 9.9.9]
Point the app at it:  -Dcyranix.chiaki.url=http://127.0.0.1:8784/repos/streetpea/chiaki-ng/releases/latest
  GET .../releases/latest  release JSON: tag_name, name, assets[{name, size, browser_download_url}]
                           (Chiaki.stahni picks the asset whose url has win_x64 or win_arm64,
                           "portable" and ends in .zip; an installer asset is there to be skipped)
  GET /download/NAME       302 to /files/NAME, as release downloads redirect
  GET /files/NAME          the portable zip, built on the fly with Content-Length:
                           chiaki-ng-<arch>-portable/chiaki.exe (the stand-in stubs/chiaki-ng,
                           Unix mode 755 in the zip) and README.txt; Chiaki.exe() finds chiaki.exe
                           within depth 3 of <tools>/chiaki-ng.
No macOS .dmg is offered (the standard library cannot build one).
"""
import argparse, io, json, os, sys, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))


def portable_zip(arch, version):
    buf = io.BytesIO()
    top = f"chiaki-ng-{arch}-portable/"
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        exe = zipfile.ZipInfo(top + "chiaki.exe", (2026, 1, 1, 0, 0, 0))
        exe.external_attr = 0o100755 << 16
        exe.compress_type = zipfile.ZIP_DEFLATED
        with open(os.path.join(HERE, "chiaki-ng"), "rb") as f:
            z.writestr(exe, f.read())
        readme = zipfile.ZipInfo(top + "README.txt", (2026, 1, 1, 0, 0, 0))
        readme.external_attr = 0o100644 << 16
        z.writestr(readme, f"chiaki-ng {version} ({arch}), stand-in: chiaki.exe is a Python 3 script.\n")
    return buf.getvalue()


class Releases(BaseHTTPRequestHandler):
    version = ""

    def out(self, status, data, kind, extra=()):
        self.send_response(status)
        for k, v in extra:
            self.send_header(k, v)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def names(self):
        v = self.version
        return [f"chiaki-ng-win_x64-portable-v{v}.zip", f"chiaki-ng-win_arm64-portable-v{v}.zip", f"chiaki-ng-win_x64-setup-v{v}.exe"]

    def do_GET(self):
        path = self.path.split("?")[0]
        base = f"http://{self.headers.get('Host')}"
        if path.endswith("/releases/latest"):
            assets = []
            for n in self.names():
                size = len(portable_zip(n.split("-")[2], self.version)) if n.endswith(".zip") else 0
                assets.append({"name": n, "size": size, "browser_download_url": f"{base}/download/{n}"})
            body = {"tag_name": f"v{self.version}", "name": f"chiaki-ng v{self.version} (stand-in)", "assets": assets}
            self.out(200, json.dumps(body, indent=2).encode(), "application/json; charset=utf-8")
        elif path.startswith("/download/") and path[10:] in self.names():
            self.out(302, b"", "text/plain", [("Location", f"{base}/files/{path[10:]}")])
        elif path.startswith("/files/") and path[7:] in self.names() and path.endswith(".zip"):
            self.out(200, portable_zip(path[7:].split("-")[2], self.version), "application/zip")
        else:
            self.out(404, b'{"message":"Not Found"}', "application/json")

    def log_message(self, fmt, *args):
        sys.stderr.write("vydani: " + fmt % args + "\n")


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=8784)
    ap.add_argument("--verze", default="9.9.9")
    a = ap.parse_args()
    Releases.version = a.verze
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Releases)
    print(f"Vydání chiaki-ng na http://127.0.0.1:{srv.server_port}/repos/streetpea/chiaki-ng/releases/latest", flush=True)
    srv.serve_forever()


if __name__ == "__main__":
    main()
