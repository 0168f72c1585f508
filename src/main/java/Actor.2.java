import java.io.DataInputStream;

public final class Actor implements Labels {
	private static short[] initParams;
	
	public int objType;
	public int attackPower;
	public short cooldown;
	public int state;
	public int posX;
	public int posY;
	private int boxOffsetX;
	private int anchorX;
	private int anchorY;
	private int ageTicks;
    int attackLeft;
    int attackTop;
    int attackRight;
    int attackBottom;
    public boolean active;
    private boolean initialized;
    public boolean done;
    public boolean dead;
    public boolean active2;
    public int[] values;
    public byte hasValues;
    Animation heapAnim;
    Animation2 heapAnim2;
    public byte direction;
    public int timer;
    public int cooldown2;
    public int energy;
    public int ammo;
    public int combo;
    public boolean cancellable;
    int depth;
    public boolean flagged;
	
    private void setAnimation(int frame) {
		if (heapAnim == null) {
			heapAnim = new Animation(frame);
		} else if (heapAnim.animId != frame) {
			heapAnim.animId = frame;
			heapAnim.reset();
		}
	}
    
	public final void load(DataInputStream stream) {
        try {
			boxOffsetX = stream.readShort();
	        anchorX = stream.readShort();
	        anchorY = stream.readShort();
	        ageTicks = stream.readShort();
	        attackLeft = stream.readShort();
	        attackTop = stream.readShort();
	        attackRight = stream.readShort();
	        attackBottom = stream.readShort();
	        posX = stream.readShort();
	        posY = stream.readShort();
	        final short heapAnim;
			if ((heapAnim = stream.readShort()) >= 0) {
	        	this.setAnimation(heapAnim);
	        }
	        final short heapAnim2;
			if ((heapAnim2 = stream.readShort()) >= 0) {
				final short movementAnimId = heapAnim2;
				final Actor actor = this;
				if (this.heapAnim2 == null) {
					actor.heapAnim2 = new Animation2(movementAnimId);
				} else if (actor.heapAnim2.animId != movementAnimId) {
					actor.heapAnim2.animId = movementAnimId;
					actor.heapAnim2.reset();
				}
	        }
			direction = stream.readByte();
			if (direction != 1) {
				active = false;
	        }
	        short objType = stream.readShort();
	        hasValues = stream.readByte();
	        if (hasValues == 1) {
	        	values = new int[stream.readByte()];
	        	for (int i = 0; i < values.length; i++) {
	        		values[i] = stream.readShort();
	        	}
	        }
	        short arrLength;
	        try {
		        if ((arrLength = stream.readShort()) > 0) {
		        	initParams = new short[arrLength];
		        	for (int i = 0; i < initParams.length; i++) {
		        		initParams[i] = stream.readShort();
		        	}
		        }
	        } catch (final Exception exception) {
	        	new StringBuffer().append("type: ").append(objType).toString();
	        	exception.printStackTrace();
	        }
			this.setAction(objType);
			// setAction is expected to consume the init parameters
			if (initParams != null) {
				throw new Exception(new StringBuffer().append("forgotten initParams, obj type: ").append(objType).toString());
			}
        } catch (final Throwable thrown) {
        	throw rethrow(thrown);
        }
	}
    
	private void setX(final int i) {
		this.posX = i;
		Collision.update(this);
	}
	
	private void setY(final int i) {
		this.posY = i;
		Collision.update(this);
	}
	
    public final void setPosition(final int newX, final int newY) {
    	this.posX = newX;
    	this.posY = newY;
    	Collision.update(this);
    }
    
	private void setActive(final boolean active) {
		if (this.direction != 1) {
			return;
		}
		if ((this.active = active)) {
			Collision.update(this);
		} else {
			Collision.remove(this);
		}
	}
	
