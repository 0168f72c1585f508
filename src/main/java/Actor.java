/**
 * Game entity whose initialisation and per-frame behaviour are selected by {@link #objType}.
 */
public final class Actor implements Labels {

    private static short[] initParams;

    /** Object type; selects the init and update handlers. */
    public int objType;

    public int attackPower;

    /** Remaining hit points; reduced by advanceTimer. */
    public short cooldown;

    /** Current state within the type's state machine. */
    public int state;

    /** X position in pixels */
    public int posX;

    /** Y position in pixels */
    public int posY;

    /** Left edge of hitbox relative to posX */
    private int boxOffsetX;

    /** Top edge of hitbox relative to posY */
    private int anchorX;

    /** Right edge of hitbox relative to posX */
    private int anchorY;

    /** Bottom edge of hitbox relative to posY */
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

    /** Per-type state slots. */
    public int[] values;

    public byte hasValues;

    Animation animation;

    Animation2 animation2;

    public byte direction;

    public int timer;

    public int cooldown2;

    public int energy;

    public int ammo;

    public int combo;

    public boolean cancellable;

    /** Image set of the current animation. */
    int depth;

    public boolean enabled;

    /**
     * Sets the object type and runs its type-specific initialisation.
     */
    public final void setAction(int action) {
        objType = action;
        if (animation != null) {
            depth = Animation.findImageSet(animation.animId);
        }
        enabled = (action == 30 || action == 40 || action == 60 || action == 62 || action == 300 || action == 330
                || action == 370 || action == 371 || action == 372 || action == 373 || action == 374 || action == 375 || action == 180)
                ? false
                : true;

        switch (action) {
        case 1: {
initPlayer();
values[14] = 1;
values[21] = 10246;
values[22] = 10256;
values[23] = 10244;
values[25] = 10242;
values[26] = 10250;
values[27] = -1;
values[28] = -1;
values[29] = 10252;
values[30] = 10248;
values[16] = 3;
values[33] = 7;
values[17] = 6;
values[18] = 20;
values[15] = 10;
startWalk();
if (Game.rightUnit == this) {
Game.leftUnit.startCharge();
}
break;
        }
        case 2: {
initPlayer();
values[14] = 2;
values[21] = 1030;
values[22] = 1038;
values[23] = 1028;
values[25] = 1024;
values[26] = 1036;
values[27] = -1;
values[28] = -1;
values[29] = 1036;
values[30] = 1032;
values[16] = 3;
values[33] = 7;
values[17] = 6;
values[18] = 20;
values[15] = 10;
startWalk();
if (Game.rightUnit == this) {
Game.leftUnit.startCharge();
}
break;
        }
        case 3: {
initPlayer();
values[14] = 3;
values[21] = 7172;
values[22] = 7186;
values[23] = 7170;
values[25] = 7174;
values[26] = 7178;
values[27] = -1;
values[28] = -1;
values[29] = 7180;
values[30] = 7174;
values[16] = 3;
values[33] = 7;
values[17] = 6;
values[18] = 20;
values[15] = 10;
startWalk();
if (Game.rightUnit == this) {
Game.leftUnit.startCharge();
}
break;
        }
        case 4: {
initPlayer();
values[14] = 4;
values[21] = 5124;
values[22] = 5134;
values[23] = 5122;
values[25] = 5120;
values[26] = 5130;
values[27] = -1;
values[28] = -1;
values[29] = 5130;
values[30] = 5126;
values[16] = 3;
values[33] = 7;
values[17] = 6;
values[18] = 20;
values[15] = 10;
startWalk();
if (Game.rightUnit == this) {
Game.leftUnit.startCharge();
}
break;
        }
        case 5: {
initType5();
break;
        }
        case 6: {
initType6();
break;
        }
        case 30: {
setActive(false);
break;
        }
        case 34: {
initShellerEnemy();
break;
        }
        case 35: {
setActive(false);
animation.playing = false;
break;
        }
        case 90: {
initCounter();
break;
        }
        case 91: {
resetState();
break;
        }
        case 92: {
beginChasing();
break;
        }
        case 100: {
beginRetreating();
break;
        }
        case 101: {
initType101();
break;
        }
        case 110: {
initType110();
break;
        }
        case 111: {
initType111();
break;
        }
        case 120: {
initType120();
break;
        }
        case 130: {
initType130();
break;
        }
        case 131: {
initType131();
break;
        }
        case 150: {
values = new int[8];
done = true;
break;
        }
        case 160: {
initType160();
break;
        }
        case 170: {
initType170();
break;
        }
        case 180:
        case 590:
        case 600: {
done = true;
break;
        }
        case 190: {
initType190();
break;
        }
        case 201: {
initType201();
break;
        }
        case 202: {
initJump();
break;
        }
        case 203: {
initCall();
break;
        }
        case 204: {
initMove();
break;
        }
        case 205: {
initCount();
break;
        }
        case 210: {
initTimer();
break;
        }
        case 280: {
initWait();
break;
        }
        case 301: {
initType301();
break;
        }
        case 302: {
initFlyer();
break;
        }
        case 303: {
initCursor();
break;
        }
        case 330: {
setActive(false);
break;
        }
        case 340: {
initType340();
break;
        }
        case 350: {
initType350();
break;
        }
        case 351: {
disable();
break;
        }
        case 352: {
initType352();
break;
        }
        case 360: {
applyInitParams();
break;
        }
        case 370: {
loadParams();
break;
        }
        case 371: {
loadParamsAlt();
break;
        }
        case 372: {
initPlate();
break;
        }
        case 373: {
initType373();
break;
        }
        case 374: {
initType374();
break;
        }
        case 375: {
capture();
break;
        }
        case 410: {
initTrigger();
break;
        }
        case 420: {
initFlag();
break;
        }
        case 440: {
initBlock();
break;
        }
        case 460:
        case 671:
        case 672:
        case 673: {
initMushroomLike();
break;
        }
        case 470: {
copy();
break;
        }
        case 560: {
castSpell();
break;
        }
        case 570: {
initStill();
break;
        }
        case 580: {
animation.playing = false;
break;
        }
        case 610: {
initWithParams();
break;
        }
        case 620: {
initFollower();
break;
        }
        case 630: {
initType630();
break;
        }
        case 640: {
markDefeated();
break;
        }
        case 650: {
initType650();
break;
        }
        case 660: {
initPowerupItem();
break;
        }
        case 680: {
initType680();
break;
        }
        case 690: {
initType690();
break;
        }
        case 700: {
initType700();
break;
        }
        case 710: {
initType710();
break;
        }
        case 720: {
initType720();
break;
        }
        case 730: {
initType730();
break;
        }
        case 740: {
initType740();
break;
        }
        case 760: {
initType760();
break;
        }
        case 770: {
initType770();
break;
        }
        case 800: {
initType800();
break;
        }
        case 810: {
initType810();
break;
        }
        case 811: {
initType811();
break;
        }
        case 820: {
initCounter2();
break;
        }
        case 830: {
startCountdown();
break;
        }
        case 840: {
onComplete();
break;
        }
        case 850: {
initCounted();
break;
        }
        default:
            break;
        }

        TileGrid.addToCells(this);
    }

