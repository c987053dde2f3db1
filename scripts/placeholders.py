#!/usr/bin/env python3
"""Writes the plain placeholder PNGs and sounds (one solid shape each).

Run from the project root: python3 scripts/placeholders.py
Widget band icons: widget_status<band>_<widget theme>, status-bar icons: <theme>_stat_notify_<level>.
Bands go from red (low) to green (high); each theme has its own shape (and the white theme a pale tone).
"""
import math
import os
import struct
import zlib

RES = os.path.join("src", "main", "res")
DRAWABLE = os.path.join(RES, "drawable")
RAW = os.path.join(RES, "raw")

# band name, lowest level, highest level, colour (red for low through green for high)
BANDS = [
    ("0to5", 0, 4, (0xD3, 0x2F, 0x2F)),
    ("5to15", 5, 15, (0xF4, 0x51, 0x1E)),
    ("15to30", 16, 30, (0xFF, 0x98, 0x00)),
    ("30to60", 31, 60, (0xFB, 0xC0, 0x2D)),
    ("60to80", 61, 80, (0xC0, 0xCA, 0x33)),
    ("80to90", 81, 90, (0x7C, 0xB3, 0x42)),
    ("90to100", 91, 100, (0x2E, 0x7D, 0x32)),
]

# widget theme value -> shape; the values are the tags of the widget theme screen's items
WIDGET_THEMES = {"classic": "square", "ics_blue": "circle", "ics_colors": "diamond", "white": "bar"}
# status-bar theme value -> shape; "ic" is the default (the classic item)
STATUS_THEMES = {"ic": "square", "blue": "circle", "white": "diamond", "old": "bar"}
PALE_THEMES = {"white"}


def png(path, w, h, pixel):
    rows = b""
    for y in range(h):
        rows += b"\x00" + b"".join(bytes(pixel(x, y)) for x in range(w))
    def chunk(kind, data):
        c = kind + data
        return struct.pack(">I", len(data)) + c + struct.pack(">I", zlib.crc32(c) & 0xFFFFFFFF)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b"")
    with open(path, "wb") as f:
        f.write(data)


def inside(shape, x, y, w, h):
    cx, cy = (w - 1) / 2.0, (h - 1) / 2.0
    if shape == "square":
        return True
    if shape == "circle":
        return (x - cx) ** 2 + (y - cy) ** 2 <= (min(w, h) / 2.0) ** 2
    if shape == "diamond":
        return abs(x - cx) / (w / 2.0) + abs(y - cy) / (h / 2.0) <= 1.0
    if shape == "bar":
        return abs(x - cx) <= w / 4.0
    raise ValueError(shape)


def solid(path, size, rgb, shape="square"):
    w, h = size
    png(path, w, h, lambda x, y: rgb + (255,) if inside(shape, x, y, w, h) else (0, 0, 0, 0))


def pale(rgb):
    return tuple((c + 255 * 2) // 3 for c in rgb)


def wav(path, freq, ms=150, rate=8000):
    n = rate * ms // 1000
    samples = b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * freq * i / rate))) for i in range(n))
    header = b"RIFF" + struct.pack("<I", 36 + len(samples)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16)
    with open(path, "wb") as f:
        f.write(header + b"data" + struct.pack("<I", len(samples)) + samples)


def main():
    os.makedirs(DRAWABLE, exist_ok=True)
    os.makedirs(RAW, exist_ok=True)
    for theme, shape in WIDGET_THEMES.items():
        for band, _, _, rgb in BANDS:
            colour = pale(rgb) if theme in PALE_THEMES else rgb
            solid(os.path.join(DRAWABLE, "widget_status%s_%s.png" % (band, theme)), (48, 48), colour, shape)
    for band, _, _, rgb in BANDS:
        solid(os.path.join(DRAWABLE, "widget_statusbar_%s_white.png" % band), (48, 48), pale(rgb), "bar")
    for theme, shape in STATUS_THEMES.items():
        for band, low, high, rgb in BANDS:
            colour = pale(rgb) if theme in PALE_THEMES else rgb
            for level in range(low, high + 1):
                solid(os.path.join(DRAWABLE, "%s_stat_notify_%d.png" % (theme, level)), (24, 24), colour, shape)
    solid(os.path.join(DRAWABLE, "widget_inner.png"), (48, 48), (0x61, 0x61, 0x61), "circle")
    solid(os.path.join(DRAWABLE, "widget_inner_on.png"), (48, 48), (0x43, 0xA0, 0x47), "circle")
    solid(os.path.join(DRAWABLE, "battery_usage.png"), (24, 24), (0x19, 0x76, 0xD2), "bar")
    solid(os.path.join(DRAWABLE, "notification_alert_icon.png"), (24, 24), (0xE5, 0x39, 0x35), "diamond")
    solid(os.path.join(DRAWABLE, "notification_button_background.png"), (48, 24), (0x19, 0x76, 0xD2))
    solid(os.path.join(DRAWABLE, "popup_accessibility_image.png"), (64, 64), (0x3F, 0x51, 0xB5), "circle")
    solid(os.path.join(DRAWABLE, "pro_img.png"), (96, 48), (0xFF, 0xB3, 0x00))
    solid(os.path.join(DRAWABLE, "action_bar_refresh.png"), (24, 24), (0x00, 0x89, 0x7B), "circle")
    solid(os.path.join(DRAWABLE, "action_bar_select_all.png"), (24, 24), (0x5E, 0x35, 0xB1))
    wav(os.path.join(RAW, "charger_connected.wav"), 880)
    wav(os.path.join(RAW, "low_battery.wav"), 440)


if __name__ == "__main__":
    main()