	private void setHitBox(final int frameDelay) {
		final int[] boxData;
		final int[] array = boxData = World.getFrameBox(frameDelay);
		this.boxOffsetX = array[0];
		this.anchorX = array[1];
		this.anchorY = boxData[0] + boxData[2];
		this.ageTicks = boxData[1] + boxData[3];
	}
	
	private void setAttackBox(final int frameDelay) {
		final int[] frameBox = World.getFrameBox(frameDelay);
		this.attackLeft = frameBox[0];
		this.attackTop = frameBox[1];
		this.attackRight = frameBox[0] + frameBox[2];
		this.attackBottom = frameBox[1] + frameBox[3];
	}

	private boolean isCombatType() {
		if (this.objType != 100 && this.objType != 101 && this.objType != 130) {
			if (this.objType != 131) {
				if (this.objType != 110 && this.objType != 111) {
					
					if (this.objType != 660 &&
					this.objType != 680 &&
					this.objType != 690 &&
					this.objType != 760 &&
					this.objType != 770 &&
					this.objType != 720 &&
					this.objType != 730 &&
					this.objType != 700 &&
					this.objType != 710 &&
					this.objType != 740) {
						return false;
					}
				}
			}
		}
		return true;
	}
	private static void recordStat(final int objType) {
		switch (objType) {
		case 100: 
			final int[] y = Game.counts;
			final int n = 2;
			y[n]++;
			break;
		case 101:
			final int[] y2 = Game.counts;
			final int n2 = 3;
			y2[n2]++;
			break;
		case 130:
			final int[] y3 = Game.counts;
			final int n3 = 0;
			y3[n3]++;
			break;
		case 131:
			final int[] y4 = Game.counts;
			final int n4 = 1;
			y4[n4]++;
			break;
		case 110:
			final int[] y5 = Game.counts;
			final int n5 = 4;
			y5[n5]++;
			break;
		case 111:
			final int[] y6 = Game.counts;
			final int n6 = 5;
			y6[n6]++;
			break;
		case 660:
			final int[] y7 = Game.counts;
			final int n7 = 6;
			y7[n7]++;
			break;
		case 680:
			final int[] y8 = Game.counts;
			final int n8 = 7;
			y8[n8]++;
			break;
		case 690:
			final int[] y9 = Game.counts;
			final int n9 = 8;
			y9[n9]++;
			break;
		case 700:
			final int[] y10 = Game.counts;
			final int n10 = 9;
			y10[n10]++;
			break;
		case 710:
			final int[] y11 = Game.counts;
			final int n11 = 10;
			y11[n11]++;
			break;
		case 720: 
			final int[] y12 = Game.counts;
			final int n12 = 11;
			y12[n12]++;
			break;
		case 730:
			final int[] y13 = Game.counts;
			final int n13 = 12;
			y13[n13]++;
			break;
		case 740:
			final int[] y14 = Game.counts;
			final int n14 = 13;
			y14[n14]++;
			break;
		case 750:
			final int[] y15 = Game.counts;
			final int n15 = 14;
			y15[n15]++;
			break;
		case 760:
			final int[] y16 = Game.counts;
			final int n16 = 15;
			y16[n16]++;
			break;
		case 770:
			final int[] y17 = Game.counts;
			final int n17 = 16;
			y17[n17]++;
			break;
		case 120:
			final int[] y18 = Game.counts;
			final int n18 = 17;
			y18[n18]++;
			break;
		case 640:
			final int[] y19 = Game.counts;
			final int n19 = 18;
			y19[n19]++;
			break;
		case 610:
			final int[] y20 = Game.counts;
			final int n20 = 19;
			y20[n20]++;
			break;
		case 780:
			final int[] y21 = Game.counts;
			final int n21 = 20;
			y21[n21]++;
			break;
		case 790:
			final int[] y22 = Game.counts;
			final int n22 = 21;
			y22[n22]++;
			break;
		}
		if (objType != 120 && objType != 640 && objType != 610 && objType != 780 && objType != 790) {
			++Game.normalKills;
		} else {
			++Session.current.timer;
		}
	}
	
