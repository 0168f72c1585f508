public final class Actor implements Labels {

	private static final int STATE_IDLE = 0;
	private static final int STATE_FALLING = 1;
	private static final int STATE_STANDING = 2;
	private static final int STATE_BLINKING = 3;
	private static final int STATE_CHARGING = 4;
	private static final int STATE_DISABLED = 5;
	private static final int STATE_BLINK_OUT = 6;
	private static final int STATE_UNLOCKING = 7;
	private static final int STATE_FADE_FROM_DOOR = 8;

	private static short[] initParams;

	public int objType;
	public int attackPower;
	public short cooldown;
	public int state;
	public int posX, posY;
	private int boxOffsetX, anchorY;
	int attackTop, attackRight;
	public boolean done, dead, active2;
	public int[] values;
	Animation animation;
	Animation2 animation2;
	public int timer;
	public boolean cancellable;
	int depth;
	public boolean flagged;

	private void initKindA() {
		this.values = new int[27];
		applyInitScript();
		stopMoving();

		this.values[2] = -2;
		this.values[5] = 1;
		this.values[7] = 0x3428;
		this.values[8] = 0x3429;
		this.values[9] = 0x3426;
		this.values[10] = 0x3427;
		final int[] v = this.values;
		this.values[13] = 0x342A;
		v[11] = 0x342A;
		final int[] v2 = this.values;
		this.values[14] = 0x342B;
		v2[12] = 0x342B;
		this.values[17] = 1;
		this.values[18] = 1;
		this.values[19] = 168;
		this.values[21] = 75;
		this.values[24] = 3;
		this.cooldown = 20;
		this.depth = 7;
		resumeMoving();
		GameScreen.goalB++;
	}

	private void applyInitParams() {
		this.done = true;
		short dx = 0;
		short dy = 0;
		if (Actor.initParams != null) {
			int i = 0;
			while (i < Actor.initParams.length) {
				switch (Actor.initParams[i++]) {
					case 1:
						dy = Actor.initParams[i++];
						break;

					case 7:
						dx = Actor.initParams[i++];
						break;

					case 10: {
						final short k = Actor.initParams[i++];
						this.values = new int[k + 23];
						for (int k2 = 0; k2 < k; ++k2)
							this.values[k2 + 23] = Actor.initParams[i++];
						this.values[20] = 23;
						break;
					}

					default:
						new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(this.objType).append(" param=").append(Actor.initParams[i - 1]).toString();
				}
			}
			Actor.initParams = null;
		}

		stopMoving();
		this.values[2] = -2;
		this.values[14] = this.posX;
		this.values[15] = this.posY;
		this.values[9] = dx;
		this.values[10] = dy;
		GameScreen.activeActor = this;
		runScript();
	}

	private void updateByState() {
		if (!evaluate()) {
			this.values[4] = this.values[7];
			this.values[20] = this.values[4] + 23;
			this.values[5] = -1;
			runScript();
			this.dead = false;
		}
		int px, py;
		final Actor self = this;
		switch (this.state) {
			case STATE_IDLE:
				if (findNearestTarget(self.values[10]) != null)
					self.runScript();
				break;

			case STATE_FALLING: {
				final Actor self2 = self;
				--self2.values[12];
				if (self2.values[12] == 0) {
					self2.runScript();
				} else {
					px = 0;
					py = 0;
					final Actor player = GameScreen.activeMenu;
					switch (self2.values[11]) {
						case 0:
							px = player.posX - player.getBoxWidth() * 3;
							py = player.getBoxTop();
							break;

						case 1:
							px = player.posX - player.getBoxWidth() * 3;
							py = player.posY - (player.getBoxHeight() << 1);
							break;

						case 2:
							px = player.posX;
							py = player.posY - player.getBoxHeight() * 3;
							break;

						case 3:
							px = player.posX + player.getBoxWidth() * 3;
							py = player.posY - (player.getBoxHeight() << 1);
							break;

						case 4:
							px = player.posX + player.getBoxWidth() * 3;
							py = player.getBoxTop();
							break;
					}
					--self2.values[21];
					if (self2.values[21] == 0)
						self2.pickRandomAction();
					if (self2.posX < px) {
						self2.values[2] = 2;
						self2.setAnimation(0x803);
					} else {
						self2.values[2] = -2;
						self2.setAnimation(0x802);
					}
					int[] v;
					if ((v = Rng.sweep(self2.posX, self2.posY, px, py, 4)) == null) {
						self2.posX = px;
						self2.posY = py;
						self2.pickRandomAction();
					} else {
						self2.posX = v[0];
						self2.posY = v[1];
					}
					self2.setPosition(self2.posX, self2.posY);
				}
				break;
			}

			case STATE_STANDING: {
				final Actor self2 = self;
				if (!self2.animation.playing || !self2.cancellable) {
					for (int i = 0; i < self2.values[18]; ++i) {
						final int[] spriteinfo = SpriteList.decodePosition(self2.values[8]);
						px = Rng.nextInt(spriteinfo[0], spriteinfo[0] + spriteinfo[2]) + self2.values[14];
						py = Rng.nextInt(spriteinfo[1], spriteinfo[1] + spriteinfo[3]) + self2.values[15];
						final Actor spawned;
						(spawned = SpriteList.acquire()).setAnimation(0x100E);
						spawned.setHitBox(23);
						spawned.setAttackBox(24);
						spawned.setPosition(px, py);
						spawned.setAction(130);
						spawned.values[6] = 14;
						spawned.state = STATE_CHARGING;
					}
					for (int i = 0; i < self2.values[19]; ++i) {
						final int[] spriteinfo = SpriteList.decodePosition(self2.values[8]);
						px = Rng.nextInt(spriteinfo[0], spriteinfo[0] + spriteinfo[2]) + self2.values[14];
						py = Rng.nextInt(spriteinfo[1], spriteinfo[1] + spriteinfo[3]) + self2.values[15];
						final Actor spawned;
						(spawned = SpriteList.acquire()).setAnimation(0x100E);
						spawned.setHitBox(23);
						spawned.setAttackBox(24);
						spawned.setPosition(px, py);
						spawned.setAction(131);
						spawned.values[6] = 14;
						spawned.state = STATE_CHARGING;
					}
					self2.runScript();
				}
				break;
			}

			case STATE_BLINKING: {
				final Actor self2 = self;
				final Actor player = GameScreen.activeMenu;
				final int top = player.getBoxTop();
				if (player.posX < self2.posX) {
					self2.values[2] = -2;
					self2.setAnimation(0x802);
				} else {
					self2.values[2] = 2;
					self2.setAnimation(0x803);
				}
				boolean flag = false;
				boolean flag2 = false;
				if (self2.posY <= top - 4) {
					self2.posY += 4;
				} else if (self2.posY >= top + 4) {
					self2.posY -= 4;
				} else {
					flag = true;
				}
				if (self2.posX <= player.posX - player.getBoxWidth() * 5) {
					self2.posX += 4;
				} else if (self2.posX >= player.posX + player.getBoxWidth() * 5) {
					self2.posX -= 4;
				} else {
					flag2 = true;
				}
				if (flag2 && flag)
					self2.runScript();
				break;
			}

			case STATE_CHARGING: {
				final Actor self2 = self;
				if (!self2.animation.playing || !self2.cancellable) {
					self2.animation.reset();
					GameScreen.playSound(7);
					final Actor spawned = SpriteList.acquire();
					if (self2.values[2] == -2)
						spawned.setAnimation(0x806);
					else
						spawned.setAnimation(0x807);
					spawned.setPosition(self2.posX, self2.posY);
					spawned.setAction(800);
					self2.setHitBox(25);
					self2.setAttackBox(25);
					if (self2.values[2] == -2)
						spawned.values[0] = -100;
					else
						spawned.values[0] = 100;
					spawned.values[1] = 0;
					spawned.values[2] = 4;
					spawned.values[3] = self2.values[22];
					self2.runScript();
				}
				break;
			}

			case STATE_DISABLED: {
				final Actor self2 = self;
				if (!self2.cancellable) {
					Actor gate;
					if ((gate = SpriteList.findById(999)) == null)
						GameScreen.startSession();
					else
						gate.state = STATE_IDLE;
					self2.release();
					return;
				}
				self2.posX += 4;
				self2.posY -= 4;
				self2.setPosition(self2.posX, self2.posY);
				break;
			}
		}
	}

	// Runs the object's script from the position stored in values[20] until an opcode ends the step.
	private void runScript() {
		int i = this.values[20];
		boolean flag;
		do {
			flag = false;
			final int op;
			switch (op = this.values[i++]) {
				case 30007:
					this.values[8] = this.values[i++];
					this.values[18] = this.values[i++];
					this.values[19] = this.values[i++];
					if (this.values[2] == -2)
						setAnimation(0x800);
					else
						setAnimation(0x801);
					this.animation.looping = true;
					GameScreen.playSound(7);
					this.state = STATE_STANDING;
					break;

				case 30014:
					this.values[17] = this.values[i++];
					flag = true;
					break;

				case 30015:
					this.values[2] = -2;
					flag = true;
					break;

				case 30016:
					this.values[2] = 2;
					flag = true;
					break;

				case 30018:
					i = this.values[4] + 23;
					flag = true;
					break;

				case 30019:
				case 30020:
				case 30021:
					this.values[5] = op;
					this.values[6] = this.values[i++];
					this.values[7] = this.values[i++];
					this.values[4] += 3;
					flag = true;
					break;

				case 30022:
					this.values[4] = this.values[i];
					i = this.values[4] + 23;
					flag = true;
					break;

				case 30025:
					if (this.values[2] == -2)
						setAnimation(0x802);
					else
						setAnimation(0x803);
					this.state = STATE_IDLE;
					break;

				case 30026:
					this.values[12] = this.values[i++];
					pickRandomAction();
					this.state = STATE_FALLING;
					break;

				case 30027:
					this.state = STATE_BLINKING;
					break;

				case 30028:
					if (this.values[2] == -2)
						setAnimation(0x802);
					else
						setAnimation(0x803);
					this.animation.looping = true;
					this.values[22] = this.values[i++];
					this.state = STATE_CHARGING;
					break;
			}
		} while (flag);
		this.values[20] = i;
	}

	private void pickRandomAction() {
		this.values[11] = Rng.nextInt(0, 4);
		this.values[21] = Rng.nextInt(75, 250);
	}

	private void initEmpty() {
		setActive(false);
		this.done = true;
		this.values = new int[4];
	}

	private void handleSelectedMove() {
		if (!this.cancellable) {
			release();
			return;
		}
		int[] calcArr;
		if ((calcArr = Rng.sweep(this.posX, this.posY, this.posX + this.values[0], this.posY + this.values[1], this.values[2])) != null) {
			this.posX = calcArr[0];
			this.posY = calcArr[1];
			setPosition(this.posX, this.posY);
		}
		TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
		Actor door;
		while ((door = TileGrid.nextCandidate()) != null) {
			if (door.objType != 0 || door.values[3] != -1)
				continue;
			door.advanceTimer(0, 1);
			if (GameScreen.choiceQ > 0) {
				door.startWalk();
				int cdx = 0, cdy = 0;
				switch (this.values[3]) {
					case 1: cdx = 4; cdy = 14; break;
					case 2: cdx = 5; cdy = 16; break;
					case 3: cdx = 6; cdy = 16; break;
					case 4: cdx = 7; cdy = 19; break;
					case 5: cdx = 8; cdy = 20; break;
				}
				door.values[1] = -cdy;
				if (this.values[0] < 0) {
					door.values[0] = -cdx;
					Input.leftHeld = false;
					Input.leftPressed = false;
				} else {
					door.values[0] = cdx;
					Input.rightHeld = false;
					Input.rightPressed = false;
				}
				break;
			}
			break;
		}
	}

	private void initCounter2() {
		this.done = true;
		setActive(false);
		++GameScreen.bonusB;
		GameScreen.infoSlots[0] = 6;
	}

	private void updateTeamState() {
		if (this.state == 0) {
			TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
			Actor actor;
			while ((actor = TileGrid.nextCandidate()) != null) {
				if (actor.objType != 0)
					continue;
				setAnimation(0x805);
				this.animation.looping = true;
				GameScreen.playSound(4);
				this.state = STATE_FALLING;
				break;
			}
		} else if (this.state == 1 && (!this.animation.playing || !this.cancellable)) {
			if (++GameScreen.bonusA == GameScreen.bonusB) {
				final Actor actor3;
				final Actor actor2 = actor3 = SpriteList.findByType(350);
				actor2.setAnimation(0x803);
				actor3.animation.reset();
				actor3.state = STATE_DISABLED;
			}
			this.state = STATE_STANDING;
		}
	}

	private void initKindB() {
		this.values = new int[27];
		applyInitScript();
		this.depth = 2;
		this.values[2] = -2;
		this.values[5] = 3;
		this.values[7] = 0x2406;
		this.values[8] = 0x2407;
		this.values[9] = 0x2406;
		this.values[10] = 0x2407;
		final int[] v = this.values;
		this.values[13] = 0x2408;
		v[11] = 0x2408;
		final int[] v2 = this.values;
		this.values[14] = 0x2409;
		v2[12] = 0x2409;
		this.values[17] = 1;
		this.values[18] = 1;
		this.values[19] = 1;
		this.values[21] = 75;
		this.values[24] = 2;
		this.cooldown = 5;
		resumeMoving();
		GameScreen.goalThirteen++;
	}

	private void initKindC() {
		this.values = new int[27];
		applyInitScript();
		this.depth = 3;
		this.values[2] = -2;
		this.values[5] = 3;
		this.values[7] = 0x240F;
		this.values[8] = 0x2410;
		this.values[9] = 0x240A;
		this.values[10] = 0x240B;
		final int[] v = this.values;
		this.values[13] = 0x2411;
		v[11] = 0x2411;
		final int[] v2 = this.values;
		this.values[14] = 0x2412;
		v2[12] = 0x2412;
		this.values[17] = 1;
		this.values[18] = 1;
		this.values[19] = 140;
		this.values[21] = 75;
		this.values[24] = 2;
		this.cooldown = 20;
		resumeMoving();
		GameScreen.goalThirteen++;
	}

	private void initKindD() {
		this.values = new int[27];
		applyInitScript();
		stopMoving();
		this.values[2] = -2;
		this.values[5] = 1;
		this.values[7] = 0x2430;
		this.values[8] = 0x2431;
		this.values[9] = 0x242E;
		this.values[10] = 0x242F;
		final int[] v = this.values;
		this.values[13] = 0x2432;
		v[11] = 0x2432;
		final int[] v2 = this.values;
		this.values[14] = 0x2433;
		v2[12] = 0x2433;
		this.values[17] = 1;
		this.values[18] = 1;
		this.values[19] = this.attackRight;
		this.values[21] = 50;
		this.values[24] = 2;
		this.cooldown = 1;
		this.depth = 7;
		resumeMoving();
		++GameScreen.energy;
	}

	private void initKindE() {
		this.values = new int[27];
		applyInitScript();
		stopMoving();
		this.values[2] = -2;
		this.values[5] = 1;
		this.values[7] = 0x242A;
		this.values[8] = 0x242B;
		this.values[9] = 0x2428;
		this.values[10] = 0x2429;
		final int[] v = this.values;
		this.values[13] = 0x242C;
		v[11] = 0x242C;
		final int[] v2 = this.values;
		this.values[14] = 0x242D;
		v2[12] = 0x242D;
		this.values[17] = 1;
		this.values[18] = 1;
		this.values[19] = this.attackRight;
		this.values[21] = 50;
		this.values[24] = 3;
		this.cooldown = 20;
		this.depth = 6;
		resumeMoving();
		++GameScreen.energy;
	}

	private void initKindF() {
		this.values = new int[30];
		applyInitScript();
		stopMoving();

		this.values[2] = -2;
		this.values[5] = 2;
		this.values[7] = 0x340B;
		this.values[8] = 0x340C;
		final int[] v = this.values;
		this.values[13] = 0x340D;
		v[11] = 0x340D;
		final int[] v2 = this.values;
		this.values[14] = 0x340D;
		v2[12] = 0x340D;
		this.values[17] = 2;
		this.values[18] = 1;
		this.values[21] = 50;
		this.values[24] = 2;
		this.cooldown = 1;
		this.depth = 3;
		resumeMoving();
		++GameScreen.cursor;
	}

	private void moveToTarget() {
		if (this.values[20] >= 0)
			--this.values[20];
		final Actor player;
		if ((player = findNearestTarget(this.values[6])) == null) {
			resumeMoving();
			return;
		}
		final int ty = player.getBoxTop() - (player.getBoxHeight() << 1) / 3;
		int tx;
		if (this.posX < player.posX) {
			this.values[2] = 2;
			setAnimation(this.values[8]);
			tx = player.getBoxLeft() - player.getBoxWidth() / 2;
		} else {
			this.values[2] = -2;
			setAnimation(this.values[7]);
			tx = player.getRight() + player.getBoxWidth() / 2;
		}
		int[] v;
		if ((v = Rng.sweep(this.posX, this.posY, tx, ty, this.values[5])) != null) {
			this.posX = v[0];
			this.posY = v[1];
			setPosition(this.posX, this.posY);
			return;
		}
		if (this.values[20] == -1) {
			if (this.objType == 700) {
				if (this.values[2] == -2)
					setAnimation(0x3414);
				else
					setAnimation(0x3415);
			} else if (this.values[2] == -2)
				setAnimation(0x3410);
			else
				setAnimation(0x3411);
			this.animation.looping = true;
			this.dead = true;
			this.state = STATE_BLINKING;
		}
	}

	private void initWithParams() {
		this.values = new int[32];
		this.done = true;
		this.values[20] = -1;
		this.values[3] = -1;
		this.values[22] = this.posX;
		this.values[23] = this.posY;
		if (Actor.initParams != null) {
			int i = 0;
			while (i < Actor.initParams.length) {
				switch (Actor.initParams[i++]) {
					case 0:
					case 7:
						this.values[3] = Actor.initParams[i++];
						break;

					case 1:
						this.values[6] = Actor.initParams[i++];
						break;

					case 21:
						this.values[30] = Actor.initParams[i++];
						this.values[31] = Actor.initParams[i++];
						break;

					default:
						new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(this.objType).append(" param=").append(Actor.initParams[i - 1]).toString();
				}
			}
			Actor.initParams = null;
		}
		this.values[15] = -1;
		this.values[16] = -1;
		++GameScreen.choiceO;
		stopMoving();

		this.values[2] = -2;
		this.values[5] = 2;
		this.values[7] = 0x340B;
		this.values[8] = 0x340C;
		final int[] v = this.values;
		this.values[13] = 0x340D;
		v[11] = 0x340D;
		final int[] v2 = this.values;
		this.values[14] = 0x340D;
		v2[12] = 0x340D;
		this.values[17] = 2;
		this.values[18] = 1;
		this.values[21] = 50;
		this.values[24] = 3;
		this.cooldown = 1;
		this.depth = 4;
		resumeMoving();
		++GameScreen.cursor;
	}

	private void updateAction() {
		if (this.values[25] > 0)
			--this.values[25];
		if (this.state == 5)
			checkTarget();
		else if (this.state != 7)
			collectCollisions();
		switch (this.state) {
			case STATE_IDLE:
				moveAlongPath();
				break;

			case STATE_FALLING:
				waitForInput();
				break;

			case STATE_STANDING:
				moveToTarget();
				break;

			case STATE_BLINKING: {
				final Actor self;
				if (!(self = this).animation.playing) {
					self.dead = false;
					if (self.values[27] == 2) {
						self.setActive(false);
						if (self.values[30] > self.posX) {
							self.values[2] = 2;
							self.setAnimation(0x340F);
						} else {
							self.values[2] = -2;
							self.setAnimation(0x340E);
						}
						self.state = STATE_UNLOCKING;
					} else {
						self.values[20] = self.values[21];
						self.resumeMoving();
					}
					self.values[27] = 0;
					break;
				}
				int delay;
				if ((delay = self.animation.getDelay()) != 4095) {
					final int[] spriteinfo = SpriteList.decodePosition(delay);
					final int x = self.posX + spriteinfo[0];
					final int y = self.posY + spriteinfo[1];
					if (self.values[27] == 0) {
						self.values[27] = 1;
						TileGrid.beginScan(self, x, y, spriteinfo[2], spriteinfo[3]);
						Actor self2;
						do {
							if ((self2 = TileGrid.nextCandidate()) == null)
								return;
						} while (self2.objType != 0 || GameScreen.choiceQ <= 0);
						self2.startRecover();
						self.values[27] = 2;
						self.values[28] = self2.posX - x;
						self.values[29] = self2.posY - y;
						GameScreen.playSound(7);
						break;
					} else if (self.values[27] == 2)
						GameScreen.activeMenu.setPosition(x + self.values[28], y + self.values[29]);
				}
				break;
			}

			case STATE_CHARGING:
				tryChase();
				break;

			case STATE_BLINK_OUT:
				returnHome();
				break;

			case STATE_UNLOCKING: {
				final Actor self;
				final int tx = (self = this).values[30];
				final int ty = self.values[31];
				if (tx > self.posX) {
					self.values[2] = 2;
					self.setAnimation(0x340F);
				} else {
					self.values[2] = -2;
					self.setAnimation(0x340E);
				}
				int[] v;
				if ((v = Rng.sweep(self.posX, self.posY, tx, ty, self.values[5])) != null) {
					self.posX = v[0];
					self.posY = v[1];
					self.setPosition(self.posX, self.posY);
					int delay;
					if ((delay = self.animation.getDelay()) == 4095)
						delay = Animation.getFrameDelay(self.animation.animId, self.animation.frame);
					final int[] spriteinfo = SpriteList.decodePosition(delay);
					GameScreen.activeMenu.setPosition(self.posX + spriteinfo[0] + self.values[28], self.posY + spriteinfo[1] + self.values[29]);
				} else {
					if (self.values[2] == -2)
						self.setAnimation(0x3412);
					else
						self.setAnimation(0x3413);
					self.animation.looping = true;
					self.state = STATE_FADE_FROM_DOOR;
				}
				break;
			}

			case STATE_FADE_FROM_DOOR:
				final Actor self;
				if (!(self = this).animation.playing) {
					GameScreen.activeMenu.startRun();
					self.setActive(true);
					self.values[20] = self.values[21];
					self.resumeMoving();
				}
				break;
		}
	}

	private void initKindG() {
		this.values = new int[27];
		applyInitScript();
		this.depth = 5;
		this.values[2] = -2;
		this.values[5] = 2;
		this.values[7] = 0x2421;
		this.values[8] = 0x2422;
		this.values[9] = 0x241F;
		this.values[10] = 0x2420;
		final int[] v = this.values;
		this.values[13] = 0x2423;
		v[11] = 0x2423;
		final int[] v2 = this.values;
		this.values[14] = 0x2424;
		v2[12] = 0x2424;
		this.values[17] = 1;
		this.values[18] = 1;
		this.values[19] = 140;
		this.values[21] = 50;
		this.values[24] = 1;
		this.cooldown = 20;
		resumeMoving();
		GameScreen.goalTwenty++;
	}

	private void resetFlags() {
		this.values = new int[3];
		this.done = true;
		this.animation.playing = false;
		this.animation.looping = true;
		this.cooldown = 1;
		if (this.animation.animId == 9246) {
			++GameScreen.goalC;
		}
	}

	private void onComplete() {
		this.done = true;
		++GameScreen.coinsNeeded;
		this.state = STATE_FALLING;
		++GameScreen.coinsCollected;
	}

	private void moveAllTowardTarget() {
		if (this.state == 0)
			return;
		TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
		Actor actor;
		while ((actor = TileGrid.nextCandidate()) != null) {
			if (actor.objType == 0) {
				actor.advanceTimer(13, 1);
				TileGrid.tryMove(actor, TileGrid.hitState, TileGrid.bestDistance, false);
				if (GameScreen.choiceQ > 0) {
					actor.startWalk();
					final Actor actor2;
					if ((actor2 = actor).getBoxLeft() < this.getBoxLeft()) {
						actor2.setX(this.getBoxLeft() - actor2.anchorY);
						actor2.values[0] = -6;
						Input.leftHeld = false;
						Input.leftPressed = false;
					} else {
						actor2.setX(this.getRight() - actor2.boxOffsetX);
						actor2.values[0] = 6;
						Input.rightHeld = false;
						Input.rightPressed = false;
					}
				}
			} else if (actor.isCombatType()) {
				final Actor actor2;
				(actor2 = actor).advanceTimer(13, 20);
				if (actor2.getBoxLeft() < this.getBoxLeft())
					actor2.setX(this.getBoxLeft() - actor2.anchorY);
				else
					actor2.setX(this.getRight() - actor2.boxOffsetX);
				if (actor2.getBoxTop() < this.getBoxTop())
					actor2.values[1] = -17;
				else
					actor2.values[1] = 17;
			}
		}
	}

}