    /**
     * Per-frame update; routes to the handler of the current object type.
     */
    public final void update2() {
        switch (objType) {
            default:
                break;

        case 0: // player: input handling, then the logic of the player kind in values[14]
                if (state == 13 || state == 14)
                    return;

                if (Game.currentInputByte == 1) {
                    if (active)
                        setActive(false);
                    if (Game.particleRate - Game.cooldown > 15) {
                        Input.clear();
                        Game.musicOn = false;
                        Game.soundOn = false;
                    }
                }
                if (values[3] >= 0)
                    --values[3];
                if (Input.altView) {
                    TileMap.viewMode = values[36];
                } else {
                    TileMap.viewMode = values[35];
                }

                stateSwitch:
                switch (state) {
                case 0:
                    if (Input.left) {
                        values[2] = -2; // facing left
                        setAnimationFromTable(2);
                        setX(posX - values[16]);
                    }
                    if (Input.right) {
                        values[2] = 2; // facing right
                        setAnimationFromTable(2);
                        setX(posX + values[16]);
                    }
                    if (Input.jump)
                        startFall();
                    if (Input.jumpLeft) {
                        values[2] = -2;
                        startFall();
                    }
                    if (Input.jumpRight) {
                        values[2] = 2;
                        startFall();
                    }

                    if (Game.musicOn && Game.showCounter) {
                        switch (values[14]) {
                        case 1:
                            Game.tickTimer();
                            setAnimation(values[2] == 2 ? 10255 : 10254);
                            values[37] = 75;
                            state = 101;
                            break stateSwitch;

                        case 2:
                            Game.tickTimer();
                            setAnimation(values[2] == 2 ? 1035 : 1034);
                            animation.looping = true;
                            values[39] = 100;
                            state = 201;
                            break stateSwitch;

                        case 3:
                            setAnimation(values[2] == -2 ? 7182 : 7183);
                            animation.looping = true;
                            state = 300;
                            break stateSwitch;

                        case 4:
                            if (values[40] == 0) {
                                Game.tickTimer();
                                values[40] = 125;
                                values[23] = 5132;
                                values[16] = 7;
                            }
                            break stateSwitch;

                        case 5:
                            Game.tickTimer();
                            setAnimation(values[2] == -2 ? 11276 : 11277);
                            animation.looping = true;
                            state = 500;
                            break stateSwitch;
                        }
                    }

                    if (Game.soundOn) {
                        switch (values[14]) {
                        case 1:
                            values[38] = 1;
                            startFall();
                            break;

                        case 2:
                            setAnimation(values[2] == 2 ? 1043 : 1042);
                            animation.looping = true;
                            Game.playSound(0);
                            state = 200;
                            break stateSwitch;

                        case 3:
                            setAnimation(values[2] == -2 ? 7176 : 7177);
                            animation.looping = true;
                            Game.playSound(0);
                            state = 302;
                            break stateSwitch;

                        case 4:
                            values[41] = 1;
                            startFall();
                            break;

                        case 5:
                            setAnimation(values[2] == -2 ? 11280 : 11281);
                            animation.looping = true;
                            Game.playSound(0);
                            state = 501;
                            break stateSwitch;

                        case 6:
                            if (checkGroundContact() == 21) {
                                setAnimation(values[2] == -2 ? 15373 : 15374);
                                setHitBox(21);
                                Game.playSound(0);
                                state = 600;
                            } else {
                                setAnimation(values[2] == -2 ? 15373 : 15374);
                                animation.looping = true;
                                state = 601;
                            }
                            break stateSwitch;
                        }
                    }

                    if (!Input.left && !Input.right && !Input.jump && !Input.jumpLeft && !Input.jumpRight && !Input.down && !Game.soundOn && !Game.musicOn) {
                        values[6]--; // idle countdown
                        if (values[6] <= 0) {
                            startCrouch();
                        } else {
                            setAnimationFromTable(1);
                        }
                    } else {
                        values[6] = 100;
                    }

                    applyPhysics();
                    checkCollisions();
                    break;

                case 1:
                    updateGrounded();
                    break;

                case 2:
                    if (!animation.playing && Game.currentInputByte != -1)
                        Game.endSession(0);
                    break;

                case 7:
                    if (!animation.playing || Input.anyKey)
                        startIdle();

                    checkCollisions();
                    applyPhysics();
                    break;

                case 8:
                    updateMoving();
                    break;

                case 9:
                    updateIdle();
                    break;
                }

                switch (values[14]) {
                        case 1:
                            updatePlayerMove();
                            return;

                        case 2:
                            updateDoor();
                            return;

                        case 3:
                            updateSwap();
                            return;

                        case 4:
                            updateDropping();
                            return;

                        case 5:
                            updateRunning();
                            return;

                        case 6:
                            updateSliding();
                            return;
                        }
                return;

        case 34:
            tickCooldown();
            return;

        case 90:
            updateState();
            return;

        case 100:
        case 101:
        case 111:
        case 130:
        case 131:
        case 660:
        case 690:
        case 700:
        case 720:
        case 730:
        case 740:
        case 760:
        case 770:
            update();
            return;

        case 110:
            updateCreature();
            return;

        case 120:
            fireProjectile();
            return;

        case 150:
            updateMovement();
            return;

        case 160:
            return;

        case 170:
            updateSpawn();
            return;

        case 190:
            initOnSpawn();
            return;

        case 200:
            tick();
            return;

        case 300:
            updateByType();
            return;

        case 330:
            detonate();
            return;

        case 340:
            updateMovement2();
            return;

        case 350:
            updateByState();
            return;

        case 351:
            updateBehavior();
            return;

        case 352:
            updateStateMachine();
            return;

        case 360:
            return;

        case 370:
            checkComplete();
            return;

        case 371:
            countdownTimer();
            return;

        case 372:
            checkBlock();
            return;

        case 373:
            checkTrigger();
            return;

        case 374:
            checkSensor();
            return;

        case 375:
            checkKey();
            return;

        case 410:
            updateState2();
            return;

        case 420:
            updateCountdown();
            return;

        case 440:
            updateOffsets();
            return;

        case 460:
        case 671:
        case 672:
        case 673:
            startBattleTransition();
            return;

        case 470:
            tickDelay();
            return;

        case 560:
            updateWalk();
            return;

        case 570:
            return;

        case 580:
            return;

        case 610:
            updateAttack();
            return;

        case 620:
            notifyNeighbor();
            return;

        case 630:
            updateHeld();
            return;

        case 640:
            dieAndDrop();
            return;

        case 650:
            updateChase();
            return;

        case 680:
            updateChaser();
            return;

        case 710:
            updateAction();
            return;

        case 800:
            handleSelectedMove();
            return;

        case 810:
            updateTeamState();
            return;

        case 811:
            updatePursuit();
            return;

        case 820:
            moveAllTowardTarget();
            return;

        case 830:
            updateMovement3();
            return;

        case 850:
            updateSearch();
            return;
        }
    }

