#!/usr/bin/env python3
"""Builds src/main/assets/yexqsz.bin from the plain sources in data/ (README.md tells the format).

  python3 scripts/build_data.py                      builds the data file
  python3 scripts/build_data.py --extract UNIHAN DIR  first refreshes data/pinyin.txt and data/strokes.txt from
      Unihan_Readings.txt.bz2 (Debian unicode-data) and the folder of the npm package hanzi-writer-data
"""
import bz2, colorsys, json, math, os, struct, sys, unicodedata, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
VERSION = b'YX02'  # Global copies the asset again when these four bytes differ: change them with the data


def src(name):
    return os.path.join(ROOT, 'data', name)


def lines(name):
    with open(src(name), encoding='utf-8') as f:
        return [l.split() for l in f if l.strip() and not l.startswith('#')]


def tone(py):  # 1-4 from the tone mark, 5 for none
    marks = unicodedata.normalize('NFD', py)
    return next((t for t, m in enumerate('\u0304\u0301\u030c\u0300', 1) if m in marks), 5)


BOOK, PICS, WUXING = lines('book.txt'), lines('pictures.txt'), lines('wuxing.txt')
SHOWN = ''.join(''.join(l) for l in BOOK + PICS + WUXING)
CLASSICS, POEMS, DICTS, CUOZI = lines('classics.txt'), lines('poems.txt'), lines('dicts.txt'), lines('cuozi.txt')

if sys.argv[1:2] == ['--extract']:
    readings = {}
    for l in bz2.open(sys.argv[2], 'rt', encoding='utf-8'):
        p = l.rstrip('\n').split('\t')
        if len(p) == 3 and p[1] == 'kMandarin':  # the first reading that has a tone mark (地: de dì gives dì)
            r = p[2].split()
            readings[chr(int(p[0][2:], 16))] = next((x for x in r if tone(x) < 5), r[0])
    level1 = []
    for hi in range(0xB0, 0xD8):
        for lo in range(0xA1, 0xFF):
            try:
                level1.append(bytes((hi, lo)).decode('gb2312'))
            except UnicodeDecodeError:
                pass
    groups = {}
    for c in dict.fromkeys(level1 + list(SHOWN) + [c for l in CLASSICS for c in ''.join(l) if c in readings]):
        groups[readings[c]] = groups.get(readings[c], '') + c
    with open(src('pinyin.txt'), 'w', encoding='utf-8') as f:
        f.write('# Unihan kMandarin (first reading with a tone mark) of GB2312 level 1: a syllable, then its characters.\n')
        f.writelines('%s %s\n' % g for g in groups.items())
    with open(src('strokes.txt'), encoding='utf-8') as f:
        head, chars = f.readline(), [l.split()[0] for l in f if l.strip()]
    with open(src('strokes.txt'), 'w', encoding='utf-8') as f:
        f.write(head)
        for c in dict.fromkeys(chars + list(SHOWN)):
            with open(os.path.join(sys.argv[3], c + '.json'), encoding='utf-8') as j:
                medians = json.load(j)['medians']
            f.write('%s %s\n' % (c, ';'.join(','.join(str(round(v)) for pt in s for v in pt) for s in medians)))

PY = {c: py for py, hz in lines('pinyin.txt') for c in hz}
STROKES = {c: s for c, s in lines('strokes.txt')}
missing = [c for c in SHOWN if c not in PY or c not in STROKES]
if missing:
    sys.exit('no pinyin or strokes for %s: run with --extract' % ''.join(missing))


def pinyin(word):
    return ' '.join(PY[c] for c in word)


def node(*fields, kids=()):
    return [f.encode('utf-8') if isinstance(f, str) else f for f in fields], list(kids)


