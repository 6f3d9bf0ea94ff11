#!/usr/bin/env python3
"""Stand-in for the TV app (LG webOS / Samsung Tizen) that connects to the PC reader's TvSender.

Start:  python3 tv.py [--url ws://127.0.0.1:8787/] [--platforma webos] [--verze 1.2.3]
                      [--televize "Stand-in TV"] [--zmen klic=hodnota ...] [--zaznam TEXT] [--sekund N]
It connects as a WebSocket client (RFC 6455, written here with the standard library), announces
itself as a TV does (TvAnnounce: {"typ":"pripojeno",...}) and prints every JSON message it
receives, one per line. A change (TvSettings: {"typ":"zmen","klic":K,"hodnota":V}) is sent for
each --zmen and for each stdin line "klic=hodnota" (or "klic hodnota"); a stdin line starting
with "{" is sent as it is. --zaznam sends a TV log message (TvLog: {"typ":"zaznam","radky":[...]}).
Keys of TvSettings.parse: pruhlednost, velikost, poloha (pres|tesne|nad|nahore), original,
okraj, jmena, velikostOrig, barvaPisma. It ends when the PC closes the link, on end of stdin
with --sekund, or after --sekund seconds.
"""
import argparse, base64, hashlib, json, os, socket, struct, sys, threading, time
from urllib.parse import urlparse

GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"


class Ws:
    def __init__(self, url):
        u = urlparse(url)
        self.s = socket.create_connection((u.hostname or "127.0.0.1", u.port or 80), timeout=10)
        key = base64.b64encode(os.urandom(16)).decode()
        self.s.sendall((f"GET {u.path or '/'} HTTP/1.1\r\nHost: {u.hostname}:{u.port or 80}\r\n"
                        "Upgrade: websocket\r\nConnection: Upgrade\r\n"
                        f"Sec-WebSocket-Key: {key}\r\nSec-WebSocket-Version: 13\r\n\r\n").encode())
        head = b""
        while b"\r\n\r\n" not in head:
            c = self.s.recv(1)
            if not c:
                raise ConnectionError("spojení skončilo během handshaku")
            head += c
        lines = head.decode("latin-1").split("\r\n")
        if " 101 " not in lines[0] + " ":
            raise ConnectionError("server neodpověděl 101: " + lines[0])
        hdr = {l.split(":", 1)[0].strip().lower(): l.split(":", 1)[1].strip() for l in lines[1:] if ":" in l}
        want = base64.b64encode(hashlib.sha1((key + GUID).encode()).digest()).decode()
        if hdr.get("sec-websocket-accept") != want:
            raise ConnectionError("špatné Sec-WebSocket-Accept")
        self.s.settimeout(None)
        self.lock = threading.Lock()

    def send(self, payload, opcode=1):
        data = payload.encode() if isinstance(payload, str) else payload
        n = len(data)
        head = bytes([0x80 | opcode]) + (bytes([0x80 | n]) if n < 126 else
                                          bytes([0x80 | 126]) + struct.pack(">H", n) if n < 65536 else
                                          bytes([0x80 | 127]) + struct.pack(">Q", n))
        mask = os.urandom(4)  # every client frame is masked
        with self.lock:
            self.s.sendall(head + mask + bytes(b ^ mask[i % 4] for i, b in enumerate(data)))

    def _exact(self, n):
        buf = b""
        while len(buf) < n:
            c = self.s.recv(n - len(buf))
            if not c:
                raise ConnectionError("spojení skončilo")
            buf += c
        return buf

    def receive(self):
        """The next text message, or None when the server closes."""
        parts = []
        while True:
            b0, b1 = self._exact(2)
            n = b1 & 0x7F
            if n == 126:
                n = struct.unpack(">H", self._exact(2))[0]
            elif n == 127:
                n = struct.unpack(">Q", self._exact(8))[0]
            mask = self._exact(4) if b1 & 0x80 else None
            data = self._exact(n)
            if mask:
                data = bytes(b ^ mask[i % 4] for i, b in enumerate(data))
            op = b0 & 0x0F
            if op == 8:
                self.send(data[:2], 8)
                return None
            if op == 9:
                self.send(data, 10)
                continue
            if op in (0, 1, 2):
                parts.append(data)
                if b0 & 0x80:
                    return b"".join(parts).decode("utf-8", "replace")


def change(text):
    """'klic=hodnota' or 'klic hodnota' → a TvSettings change message; '{...}' as it is."""
    text = text.strip()
    if text.startswith("{"):
        return text
    k, _, v = text.replace("=", " ", 1).partition(" ")
    try:
        value = json.loads(v)
    except ValueError:
        value = v
    return json.dumps({"typ": "zmen", "klic": k, "hodnota": value}, ensure_ascii=False, separators=(",", ":"))


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--url", default="ws://127.0.0.1:8787/")
    ap.add_argument("--platforma", default="webos")
    ap.add_argument("--verze", default="1.2.3")
    ap.add_argument("--televize", default="Stand-in TV")
    ap.add_argument("--system", default="stand-in")
    ap.add_argument("--hdmi", type=int, default=1)
    ap.add_argument("--zmen", action="append", default=[])
    ap.add_argument("--zaznam", action="append", default=[])
    ap.add_argument("--sekund", type=float)
    a = ap.parse_args()
    ws = Ws(a.url)
    ws.send(json.dumps({"typ": "pripojeno", "platforma": a.platforma, "verze": a.verze,
                        "televize": a.televize, "system": a.system, "hdmi": a.hdmi}, ensure_ascii=False, separators=(",", ":")))
    print("# připojeno k", a.url, file=sys.stderr, flush=True)

    def receiver():
        try:
            while (m := ws.receive()) is not None:
                if "\n" in m:  # one message per line
                    try:
                        m = json.dumps(json.loads(m), ensure_ascii=False, separators=(",", ":"))
                    except ValueError:
                        m = m.replace("\n", " ")
                print(m, flush=True)
        except (ConnectionError, OSError):
            pass
        print("# spojení skončilo", file=sys.stderr, flush=True)
        os._exit(0)

    threading.Thread(target=receiver, daemon=True).start()
    for z in a.zmen:
        ws.send(change(z))
    if a.zaznam:
        ws.send(json.dumps({"typ": "zaznam", "radky": a.zaznam}, ensure_ascii=False, separators=(",", ":")))
    if a.sekund is not None:
        threading.Timer(a.sekund, lambda: os._exit(0)).start()
    for line in sys.stdin:
        if line.strip():
            ws.send(change(line))
    if a.sekund is None:
        ws.send(struct.pack(">H", 1000), 8)
        time.sleep(1)
    else:
        time.sleep(a.sekund + 1)


if __name__ == "__main__":
    main()