    /**
     * Applies a hit of the given kind and damage according to the object type.
     */
    private void advanceTimer(int kind, int damage) {
        if (this.cooldown <= 0) {
            return;
        }

        switch (this.objType) {
        case 0: {
            if (Game.cooldown <= 0 && (values[3] <= 0 || kind == 8)) {
                if (Game.coins != 0) {
                    if (kind == 5) {
                        Game.hitByType5 = true;
                    } else if (kind == 14) {
                        Game.hitByType14 = true;
                    } else if (kind == 15) {
                        Game.hitByType15 = true;
                    }
                    Game.playSound(16);
                    int count;
                    if (kind == 8) {
                        count = Game.coins;
                    } else {
                        if ((count = Game.coins / 4) < 3) {
                            count = 3;
                        }
                        if (count > Game.coins) {
                            count = Game.coins;
                        }
                    }
                    if ((Game.coins -= count) <= 0) {
                        Game.coins = 0;
                        setAnimation(17);
                        animation.looping = true;
                        state = 2;
                    } else {
                        values[3] = 75;
                        if (state == 7) {
                            startIdle();
                        }
                    }
                    if (kind == 8 && count > 10) {
                        count = 10;
                    }
                    for (int i = 0; i < count; ++i) {
                        Actor tree = SpriteList.acquire();
                        tree.setHitBox(6);
                        tree.setAttackBox(5);
                        tree.posX = posX;
                        tree.posY = posY - getBoxHeight();
                        tree.setAction(91);
                        tree.values[3] = 75;
                        Game.choiceM--;
                        tree.values[5] = 1;
                        int speed = Rng.range(15, 30);
                        if (Rng.range(0, 1) == 0) {
                            speed = -speed;
                        }
                        tree.values[0] = speed * 20 / 100;
                        tree.values[1] = -14;
                    }
                }
            }
            break;
        }
        case 100: 
        case 101: 
        case 110: 
        case 111: 
        case 130: 
        case 131: 
        case 660: 
        case 680:
        case 690: 
        case 700:
        case 710:
        case 720:
        case 730:
        case 740:
        case 760:
        case 770: {
            cooldown -= damage;
            if (cooldown <= 0) {
                cooldown = 0;
                state = 1;
                if (kind == 12) {
                    Game.specialKills++;
                }
                setAnimation(18);
                depth = 0;
                animation.looping = true;
                setActive(false);
                notifyDefeated(objType);
                if (Game.keyStates[1] >= 0 && Game.collected >= Game.choiceO
                        || Game.level == 10 && Game.counts[7] + Game.counts[8] == Game.goalB) break;
                Game.playSound(6);
                for (int i = 0; i < values[24]; ++i) {
                    Actor h = SpriteList.acquire();
                    h.setHitBox(6);
                    h.setAttackBox(5);
                    h.posX = getBoxLeft() + getBoxWidth() / 2;
                    h.posY = getBoxTop() + getBoxHeight() / 2;
                    h.setAction(91);
                    h.values[3] = 200;
                    int n = i / 3;
                    h.values[5] = 1;
                    h.values[1] = -2 * (n + 7);
                    if (i % 3 == 0) {
                        h.values[0] = 0 * (n + 2);
                        continue;
                    }
                    h.values[0] = 0 * (7 - n);
                }
                break;
            }
            values[25] = 37;
            break;
        }
        case 120: {
            cooldown -= damage;
            if (cooldown <= 0) {
                animation.playing = true;
                setActive(false);
                state = 1;
                notifyDefeated(objType);
                if (damage != 127)
                    break;
                if (values[3] == 1) {
                    Game.choiceM--;
                } else if (values[3] == 2) {
                    Game.choiceN--;
                }
                values[3] = 0;
                break;
            }
            animation.frame = 1;
            break;
        }
        case 150: {
            if (cooldown <= 0)
                break;
            cooldown -= damage;
            if (cooldown > 0)
                break;
            finishMove();
            break;
        }
        case 160: {
            cooldown -= damage;
            if (cooldown <= 0) {
                cooldown = 0;
                animation.playing = true;
                state = 1;
                if (animation.animId != 9246)
                    break;
                notifyDefeated(780);
                break;
            }
            break;
        }
        case 610: {
            if (cooldown == 0 || kind != 200) break;
            cooldown -= damage;
            if (cooldown <= 0) {
                cooldown = 0;
                Animation mh = animation;
                animation.looping = true;
                mh.playing = true;
                state = 1;
                notifyDefeated(objType);
                Game.playSound(10);
            }
            break;
        }
        case 630: {
            if (state != 0) break;
            Animation fp = animation;
            dead = true;
            fp.playing = true;
            state = 1;
            Game.playSound(9);
            break;
        }
        case 640: {
            cooldown -= damage;
            if (cooldown <= 0) {
                cooldown = 0;
                animation.playing = true;
                state = 1;
                break;
            }
            break;
        }
        case 830: {
            cooldown -= damage;
            if (cooldown <= 0) {
                cooldown = 0;
                setAnimation(3085);
                animation.looping = true;
                state = 1;
                break;
            }
            break;
        }
        default:
            break;
        }
    }