	public final Actor copy() {
		final Actor copy = new Actor();
		copy.objType = this.objType;
		copy.attackPower = this.attackPower;
		copy.cooldown = this.cooldown;
		copy.state = this.state;
		copy.posX = this.posX;
		copy.posY = this.posY;
		copy.boxOffsetX = this.boxOffsetX;
		copy.anchorX = this.anchorX;
		copy.anchorY = this.anchorY;
		copy.ageTicks = this.ageTicks;
		copy.attackLeft = this.attackLeft;
		copy.attackTop = this.attackTop;
		copy.attackRight = this.attackRight;
		copy.attackBottom = this.attackBottom;
		copy.active = this.active;
		copy.initialized = this.initialized;
		copy.done = this.done;
		copy.dead = this.dead;
		copy.active2 = this.active2;
		if (this.values != null) {
			copy.values = new int[this.values.length];
			UnDemo.arraycopy(this.values, 0, copy.values, 0, this.values.length);
		}
		copy.hasValues = this.hasValues;
		if (this.heapAnim != null) {
			copy.heapAnim = this.heapAnim.copy();
		}
		if (this.heapAnim2 != null) {
			final Animation2 heapAnim2 = this.heapAnim2;
			final Animation2 copy2 = new Animation2(0);
			copy2.animId = heapAnim2.animId;
			copy2.frameIndex = heapAnim2.frameIndex;
			copy2.frameDurations = new int[heapAnim2.frameDurations.length];
			UnDemo.arraycopy(heapAnim2.frameDurations, 0, copy2.frameDurations, 0, heapAnim2.frameDurations.length);
			copy2.tick = heapAnim2.tick;
			copy2.offsetX = heapAnim2.offsetX;
			copy2.offsetY = heapAnim2.offsetY;
			copy2.speedX = heapAnim2.speedX;
			copy2.speedY = heapAnim2.speedY;
			copy2.loop = heapAnim2.loop;
			copy2.finished = heapAnim2.finished;
	        copy.heapAnim2 = copy2;
		}
		copy.direction = this.direction;
		copy.timer = this.timer;
		copy.cooldown2 = this.cooldown2;
		copy.energy = this.energy;
		copy.ammo = this.ammo;
		copy.combo = this.combo;
		copy.cancellable = this.cancellable;
		copy.depth = this.depth;
		copy.flagged = this.flagged;
		return copy;
	}

	private void initPlayer() {
		this.objType = 0;
        this.values = new int[44];
        this.values[0] = 0;
        this.values[1] = 0;
        this.values[2] = 2;
        this.values[3] = -1;
        this.attackPower = 0;
        this.values[35] = 0;
        this.values[36] = 1;
        if (Game.leftUnit == null) {
            Game.leftUnit = this;
            Game.choiceQ = 12;
            Game.choiceM += 12;
        } else {
            Game.rightUnit = this;
        }
        World.focus = this;
        Game.activeMenu = this;
        Camera.cameraX = this.posX - Game.screenWidth / 2;
        Camera.cameraY = this.posY - Game.screenHeight / 2;
        Camera.cameraTargetY = this.posY - (Game.screenHeight << 2) / 5;
        Camera.update();
        this.cooldown = 1;
	}
	
	private void setAnimationFromTable(final int delayOffset) {
		final int frameDelay;
		if ((frameDelay = this.values[delayOffset + 21]) != -1) {
			this.setAnimation(this.values[2] == 2 ? frameDelay + 1 : frameDelay);
		}
	}
	private void startFall() {
		this.setAnimationFromTable(8);
        this.heapAnim.looping = true;
        this.state = 8;
	}
	
	private void updateMoving() {
		if (!this.heapAnim.playing) {
            this.values[1] = -this.values[18];
            this.setAnimationFromTable(9);
            this.heapAnim.looping = true;
            this.state = 1;
        } else if (Input.leftPressed) {
            this.values[2] = -2;
        } else if (Input.rightPressed) {
            this.values[2] = 2;
        }
        this.applyPhysics();
        this.checkCollisions();
	}
	
