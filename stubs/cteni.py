#!/usr/bin/env python3
"""Stand-in for the Python OCR helper cteni.py that pc/Helper.kt starts.

Start (as Helper.kt does):
  python3 cteni.py --model DIR --jazyk cs [--okno NAME|pid:N|pid:0] [--zaznam DIR]
It prints PRIPRAVENO, then answers one line per request on stdin (tab-separated, UTF-8):
  CTI <force 1/0> [<demo text, \\n for newlines>]
      demo text: the stand-in "game" lays the lines out as subtitles near the bottom of a
      1920x1080 frame; window: captures the X display ($DISPLAY, libX11 through ctypes) and reads
      it with the `tesseract` command (Debian tesseract-ocr). Reply: STEJNE, or
      OK n w h x0 y0 ms + n lines "l t r b text" relative to the crop (the bottom third),
      or "<tag> <message>" for an error.
  MENU     OK n w h ms + n lines "l t r b bright text" in full-frame coordinates
  BARVA l t r b   OK R G B (text colour of that full-frame area)
  OKNO name       OK (switches the captured window)
  PRELOZ text     OK text (stands in for the offline translation model: returns the text)
The demo game pauses (its pause menu, for MENU) for 8 s of every minute from second 30, or from
second $CTENI_PAUZA of the minute when that is set. It exits when stdin closes.
With --zaznam DIR it writes the captured frames there as snimek-NNNNNN.png (PNG: the standard
library has no JPEG); the demo has no frames to write.
"""
import argparse, ctypes, ctypes.util, hashlib, os, re, shutil, subprocess, sys, tempfile, textwrap, time, zlib, struct

W, H = 1920, 1080
START = time.time()
PAUSE = float(os.environ.get("CTENI_PAUZA", "30"))
# Mirrors DemoGame.style: text size as a fraction of the frame height, and a busy background.
STYLES = [("Lena: Keep", 0.024, False), ("I don't think", 0.02, False), ("Davor: Hand", 0.016, False),
          ("Lena: The bridge", 0.026, True), ("Davor: Run", 0.06, False), ("Kessler:", 0.028, False)]
PALETTE = [(255, 196, 64), (110, 190, 255), (255, 120, 110), (140, 225, 140), (215, 150, 255)]
MENU_ITEMS = ["Resume", "Options", "Save Game", "Load Game", "Quit to Title"]


