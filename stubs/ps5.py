#!/usr/bin/env python3
"""Stand-in for a PS5 on the LAN (Remote Play discovery and wake-up), on loopback UDP.

Start:  python3 ps5.py [--port 9302] [--jmeno PS5-Zastupna] [--id HEX12] [--stav standby|ready]
                       [--probuzeni N ...] [--za 2]
Point the app at it:  -Dcyranix.ps5.adresa=127.0.0.1  (Chiaki.hledej sends its search there
instead of broadcasting; Chiaki.probud then wakes the address that answered).
  "SRCH * HTTP/1.1\\n..." (Ps5.searchPacket) -> "HTTP/1.1 620 Server Standby" or "HTTP/1.1 200 Ok"
      with host-id, host-type:PS5, host-name, host-request-port (read by Ps5.parseDiscoveryReply)
  "WAKEUP * HTTP/1.1\\n...user-credential:N..." (Chiaki.probud) -> ready --za seconds later,
      when N is one of --probuzeni (any N when none is given). No reply, as UDP wake-up has none.
"""
import argparse, hashlib, socket, threading, time

# ---- Pairing (Registrace.sparuj) --------------------------------------------------------------
# Comes later, once Registrace exists: the console's side of the pairing exchange (account id +
# 8-digit PIN -> registration key, session key, key type, and the ap-* values that Chiaki.uloz
# stores) goes here, on its own socket beside the discovery loop below, started from main().
# Its registration key's leading hex digits are the wake number (Ps5.wakeCredential), which
# should then be added to the accepted --probuzeni numbers.
# -----------------------------------------------------------------------------------------------


class Console:
    def __init__(self, a):
        self.name, self.ready, self.delay, self.creds = a.jmeno, a.stav == "ready", a.za, set(a.probuzeni)
        self.id = a.id or hashlib.md5(a.jmeno.encode()).hexdigest()[:12].upper()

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
            if self.creds and cred not in self.creds:
                print(f"WAKEUP s neznámým číslem {cred} – nic", flush=True)
            elif not self.ready:
                print(f"WAKEUP ({cred}) – zapnutá bude za {self.delay} s", flush=True)
                threading.Timer(self.delay, self.wake).start()
        return None

    def wake(self):
        if not self.ready:
            self.ready = True
            print("stav: zapnutá (200)", flush=True)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--adresa", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=9302)
    ap.add_argument("--jmeno", default="PS5-Zastupna")
    ap.add_argument("--id")
    ap.add_argument("--stav", choices=["standby", "ready"], default="standby")
    ap.add_argument("--probuzeni", action="append", default=[])
    ap.add_argument("--za", type=float, default=2.0)
    a = ap.parse_args()
    ps5 = Console(a)
    s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    s.bind((a.adresa, a.port))
    print(f"PS5 {ps5.name} ({ps5.id}) na udp://{a.adresa}:{a.port} · {'zapnutá' if ps5.ready else 'klidový režim'}", flush=True)
    while True:
        data, sender = s.recvfrom(2048)
        reply = ps5.answer(data.decode("utf-8", "replace"))
        if reply:
            s.sendto(reply.encode(), sender)


if __name__ == "__main__":
    main()
