// Animation2: interpreter of the movement/effect scripts (the shared program from /graphics/common.dat).
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/*
 * The program is one array of shorts; a script starts at the index given to the constructor (its id).
 * Each draw runs the script from pc until an end-of-frame opcode, drawing at (x + offX, y + offY).
 * Opcodes (operands follow the opcode):
 *   0 x y w h start arc  fill an arc in the current colour (Graphics.fillArc), relative to the offsets
 *   1 rgb                 set the current colour (tint): 12-bit 0xRGB, each digit doubled (0xF80 -> 0xFF8800)
 *   2                     dxStep = -dxStep
 *   3                     dyStep = -dyStep
 *   4                     dxStep = dyStep = 1
 *   5                     end of frame
 *   6                     nop (unknown opcodes too)
 *   7 addr                call addr (the return address is pushed)
 *   8                     return; with an empty stack, back to the start, and a one-pass script (playOnce) stops
 *   9 dx dy               offX += dx * dxStep, offY += dy * dyStep
 *  10                     offX = offY = 0
 *  11 x y w h             fill a rectangle in the current colour
 *  12 x1 y1 x2 y2         draw a line in the current colour
 * playOnce = true plays the script once, then running = false.
 */
public final class Animation2 {
	/**
	 * Shared by every Animation2 and replaced as a whole by load; until load runs, draw does
	 * nothing.
	 */
	public static short[] program;
	// Current drawing colour (0xRRGGBB), set by opcode 1; the game resets it to black before drawing a level frame.
	public static int tint;

	// Most instructions run in one frame (a script without an end of frame can't hang the game).
	private static final int MAX_STEPS = 512;

	// Script id = its start index in the program (where a finished pass returns to).
	public int animId;
	public int pc;
	/**
	 * Return addresses, at most 8 deep. A call made at full depth pushes nothing, so its return
	 * goes to an outer caller, or back to the start of the script.
	 */
	public int[] stack = new int[8];
	public int sp;
	public boolean playOnce;
	public boolean running;
	public short dxStep;
	public short dyStep;
	public int offX;
	public int offY;

	public Animation2(int id) {
		animId = id;
		reset();
	}

	// Reads the program: s16 n; n x s16.
	public static void load(DataInputStream stream) throws IOException {
		int n = stream.readShort();
		// A negative count gives an empty program, and every draw then stops the script on its
		// first step.
		short[] code = new short[n < 0 ? 0 : n];
		for (int i = 0; i < code.length; i++) {
			code[i] = stream.readShort();
		}
		program = code;
	}

	// Back to the start of the script (animId), with the offsets and steps cleared.
	public void reset() {
		pc = animId;
		sp = 0;
		offX = 0;
		offY = 0;
		dxStep = 1;
		dyStep = 1;
		running = true;
	}

	// Runs one frame of the script, drawing at (x, y).
	public void draw(Graphics g, int x, int y) {
		short[] p = program;
		if (p == null) {
			return;
		}
		int steps = 0;
		while (running) {
			// A pc outside the program stops the script until reset; it does not wrap around.
			if (pc < 0 || pc >= p.length) {
				running = false;
				return;
			}
			// The frame ends with pc where it stopped, and the next draw carries on from there.
			if (++steps > MAX_STEPS) {
				return;
			}
			switch (p[pc++]) {
				case 0:
					g.setColor(tint);
					g.fillArc(x + offX + arg(p, 0), y + offY + arg(p, 1), arg(p, 2), arg(p, 3), arg(p, 4), arg(p, 5));
					pc += 6;
					break;
				case 1: {
					int c = arg(p, 0) & 0xFFF;
					// Each 4-bit digit times 0x11 fills a whole byte: 0xF80 gives 0xFF0000 +
					// 0x8800 + 0x00 = 0xFF8800.
					tint = ((c >> 8) & 0xF) * 0x110000 + ((c >> 4) & 0xF) * 0x1100 + (c & 0xF) * 0x11;
					pc++;
					break;
				}
				case 2:
					dxStep = (short) (-dxStep);
					break;
				case 3:
					dyStep = (short) (-dyStep);
					break;
				case 4:
					dyStep = 1;
					dxStep = 1;
					break;
				case 5:
					return;
				case 7:
					if (sp < stack.length) {
						// pc already points at the operand, so pc + 1 is the instruction after the
						// call.
						stack[sp++] = pc + 1;
					}
					pc = arg(p, 0);
					break;
				case 8:
					if (sp > 0) {
						pc = stack[--sp];
					} else {
						// Looping back keeps offX, offY and the steps; only reset clears them.
						pc = animId;
						if (playOnce) {
							running = false;
						}
					}
					break;
				case 9:
					offX += arg(p, 0) * dxStep;
					offY += arg(p, 1) * dyStep;
					pc += 2;
					break;
				case 10:
					offY = 0;
					offX = 0;
					break;
				case 11:
					g.setColor(tint);
					g.fillRect(x + offX + arg(p, 0), y + offY + arg(p, 1), arg(p, 2), arg(p, 3));
					pc += 4;
					break;
				case 12: {
					int bx = x + offX;
					int by = y + offY;
					g.setColor(tint);
					g.drawLine(bx + arg(p, 0), by + arg(p, 1), bx + arg(p, 2), by + arg(p, 3));
					pc += 4;
					break;
				}
				case 6:
				default:
					break;
			}
		}
	}

	// Operand i of the current instruction (0 past the end of the program).
	private int arg(short[] p, int i) {
		return pc + i < p.length ? p[pc + i] : 0;
	}
}
