#!/usr/bin/env python3
"""Stand-in for a PS5 on the LAN (Remote Play discovery, wake-up and pairing), on loopback.

Start:  python3 ps5.py [--adresa 127.0.0.1] [--port 9302] [--jmeno PS5-Zastupna] [--id HEX12]
                       [--stav standby|ready] [--probuzeni N ...] [--za 2] [--pin 8DIGITS]
Point the app at it:  -Dcyranix.ps5.adresa=<--adresa>  (Chiaki.hledej sends its search there
instead of broadcasting; Chiaki.probud then wakes the address that answered, and the pairing goes to
TCP 9303 of that address). Any 127.x.y.z works on Linux, so each user can take their own.
  UDP --port:
  "SRCH * HTTP/1.1\\n..." (Ps5.searchPacket) -> "HTTP/1.1 620 Server Standby" or "HTTP/1.1 200 Ok"
      with host-id, host-type:PS5, host-name, host-request-port (read by Ps5.parseDiscoveryReply)
  "WAKEUP * HTTP/1.1\\n...user-credential:N..." (Chiaki.probud) -> ready --za seconds later,
      when N is one of --probuzeni or a wake number handed out by a pairing; any other N does
      nothing. No reply, as UDP wake-up has none.
  TCP 9303 (Registrace.sparuj), the console's "Pair device" screen: the PIN it shows is printed at
  start (random, or --pin).
  POST /parovani  form ucet=<account id, 16 hex digits>&pin=<8 digits>
      right PIN -> 200 with headers server-nickname, server-mac (the host id), rp-regist-key
      (16 bytes as hex: a new random wake number as ASCII hex digits, padded with NUL bytes; the
      number is then accepted by WAKEUP), rp-key-type, rp-key (random 16 bytes), ap-ssid, ap-bssid;
      wrong PIN -> 403; a malformed request -> 400.
"""
import argparse, hashlib, secrets, socket, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PAIRING_PORT = 9303


class Console:
    def __init__(self, a):
        self.name, self.ready, self.delay, self.creds = a.jmeno, a.stav == "ready", a.za, set(a.probuzeni)
        self.id = a.id or hashlib.md5(a.jmeno.encode()).hexdigest()[:12].upper()
        self.pin = a.pin or f"{secrets.randbelow(10 ** 8):08d}"

    def answer(self, text):
        """The reply to one datagram, or None."""
        lines = [l.strip() for l in text.split("\n")]
        head = dict(l.split(":", 1) for l in lines[1:] if ":" in l)
        if lines[0] == "SRCH * HTTP/1.1":
            status = "200 Ok" if self.ready else "620 Server Standby"
            return (f"HTTP/1.1 {status}\nhost-id:{self.id}\nhost-type:PS5\nhost-name:{self.name}\n"
                    f"host-request-port:997\ndevice-discovery-protocol-version:00030010\n")
        if lines[0] == "WAKEUP * HTTP/1.1":
            cred = head.get("user-credential", "").strip()
            if cred not in self.creds:
                print(f"WAKEUP s neznámým číslem {cred} – nic", flush=True)
            elif not self.ready:
                print(f"WAKEUP ({cred}) – zapnutá bude za {self.delay} s", flush=True)
                threading.Timer(self.delay, self.wake).start()
        return None

    def pair(self, form):
        """Status and headers answering one pairing request."""
        account, pin = form.get("ucet", ""), form.get("pin", "")
        if len(account) != 16 or any(c not in "0123456789abcdef" for c in account) or len(pin) != 8:
            return 400, []
        if pin != self.pin:
            print(f"párování: špatný kód {pin}", flush=True)
            return 403, []
        wake = secrets.token_hex(4)
        self.creds.add(str(int(wake, 16)))
        print(f"párování: účet {account} spárován, číslo pro probuzení {int(wake, 16)}", flush=True)
        return 200, [("server-nickname", self.name), ("server-mac", self.id.lower()),
                     ("rp-regist-key", (wake.encode() + bytes(8)).hex()), ("rp-key-type", "2"),
                     ("rp-key", secrets.token_hex(16)), ("ap-ssid", "Domaci-sit"),
                     ("ap-bssid", "02" + self.id[2:].lower())]

    def wake(self):
        if not self.ready:
            self.ready = True
            print("stav: zapnutá (200)", flush=True)


class Pairing(BaseHTTPRequestHandler):
    console = None

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("ascii", "replace")
        status, fields = (self.console.pair({k: v[0] for k, v in parse_qs(raw).items()})
                          if self.path == "/parovani" else (404, []))
        self.send_response(status)
        for k, v in fields:
            self.send_header(k, v)
        self.send_header("Content-Length", "0")
        self.end_headers()

    def log_message(self, fmt, *args):
        pass


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--adresa", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=9302)
    ap.add_argument("--jmeno", default="PS5-Zastupna")
    ap.add_argument("--id")
    ap.add_argument("--stav", choices=["standby", "ready"], default="standby")
    ap.add_argument("--probuzeni", action="append", default=[])
    ap.add_argument("--za", type=float, default=2.0)
    ap.add_argument("--pin")
    a = ap.parse_args()
    ps5 = Console(a)
    s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    s.bind((a.adresa, a.port))
    Pairing.console = ps5
    pairing = ThreadingHTTPServer((a.adresa, PAIRING_PORT), Pairing)
    threading.Thread(target=pairing.serve_forever, daemon=True).start()
    print(f"PS5 {ps5.name} ({ps5.id}) na udp://{a.adresa}:{a.port} · {'zapnutá' if ps5.ready else 'klidový režim'}", flush=True)
    print(f"párování na tcp://{a.adresa}:{PAIRING_PORT} · kód na obrazovce PS5: {ps5.pin}", flush=True)
    while True:
        data, sender = s.recvfrom(2048)
        reply = ps5.answer(data.decode("utf-8", "replace"))
        if reply:
            s.sendto(reply.encode(), sender)


if __name__ == "__main__":
    main()
