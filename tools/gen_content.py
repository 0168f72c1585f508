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
    """Walks the chunks (lengths and CRCs), inflates IDAT and checks its size; returns (width, height, colour)."""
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
    return w, h, int.from_bytes(chunks[b'PLTE'], 'big')

# ---------------------------------------------------------------- sounds (Standard MIDI File, format 0, silent)
SOUNDS = ('ability', 'achievement', 'advice', 'appeared_on_checkpoint', 'bonus_pickup', 'button', 'coins',
          'enemy_distant_shot', 'enemy_melee_attack', 'hydrant', 'jump_on_obstacle', 'level_complete', 'menu_click',
          'movin', 'phone_crash', 'points', 'smesh_hit', 'stone_movin', 'super_ability', 'text', 'menu', 'ingame', 'boss')

def silent_midi():   # one track: a quarter note's rest (96 ticks a quarter), then its end
    track = b'\x60\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track

# ---------------------------------------------------------------- frame boxes (common.dat)
def rect(x, y, w, h):
    return (x + 32000) | (y + 32000) << 16 | w << 32 | h << 48

R_EVT_GOLD, R_EVT_HUD, R_EVT_14, R_HOOK, R_ENEMY_RANGE = 60, 61, 62, 50, 40
R_REACH_L, R_REACH_R, R_NEAR_L, R_NEAR_R, R_GRAB, R_FLYER = 42, 43, 44, 45, 46, 47
R_BOSS, R_SUMMON, R_DROP, R_LEVER, R_FALL, R_TRAP = 48, 49, 51, 52, 53, 54
BOXES = {
    14: (-200, -160, 400, 320),                       # search range of the enemies the bosses drop (130/131, 740/760)
    25: (-8, -8, 16, 16), 26: (-6, -6, 12, 12),       # the shots 800 of the bosses 350 and 351
    33: (-8, -8, 16, 16), 34: (-8, -8, 16, 16),       # the robber's lever shot 850
    R_REACH_L: (-44, -40, 40, 40), R_REACH_R: (4, -40, 40, 40),  # kind 3's swing and kind 5's tool, facing left / right
    R_NEAR_L: (-16, -32, 16, 32), R_NEAR_R: (0, -32, 16, 32),    # an enemy's bite, or where its shot starts (L / R)
    R_GRAB: (-40, 0, 80, 48),                         # 700/710: the grab and hold below the flyer
    R_FLYER: (-160, -80, 320, 240),                   # search range of a flyer (reaches the floor below it)
    R_BOSS: (-400, -200, 800, 400),                   # 350/351 wake up when a player is this near
    R_SUMMON: (-200, -20, 400, 60),                   # 350 drops its 130/131 here, low enough to see the floor
    R_DROP: (-60, -80, 120, 40),                      # 352 drops its guards here, around an 840
    R_LEVER: (-180, -120, 160, 130),                  # 410: the barriers 820 and bridges 420 it switches (to its left)
    R_FALL: (-24, 0, 48, 160),                        # 560 falling: a player under it lets it drop
    R_TRAP: (-40, -60, 80, 60),                       # 560 trap: a player this near sets it off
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
SEL_BAR = 0xFFE070 # the bar under the selected row of a list (23/11-13): light, so the black text on it reads
CURSOR = 0xFF00FF  # cursors over cells and tiles (8194, ColumnGrid's corners 8196-8199): a hue nothing under them has
MARK = 0xE02020    # the current profile's mark (22/24) and the achievements' arrows (22/23-24): apart from panel and bar
LOCKED = 0x404040  # an achievement not yet done (14336 frame 41)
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
        elif i in (23, 24): f22.append(F(16, 12, -8, -6, color=MARK))   # the current profile's mark, grid arrows
        elif i in (21, 22): f22.append(centred(16, 12))           # scroll arrows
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
        elif i in (11, 12, 13): f23.append(F(12, 20, 0, -10, color=SEL_BAR))  # selection bar, over the whole row
        else: f23.append(F(12, 12, 0, 0))                         # nine-slice panel
    a[23] = f23
    for i in (25, 28, 31): a[i] = [F(32, 32, 0, 0)]               # dialogue portraits
    a[26] = [centred(100, 10)]                                    # loading bar (one frame: loader index stays 0)
    a[27] = [feet(36, 72)]                                        # exit door (decoration at the level's 370)
    a[29] = [F(6, 6, 0, 0), F(6, 6, -6, 0), F(6, 6, -6, -6), F(6, 6, 0, -6)]  # selection corners
    a[32] = [centred(16, 16)]                                     # result counter
    a[34] = [F(24, 40, -12, -40, color=0xF0E0A0)]                  # story NPC (objType 460) standing on the floor
    a[35] = [F(72, 10, -36, 0)]                                   # platform 300-303: its top is the point
    a[36] = [centred(16, 16)]                                     # Krosh's hook (180)
    for i in (24, 30, 33): a.setdefault(i, [centred(12, 12)])
    for i in range(40): a.setdefault(i, [centred(12, 12)])
    return a

def set8():
    a = {0: [centred(4, 4)]}                                      # background sparkle at screen centre
    # menu cells, a colour each: the columns Info, Records, Play, Extras, Settings (0-4), their cells in lighter tints
    # of the column's colour; sound and vibration off (17, 19) darker than on (16, 18)
    main = (0x3070D0, 0xD09020, 0x30B040, 0x20B0B0, 0xC04040)
    sub = {6: 0x80B0F0, 24: 0x5090E0, 7: 0xF0C060, 8: 0xE0A840, 23: 0x90A0F8, 9: 0x70E0E0, 10: 0x40C8C8, 11: 0x90F0F0,
           12: 0x30A0A0, 16: 0xF08080, 17: 0x804040, 18: 0xE06868, 19: 0x703838, 20: 0xF0A0A0, 21: 0xD05050, 22: 0xF8C0C0}
    a[1] = [F(40, 40, -20, -20, color=main[i]) if i <= 4 else F(32, 32, -16, -16, color=sub.get(i)) for i in range(25)]
    a[1][15] = F(32, 32, -32, 0)                                  # touch-mode promo icon, drawn at (width, 0)
    a[2] = [F(20, 4, -10, 3, color=CURSOR)]                       # cursor of the level map, achievements, name entry
    a[3] = [centred(12, 24), centred(12, 24), F(36, 36, -18, -18, color=0xA8B0B8),   # episode arrows; a level not done
            F(36, 36, -18, -18, color=0xF0C030), F(36, 36, -18, -18, color=0x60D070),  # done: 100 %, 81-99 %,
            F(36, 36, -18, -18, color=0x80C8F0)]                                       # less
    a[4] = [F(8, 8, 0, -8, color=CURSOR)]; a[5] = [F(8, 8, 0, 0, color=CURSOR)]      # BL TL BR TR
    a[6] = [F(8, 8, -8, -8, color=CURSOR)]; a[7] = [F(8, 8, -8, 0, color=CURSOR)]
    return a

PORTRAIT = {10: 18, 1: 20, 7: 20, 5: 18, 11: 18, 15: 17}          # HUD portraits 10258, 1044, 7188, 5138, 11282, 15377

# moves that last as long as their play-once animation: kind 2's dash 1042/1043 (state 200, 6 px a tick),
# kind 5's run 11276/11277 (state 500); one frame would end them after 3 ticks
FRAMES = {(1, 18): 6, (1, 19): 6, (11, 12): 12, (11, 13): 12}

# Frames the code acts on: (set, anim) -> (frames, {frame: event}). Animation.getEvent gives the event of a frame once,
# when it is first shown; the event is a box of common.dat, relative to the actor: where a swing or bite reaches, or
# (its x, y) where a shot starts. A box is not mirrored, so the left (even) and right (odd) animations have their own.
def facing_pair(s, a, frames, left, right, at=(1,)):
    return {(s, a): (frames, dict((f, left) for f in at)), (s, a + 1): (frames, dict((f, right) for f in at))}
EVENTS = {}
for s_, a_, left_, right_ in ((9, 58, R_NEAR_L, R_NEAR_R),     # 100/101 bite (9274/9275)
                              (9, 64, R_NEAR_L, R_NEAR_R),     # 110 bite, 111 shot (9280/9281)
                              (9, 74, R_NEAR_L, R_NEAR_R),     # 660 bite (9290/9291)
                              (9, 10, R_NEAR_L, R_NEAR_R),     # 770 shot (9226/9227)
                              (9, 31, R_NEAR_L, R_NEAR_R),     # 740 shot (9247/9248)
                              (9, 40, 41, 41), (9, 46, 41, 41),   # 730 and 720 swing (9256/9257, 9262/9263), reach 30
                              (4, 2, R_NEAR_L, R_NEAR_R),      # 130/131 bite (4098/4099)
                              (13, 46, R_NEAR_L, R_NEAR_R),    # 680 bite (13358/13359)
                              (13, 38, R_NEAR_L, R_NEAR_R),    # 690 shot (13350/13351)
                              (3, 4, R_NEAR_L, R_NEAR_R), (3, 6, R_NEAR_L, R_NEAR_R), (3, 8, R_NEAR_L, R_NEAR_R),  # 351's shots
                              (3, 10, 0, 0),                   # 351's blast (3082/3083): any event shakes the ground
                              (12, 2, R_NEAR_L, R_NEAR_R)):    # 352 fires its lever shot 850 (12290/12291)
    EVENTS.update(facing_pair(s_, a_, 3, left_, right_))
EVENTS.update(facing_pair(7, 8, 3, R_REACH_L, R_REACH_R, (1, 2)))      # kind 3's swing (7176/7177): two hits break a 610/640
EVENTS.update(facing_pair(11, 16, 3, R_REACH_L, R_REACH_R, (1, 2)))    # kind 5's tool (11280/11281): 630, 640
EVENTS.update(facing_pair(13, 20, 8, R_GRAB, R_GRAB, range(8)))        # 700 grabs and holds (13332/13333)
EVENTS.update(facing_pair(13, 16, 8, R_GRAB, R_GRAB, range(8)))        # 710 grabs (13328/13329)
EVENTS.update(facing_pair(13, 14, 2, R_GRAB, R_GRAB, range(2)))        # 710 carries (13326/13327)
EVENTS[(4, 5)] = (4, {2: 0})                                    # 170 collapsing platform (4101): lets go on frame 2
SHAPES = {}   # other than a 32x40 figure on its point
for k in ((9, 12), (9, 13), (9, 14), (9, 55), (9, 68), (9, 69), (9, 70), (13, 50), (13, 51), (13, 52), (2, 6), (2, 7),
          (3, 14), (3, 15), (3, 16), (3, 17), (3, 18), (3, 19), (12, 0), (12, 1)):
    SHAPES[k] = centred(12, 12)                                 # shots (box 7, 25, 26, 33) and their impacts
SHAPES.update({(9, 24): F(72, 12, -36, -12), (9, 25): F(72, 12, -36, -12),   # 420 bridge gone / there
               (9, 26): F(8, 8, -4, -8), (9, 27): F(8, 100, -4, -100),       # 820 barrier off / on (9242/9243)
               (9, 28): F(8, 8, -4, -8), (9, 29): F(8, 100, -4, -100),       # (9244/9245)
               (9, 2): F(12, 30, -6, -30), (9, 3): F(12, 30, -6, -30),       # 410 lever (9218 off, 9219 on)
               (4, 5): F(72, 10, -36, 0), (13, 10): feet(32, 32)})           # 170 platform, 620 wheel (13322)

def frames_of(s, i, default, count=1):
    n, events = EVENTS.get((s, i), (count, {}))
    f = SHAPES.get((s, i), default)
    return [F(f[0], f[1], f[2], f[3], events.get(k, NOEVT)) for k in range(n)]

def character_set(s):
    a = {}
    for i in range(64):
        if i == PORTRAIT[s]: a[i] = [F(24, 24, 2, 2)]
        elif s == 5 and i in (16, 17): a[i] = [F(24, 40, -12, -40, R_HOOK)]
        else: a[i] = frames_of(s, i, feet(24, 40), FRAMES.get((s, i), 1))
    return a

OTHER_ANIMS = {9: 78}   # Museum: the enemies 110/111 (anims 62-67), 111's shot (68-70) and 660 (72-77)

def other_set(s):    # two frames each: a hit crate (120) jumps to frame 1
    return dict((i, frames_of(s, i, feet(32, 40), 2)) for i in range(OTHER_ANIMS.get(s, 64)))

def anim_sets():
    # achievements: 0-40 done, 41 not yet; the grid draws a tile from its top-left corner
    sets = {0: set0(), 6: {0: [centred(64, 32)]}, 8: set8(), 14: {0: [F(32, 32, 0, 0)] * 41 + [F(32, 32, 0, 0, color=LOCKED)]}}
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
H = ROWS * TILE
ENEMY_SET, ENEMY_TYPE = 9, 760       # Museum melee walker: initKindB (anims 9222-9225), HP 5, contact damage 1
PLAYER_SET = {1: 10, 2: 1, 3: 7, 4: 5, 5: 11, 6: 15}
# the two characters of each level (objTypes = player kinds 1-6); the second one loaded starts in control.
# Levels 1-7 use kinds 1-4; 8-19 bring in 5 (Pin) and 6 (Yozhik).
PAIRS = {1: (1, 2), 2: (2, 3), 3: (3, 4), 4: (4, 1), 5: (1, 3), 6: (2, 4), 7: (3, 1),
         8: (1, 5), 9: (2, 6), 10: (3, 5), 11: (4, 6), 12: (5, 1), 13: (6, 2),
         14: (5, 3), 15: (6, 4), 16: (5, 6), 17: (6, 1), 18: (2, 5), 19: (4, 6)}
PICKUP, PICKUP_VIS = (-10, -20, 9, -1), (-12, -24, 11, 0)
FOE, FOE_VIS = (-16, -40, 15, -1), (-20, -44, 19, 0)
PLATFORM = (-36, 0, 35, 9)           # 300-303 and 170: the top of the box is the point, 72 px wide (set 0 anim 35)

def col_x(c):
    return c * TILE + TILE // 2

def obj(hit, vis, x, y, anim, otype, layer=1, params=()):
    return (hit, vis, x, y, anim, -1, layer, otype, tuple(params))

class Level:
    """A level file: its animation sets, paths, records in load order and the tile map, drawn where the solids stand.
    Records 0-4 are always the floor (up to the first pit), the two walls and the two characters: part b of a level
    must hold the characters at the records they have in part a (GameScreen.loadLevel keeps leftUnit/rightUnit)."""
    def __init__(self, pair, sets=(), cols=COLS, pits=()):
        self.cols, self.objs, self.paths = cols, [], [[(-108, 0), (108, 0)]]   # path 0: a walker's patrol
        self.tiles = [[0] * cols for _ in range(ROWS)]
        self.sets = []
        for s in [PLAYER_SET[k] for k in pair] + list(sets):
            if s not in self.sets: self.sets.append(s)
        edges = [0] + [c for p in pits for c in (p[0], p[1] + 1)] + [cols]
        self.solid(0, FLOOR_ROW, edges[1] - 1, ROWS - 1)                         # floor
        self.solid(0, 0, 0, FLOOR_ROW - 1)                                       # walls
        self.solid(cols - 1, 0, cols - 1, FLOOR_ROW - 1)
        for kind in pair:
            self.add(kind, 2, FLOOR_Y, (-10, -40, 9, -1), (-20, -48, 20, 0))
        for i in range(2, len(edges) - 1, 2):                                    # the floor beyond each pit
            self.solid(edges[i], FLOOR_ROW, edges[i + 1] - 1, ROWS - 1)

    def add(self, otype, col, y, hit, vis=None, anim=-1, params=(), layer=1, dx=0):
        vis = vis or hit[:3] + (max(hit[3], 0),)                                  # drawn down to the point
        self.objs.append(obj(hit, vis, col_x(col) + dx, y, anim, otype, layer, params))

    def solid(self, c0, r0, c1, r1, otype=60):
        w, h = (c1 - c0 + 1) * TILE, (r1 - r0 + 1) * TILE
        self.objs.append(obj((0, 0, w - 1, h - 1), (0, 0, w - 1, h - 1), c0 * TILE, r0 * TILE, -1, otype))
        for r in range(r0, r1 + 1):
            for c in range(c0, c1 + 1): self.tiles[r][c] = 1

    def path(self, *points):
        self.paths.append(list(points))
        return len(self.paths) - 1

    def gold(self, *cols, **kw):
        for c in cols: self.add(kw.get('otype', 91), c, kw.get('y', FLOOR_Y), PICKUP, PICKUP_VIS)

    def foe(self, otype, col, path=0, rng=R_ENEMY_RANGE, y=FLOOR_Y, vis=FOE_VIS, more=()):
        self.add(otype, col, y, FOE, vis, params=(0, path, 1, rng) + tuple(more))

    def exit(self, col):
        self.add(30, col, FLOOR_Y, (-18, -72, 17, -1), anim=(0 << 10) | 27)          # exit door (look)
        self.add(370, col, FLOOR_Y, (-18, -72, 17, -1))                               # exit zone

# Story NPC (Actor.initTalk): param 3 = talk id (the dialog's end releases the actor with this id),
# 16 = the script: a count, then (speaker, text) pairs; speaker 1-6 = the portrait of that player kind
# (GameScreen.loadScriptStep), 999 = the NPC's own (671-673 only), text = STR<id> of translateloc. Walking into it opens
# the story dialog 12 -> 13 -> 58 -> 6; the two characters of the level speak in turn.
NPC_TYPE, NPC_ANIM, NPC_TALK, NPC_STR = 460, 34, 460, (6, 7, 9)

def demo_level(n):   # levels 1-5: gold, signs, the story NPC, a checkpoint, one enemy (760), the exit
    pair = PAIRS[n]
    lv = Level(pair, [ENEMY_SET])
    lv.gold(6, 7, 8, 30, 31)
    lv.gold(10, 11, 33, otype=92)
    lv.add(NPC_TYPE, 4, FLOOR_Y, (-12, -40, 11, -1), anim=NPC_ANIM,
           params=(3, NPC_TALK, 16, 3, pair[0], NPC_STR[0], pair[1], NPC_STR[1], pair[0], NPC_STR[2]))
    lv.add(590, 16, FLOOR_Y, (-12, -48, 11, -1), anim=15)                            # checkpoint
    lv.foe(ENEMY_TYPE, 24)                                                       # enemy: path 0, range
    lv.exit(44)
    return lv

def level6():   # Island: Krosh's hook, Barash's dash, walkers 100/101/110/111, a crate, platforms, tips, a falling stone
    lv = Level(PAIRS[6], [9, 4], cols=64)
    lv.add(201, 3, FLOOR_Y, (-18, -72, 17, -1), params=(13, 1))                        # tip: jump
    lv.add(203, 5, FLOOR_Y - 144, (0, 0, 35, 143), (0, 0, 107, 143), params=(13, 6, 8, 0))   # arrows around the gold
    lv.gold(6, 7)
    lv.add(120, 10, FLOOR_Y, (-16, -32, 15, -1), anim=(4 << 10) | 4, params=(2, 1))     # crate with gold in it
    lv.add(180, 13, FLOOR_Y - 150, (-8, -8, 7, 7), anim=36)                             # Krosh hangs on the hook
    lv.foe(100, 18)
    lv.add(205, 22, FLOOR_Y, (-18, -72, 17, -1), params=(20, 2))                        # hands over to Barash
    lv.foe(101, 26)
    lv.add(590, 30, FLOOR_Y, (-12, -48, 11, -1), anim=15)
    lv.add(301, 33, FLOOR_Y - 70, PLATFORM, anim=35)                                    # bobs
    lv.add(303, 37, FLOOR_Y - 70, PLATFORM, anim=35, params=(0, lv.path((0, 0), (144, 0)), 6, 2))   # moves and carries
    lv.gold(33, 41, y=FLOOR_Y - 90)
    lv.foe(110, 44)
    lv.foe(111, 52)
    lv.add(600, 54, FLOOR_Y, (-4, -40, 3, -1), dx=18)                                   # the walkers turn here
    lv.add(560, 58, FLOOR_Y - 160, PICKUP, anim=(9 << 10) | 0, params=(1, R_FALL, 4))  # a stone drops on who passes
    lv.add(34, 59, FLOOR_Y - 60, (-8, -8, 7, 7), anim=(4 << 10) | 6)                   # sparkle now and then
    lv.add(35, 60, FLOOR_Y, (-16, -40, 15, -1), anim=(4 << 10) | 7)                    # still picture
    lv.exit(62)
    return lv

def level7():   # the butterfly (350): touch every 810 and it flies off; it drops 130/131 and shoots 800s
    lv = Level(PAIRS[7], [2, 4])
    lv.gold(5, 6, 25, 26)
    for c in (10, 22, 40):
        lv.add(810, c, FLOOR_Y, (-12, -40, 11, -1), (-16, -40, 15, 0), anim=(2 << 10) | 4)
    script = (30025, 30026, 100, 30027, 30028, 2, 30007, R_SUMMON, 1, 1, 30022, 1)
    lv.add(350, 30, 200, FOE, FOE_VIS, anim=(2 << 10) | 2, params=(1, R_BOSS, 10, len(script)) + script)
    return lv

def level8():   # Town: Pin's tool on a hydrant and a box, 680/690, walls for Nyusha's run, traps, a sinking platform
    lv = Level(PAIRS[8], [13], cols=64, pits=((52, 53),))
    lv.add(630, 6, FLOOR_Y, (-12, -30, 11, -1), anim=(13 << 10) | 0)                    # hydrant
    lv.add(640, 9, FLOOR_Y, (-16, -32, 15, -1), anim=(13 << 10) | 1, params=(2, 2))     # box with a sign in it
    lv.gold(12, 13, 22)
    lv.foe(680, 16)
    lv.foe(690, 26)
    lv.add(590, 30, FLOOR_Y, (-12, -48, 11, -1), anim=15)
    lv.gold(27, 28, 29, 31, 32, otype=92)                                          # five signs: a charge for the super
    lv.solid(33, 8, 33, 9)                                                         # Nyusha's super ability runs through
    lv.solid(40, 8, 40, 9, otype=62)                                               # ... but not through this one
    lv.add(560, 44, FLOOR_Y, (-18, -20, 17, -1), anim=(13 << 10) | 28, params=(1, R_TRAP))   # trap
    lv.add(560, 48, FLOOR_Y - 160, PICKUP, anim=(13 << 10) | 26, params=(1, R_FALL, 4))       # falling pot
    lv.add(302, 52, FLOOR_Y, PLATFORM, anim=35, dx=18)                                  # sinks under a player, over the pit
    lv.add(330, 52, FLOOR_Y + 40, (-18, 0, 53, 31))                                     # the pit's bottom kills
    lv.exit(60)
    return lv

def level9():   # Town: a gap for Yozhik's roll, the flyers 700/710 under ledges, a collapsing and a falling block
    lv = Level(PAIRS[9], [13, 4], cols=64)
    lv.gold(5, 24, 40, 50)
    lv.solid(8, 8, 8, 8)                                                           # Yozhik rolls under, Barash jumps
    flyer = lv.path((-72, 0), (72, 0))
    for c, y in ((13, 80), (15, 160), (17, 230), (27, 80), (29, 160), (31, 230)):  # steps up to the ledges
        lv.add(300, c, FLOOR_Y - y, PLATFORM, anim=35)
    lv.foe(700, 20, flyer, R_FLYER, FLOOR_Y - 100)                                      # stomp it from the ledge
    lv.foe(710, 34, flyer, R_FLYER, FLOOR_Y - 100, more=(21, col_x(44), FLOOR_Y - 150))      # carries a player to (44, 210)
    lv.add(210, 38, FLOOR_Y, (-18, -72, 17, -1), params=(13, 9))                        # a line of the story
    lv.solid(44, 8, 44, 9)
    lv.add(170, 46, 288, PLATFORM, (-36, 0, 35, 72), anim=(4 << 10) | 5)          # gives way under a player
    lv.add(190, 52, FLOOR_Y - 100, (-16, -32, 15, -1), anim=(13 << 10) | 22)            # falls, can be pushed
    lv.add(440, 55, FLOOR_Y, (-2, -2, 1, 1), (-4, -110, 4, 0), layer=0)                 # sparks
    lv.add(280, 57, FLOOR_Y, (-18, -72, 17, -1), anim=17, params=(4,))                  # shows once when touched
    lv.add(204, 58, FLOOR_Y, (-18, -72, 17, -1), params=(18, 8))                        # touch screens: marks the player
    lv.exit(62)
    return lv

def level10():  # Town: five signs for Lucien's push; his swing and Pin's tool on 610/630/640; 660, a wheel, a critter
    lv = Level(PAIRS[10], [13, 9], cols=64)
    lv.gold(5, 6, 7, 8, 9, otype=92)
    lv.add(640, 12, FLOOR_Y, (-16, -32, 15, -1), anim=(13 << 10) | 1, params=(2, 1))
    lv.add(630, 14, FLOOR_Y, (-12, -30, 11, -1), anim=(13 << 10) | 0)
    lv.foe(660, 20)
    lv.add(610, 27, FLOOR_Y, (-18, -36, 17, -1), anim=(13 << 10) | 3)                   # a stone: swing breaks, push moves
    lv.gold(28, 29, 30, 32, 33, otype=92)                                          # a second charge: push the wheel too
    lv.add(590, 31, FLOOR_Y, (-12, -48, 11, -1), anim=15)
    lv.add(620, 36, FLOOR_Y, (-16, -32, 15, -1), anim=13322)                            # a wheel Lucien rolls
    lv.gold(40, 50)
    lv.add(650, 44, FLOOR_Y, (-12, -30, 11, -1), anim=(13 << 10) | 2)                   # runs off when touched
    lv.exit(60)
    return lv

def level11():  # Museum: 720/730 to beat (372) within a time (371), still pictures
    lv = Level(PAIRS[11], [9, 13], cols=64)
    lv.gold(5, 6, 20, 34)
    lv.foe(720, 14, vis=(-20, -44, 30, 0))                                         # its swing reaches 30 px
    lv.foe(730, 26, vis=(-20, -44, 30, 0))
    lv.add(372, 1, 0, (0, 0, 1, 1), params=(720, 1, 730, 1))
    lv.add(371, 1, 0, (0, 0, 1, 1), params=(5, 7500))                              # five minutes
    lv.add(360, 40, FLOOR_Y, (-16, -32, 15, -1), anim=(13 << 10) | 8)
    lv.add(570, 42, FLOOR_Y, (-16, -32, 15, -1), anim=(13 << 10) | 7)
    lv.add(580, 44, FLOOR_Y, (-16, -24, 15, -1), anim=(13 << 10) | 6)                  # solid, jump over it
    lv.solid(48, 9, 49, 9, otype=40)
    lv.exit(60)
    return lv

def level12():  # Town, part a: three NPCs with their own portraits talk in turn; all the gold leads on to part b
    lv = Level(PAIRS[12], [13])
    for (t, c, talk, script) in ((671, 8, 601, (999, 0, 5, 1)), (672, 12, 602, (999, 4, 1, 5)), (673, 16, 603, (999, 3, 5, 7))):
        lv.add(t, c, FLOOR_Y, (-12, -40, 11, -1), anim=NPC_ANIM, params=(3, talk, 16, len(script) // 2) + script)
    lv.gold(24, 25, 26, 27)
    lv.add(374, 1, 0, (0, 0, 1, 1), params=(8, 0, 17))
    return lv

def level12b(): # part b: three signs (373) and the exit
    lv = Level(PAIRS[12], [13])
    lv.gold(8, 9, 10, otype=92)
    lv.add(373, 1, 0, (0, 0, 1, 1), params=(9, 3))
    lv.exit(24)
    return lv

def level13():  # the gorilla (351): break every 830 and the level is won; it shoots 800s and shakes the ground
    lv = Level(PAIRS[13], [3])
    lv.gold(5, 6, 26)
    for c in (10, 20, 40):
        lv.add(830, c, FLOOR_Y, (-12, -24, 11, -1), (-16, -40, 15, 0), anim=(3 << 10) | 12)
    script = (30025, 30026, 80, 30028, 2, 30026, 60, 30029, 2, 30022, 1)
    lv.add(351, 30, FLOOR_Y, FOE, FOE_VIS, anim=(3 << 10) | 2, params=(1, R_BOSS, 10, len(script)) + script)
    return lv

def level14():  # Museum: 770 shoots, 160 breaks; a lever on at the start puts a bridge over a pit and a barrier off
    lv = Level(PAIRS[14], [9], cols=64, pits=((36, 37),))
    lv.gold(5, 6, 30)
    lv.foe(770, 16)
    lv.add(160, 24, FLOOR_Y, (-16, -32, 15, -1), anim=9246)
    lv.add(420, 36, FLOOR_Y, (-36, 0, 35, 11), anim=9240, dx=18)                        # bridge
    lv.add(330, 36, FLOOR_Y + 40, (-18, 0, 53, 31))
    lv.add(820, 39, FLOOR_Y, (-8, -100, 7, -1), anim=9243)                              # barrier
    lv.add(410, 41, FLOOR_Y, (-8, -30, 7, -1), anim=9218, params=(1, R_LEVER, 12, 1))
    lv.exit(60)
    return lv

def level15():  # Museum: 740 shoots; collect every 811 to win
    lv = Level(PAIRS[15], [9], cols=64)
    lv.gold(5, 6, 30)
    lv.foe(740, 16)
    lv.add(160, 26, FLOOR_Y, (-16, -32, 15, -1), anim=9246)
    for c in (40, 46, 52):
        lv.add(811, c, FLOOR_Y, (-10, -30, 9, -1), anim=(9 << 10) | 19)
    lv.exit(60)
    return lv

def level16():  # Museum: 770, 720, 760
    lv = Level(PAIRS[16], [9], cols=64)
    lv.gold(5, 6, 22, 34)
    lv.foe(770, 16)
    lv.foe(720, 28, vis=(-20, -44, 30, 0))
    lv.foe(760, 40)
    lv.exit(60)
    return lv

def level17():  # Museum: the camera shows the way first (202); 740, 760
    lv = Level(PAIRS[17], [9], cols=64)
    lv.add(202, 5, FLOOR_Y, (-18, -72, 17, -1), params=(7, lv.path((400, -100), (900, -100))))
    lv.gold(6, 7, 26)
    lv.foe(740, 20)
    lv.foe(760, 32)
    lv.exit(60)
    return lv

def level18():  # Museum: 730, 770, 160
    lv = Level(PAIRS[18], [9], cols=64)
    lv.gold(5, 6, 22, 34)
    lv.foe(730, 16, vis=(-20, -44, 30, 0))
    lv.foe(770, 28)
    lv.add(160, 40, FLOOR_Y, (-16, -32, 15, -1), anim=9246)
    lv.exit(60)
    return lv

def level19():  # the robber (352): his shots turn the levers; every barrier off (375) and he stops; he drops guards
    lv = Level(PAIRS[19], [12, 9])
    lv.gold(5, 6, 14, 30)
    for (spot, laser, lever, spot_id) in ((18, 20, 24, 1), (34, 36, 40, 2)):
        lv.add(820, laser, FLOOR_Y, (-8, -100, 7, -1), anim=9243)
        lv.add(840, spot, FLOOR_Y, (0, -40, 89, -1), params=(3, spot_id, 1, R_DROP))    # he stands here, fires right
        lv.add(410, lever, FLOOR_Y, (-8, -30, 7, -1), anim=9218, params=(1, R_LEVER, 12, 0))
    lv.add(375, 1, 0, (0, 0, 1, 1))
    script = (30001, 30, 30007, 0, 1, 1, 30030, 30001, 50, 30022, 0)   # guards first: they come while the player is free
    lv.add(352, 10, FLOOR_Y, FOE, FOE_VIS, anim=(12 << 10) | 10, params=(10, len(script)) + script)   # last: after its parts
    return lv

LEVELS = dict((n, lambda n=n: demo_level(n)) for n in range(1, 6))
LEVELS.update({6: level6, 7: level7, 8: level8, 9: level9, 10: level10, 11: level11, 12: level12, '12b': level12b,
               13: level13, 14: level14, 15: level15, 16: level16, 17: level17, 18: level18, 19: level19})

def build_level(lv):
    w = lv.cols * TILE
    out = bytearray(struct.pack('>b', len(lv.sets)) + bytes(lv.sets))
    out += struct.pack('>hhhh', 0, 0, w, H)               # collision grid
    out += struct.pack('>b', 1)                           # mode 1: plain tile map
    out += struct.pack('>hhhhhb', 0, 0, lv.cols, ROWS, 19, 0)  # origin, size, tile sprite = set 0 anim 19, tile set 0
    for row in lv.tiles:
        out += bytes(row)
    out += struct.pack('>6h', *([100] * 6))
    out += struct.pack('>h', len(lv.paths))
    for p in lv.paths:
        out += struct.pack('>b', len(p))
        for (x, y) in p: out += struct.pack('>hh', x, y)
    out += struct.pack('>h', len(lv.objs))
    for (hit, vis, x, y, anim, anim2, layer, otype, params) in lv.objs:
        out += struct.pack('>4h4hhhhhbhb', *(hit + vis + (x, y, anim, anim2, layer, otype, 0)))
        out += struct.pack('>h', len(params)) + b''.join(struct.pack('>h', p) for p in params)
    return bytes(out)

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
    # the frames the code draws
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
    # a mark of the selection, the current entry or a state stands apart from what it is drawn over
    def colours(anim_id, frames):
        fr, _, size = loaded[anim_id >> 10]
        return set(size[fr[anim_id & 1023][f][0][2]][2] for f in frames)
    assert not colours(8193, range(25)) & (colours(8196, [0]) | colours(8197, [0]) | colours(8198, [0]) | colours(8199, [0]))
    assert len(colours(8193, range(5))) == 5                                  # the main menu's cells
    assert not colours(8194, [0]) & (colours(8195, range(2, 6)) | colours(14336, range(42)))
    assert not colours(23, range(11, 14)) & colours(23, range(2, 11))       # list highlight over the panel
    assert not colours(22, [24]) & (colours(23, range(2, 14)))               # current profile over panel and bar
    assert not colours(14336, [41]) & colours(14336, range(41))              # not yet done / done
    assert not colours(8195, [2]) & colours(8195, range(3, 6)) and png_check(files['graphics/lock.png'])[2] not in colours(8195, [2])
    png_check(files['graphics/logo.png'])
    for name in SOUNDS:                                                       # a header and one track
        m = files['sounds/%s.mid' % name]
        assert m[:4] == b'MThd' and struct.unpack_from('>IHHH', m, 4) == (6, 0, 1, 96) and m[14:18] == b'MTrk'
        assert struct.unpack_from('>I', m, 18)[0] == len(m) - 22 and m.endswith(b'\xff\x2f\x00')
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
    for s, (frames, _, _) in loaded.items():       # an event is "none" or a box the code can decode
        for a, fr in enumerate(frames):
            for f, recs in enumerate(fr):
                e = recs[0][4]
                assert e == NOEVT or e < total, 'event %d in set %d anim %d frame %d' % (e, s, a, f)
                assert e == EVENTS.get((s, a), (0, {}))[1].get(f, e), 'set %d anim %d frame %d' % (s, a, f)
    for (s, a), (n, events) in EVENTS.items():
        for f, e in events.items(): assert need((s << 10) | a, f) == e and f < n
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
    def text(key):
        assert all(key in t for t in texts), key
    players = {}
    for n in LEVELS:
        r = Reader(files['graphics/level%s.dat' % n])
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
        assert all(paths)
        count = r.u('h')
        assert count <= 300
        types, goals = [], set()
        for i in range(count):
            hl, ht, hr, hb = r.u('hhhh'); r.u('hhhh')
            x, y, anim, anim2, layer, otype, hasv = r.u('hhhhbhb')
            assert hasv == 0 and anim2 == -1 and hl <= hr and ht <= hb
            assert gx <= x + hl and x + hr < gx + gw and gy <= y + ht and y + hb < gy + gh, 'object %d outside grid' % otype
            if anim >= 0:
                assert (anim >> 10) == 0 or (anim >> 10) in sets
                need(anim)
            else:
                assert otype not in NEEDS_ANIM, 'type %d needs an animation' % otype
            assert all(s in sets for s in TYPE_SETS.get(otype, ())), 'level %s: sets for type %d' % (n, otype)
            check_params(otype, [r.u('h') for _ in range(r.u('h'))], len(paths), total, sets, text, goals)
            if 1 <= otype <= 6: players[n, otype] = i
            types.append(otype)
        r.end()
        kinds = [t for t in types if 1 <= t <= 6]
        assert len(kinds) == 2 and all(PLAYER_SET[k] in sets for k in kinds) and types.index(kinds[0]) == 3
        goals |= set(types) & set((370, 372, 811, 830, 810))
        assert goals, 'level %s cannot be won' % n
        assert (17 in goals) == ('%sb' % n in LEVELS) and (17 not in goals or not goals & set((370, 372)))
        assert 370 not in types or n not in (7, 13), 'the exit would skip the boss'
        if n in range(1, 6):
            for t in (60, 91, 92, NPC_TYPE, 590, ENEMY_TYPE, 370): assert t in types
        if str(n).endswith('b'):    # part b keeps the players at their records of part a
            assert all(players[n, k] == players[int(n[:-1]), k] for k in kinds)
    print('self-check passed')

FOES = (100, 101, 110, 111, 130, 131, 660, 680, 690, 700, 710, 720, 730, 740, 760, 770)
NEEDS_ANIM = (34, 35, 120, 170, 280, 410, 420, 560, 570, 580, 610, 620, 630, 640, 650, 811, 820, 830)
TYPE_SETS = dict([(t, (9,)) for t in (100, 101, 110, 111, 160, 420, 660, 720, 730, 740, 760, 770, 820)]
                 + [(t, (13,)) for t in (620, 680, 690, 700, 710)]
                 + [(350, (2, 4)), (810, (2,)), (351, (3,)), (830, (3,)), (352, (12, 9)), (130, (4,)), (131, (4,))])
# the init params each type reads: code -> how many values follow it (a type not listed reads none)
CODES = dict((t, {0: 1, 7: 1, 1: 1}) for t in FOES)
CODES.update({710: {0: 1, 7: 1, 1: 1, 21: 2}, 303: {0: 1, 7: 1, 6: 1, 4: 0}, 120: {2: 1}, 640: {2: 1},
              201: {13: 1}, 203: {13: 1, 8: 1, 9: 1}, 210: {13: 1}, 202: {7: 1}, 204: {18: 1}, 205: {20: 1},
              280: {4: 0}, 371: {5: 1}, 373: {8: 1, 9: 1, 17: 0}, 374: {8: 1, 9: 1, 17: 0}, 375: {12: 1, 17: 0},
              410: {1: 1, 12: 1}, 560: {1: 1, 4: 0}, 840: {1: 1, 3: 1}, 350: {1: 1, 7: 1}, 351: {1: 1, 7: 1}})
COUNTED = (130, 131, 100, 101, 110, 111, 660, 680, 690, 700, 710, 720, 730, 740, 750, 760, 770, 120, 640, 610, 780, 790)

def check_params(otype, p, npaths, boxes, sets, text, goals):
    if otype in (NPC_TYPE, 671, 672, 673):          # (3, talk id), (16, n, n x (speaker, STR id)), then (19) or not
        assert p[0] == 3 and 1 < p[1] < 1000 and p[2] == 16 and p[3] > 0 and len(p) - 4 - 2 * p[3] in (0, 1)
        for sp, t in zip(p[4:4 + 2 * p[3]:2], p[5::2]):
            assert PLAYER_SET.get(sp) in sets or (sp == 999 and otype != NPC_TYPE)
            text('STR%d' % t)
        if len(p) % 2: assert p[-1] == 19; goals.add(370)
    elif otype == 372:                               # (type, how many) pairs
        assert p and all(t in COUNTED for t in p[::2]) and len(p) % 2 == 0; goals.add(372)
    else:
        if otype in (350, 351, 352):                 # ..., (10, n, the script); it loops and never asks 30019
            i = p.index(10)
            assert len(p) - i - 2 == p[i + 1], 'type %d: script length' % otype
            script, p = p[i + 2:], p[:i]
            assert script[-2] == 30022 and 30019 not in script
            goals.add({350: 810, 351: 830, 352: 375}[otype])
        codes, i = CODES.get(otype, {}), 0
        while i < len(p):
            assert p[i] in codes, 'type %d: param %d' % (otype, p[i])
            c, v = p[i], p[i + 1:i + 1 + codes[p[i]]]
            if c in (0, 7): assert v[0] < npaths
            if c == 1: assert v[0] < boxes
            if c == 13: text(('STR%d' if otype == 210 else 'TIP%d') % v[0])
            if c == 17 or (c in (8, 9) and otype in (373, 374)): goals.add(c if c == 17 else otype)
            i += 1 + codes[c]
        if otype == 375: goals.add(375)

# ---------------------------------------------------------------- main
def main():
    files = {}
    for s, anims in sorted(anim_sets().items()):
        files['graphics/anims%d.dat' % s], files['graphics/anims%d.pak' % s] = build_set(s, anims)
    files['graphics/common.dat'] = build_common()
    for n, level in LEVELS.items():
        files['graphics/level%s.dat' % n] = build_level(level())
    files['graphics/lock.png'] = png(28, 28, 0x303030)      # drawn over locked cells of the level map
    files['graphics/logo.png'] = png(120, 60, 0xFFFFFF)     # the game's own splash, two seconds at the start
    for name in SOUNDS:                                     # SMTYPE 0: Audio asks for /sounds/<name>.mid
        files['sounds/%s.mid' % name] = silent_midi()
    files['graphics/title.png'] = png(160, 40, 0xE0D030)    # main-menu title (screens 320 px wide and more)
    check(files)
    total = 0
    for name in sorted(files):
        os.makedirs(os.path.dirname(os.path.join(ROOT, name)), exist_ok=True)
        with open(os.path.join(ROOT, name), 'wb') as fh:
            fh.write(files[name])
        total += len(files[name])
        if '-v' in sys.argv: print('%7d  %s' % (len(files[name]), name))
    print('%d files, %d bytes' % (len(files), total))

if __name__ == '__main__':
    main()