	private void updateIdle() {
		if (!this.heapAnim.playing) {
            if (Input.actionPressed) {
                this.updateMoving();
            } else if (Input.leftPressed) {
                this.values[2] = -2;
                this.updateMoving();
            } else if (Input.rightPressed) {
                this.values[2] = 2;
                this.updateMoving();
            } else {
                this.startIdle();
            }
        }
        this.applyPhysics();
        this.checkCollisions();
	}
	private void updateGrounded() {
		if (this.values[8] <= 0 && this.values[1] >= 0) {
            this.setAnimationFromTable(4);
            this.heapAnim.looping = true;
            this.values[12] = 0;
            if (this.values[14] == 1 && this.values[38] == 1) {
                this.startTurn();
                final int[] values = this.values;
                final int n = 38;
                values[n] = 0;
                return;
            }
            if (this.values[14] == 4 && this.values[41] == 1) {
                if (this.values[2] == -2) {
                    this.setAnimation(5128);
                } else {
                    this.setAnimation(5129);
                }
                this.heapAnim.looping = true;
            }
        }
        this.values[8] = this.values[1];
        if (this.values[1] > 0) {
            final int[] values2 = this.values;
            final int n2 = 12;
            ++values2[n2];
            if (this.values[12] > 20 && !Input.actionPressed && !Input.leftPressed && !Input.rightPressed) {
                Camera.viewMode = this.values[36];
            }
        }
        if (this.values[14] == 1 && Game.soundOn) {
            this.startTurn();
            return;
        }
        if (this.values[14] == 4 && (Game.soundOn || this.values[41] == 1)) {
            Collision.query(this, this.getBoxLeft(), this.getBoxTop() - this.getBoxHeight() / 2, this.getBoxWidth(), this.getBoxHeight() / 2);
            Actor actor;
            // look for an object of type 180 in the upper half of the box
            while ((actor = Collision.next()) != null && actor.objType != 180) {}
            if (actor != null) {
                final Actor actor2 = actor;
                final Actor actor3 = this;
                actor3.values[41] = 0;
                if (actor3.values[2] == -2) {
                    actor3.setAnimation(5136);
                } else {
                    actor3.setAnimation(5137);
                }
                actor3.heapAnim.looping = true;
                final int[] hotspot = World.getFrameBox(Animation.getFrameDelay(actor3.heapAnim.animId, 0));
                actor3.setPosition(actor2.posX - hotspot[0], actor2.posY - hotspot[1]);
                Game.playSound(0);
                actor3.state = 400;
                return;
            }
        }
        if (Input.leftHeld || Input.leftPressed) {
            final int[] values3 = this.values;
            final int n5 = 2;
            values3[n5] = -2;
            final int[] values4 = this.values;
            final int n6 = 0;
            values4[n6] = 0;
            this.setX(this.posX - this.values[17]);
            this.setAnimationFromTable(4);
            this.heapAnim.looping = true;
        } else if (Input.rightHeld || Input.rightPressed) {
            final int[] values5 = this.values;
            final int n7 = 2;
            values5[n7] = 2;
            final int[] values6 = this.values;
            final int n8 = 0;
            values6[n8] = 0;
            this.setX(this.posX + this.values[17]);
            this.setAnimationFromTable(4);
            this.heapAnim.looping = true;
        }
        this.applyPhysics();
        this.checkCollisions();
	}
	
	private void startIdle() {
		this.state = 0;
        this.values[0] = 0;
        this.values[1] = 4;
        this.setAnimationFromTable(1);
        this.values[6] = 100;
	}
	
	private void startHurt() {
		this.state = 9;
        this.values[0] = 0;
        this.values[1] = 4;
        this.values[11] = -1;
        this.setAnimationFromTable(5);
        this.heapAnim.looping = true;
        if (this.values[14] == 4) {
            this.values[41] = 0;
        }
	}