    /** Hitbox left edge. */
    public final int getBoxLeft() {
        return posX + boxOffsetX;
    }

    /** Hitbox top edge. */
    public final int getBoxTop() {
        return posY + anchorX;
    }

    public final int getBoxWidth() {
        return (anchorY - boxOffsetX) + (GameView2.width > 128 ? 1 : 0);
    }

    public final int getBoxHeight() {
        return (ageTicks - anchorX) + (GameView2.width > 128 ? 1 : 0);
    }

    public final int getBoxRight() {
        return posX + anchorY;
    }

    public final int getBoxBottom() {
        return posY + ageTicks;
    }

    /**
     * Reset actor to default state for reuse.
     */
    public final void reset2() {
        objType = -1;
        state = 0;
        posX = 0;
        posY = 0;
        boxOffsetX = 0;
        anchorX = 0;
        anchorY = 0;
        ageTicks = 0;
        attackLeft = 0;
        attackTop = 0;
        attackRight = 0;
        attackBottom = 0;
        combo = 0;
        hasValues = 0;
        values = null;
        animation = null;
        animation2 = null;
        cooldown = 0;
        cooldown2 = -1;
        ammo = -1;
        energy = -1;
        timer = -1;
        active = true;
        done = false;
        dead = false;
        active2 = false;
        initialized = false;
        direction = 1;
        depth = 0;
        cancellable = true;
    }

    /**
     * Release actor back to pool, clearing rendering and selection references.
     */
    public final void release() {
        TileGrid.removeFromCells(this);
        active2 = true;
        SpriteList.needsCompact = true;
        if (SpriteList.selected == this) {
            SpriteList.selected = null;
        }
    }

}