def tree(root):
    """A node at offset id (from the tree's start, root at 0): int child count, int offset of each child,
    int field count, then each field as int length + bytes. Little-endian."""
    nodes = []

    def walk(n):
        nodes.append(n)
        for k in n[1]:
            walk(k)
    walk(root)
    offs, pos = {}, 0
    for n in nodes:
        offs[id(n)] = pos
        pos += 8 + 4 * len(n[1]) + sum(4 + len(f) for f in n[0])
    out = []
    for fields, kids in nodes:
        out.append(struct.pack('<%dI' % (len(kids) + 2), len(kids), *[offs[id(k)] for k in kids], len(fields)))
        out += [struct.pack('<I', len(f)) + f for f in fields]
    return b''.join(out)


def png(k, n):  # placeholder: a filled circle (even k) or square of hue k/n on white, 64x64
    rgb = bytes(int(255 * v) for v in colorsys.hsv_to_rgb(k / n, 0.8, 0.9))
    inside = (lambda x, y: (x - 31.5) ** 2 + (y - 31.5) ** 2 < 26 ** 2) if k % 2 == 0 else \
        (lambda x, y: 8 <= x < 56 and 8 <= y < 56)
    raw = b''.join(b'\0' + b''.join(rgb if inside(x, y) else b'\xff\xff\xff' for x in range(64)) for y in range(64))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 64, 64, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


def wav(k):  # placeholder: a 0.25 s tone, 8 kHz 8-bit mono, its pitch by the syllable's index k
    pcm = bytes(int(128 + 90 * math.sin(2 * math.pi * (260 + 6 * k) * i / 8000)) for i in range(2000))
    return struct.pack('<4sI4s4sIHHIIHH4sI', b'RIFF', 36 + len(pcm), b'WAVE', b'fmt ', 16, 1, 1, 8000, 8000, 1, 8,
                       b'data', len(pcm)) + pcm


book = node(kids=[node(l[0], kids=[node(str(n), kids=[node(c, PY[c]) for c in lesson])
                                    for n, lesson in enumerate(l[1:], 1)]) for l in BOOK])
npics, k = sum(len(l) for l in PICS), iter(range(10 ** 6))
pics = node(kids=[node(l[0], pinyin(l[0]), png(next(k), npics),
                       kids=[node(w, pinyin(w), png(next(k), npics)) for w in l[1:]]) for l in PICS])
wuxing = node(kids=[node(l[0], PY[l[0]], kids=[node(c, PY[c]) for c in l[1]]) for l in WUXING])
pytable = node(kids=[node(py, hz) for py, hz in lines('pinyin.txt')])
strokes = node(kids=[node(c, *[struct.pack('<%dh' % len(p), *p) for p in (
    [int(v) if i % 2 == 0 else 900 - int(v) for i, v in enumerate(s.split(','))] for s in m.split(';'))])
    for c, m in STROKES.items()])
syllables = sorted({PY[c] for c in SHOWN})
voices = node(kids=[node(py, wav(i)) for i, py in enumerate(syllables)])

sections = [(b'BOOK', book), (b'PICS', pics), (b'WUXI', wuxing), (b'PYTB', pytable), (b'STRK', strokes),
            (b'VOIC', voices), (b'GUOX', node(kids=[node(l[0], kids=[node(s) for s in l[1:]]) for l in CLASSICS])),
            (b'POEM', node(kids=[node(*l) for l in POEMS])), (b'QMZC', node(kids=[node(*l) for l in CUOZI])),
            (b'DICT', node(kids=[node(n, kids=[node(*l[1:]) for l in DICTS if l[0] == n])
                                 for n in dict.fromkeys(l[0] for l in DICTS)]))]
out, body = [VERSION, struct.pack('<I', len(sections))], b''
for tag, root in sections:  # the section table: a four-letter tag and the section's address in the file
    out.append(tag + struct.pack('<I', 8 + 8 * len(sections) + len(body)))
    body += tree(root)
with open(os.path.join(ROOT, 'src/main/assets/yexqsz.bin'), 'wb') as f:
    f.write(b''.join(out) + body)
print('yexqsz.bin: %d bytes, %d strokes, %d syllables' % (len(b''.join(out) + body), len(STROKES), len(syllables)))