	private void startWalk() {
		this.state = 1;
        this.values[1] = 0;
        this.setAnimationFromTable(4);
	}
	
	private void applyPhysics() {
		if (Game.frame % 6 == 0) {
            if (this.values[0] > 0) {
                final int[] values = this.values;
                final int n = 0;
                --values[n];
            } else if (this.values[0] < 0) {
                final int[] values2 = this.values;
                final int n2 = 0;
                ++values2[n2];
            }
        }
        if (this.values[1] < 8) {
            final int[] values3 = this.values;
            final int n3 = 1;
            values3[n3] += 2;
        } else {
            this.values[1] = 8;
        }
        this.setPosition(this.posX + this.values[0], this.posY + this.values[1]);
        Collision.query(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());
        Actor actor = null;
        int b = 0;
        boolean b2 = false;
        Actor actor2;
        while ((actor2 = Collision.next()) != null) {
            if (!actor2.done) {
                if (actor2.objType == 300) {
                    if (this.values[1] >= 0) {
                        final int n4;
                        if ((n4 = this.getBottom() - actor2.getBoxTop() + 1) <= this.getBoxHeight() / 2 && n4 > b) {
                            actor = actor2;
                            b = n4;
                            b2 = true;
                        }
                    }
                } else if (Collision.side == -1 && Collision.overlap > b) {
                    actor = actor2;
                    b = Collision.overlap;
                    b2 = false;
                }
            }
        }
        if (actor != null) {
            if (this.values[1] >= 7 && actor.cooldown > 0 && actor.attackPower != this.values[11]) {
                this.values[1] = -this.values[18] * 70 / 100;
                actor.advanceTimer(100, this.values[15]);
                if (actor.objType != 630) {
                    Game.playSound(10);
                }
            } else {
                if (this.state == 1) {
                    if (this.values[1] >= 4) {
                        this.startHurt();
                    } else {
                        this.startIdle();
                    }
                }
                this.values[1] = 4;
            }
            if (b2) {
                this.setY(this.posY - (this.getBottom() - actor.getBoxTop() + 1));
            } else {
                Collision.resolve(this, actor, -1, b);
            }
        } else if (this.state == 0 || this.state == 101 || this.state == 300 || this.state == 301) {
            this.startWalk();
        } else if (this.state == 200) {
            if (this.values[2] == -2) {
                this.values[0] = -6;
            } else {
                this.values[0] = 6;
            }
            this.startWalk();
        } else if (this.state == 600) {
            this.resetAfterHit();
            this.startWalk();
        }
	}
	private void checkCollisions() {
		Collision.query(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());
        Actor actor;
        while ((actor = Collision.next()) != null) {
            if (this.state == 200 && (Collision.side == -2 || Collision.side == 2) && (!actor.done || actor.isCombatType())) {
                actor.advanceTimer(300, 20);
                this.values[0] = 5;
                this.values[1] = -11;
                if (this.values[2] == 2) {
                    final int[] values = this.values;
                    final int n = 0;
                    values[n] = -values[n];
                    this.setAnimation(1041);
                } else {
                    this.setAnimation(1040);
                }
                this.heapAnim.looping = true;
                this.state = 1;
            } else if (actor.done && Game.choiceQ > 0) {
                if (actor.objType == 90) {
                    Game.playSound(4);
                    switch (actor.values[2]) {
                        case 91: {
                            Game.choiceQ++;
                            if (!Game.lifeIndicator.visible) {
                                Game.lifeIndicator.visible = true;
                                Game.lifeIndicator.counter = 0;
                            }
                            actor.setAnimation(14);
                            actor.heapAnim.looping = true;
                            actor.setActive(false);
                            actor.state = 4;
                            break;
                        }
                        case 92: {
                            Game.bonusEarned++;
                            if (++Game.spriteA == 5) {
                                Game.spriteA = 0;
                                if (Session.current.bank < 0) {
                                    ++Session.current.bank;
                                } else {
                                    ++Game.extraScore;
                                }
                            }
                            if (!Game.backgroundImage.visible) {
                                Game.backgroundImage.visible = true;
                                Game.backgroundImage.counter = 0;
                            }
                            actor.setAnimation(9);
                            actor.heapAnim.looping = true;
                            actor.setActive(false);
                            actor.state = 4;
                            break;
                        }
                    }
                } else if (actor.objType == 200) {
                    final Actor actor2 = actor;
                    if (!Game.running) {
                        continue;
                    }
                    switch (actor2.values[0]) {
                        case 204: {
                            final Actor actor3 = actor2;
                            if (Game.touchMode && actor3.values[1] == -1) {
                                actor3.values[1] = 175;
                                Game.flags[actor3.values[2]] = true;
                                Game.flagsChanged = true;
                                Game.playSound(12);
                            }
                            break;
                        }
                        case 205: {
                            final Actor actor4 = actor2;
                            Game.playSound(12);
                            if (Game.activeMenu.values[14] != actor4.values[1]) {
                                switchActivePlayer();
                            }
                            actor4.destroy();
                            break;
                        }
                        case 280: {
                            final Actor actor5 = actor2;
                            if (actor2.values[1] == 0) {
                                actor5.values[1] = 175;
                                Game.playSound(12);
                                break;
                            }
                            break;
                        }
                        case 203: {
                            actor2.activate();
                            break;
                        }
                        case 210: {
                            final Actor actor6 = actor2;
                            Game.playSound(12);
                            actor6.destroy();
                            Game.showInfo(actor6.values[1]);
                            Input.clear();
                            Game.menuMargin = Game.screenWidth / 2 - Game.bonusTotal;
                            Game.nextScreen = 12;
                            break;
                        }
                        case 202: {
                            final Actor actor7 = actor2;
                            Game.playSound(12);
                            Game.activeMenu.startThrow();
                            final Actor cameraActor = World.spawnActor();
                            cameraActor.setAction(340);
                            cameraActor.posX = Camera.cameraX;
                            cameraActor.posY = Camera.cameraY;
                            final int n4 = actor7.values[1];
                            cameraActor.values[0] = 0;
                            cameraActor.values[1] = actor7.posX + Camera.layerTiles[n4][0][0] - Game.screenWidth / 2;
                            cameraActor.values[2] = actor7.posY + Camera.layerTiles[n4][0][1] - Game.screenHeight / 2;
                            cameraActor.values[3] = Camera.cameraX;
                            cameraActor.values[4] = Camera.cameraY;
                            cameraActor.values[5] = actor7.attackPower;
                            cameraActor.values[7] = 1;
                            World.focus = cameraActor;
                            Camera.viewMode = 3;
                            Camera.ready = false;
                            Camera.update();
                            break;
                        }
                        case 201: {
                            final Actor actor12 = actor2;
                            Game.playSound(12);
                            String string = "";
                            if (Screen.width == 128 && (Game.translation.equals("es") || Game.translation.equals("de") || Game.translation.equals("fr"))) {
                                Game.textBox.showText(Game.footerX - 1, Game.footerY, Game.footerWidth + 2, Game.screenHeight, Text.get(new StringBuffer().append("TIP").append(actor12.values[2]).append(string).toString()), 1, Game.largeFont, Game.largeFont);
                            } else {
                                Game.textBox.showText(Game.footerX, Game.footerY, Game.footerWidth, Game.screenHeight, Text.get(new StringBuffer().append("TIP").append(actor12.values[2]).append(string).toString()), 1, Game.largeFont, Game.largeFont);
                            }
                            actor12.destroy();
                            break;
                        }
                    }
                } else if (actor.objType == 590) {
                    if (Game.checkpointId >= 0) {
                        Game.playSound(4);
                    }
                    Game.checkpointId = actor.attackPower;
                    new StringBuffer().append("checkpoint: ").append(Game.checkpointId).toString();
                    World.savedActors = new Actor[World.count];
                    Game.statAd = Game.choiceQ;
                    Game.statAe = Game.normalKills;
                    Game.statAf = Game.bonusEarned;
                    Game.pendingScreen = Game.elapsedTicks;
                    Game.menuIndexA = Game.activeMenu.attackPower;
                    Game.statAo = Game.choiceM;
                    Game.statAp = Game.bonusPossible;
                    Game.statAq = Game.choiceO;
                    Game.statAn = Game.coinsCollected;
                    Game.statBa = Game.shieldCount;
                    Game.statBd = Game.bonusA;
                    Game.statBg = Game.bonusC;
                    Game.statBj = Game.spriteA;
                    Game.statBk = Game.extraScore;
                    Game.scoreBase = Game.deathCount;
                    Game.flagS = Game.noHits;
                    Game.flagT = Game.noMisses;
                    Game.flagU = Game.fullscreen;
                    Game.scoreAlt = Game.lifeCount;
                    if (World.focus != null) {
                        Game.menuIndexB = World.focus.attackPower;
                    } else {
                        Game.menuIndexB = -1;
                    }
                    if (Game.leftUnit != null) {
                        Game.menuIndexC = Game.leftUnit.attackPower;
                    } else {
                        Game.menuIndexC = -1;
                    }
                    if (Game.rightUnit != null) {
                        Game.menuIndexD = Game.rightUnit.attackPower;
                    } else {
                        Game.menuIndexD = -1;
                    }
                    Game.statAL = Camera.cameraX;
                    Game.statAM = Camera.cameraY;
                    // flagged actors change during play, so they are saved as copies
                    for (int i = 0; i < World.count; i++) {
                        if (World.actors[i].flagged) {
                            World.savedActors[i] = World.actors[i].copy();
                        } else {
                            World.savedActors[i] = World.actors[i];
                        }
                    }
                    final int[] counts = Game.counts;
                    final int[] counts2 = Game.counts2;
                    final int n12 = 0;
                    final int n13 = 0;
                    final int length = 22;
                    UnDemo.arraycopy(counts, n12, counts2, n13, length);
                    if (actor.heapAnim != null) {
                        actor.setAnimation(16);
                        actor.heapAnim.looping = true;
                    }
                    actor.setActive(false);
                } else if (actor.cooldown > 0) {
                    if (this.values[1] > 7) {
                        if (this.getBottom() - actor.getBoxTop() < this.getBoxHeight() / 3 && actor.attackPower != this.values[11]) {
                            this.values[1] = -this.values[18] * 70 / 100;
                            actor.advanceTimer(100, this.values[15]);
                            if (actor.objType != 630) {
                                Game.playSound(10);
                            }
                            if (this.state == 100) {
                                Camera.shakeTimer = 12;
                                Device.vibrate(120);
                            }
                            continue;
                        }
                    }
                    if (actor.isCombatType() && (this.values[14] != 3 || this.state != 302) && (this.values[14] != 2 || this.state != 200) && (this.values[14] != 6 || this.values[43] <= 0) && actor.values[25] == 0 && this.values[1] >= 0) {
                        this.advanceTimer(0, actor.values[18]);
                    }
                }
            } else if (actor.objType != 300) {
                if (actor.initialized) {
                    if ((Collision.side == -2 || Collision.side == 2) && this.state != 101) {
                        Collision.push(actor, Collision.side, Collision.overlap, false);
                    }
                } else if ((actor.objType == 610 || actor.objType == 620) && this.state == 301) {
                    Collision.push(actor, Collision.side, Collision.overlap, false);
                } else if (this.state != 101 || actor.objType == 62) {
                    Collision.resolve(this, actor, Collision.side, Collision.overlap);
                }
                if (Collision.side == 1) {
                    this.values[0] = 0;
                    this.values[1] = 1;
                }
            }
        }
	}
	private void startRecover() {
		this.values[6] = 100;
        if (this.values[3] >= 0) {
            return;
        }
        int i = this.values[21] + (Rng.between(0, 0) << 1);
        if (this.values[2] == 2) {
            ++i;
        }
        this.setAnimation(i);
        this.heapAnim.looping = true;
        this.state = 7;
	}
	