# ---------- the demo "game" ----------
def demo_lines(text):
    """Lines as the game draws them: [(l, t, r, b, text, px)] in full-frame pixels."""
    if not text.strip():
        return []
    size, busy = next(((s, b) for p, s, b in STYLES if text.startswith(p)), (0.032, False))
    px = round(size * H)
    per_line = max(8, int(0.7 * W / (0.52 * px)))
    rows = [r for line in text.split("\n") for r in (textwrap.wrap(line, per_line) or [""])]
    pitch = round(px * 1.3)
    top = round(0.87 * H) - pitch * (len(rows) - 1) - px
    out = []
    for i, r in enumerate(rows):
        w = round(len(r) * 0.52 * px)
        out.append((W // 2 - w // 2, top + i * pitch, W // 2 - w // 2 + w, top + i * pitch + px, r, px))
    if busy:  # a busy background leaves a stray fragment of scenery in the crop
        out.append((70, 2 * H // 3 + 30, 118, 2 * H // 3 + 52, "ll1", 22))
    return out


def speaker(line):
    m = re.match(r"^\[([^\]]{1,30})\]|^([A-Z][\w .'-]{0,30}):", line)
    return (m.group(1) or m.group(2), m.end()) if m else (None, 0)


def demo_colour(lines, l, t, r, b):
    """Colour of the text under the area: a speaker's name in its colour, the rest white."""
    for (ll, lt, lr, lb, text, px) in lines:
        if min(b, lb) <= max(t, lt) or min(r, lr) <= max(l, ll):
            continue
        name, end = speaker(text)
        cw = 0.52 * px
        first, last = int((max(l, ll) - ll) / cw), int((min(r, lr) - ll) / cw)
        if name and (first + last) / 2 < end:
            return PALETTE[int(hashlib.md5(name.upper().encode()).hexdigest(), 16) % len(PALETTE)]
        return (255, 255, 255)
    return None


def demo_menu():
    """The demo game is paused for 8 s of every minute: its pause menu, selection moving every 2 s."""
    t = (time.time() - START - PAUSE) % 60
    if t >= 8:
        return []
    sel = int(t) // 2 % len(MENU_ITEMS)
    px = 30
    return [(365, round(0.25 * H) + i * 48, 365 + round(len(s) * 0.52 * px), round(0.25 * H) + i * 48 + px,
             235 if i == sel else 140, s) for i, s in enumerate(MENU_ITEMS)]


# ---------- X display capture (libX11 through ctypes) ----------
class XImage(ctypes.Structure):
    _fields_ = [("width", ctypes.c_int), ("height", ctypes.c_int), ("xoffset", ctypes.c_int),
                ("format", ctypes.c_int), ("data", ctypes.c_void_p), ("byte_order", ctypes.c_int),
                ("bitmap_unit", ctypes.c_int), ("bitmap_bit_order", ctypes.c_int), ("bitmap_pad", ctypes.c_int),
                ("depth", ctypes.c_int), ("bytes_per_line", ctypes.c_int), ("bits_per_pixel", ctypes.c_int)]


class XWindowAttributes(ctypes.Structure):
    _fields_ = [("x", ctypes.c_int), ("y", ctypes.c_int), ("width", ctypes.c_int), ("height", ctypes.c_int),
                ("border_width", ctypes.c_int), ("depth", ctypes.c_int), ("visual", ctypes.c_void_p),
                ("root", ctypes.c_ulong), ("class_", ctypes.c_int), ("bit_gravity", ctypes.c_int),
                ("win_gravity", ctypes.c_int), ("backing_store", ctypes.c_int), ("backing_planes", ctypes.c_ulong),
                ("backing_pixel", ctypes.c_ulong), ("save_under", ctypes.c_int), ("colormap", ctypes.c_ulong),
                ("map_installed", ctypes.c_int), ("map_state", ctypes.c_int), ("all_event_masks", ctypes.c_long),
                ("your_event_mask", ctypes.c_long), ("do_not_propagate_mask", ctypes.c_long),
                ("override_redirect", ctypes.c_int), ("screen", ctypes.c_void_p)]


class X:
    def __init__(self):
        lib = ctypes.util.find_library("X11")
        self.x = x = ctypes.cdll.LoadLibrary(lib) if lib else None
        self.d = None
        if x:
            x.XOpenDisplay.restype = ctypes.c_void_p
            x.XDefaultRootWindow.restype = ctypes.c_ulong
            x.XGetImage.restype = ctypes.POINTER(XImage)
            x.XInternAtom.restype = ctypes.c_ulong
            for f in ("XDefaultRootWindow", "XQueryTree", "XGetWindowAttributes", "XTranslateCoordinates",
                      "XGetWindowProperty", "XFetchName", "XFree", "XInternAtom", "XCloseDisplay"):
                getattr(x, f).argtypes = None
            self._handler = ctypes.CFUNCTYPE(ctypes.c_int, ctypes.c_void_p, ctypes.c_void_p)(lambda d, e: 0)
            x.XSetErrorHandler(self._handler)  # a window that vanishes must not end the helper
            self.d = x.XOpenDisplay(None)
        if self.d:
            self.root = x.XDefaultRootWindow(ctypes.c_void_p(self.d))

    def _prop(self, w, name):
        x, d = self.x, ctypes.c_void_p(self.d)
        atom = x.XInternAtom(d, name.encode(), 0)
        t, f, n, after, p = ctypes.c_ulong(), ctypes.c_int(), ctypes.c_ulong(), ctypes.c_ulong(), ctypes.c_void_p()
        if x.XGetWindowProperty(d, ctypes.c_ulong(w), ctypes.c_ulong(atom), ctypes.c_long(0), ctypes.c_long(1024),
                                0, ctypes.c_ulong(0), ctypes.byref(t), ctypes.byref(f), ctypes.byref(n),
                                ctypes.byref(after), ctypes.byref(p)) != 0 or not p.value:
            return None
        try:
            if f.value == 32:
                return ctypes.cast(p, ctypes.POINTER(ctypes.c_long))[0] if n.value else None
            return ctypes.string_at(p, n.value).decode("utf-8", "replace")
        finally:
            x.XFree(p)

    def _windows(self, w):
        x, d = self.x, ctypes.c_void_p(self.d)
        r, parent, kids, n = ctypes.c_ulong(), ctypes.c_ulong(), ctypes.POINTER(ctypes.c_ulong)(), ctypes.c_uint()
        if not x.XQueryTree(d, ctypes.c_ulong(w), ctypes.byref(r), ctypes.byref(parent), ctypes.byref(kids), ctypes.byref(n)):
            return
        children = [kids[i] for i in range(n.value)]
        if kids:
            x.XFree(kids)
        for c in children:
            yield c
            yield from self._windows(c)

    def find(self, target):
        """Area (x, y, w, h) of the largest viewable window named like target, or of pid:N's window."""
        x, d = self.x, ctypes.c_void_p(self.d)
        best = None
        for w in self._windows(self.root):
            a = XWindowAttributes()
            if not x.XGetWindowAttributes(d, ctypes.c_ulong(w), ctypes.byref(a)) or a.map_state != 2:
                continue
            if target.startswith("pid:"):
                ok = str(self._prop(w, "_NET_WM_PID")) == target[4:]
            else:
                name = self._prop(w, "_NET_WM_NAME") or self._prop(w, "WM_NAME") or ""
                # as OknoHry does, the app's own windows (our parent's) never match a title
                ok = target.lower() in name.lower() and self._prop(w, "_NET_WM_PID") != os.getppid()
            if ok and (best is None or a.width * a.height > best[2] * best[3]):
                ax, ay, child = ctypes.c_int(), ctypes.c_int(), ctypes.c_ulong()
                x.XTranslateCoordinates(d, ctypes.c_ulong(w), ctypes.c_ulong(self.root), 0, 0,
                                        ctypes.byref(ax), ctypes.byref(ay), ctypes.byref(child))
                best = (ax.value, ay.value, a.width, a.height)
        return best

    def grab(self, ax, ay, w, h):
        """RGB bytes of the area (clipped to the screen), with its size."""
        ra = XWindowAttributes()
        self.x.XGetWindowAttributes(ctypes.c_void_p(self.d), ctypes.c_ulong(self.root), ctypes.byref(ra))
        l, t, r, b = max(0, ax), max(0, ay), min(ra.width, ax + w), min(ra.height, ay + h)
        if r <= l or b <= t:
            return None
        img = self.x.XGetImage(ctypes.c_void_p(self.d), ctypes.c_ulong(self.root), l, t, r - l, b - t,
                               ctypes.c_ulong(0xFFFFFFFF), 2)
        if not img or img.contents.bits_per_pixel != 32:
            return None
        im = img.contents
        raw = ctypes.string_at(im.data, im.bytes_per_line * im.height)
        rows = b"".join(raw[i * im.bytes_per_line:i * im.bytes_per_line + im.width * 4] for i in range(im.height))
        self.x.XDestroyImage(img)
        rgb = bytearray(len(rows) // 4 * 3)
        rgb[0::3], rgb[1::3], rgb[2::3] = rows[2::4], rows[1::4], rows[0::4]
        return bytes(rgb), r - l, b - t


# ---------- reading a captured frame ----------
def crop(rgb, w, y0, y1):
    return rgb[y0 * w * 3:y1 * w * 3]


def ocr(rgb, w, h):
    """Lines [(l, t, r, b, text)] read by tesseract from an RGB picture."""
    g = rgb[1::3]
    if sum(g[::97]) / max(1, len(g[::97])) < 110:  # light text on a dark picture reads better inverted
        g = g.translate(bytes(range(255, -1, -1)))
    with tempfile.NamedTemporaryFile(suffix=".pgm") as f:
        f.write(b"P5 %d %d 255\n" % (w, h) + g)
        f.flush()
        # one thread: tesseract's OpenMP threads spin against each other and take seconds instead of 0.3 s
        tsv = subprocess.run(["tesseract", f.name, "stdout", "tsv"], capture_output=True, text=True,
                             env=dict(os.environ, OMP_THREAD_LIMIT="1")).stdout
    lines = {}
    for row in tsv.splitlines()[1:]:
        p = row.split("\t")
        if len(p) < 12 or p[0] != "5" or not p[11].strip():
            continue
        l, t, ww, hh = (int(v) for v in p[6:10])
        k = tuple(p[1:5])
        a = lines.setdefault(k, [l, t, l + ww, t + hh, []])
        a[0], a[1], a[2], a[3] = min(a[0], l), min(a[1], t), max(a[2], l + ww), max(a[3], t + hh)
        a[4].append(p[11].strip())
    return [(a[0], a[1], a[2], a[3], " ".join(a[4])) for a in lines.values()]


def area_colour(rgb, w, h, l, t, r, b):
    """The text colour in an area: the pixels farthest from the area's median brightness."""
    px = [rgb[(y * w + x) * 3:(y * w + x) * 3 + 3] for y in range(max(0, t), min(h, b)) for x in range(max(0, l), min(w, r))]
    if not px:
        return None
    med = sorted(sum(p) for p in px)[len(px) // 2]
    far = sorted(px, key=lambda p: -abs(sum(p) - med))[:max(1, len(px) // 7)]
    return tuple(sum(p[i] for p in far) // len(far) for i in range(3))


def png(path, rgb, w, h):
    def chunk(k, data):
        return struct.pack(">I", len(data)) + k + data + struct.pack(">I", zlib.crc32(k + data))
    raw = b"".join(b"\0" + rgb[y * w * 3:(y + 1) * w * 3] for y in range(h))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 1)) + chunk(b"IEND", b""))


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--model", required=True)
    ap.add_argument("--jazyk", required=True)
    ap.add_argument("--okno", default="")
    ap.add_argument("--zaznam")
    a = ap.parse_args()
    if not os.path.isdir(a.model):
        sys.exit("model nenalezen: " + a.model)
    okno, x, last, frame, demo, frames, last_frame = a.okno, None, None, None, [], 0, 0.0
    print("stand-in cteni.py · model", a.model, "· jazyk", a.jazyk, flush=True)
    print("PRIPRAVENO", flush=True)

    def say(*lines):
        sys.stdout.write("".join(l + "\n" for l in lines))
        sys.stdout.flush()

    for line in sys.stdin:
        p = line.rstrip("\n").split("\t")
        t0 = time.time()
        if p[0] == "CTI":
            force = len(p) > 1 and p[1] == "1"
            if len(p) > 2:  # the demo: the text is what the game shows now
                text = p[2].replace("\\n", "\n")
                if text == last and not force:
                    say("STEJNE"); continue
                last, demo, frame = text, demo_lines(text), None
                rows = [f"{l}\t{t - 2 * H // 3}\t{r}\t{b - 2 * H // 3}\t{s}" for (l, t, r, b, s, _) in demo]
                say(f"OK\t{len(rows)}\t{W}\t{H}\t0\t{2 * H // 3}\t{int((time.time() - t0) * 1000)}", *rows)
                continue
            if not okno:
                say("OKNO\tžádné okno ke čtení (chybí --okno)"); continue
            if okno == "pid:0":
                say("CEKA\tčeká se na obraz z PS5 (pid:0)"); continue
            if not shutil.which("tesseract"):
                say("TESSERACT\ttesseract není nainstalovaný (Debian: tesseract-ocr)"); continue
            x = x or X()
            if not x.d:
                say("DISPLEJ\tobrazovka X není k dispozici (DISPLAY)"); continue
            where = x.find(okno)
            got = where and x.grab(*where)
            if not got:
                say(f"OKNO\tokno „{okno}“ nenalezeno"); continue
            rgb, w, h = got
            frame = (rgb, w, h)
            y0 = h - h // 3
            sig = hashlib.md5(crop(rgb, w, y0, h)).digest()
            if sig == last and not force:
                say("STEJNE"); continue
            last = sig
            if a.zaznam and time.time() - last_frame >= 2:
                frames, last_frame = frames + 1, time.time()
                os.makedirs(a.zaznam, exist_ok=True)
                png(os.path.join(a.zaznam, f"snimek-{frames:06d}.png"), rgb, w, h)
            rows = [f"{l}\t{t}\t{r}\t{b}\t{s}" for (l, t, r, b, s) in ocr(crop(rgb, w, y0, h), w, h - y0)]
            say(f"OK\t{len(rows)}\t{w}\t{h}\t0\t{y0}\t{int((time.time() - t0) * 1000)}", *rows)
        elif p[0] == "MENU":
            if frame is None and not okno:
                rows = [f"{l}\t{t}\t{r}\t{b}\t{br}\t{s}" for (l, t, r, b, br, s) in demo_menu()]
                say(f"OK\t{len(rows)}\t{W}\t{H}\t{int((time.time() - t0) * 1000)}", *rows)
            elif frame is None or not shutil.which("tesseract"):
                say("CHYBA\tžádný snímek")
            else:
                rgb, w, h = frame
                rows = []
                for (l, t, r, b, s) in ocr(rgb, w, h):
                    # brightness of the text itself: the brightest tenth of the box
                    g = sorted(rgb[(y * w + xx) * 3 + 1] for y in range(t, b) for xx in range(l, r)) or [0]
                    rows.append(f"{l}\t{t}\t{r}\t{b}\t{g[len(g) * 9 // 10]}\t{s}")
                say(f"OK\t{len(rows)}\t{w}\t{h}\t{int((time.time() - t0) * 1000)}", *rows)
        elif p[0] == "BARVA" and len(p) >= 5:
            l, t, r, b = (int(v) for v in p[1:5])
            c = area_colour(*frame, l, t, r, b) if frame else demo_colour(demo, l, t, r, b)
            say("OK\t%d\t%d\t%d" % c if c else "CHYBA\tnic na tom místě")
        elif p[0] == "OKNO":
            okno, last, frame = (p[1] if len(p) > 1 else ""), None, None
            say("OK")
        elif p[0] == "PRELOZ":
            say("OK\t" + (p[1] if len(p) > 1 else ""))
        else:
            say("CHYBA\tneznámý příkaz " + p[0])


if __name__ == "__main__":
    main()
