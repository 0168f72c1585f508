#!/usr/bin/env python3
# Generates the game's placeholder content into src/main/resources (run by hand: python3 tools/gen_content.py).
# Plain single-colour rectangles, one colour per animation set; formats as Animation.load, ImagePak, SpriteList.load,
# Animation2.load, CryptoUtil.load, TileMap.load and Actor.load read them. After writing, every file is parsed back
# the way the reading code reads it (self-check); a slip stops the run with an AssertionError.
import os
import struct
import sys
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
GFX = os.path.join(ROOT, 'graphics')
SETS = 16          # first byte of anims0.dat: number of animation sets
TILESETS = 8       # every animation lists tile sets 0..7 (set 0 draws with 0..5, actors use depth up to 7)
NOEVT = 0xFFF      # "no event" in a frame's first record
RECTS = 64         # entries of the frame-box table in common.dat

# ---------------------------------------------------------------- PNG (palette, 1 bit, one colour)
def png(w, h, rgb):
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    raw = (b'\0' + b'\0' * ((w + 7) // 8)) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes(((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255)))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def png_check(data):
    """Walks the chunks (lengths and CRCs), inflates IDAT and checks its size; returns (width, height)."""
    assert data[:8] == b'\x89PNG\r\n\x1a\n', 'not a PNG'
    p, chunks = 8, {}
    while p < len(data):
        n, = struct.unpack_from('>I', data, p)
        t, d = data[p + 4:p + 8], data[p + 8:p + 8 + n]
        assert struct.unpack_from('>I', data, p + 8 + n)[0] == zlib.crc32(t + d) & 0xffffffff, 'bad CRC'
        chunks[t] = d
        p += 12 + n
    w, h, depth, ctype = struct.unpack('>IIBB', chunks[b'IHDR'][:10])
    assert w > 0 and h > 0 and depth == 1 and ctype == 3 and len(chunks[b'PLTE']) == 3 and b'IEND' in chunks
    assert len(zlib.decompress(chunks[b'IDAT'])) == h * (1 + (w + 7) // 8)
    return w, h

# ---------------------------------------------------------------- frame boxes (common.dat)
def rect(x, y, w, h):
    return (x + 32000) | (y + 32000) << 16 | w << 32 | h << 48

R_EVT_GOLD, R_EVT_HUD, R_EVT_14, R_HOOK, R_ENEMY_RANGE = 60, 61, 62, 50, 40
BOXES = {
    5: (-12, -24, 24, 24), 11: (-12, -24, 24, 24),    # visual box of dropped gold / signs
    6: (-10, -20, 20, 20), 10: (-10, -20, 20, 20),    # hit box of dropped gold / signs
    7: (-6, -6, 12, 12),                              # projectiles
    21: (-12, -20, 24, 20),                           # low (slide) box of player kind 6
    23: (-16, -40, 32, 40), 24: (-20, -44, 40, 44),   # spawned enemies
    R_ENEMY_RANGE: (-144, -72, 288, 72),              # enemy search range (init param 1 of the level's enemy)
    41: (-30, -40, 60, 40),                           # melee reach
    R_HOOK: (0, -44, 1, 1),                           # Krosh hook hotspot (anims 5136/5137 frame 0)
    R_EVT_GOLD: (52, 20, 0, 0),                       # anim 23 frame 0: screen position of the gold counter
    R_EVT_HUD: (-60, 4, 0, 18),                       # anim 23 frame 1: HUD counters at width-60, stacked 18 apart
    R_EVT_14: (0, 0, 16, 16),                         # anim 23 frame 14 (decoded, unused)
}
def box(i):
    return BOXES.get(i, (-16, -40, 32, 40))

# ---------------------------------------------------------------- animation sets
COLORS = {0: 0x4A8AD0, 1: 0xA070E0, 2: 0xE0A0E0, 3: 0x806040, 4: 0x40B060, 5: 0x50D0F0, 6: 0xFFFFFF, 7: 0xE0C040,
          8: 0x40A050, 9: 0xD04040, 10: 0xFF80C0, 11: 0xF08020, 12: 0x707070, 13: 0xC06020, 14: 0xE0D030, 15: 0x90A0A0}
SKY = 0x10203A     # level tile frame 0 (set 0 anim 19): the one frame not in its set's colour, so floor and sky differ
TILE = 36

def F(w, h, dx, dy, evt=NOEVT, color=None):
    return (w, h, dx, dy, evt, color)

def centred(w, h):
    return F(w, h, -(w // 2), -(h // 2))

def feet(w, h):
    return F(w, h, -(w // 2), -h)

def set0():
    a = {}
    a[0] = [F(32, 32, -16, -32)]                                  # counter icon / touch button base
    for i in (1, 2, 3, 4): a[i] = [centred(12, 12)]               # hint arrows
    for i in range(5, 15): a[i] = [F(16, 16, -8, -18)]            # crystal (5-9) and gold (10-14) pickups
    a[15] = [feet(6, 40)]                                         # checkpoint pole (level 590, before it is reached)
    a[16] = [feet(20, 40)]                                        # checkpoint flag (after)
    a[17] = [centred(12, 12)]                                     # fireworks / celebration
    a[18] = [feet(24, 24)]                                        # enemy defeated
    a[19] = [F(TILE, TILE, 0, 0, color=SKY), F(TILE, TILE, 0, 0)] # level tiles: 0 sky, 1 floor
    a[20] = [centred(12, 12)]; a[21] = [centred(12, 12)]          # in-level HUD animations
    f22 = []
    for i in range(34):
        if i in (0, 10, 11, 25): f22.append(F(40, 20, 0, -20))    # left soft key, drawn at (0, height)
        elif i in (8, 9): f22.append(F(40, 20, -40, -20))         # right soft key, drawn at (width, height)
        elif i in (28, 29): f22.append(F(32, 32, -16, -32))       # touch ability buttons
        elif i == 30: f22.append(F(32, 32, -32, -32))             # touch button at (width, height)
        elif 1 <= i <= 7: f22.append(F(12, 12, -14, -12))         # HUD info icons, left of their text
        elif i in (26, 27): f22.append(F(24, 24, 0, 0))           # dialog buttons
        elif 21 <= i <= 24: f22.append(centred(16, 12))           # scroll arrows / medals
        else: f22.append(centred(16, 16))                         # result icons, ratings
    a[22] = f22
    f23 = []
    for i in range(25):
        if i == 0: f23.append(F(80, 28, 0, 0, R_EVT_GOLD))        # speaker / gold panel at (0,0)
        elif i == 1: f23.append(F(64, 40, -64, 0, R_EVT_HUD))     # HUD panel at (width, 0)
        elif i == 17: f23.append(F(64, 40, -64, 0))               # alt HUD panel
        elif i == 14: f23.append(F(12, 12, 0, 0, R_EVT_14))
        elif i == 18: f23.append(F(16, 16, 0, 0))                 # tiled background strip
        elif i == 22: f23.append(F(12, 12, -12, 0))               # bubble corners TL, TR, BR, BL
        elif i == 23: f23.append(F(12, 12, -12, -12))
        elif i == 24: f23.append(F(12, 12, 0, -12))
        else: f23.append(F(12, 12, 0, 0))                         # nine-slice panel, selection bar
    a[23] = f23
    for i in (25, 28, 31): a[i] = [F(32, 32, 0, 0)]               # dialogue portraits
    a[26] = [centred(100, 10)]                                    # loading bar (one frame: loader index stays 0)
    a[27] = [feet(36, 72)]                                        # exit door (decoration at the level's 370)
    a[29] = [F(6, 6, 0, 0), F(6, 6, -6, 0), F(6, 6, -6, -6), F(6, 6, 0, -6)]  # selection corners
    a[32] = [centred(16, 16)]                                     # result counter
    a[34] = [F(24, 40, -12, -40, color=0xF0E0A0)]                  # story NPC (objType 460) standing on the floor
    for i in (24, 30, 33): a.setdefault(i, [centred(12, 12)])
    for i in range(40): a.setdefault(i, [centred(12, 12)])
    return a

def set8():
    a = {0: [centred(4, 4)]}                                      # background sparkle at screen centre
    a[1] = [centred(40, 40) if i <= 4 else centred(32, 32) for i in range(25)]  # menu column and cell icons
    a[1][15] = F(32, 32, -32, 0)                                  # touch-mode promo icon, drawn at (width, 0)
    a[2] = [F(8, 4, -4, 12)]                                      # cursor: a bar under the cell centre
    a[3] = [centred(12, 24), centred(12, 24)] + [centred(36, 36)] * 4  # episode arrows, level cell, star ratings
    a[4] = [F(6, 6, 0, -6)]; a[5] = [F(6, 6, 0, 0)]; a[6] = [F(6, 6, -6, -6)]; a[7] = [F(6, 6, -6, 0)]  # BL TL BR TR
    return a

PORTRAIT = {10: 18, 1: 20, 7: 20, 5: 18, 11: 18, 15: 17}          # HUD portraits 10258, 1044, 7188, 5138, 11282, 15377

# moves that last as long as their play-once animation: kind 2's dash 1042/1043 (state 200, 6 px a tick),
# kind 5's run 11276/11277 (state 500); one frame would end them after 3 ticks
FRAMES = {(1, 18): 6, (1, 19): 6, (11, 12): 12, (11, 13): 12}

def character_set(s):
    a = {}
    for i in range(64):
        if i == PORTRAIT[s]: a[i] = [F(24, 24, 2, 2)]
        elif s == 5 and i in (16, 17): a[i] = [F(24, 40, -12, -40, R_HOOK)]
        else: a[i] = [feet(24, 40)] * FRAMES.get((s, i), 1)
    return a

OTHER_ANIMS = {9: 78}   # Museum: the enemies 110/111 (anims 62-67), 111's shot (68-70) and 660 (72-77)

def other_set(s):    # two frames each: a hit crate (120) jumps to frame 1
    return dict((i, [feet(32, 40)] * 2) for i in range(OTHER_ANIMS.get(s, 64)))

def anim_sets():
    sets = {0: set0(), 6: {0: [centred(64, 32)]}, 8: set8(), 14: {0: [centred(32, 32)] * 42}}
    for s in (1, 5, 7, 10, 11, 15): sets[s] = character_set(s)
    for s in (2, 3, 4, 9, 12, 13): sets[s] = other_set(s)
    return sets

TICKS = {6: 25}    # the logo (6144) plays 1 s; character sets 3 ticks a frame; the rest 6

def build_set(s, anims):
    colour = COLORS[s]
    images = []    # (w, h, rgb) per image index
    index = {}
    parts = []
    for a in range(max(anims) + 1):
        frames = []
        for (w, h, dx, dy, evt, col) in anims[a]:
            key = (w, h, colour if col is None else col)
            if key not in index:
                index[key] = len(images)
                images.append(key)
            frames.append((dx, dy, index[key], evt))
        parts.append(frames)
    ticks = TICKS.get(s, 3 if s in PORTRAIT else 6)
    out = bytearray()
    if s == 0:
        out += struct.pack('>b', SETS)
    out += struct.pack('>Bbh', len(parts), TILESETS, len(images))
    for frames in parts:
        out += struct.pack('>b', TILESETS) + bytes(range(TILESETS))
        out += struct.pack('>B', len(frames))
        for (dx, dy, img, evt) in frames:
            rec = ((dx + 2048) & 0xFFF) | ((dy + 2048) & 0xFFF) << 12 | (img & 0xFFF) << 24 | (evt & 0xFFF) << 39
            out += struct.pack('>bBq', ticks, 1, rec)
    pak = bytearray(struct.pack('>H', len(images)))
    for i, (w, h, rgb) in enumerate(images):
        body = png(w, h, rgb)
        pak += utf(str(i)) + struct.pack('>B', TILESETS)
        for t in range(TILESETS):
            pak += utf(str(t)) + struct.pack('>i', len(body)) + body
    return bytes(out), bytes(pak)

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

# ---------------------------------------------------------------- common.dat
ANIM2_ENTRIES = (0, 136, 335, 501)
ANIM2_LEN = 512

def build_common():
    out = bytearray(struct.pack('>h', RECTS))
    for i in range(RECTS):
        out += struct.pack('>q', rect(*box(i)))
    # Animation2 program: opcode 5 (yield) everywhere, 8 (return / restart) right after each entry point and at the end,
    # so every entry yields one frame and then ends (loop) or starts over; no entry hits an 8 first.
    prog = [5] * ANIM2_LEN
    for e in ANIM2_ENTRIES:
        prog[e + 1] = 8
    prog[-1] = 8
    out += struct.pack('>h', len(prog)) + struct.pack('>%dh' % len(prog), *prog)
    out += struct.pack('>h', 0)    # CryptoUtil.load: no settings pairs
    return bytes(out)

# ---------------------------------------------------------------- levels
COLS, ROWS = 48, 12
FLOOR_ROW = 10                       # rows 10-11 are floor; the floor's top is at y = 360
FLOOR_Y = FLOOR_ROW * TILE
W, H = COLS * TILE, ROWS * TILE
ENEMY_SET, ENEMY_TYPE = 9, 760       # Museum melee walker: initKindB (anims 9222-9225), HP 5, contact damage 1
PLAYER_SET = {1: 10, 2: 1, 3: 7, 4: 5, 5: 11, 6: 15}
# the two characters of each level (objTypes = player kinds 1-6); the second one loaded starts in control.
# Levels 1-7 use the kinds whose bodies are in the first commit (1-4); 8-19 bring in 5 (Pin) and 6 (Yozhik).
PAIRS = {1: (1, 2), 2: (2, 3), 3: (3, 4), 4: (4, 1), 5: (1, 3), 6: (2, 4), 7: (3, 1),
         8: (1, 5), 9: (2, 6), 10: (3, 5), 11: (4, 6), 12: (5, 1), 13: (6, 2),
         14: (5, 3), 15: (6, 4), 16: (5, 6), 17: (6, 1), 18: (2, 5), 19: (4, 6)}

def col_x(c):
    return c * TILE + TILE // 2

def obj(hit, vis, x, y, anim, otype, layer=1, params=()):
    return (hit, vis, x, y, anim, -1, layer, otype, tuple(params))

def level_objects(pair):
    o = []
    o.append(obj((0, 0, W - 1, H - FLOOR_Y - 1), (0, 0, W - 1, H - FLOOR_Y - 1), 0, FLOOR_Y, -1, 60))   # floor
    o.append(obj((0, 0, TILE - 1, FLOOR_Y - 1), (0, 0, TILE - 1, FLOOR_Y - 1), 0, 0, -1, 60))          # left wall
    o.append(obj((0, 0, TILE - 1, FLOOR_Y - 1), (0, 0, TILE - 1, FLOOR_Y - 1), W - TILE, 0, -1, 60))   # right wall
    for kind in pair:                                                                                   # players
        o.append(obj((-10, -40, 9, -1), (-20, -48, 20, 0), col_x(2), FLOOR_Y, -1, kind))
    for c in (6, 7, 8, 30, 31):                                                                         # gold
        o.append(obj((-10, -20, 9, -1), (-12, -24, 11, 0), col_x(c), FLOOR_Y, -1, 91))
    for c in (10, 11, 33):                                                                              # signs
        o.append(obj((-10, -20, 9, -1), (-12, -24, 11, 0), col_x(c), FLOOR_Y, -1, 92))
    o.append(obj((-12, -40, 11, -1), (-12, -40, 11, 0), col_x(4), FLOOR_Y, NPC_ANIM, NPC_TYPE,
                 params=(3, NPC_TALK, 16, 3, pair[0], NPC_STR[0], pair[1], NPC_STR[1], pair[0], NPC_STR[2])))  # story NPC
    o.append(obj((-12, -48, 11, -1), (-12, -48, 11, 0), col_x(16), FLOOR_Y, 15, 590))                 # checkpoint
    o.append(obj((-16, -40, 15, -1), (-20, -44, 19, 0), col_x(24), FLOOR_Y, -1, ENEMY_TYPE,
                 params=(0, 0, 1, R_ENEMY_RANGE)))                                                      # enemy: path 0, range
    o.append(obj((-18, -72, 17, -1), (-18, -72, 17, 0), col_x(44), FLOOR_Y, (0 << 10) | 27, 30))       # exit door (look)
    o.append(obj((-18, -72, 17, -1), (-18, -72, 17, 0), col_x(44), FLOOR_Y, -1, 370))                  # exit zone
    return o

# Story NPC (Actor.initFromParamChoice): param 3 = talk id (the dialog's end releases the actor with this attackPower),
# 16 = the script: a count, then (speaker, text) pairs; speaker 1-6 = the portrait of that player kind
# (GameScreen.loadScriptStep), text = STR<id> of translateloc. Walking into it opens the story dialog 12 -> 13 -> 58 -> 6;
# the two characters of the level speak in turn.
NPC_TYPE, NPC_ANIM, NPC_TALK, NPC_STR = 460, 34, 460, (6, 7, 9)

PATHS = [[(-108, 0), (108, 0)]]      # TileMap.layerTiles: path 0, the enemy's patrol (relative to its start)

def build_level(n):
    pair = PAIRS[n]
    sets = []
    for k in pair:
        if PLAYER_SET[k] not in sets: sets.append(PLAYER_SET[k])
    sets.append(ENEMY_SET)
    out = bytearray(struct.pack('>b', len(sets)) + bytes(sets))
    out += struct.pack('>hhhh', 0, 0, W, H)               # collision grid
    out += struct.pack('>b', 1)                           # mode 1: plain tile map
    out += struct.pack('>hhhhhb', 0, 0, COLS, ROWS, 19, 0)  # origin, size, tile sprite = set 0 anim 19, tile set 0
    for r in range(ROWS):
        out += bytes(1 if (r >= FLOOR_ROW or c == 0 or c == COLS - 1) else 0 for c in range(COLS))
    out += struct.pack('>6h', *([100] * 6))
    out += struct.pack('>h', len(PATHS))
    for p in PATHS:
        out += struct.pack('>b', len(p))
        for (x, y) in p: out += struct.pack('>hh', x, y)
    objs = level_objects(pair)
    out += struct.pack('>h', len(objs))
    for (hit, vis, x, y, anim, anim2, layer, otype, params) in objs:
        out += struct.pack('>4h4hhhhhbhb', *(hit + vis + (x, y, anim, anim2, layer, otype, 0)))
        out += struct.pack('>h', len(params)) + b''.join(struct.pack('>h', p) for p in params)
    return bytes(out), sets, objs

# ---------------------------------------------------------------- self-check: read back as the Java readers do
class Reader:
    def __init__(self, data): self.d, self.p = data, 0
    def u(self, fmt):
        v = struct.unpack_from('>' + fmt, self.d, self.p); self.p += struct.calcsize('>' + fmt)
        return v if len(v) > 1 else v[0]
    def raw(self, n):
        v = self.d[self.p:self.p + n]; assert len(v) == n, 'short read'; self.p += n; return v
    def utf(self): return self.raw(self.u('H')).decode('utf-8')
    def end(self): assert self.p == len(self.d), 'trailing bytes: %d of %d read' % (self.p, len(self.d))

def read_anims(s, dat, pak):
    """Animation.load + assignTiles + loadImages; returns frames[anim][frame] = [(dx,dy,img,tr,evt)] and image sizes."""
    r = Reader(dat)
    if s == 0:
        assert r.u('b') >= SETS
    parts, fcount, factors = r.u('B'), r.u('b'), r.u('h')
    assert fcount > 0 and factors > 0
    pack = [[-1] * factors for _ in range(fcount)]
    frames, loads, tiles = [], [], 0
    for _ in range(parts):
        load = [r.u('b') for _ in range(r.u('b'))]
        fr = []
        for _ in range(r.u('B')):
            ticks, recs = r.u('b'), r.u('B')
            assert ticks >= 1 and recs >= 1
            rr = []
            for _ in range(recs):
                c = r.u('q')
                rr.append(((c & 4095) - 2048, ((c >> 12) & 4095) - 2048, (c >> 24) & 4095, (c >> 36) & 7, (c >> 39) & 4095))
            fr.append(rr)
        frames.append(fr); loads.append(load)
    r.end()
    for a, fr in enumerate(frames):
        for f in fr:
            for (_, _, img, _, _) in f:
                assert img < factors, 'set %d anim %d: image %d >= factors' % (s, a, img)
                for t in loads[a]:
                    assert 0 <= t < fcount
                    if pack[t][img] == -1:
                        pack[t][img] = tiles; tiles += 1
    p = Reader(pak)
    names = {}
    for _ in range(p.u('H')):
        name = p.utf(); var = {}
        for _ in range(p.u('B')):
            v = p.utf(); var[v] = p.raw(p.u('i'))
        names[name] = var
    p.end()
    size = {}
    for x in range(factors):
        for y in range(fcount):
            if pack[y][x] != -1:
                body = names[str(x)][str(y)]
                size[x] = png_check(body)
    return frames, loads, size

def bounds(frames, size, a, f):
    recs = frames[a][f]
    minx = min(dx for (dx, _, _, _, _) in recs); miny = min(dy for (_, dy, _, _, _) in recs)
    maxx = max(dx + size[i][0] for (dx, _, i, _, _) in recs); maxy = max(dy + size[i][1] for (_, dy, i, _, _) in recs)
    return minx, miny, maxx - minx, maxy - miny

def check(files):
    loaded = {}
    for s in range(SETS):
        loaded[s] = read_anims(s, files['graphics/anims%d.dat' % s], files['graphics/anims%d.pak' % s])
    def need(anim_id, frame=0, tileset=None):
        s, a = anim_id >> 10, anim_id & 1023
        frames, loads, size = loaded[s]
        assert a < len(frames) and frame < len(frames[a]), 'missing anim %d frame %d' % (anim_id, frame)
        if tileset is not None:
            assert tileset in loads[a], 'anim %d lacks tile set %d' % (anim_id, tileset)
        w, h = bounds(frames, size, a, frame)[2:]
        assert w > 0 and h > 0
        return frames[a][frame][0][4]
    # §9 inventory
    need(0, 0, 0)
    for a in list(range(0, 34)): need(a, 0, 0)
    for f in range(34): need(22, f, 0)
    for f in range(25): need(23, f, 1)
    for a, t in ((25, 2), (28, 4), (31, 5), (26, 3)): need(a, 0, t)
    for f in range(4): need(29, f, 0)
    need(19, 1, 0)
    for f in range(25): need(8193, f, 1)
    need(8192); need(8194, 0, 1)
    for f in range(6): need(8195, f, 2)
    for a in range(8196, 8200): need(a)
    need(6144)
    for f in range(42): need(14336, f, 0)
    for s, hi in ((1, 21), (5, 19), (7, 21), (10, 19), (11, 19), (15, 18), (2, 7), (3, 13), (4, 14), (9, 55), (12, 17), (13, 43)):
        for a in range(hi + 1): need((s << 10) | a, 0, 7)
    for pid in (10258, 1044, 7188, 5138, 11282, 15377): need(pid, 0, 0)
    for aid in range(9222, 9226): need(aid, 0, 2)
    # common.dat: SpriteList.load, Animation2.load, CryptoUtil.load
    r = Reader(files['graphics/common.dat'])
    total = r.u('h'); table = [r.u('q') for _ in range(total)]
    prog = [r.u('h') for _ in range(r.u('h'))]
    for _ in range(r.u('h')): r.utf()
    r.end()
    def decode(i):
        v = table[i]
        return ((v & 0xFFFF) - 32000, ((v >> 16) & 0xFFFF) - 32000, (v >> 32) & 0xFFFF, (v >> 48) & 0xFFFF)
    for i in (5, 6, 7, 10, 11, 21, 23, 24, 25, 26, 29, 30, 31, 32, 33, 34, R_ENEMY_RANGE, R_HOOK):
        assert i < total and decode(i)[2] > 0 and decode(i)[3] > 0
    assert decode(need(23, 0)) == BOXES[R_EVT_GOLD] and decode(need(23, 1)) == BOXES[R_EVT_HUD]
    assert need(23, 14) < total and need(5136) == R_HOOK and need(5137) == R_HOOK
    for s, (frames, _, _) in loaded.items():       # every other event field is "none"
        for a, fr in enumerate(frames):
            for f, recs in enumerate(fr):
                e = recs[0][4]
                if (s, a, f) not in ((0, 23, 0), (0, 23, 1), (0, 23, 14), (5, 16, 0), (5, 17, 0)):
                    assert e == NOEVT, 'event in set %d anim %d frame %d' % (s, a, f)
    for e in ANIM2_ENTRIES:                          # each entry yields, then returns, without a tight loop
        assert prog[e] == 5 and prog[e + 1] == 8
    assert prog[-1] == 8 and all(op in (5, 8) for op in prog)
    # levels: the resetLevel set list, TileMap.load, readLevelObjects / Actor.load
    texts, keys = [], set()                          # the keys of each language of translateloc (English first)
    with open(os.path.join(ROOT, 'translateloc'), encoding='utf-8') as fh:
        for line in fh:
            line = line.strip()
            if line.startswith('['): texts.append(keys); keys = set()
            elif '=' in line and not line.startswith('#'): keys.add(line.split('=', 1)[0])
    texts.append(keys)
    for n in range(1, 20):
        r = Reader(files['graphics/level%d.dat' % n])
        sets = [r.u('b') for _ in range(r.u('b'))]
        gx, gy, gw, gh = r.u('hhhh')
        mode = r.u('b'); ox, oy, cols, rows, tsprite, tvar = r.u('hhhhhb')
        assert mode == 1 and (gx, gy) == (0, 0)
        grid = [r.raw(cols) for _ in range(rows)]
        for row in grid:
            for v in row: need(tsprite, v, tvar)
        [r.u('h') for _ in range(6)]
        paths = []
        for _ in range(r.u('h')):
            paths.append([r.u('hh') for _ in range(r.u('b'))])
        count = r.u('h')
        assert count <= 300
        types = []
        for _ in range(count):
            hl, ht, hr, hb = r.u('hhhh'); r.u('hhhh')
            x, y, anim, anim2, layer, otype, hasv = r.u('hhhhbhb')
            assert hasv == 0 and anim2 == -1 and hl <= hr and ht <= hb
            assert gx <= x + hl and x + hr < gx + gw and gy <= y + ht and y + hb < gy + gh, 'object %d outside grid' % otype
            if anim >= 0:
                assert (anim >> 10) == 0 or (anim >> 10) in sets
                need(anim)
            params = [r.u('h') for _ in range(r.u('h'))]
            if otype == ENEMY_TYPE:
                assert params[0] in (0, 7) and params[1] < len(paths) and params[2] == 1 and params[3] < total
            elif otype == NPC_TYPE:
                assert params[:3] == [3, NPC_TALK, 16] and len(params) == 4 + 2 * params[3] and params[3] > 0
                for sp, text in zip(params[4::2], params[5::2]):
                    assert PLAYER_SET.get(sp) in sets and all('STR%d' % text in t for t in texts), 'NPC line %d' % text
            else:
                assert not params, 'type %d would leave initParams unconsumed' % otype
            types.append(otype)
        r.end()
        kinds = [t for t in types if 1 <= t <= 6]
        assert len(kinds) == 2 and all(PLAYER_SET[k] in sets for k in kinds) and ENEMY_SET in sets
        for t in (60, 91, 92, NPC_TYPE, 590, ENEMY_TYPE, 370): assert t in types
    print('self-check passed')

# ---------------------------------------------------------------- main
def main():
    files = {}
    for s, anims in sorted(anim_sets().items()):
        files['graphics/anims%d.dat' % s], files['graphics/anims%d.pak' % s] = build_set(s, anims)
    files['graphics/common.dat'] = build_common()
    for n in range(1, 20):
        files['graphics/level%d.dat' % n] = build_level(n)[0]
    files['graphics/lock.png'] = png(16, 16, 0x303030)      # drawn over locked cells of the level map
    files['graphics/title.png'] = png(160, 40, 0xE0D030)    # main-menu title (screens 320 px wide and more)
    check(files)
    os.makedirs(GFX, exist_ok=True)
    total = 0
    for name in sorted(files):
        with open(os.path.join(ROOT, name), 'wb') as fh:
            fh.write(files[name])
        total += len(files[name])
        if '-v' in sys.argv: print('%7d  %s' % (len(files[name]), name))
    print('%d files, %d bytes' % (len(files), total))

if __name__ == '__main__':
    main()