	private void startThrow() {
		this.values[4] = this.state;
		this.values[3] = -1;
		this.setActive(false);
		this.state = 13;
		this.heapAnim.playing = false;
	}

	private void startCharge() {
		this.attackPower = 1;
		this.values[3] = -1;
		this.setActive(false);
		this.state = 14;
	}
	
	private void startRun() {
		this.setActive(false);
		this.startWalk();
		this.state = 15;
	}
	
	private void fireProjectile() {
		this.setActive(true);
		this.startWalk();
		Input.clear();
	}

	private void updateContainer() {
		final int fallSpeed = this.values[1];
		final Actor landedOn;
		if ((landedOn = this.findTarget()) != null && fallSpeed >= 7 && this.cooldown > 0 && landedOn.objType != 120) {
			landedOn.advanceTimer(-1, 10);
		}
		if (this.state == 1 && (!this.heapAnim.playing || !this.cancellable)) {
			// release the contained pickup, then remove this object
			if (this.values[3] == 1) {
				final Actor drop;
				(drop = World.spawnActor()).setHitBox(6);
				drop.setAttackBox(5);
				drop.posX = this.posX;
				drop.posY = this.posY - this.getBoxHeight() / 2;
				drop.setAction(91);
				drop.values[3] = 200;
				Game.choiceM--;
				Game.playSound(6);
			} else if (this.values[3] == 2) {
				final Actor drop;
				(drop = World.spawnActor()).setHitBox(10);
				drop.setAttackBox(11);
				drop.setAnimation(5);
				drop.posX = this.posX;
				drop.posY = this.posY - this.getBoxHeight() / 2;
				drop.setAction(92);
				Game.bonusPossible--;
				Game.playSound(6);
			}
			this.destroy();
		}
	}

	private void stopMoving() {
		this.values[0] = 0;
		this.values[1] = 0;
	}
    private Actor findTarget() {
        if (Game.frame % 6 == 0) {
            if (this.values[0] > 0) {
                final int[] values = this.values;
                final int n = 0;
                --values[n];
            } else if (this.values[0] < 0) {
                final int[] values2 = this.values;
                final int n2 = 0;
                ++values2[n2];
            }
        }
        if (this.values[1] < 8) {
            final int[] values3 = this.values;
            final int n3 = 1;
            values3[n3] += 2;
        } else {
            this.values[1] = 8;
        }
        this.setPosition(this.posX + this.values[0], this.posY + this.values[1]);
        Collision.query(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());
        Actor actor;
        while ((actor = Collision.next()) != null) {
            if (!actor.done) {
                if ((actor.objType != 0 || !this.isCombatType() || this.state != 5) && (this.objType != 90 || (actor.objType != 0 && !actor.isCombatType()))) {
                    if (Collision.side == -1) {
                        if (!actor.done) {
                            Collision.resolve(this, actor, Collision.side, Collision.overlap);
                        }
                        this.values[0] = 0;
                        this.values[1] = 4;
                        return actor;
                    }
                    if (Collision.side == -2 || Collision.side == 2) {
                        if (actor.objType != 0) {
                            if (actor.initialized) {
                                Collision.push(actor, Collision.side, Collision.overlap, false);
                            } else {
                                Collision.resolve(this, actor, Collision.side, Collision.overlap);
                            }
                            this.values[0] = 0;
                            continue;
                        }
                    }
                }
            }
        }
        return null;
    }
}
