/*
 * Defines one actor class for every game object, whose behaviour is chosen by an integer object
 * type. load reads the boxes, position, animations, layer, type, an optional values array and the
 * init parameters from a stream, then setAction runs the type's initialiser, which parses the
 * static initParams and must clear them. Each frame, update dispatches on objType to a per-type
 * handler; the handler uses the values array as per-type storage and the state field as a small
 * state machine. Handlers find neighbours through TileGrid.beginScan and nextCandidate, and act on
 * them with takeHit, nudge, tryMove, setAction on actors acquired from SpriteList, or release.
 * Game-wide progress lives in GameScreen's static fields (coins, defeat counts, exit conditions,
 * checkpoint copies), which the handlers read and update directly.
 */
import java.io.DataInputStream;

// One class for every kind of game object; objType tells the kinds apart.
/**
 * Game entity whose initialisation and per-frame behaviour are selected by {@link #objType}.
 */
public final class Actor implements Labels {

    // Init parameters of the object being set up; consumed and cleared by the init methods
    private static short[] initParams;

    /** Object type; selects the init and update handlers. */
    public int objType;

    /**
     * Identifier looked up through SpriteList.findById. The active player unit has 0 and a parked
     * unit 1, talkers and drop spots take theirs from init parameters, and checkpoints save the
     * ids of the player, the camera target and both units. Camera pans keep the id of the actor
     * that started them in values[5] so they can find it again.
     */
    public int id;

    /** Remaining hit points; reduced by takeHit. */
    public short hitPoints;

    /** Current state within the type's state machine. */
    public int state;

    /** X position in pixels */
    public int posX;

    /** Y position in pixels */
    public int posY;

    /** Left edge of hitbox relative to posX */
    private int boxLeft;

    /** Top edge of hitbox relative to posY */
    private int boxTop;

    /** Right edge of hitbox relative to posX */
    private int boxRight;

    /** Bottom edge of hitbox relative to posY */
    private int boxBottom;

    /**
     * Attack box edges, relative to the position like the hit box. load reads them and
     * setAttackBox decodes them; tick's case 203 scans inside them, and updateSpawn uses the
     * bottom edge to place the strip it hurts. initExit overwrites all four with the hit box.
     */
    int attackLeft;

    int attackTop;

    int attackRight;

    int attackBottom;

    /**
     * setActive keeps this in step with grid membership: true adds the actor to its cells, false
     * removes it. Only layer-1 actors can change it, and load clears it for any other layer.
     */
    public boolean active;

    /**
     * When a scan meets a pushable actor from the side, the mover slides it with TileGrid.tryMove
     * instead of being stopped by TileGrid.nudge. The falling block, the container and the 830
     * item set it.
     */
    private boolean pushable;

    /**
     * Passable actors do not stop movement: the physics scans skip them, and checkCollisions
     * treats them as pickups, trigger zones or checkpoints instead.
     */
    public boolean passable;

    /**
     * Raised by handlers for the length of an attack, trap, spray or camera pan and lowered when
     * it ends; this class only writes and copies it.
     */
    public boolean alwaysDrawn;

    /**
     * Set by release together with SpriteList.needsCompact; the object stays in the sprite list
     * until the list is compacted.
     */
    public boolean released;

    /** Per-type state slots. */
    public int[] values;

    /**
     * 1 when load read a values array from the stream; many init methods replace values with an
     * array of their own afterwards.
     */
    public byte hasValues;

    /**
     * Main frame animation; setAnimation creates it on first use and restarts it only when the id
     * changes.
     */
    Animation animation;

    /**
     * Secondary animation with its own program counter and stack, created by load from a
     * non-negative id and deep-copied by copy.
     */
    Animation2 animation2;

    /**
     * Drawing layer read from the stream. setActive does nothing for actors outside layer 1, and
     * load makes those actors inactive, so they keep their grid state for life.
     */
    public byte layer;

    /**
     * Range of TileGrid cells the actor is registered in, kept by TileGrid.updateCells and
     * removeFromCells; resetForReuse sets all four to -1 so a reused actor starts in no cell.
     */
    public int cellLeft;

    public int cellTop;

    public int cellRight;

    public int cellBottom;

    /**
     * Reset to 0 by resetForReuse and carried over by copy; nothing else in this class touches it.
     */
    public int scanStamp;

    /**
     * Many handlers treat onScreen == false like a finished animation, so actors off screen skip
     * the wait and complete their state change or release at once.
     */
    public boolean onScreen;

    /** Image set of the current animation. */
    int imageSet;

    /**
     * Recomputed by every setAction: false for the types listed there and true for all others. A
     * checkpoint stores copies of flagged actors and the live objects of unflagged ones.
     */
    public boolean flagged;

    /**
     * Sets the object type and runs its type-specific initialisation.
     */
    public final void setAction(int action) {
        // objType is set before the initialiser runs, and several initialisers replace it (players
        // become 0, platforms 300, trigger zones 200, the container 120, pickups 90). update
        // therefore dispatches on the final value, not on the action number.
        objType = action;
        // imageSet is first derived from the current animation; initialisers may override it
        // afterwards, as most enemy initialisers do.
        if (animation != null) {
            imageSet = Animation.findImageSet(animation.animId);
        }
        // For these actions a checkpoint keeps the actor itself rather than a copy, so whatever
        // happens to it after the checkpoint is not undone by the snapshot.
        flagged = (action == 30 || action == 40 || action == 60 || action == 62 || action == 300 || action == 330
                || action == 370 || action == 371 || action == 372 || action == 373 || action == 374 || action == 375 || action == 180)
                ? false
                : true;

        // Each case fills values and flags for its type. Cases 1 to 4 build the player inline,
        // from the same template that initType5 and initType6 use.
        switch (action) {
        case 1: {
// Player template: values[21..30] is the animation table that setAnimationFromTable indexes,
// values[16] the walk speed, [17] the air speed, [18] the jump strength, [15] the stomp damage and
// [14] the player kind that update, the enemies and the trigger zones read.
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
// Players start falling, so the first updates drop them until applyPhysics finds ground and lands
// them.
startFalling();
// initPlayer makes this the right unit only when a left one already exists; the left one is then
// parked out of play, leaving a single active unit.
if (GameScreen.rightUnit == this) {
GameScreen.leftUnit.park();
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
startFalling();
if (GameScreen.rightUnit == this) {
GameScreen.leftUnit.park();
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
startFalling();
if (GameScreen.rightUnit == this) {
GameScreen.leftUnit.park();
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
startFalling();
if (GameScreen.rightUnit == this) {
GameScreen.leftUnit.park();
}
break;
        }
        case 5: {
// Kinds 5 and 6 repeat the template with their own animations; kind 6 also keeps its loaded hit
// box for after a roll.
initType5();
break;
        }
        case 6: {
initType6();
break;
        }
        // Only removed from the collision grid; update has no case for 30.
        case 30: {
setActive(false);
break;
        }
        // Type 34 waits a random time, plays its animation once and hides again, through
        // tickCooldown.
        case 34: {
reset();
break;
        }
        // Removed from the grid with its animation stopped; update has no case for 35.
        case 35: {
setActive(false);
animation.playing = false;
break;
        }
        // Pickup base (objType 90) without a kind; actions 91 and 92 below add the gold and
        // crystal kinds and their animations.
        case 90: {
resetState();
break;
        }
        case 91: {
beginChasing();
break;
        }
        case 92: {
beginRetreating();
break;
        }
        case 100: {
initType100();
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
initContainer();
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
        // The shot type: shooters fill values[0..7] right after this call, so only the array size
        // and the passable flag are set here.
        case 150: {
values = new int[8];
passable = true;
break;
        }
        case 160: {
initType160();
break;
        }
        case 170: {
initOnSpawn();
break;
        }
        // Passable markers without a per-tick handler: 180 is the hook kind 4 grabs in
        // updateAirborne, 590 a checkpoint handled in checkCollisions, 600 a side blocker that
        // collectCollisions reports in values[26].
        case 180:
        case 590:
        case 600: {
passable = true;
break;
        }
        case 190: {
initFallingBlock();
break;
        }
        // Trigger zones: markInactive turns each of these into objType 200 and keeps the action
        // number in values[0], which checkCollisions and tick switch on.
        case 201: {
initJump();
break;
        }
        case 202: {
initCall();
break;
        }
        case 203: {
initMove();
break;
        }
        case 204: {
initCount();
break;
        }
        case 205: {
initTimer();
break;
        }
        case 210: {
initWait();
break;
        }
        case 280: {
initLatch();
break;
        }
        // The three platform kinds all become objType 300 and keep their action number in
        // values[0] for updatePlatform.
        case 301: {
initBobbingPlatform();
break;
        }
        case 302: {
initSinkingPlatform();
break;
        }
        case 303: {
initPathPlatform();
break;
        }
        case 330: {
setActive(false);
break;
        }
        // The camera pan actor; checkCollisions and updateTrigger acquire one, call this and then
        // fill in its targets.
        case 340: {
initCameraPan();
break;
        }
        case 350: {
initButterfly();
break;
        }
        case 351: {
initGorilla();
break;
        }
        case 352: {
initRobber();
break;
        }
        case 360: {
initPlate();
break;
        }
        case 370: {
initExit();
break;
        }
        case 371: {
initTimeLimit();
break;
        }
        case 372: {
initDefeatGoal();
break;
        }
        case 373: {
initType373();
break;
        }
        case 374: {
initSensor();
break;
        }
        case 375: {
initKey();
break;
        }
        case 410: {
initTrigger();
break;
        }
        case 420: {
initIdle();
break;
        }
        case 440: {
initBlink();
break;
        }
        // Three talker types share one initialiser and differ only in the portrait startTalk sets.
        case 460:
        case 671:
        case 672:
        case 673: {
initTalk();
break;
        }
        case 470: {
initWithSprite();
break;
        }
        case 560: {
initTrap();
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
initType610();
break;
        }
        case 620: {
initType620();
break;
        }
        case 630: {
initType630();
break;
        }
        case 640: {
initType640();
break;
        }
        case 650: {
initType650();
break;
        }
        case 660: {
initType660();
break;
        }
        case 680: {
initType680();
break;
        }
        case 690: {
initKindA();
break;
        }
        case 700: {
initKindF();
break;
        }
        case 710: {
initCarrier();
break;
        }
        case 720: {
initKindD();
break;
        }
        case 730: {
initKindE();
break;
        }
        case 740: {
initKindG();
break;
        }
        case 760: {
initKindB();
break;
        }
        case 770: {
initKindC();
break;
        }
        case 800: {
initBossShot();
break;
        }
        case 810: {
initButterflyTarget();
break;
        }
        case 811: {
initCollectible();
break;
        }
        case 820: {
initBarrier();
break;
        }
        case 830: {
initGorillaTarget();
break;
        }
        case 840: {
initDropSpot();
break;
        }
        case 850: {
initLeverShot();
break;
        }
        default:
            break;
        }

        // Registers the actor in the grid cells for its final position and boxes, which the
        // initialiser may have changed.
        TileGrid.updateCells(this);
    }

    /**
     * Per-frame update; routes to the handler of the current object type.
     */
    public final void update() {
        // Dispatch on the objType the initialiser left, not on the action number given to
        // setAction.
        switch (objType) {
            default:
                break;

        case 0: // player: input handling, then the logic of the player kind in values[14]
                // States 13 (frozen during a camera pan) and 14 (the parked unit) skip all player
                // logic.
                if (state == 13 || state == 14)
                    return;

                // With levelOutcome 1 the player leaves the grid, and input is cleared for as long
                // as resultDelay minus cooldown exceeds 15.
                if (GameScreen.levelOutcome == 1) {
                    if (active)
                        setActive(false);
                    if (GameScreen.resultDelay - GameScreen.cooldown > 15) {
                        Input.reset();
                        GameScreen.superPressed = false;
                        GameScreen.abilityPressed = false;
                    }
                }
                // values[3] counts the blinking time that takeHit sets down to -1 and rests there.
                // takeHit accepts new hits at 0 or below, while the boss shot only hits at exactly
                // -1.
                if (values[3] >= 0)
                    --values[3];
                // The down key switches the camera view mode to values[36], otherwise values[35]
                // applies; initPlayer sets them to 1 and 0.
                if (Input.down) {
                    TileMap.viewMode = values[36];
                } else {
                    TileMap.viewMode = values[35];
                }

                stateSwitch:
                switch (state) {
                // State 0: standing or walking on the ground, where every control is read.
                case 0:
                    if (Input.left) {
                        values[2] = -2; // facing left
                        setAnimationFromTable(2);
                        // Walking moves values[16] pixels per tick. Holding both directions moves
                        // left and then right in the same tick, so the player stays put and ends
                        // facing right.
                        setX(posX - values[16]);
                    }
                    if (Input.right) {
                        values[2] = 2; // facing right
                        setAnimationFromTable(2);
                        setX(posX + values[16]);
                    }
                    // The jump keys only start the take-off animation; the upward speed is applied
                    // when it ends, in updateJumpStart.
                    if (Input.jump)
                        startJump();
                    if (Input.jumpLeft) {
                        values[2] = -2;
                        startJump();
                    }
                    if (Input.jumpRight) {
                        values[2] = 2;
                        startJump();
                    }

                    // The special needs a stored charge as well as the key. Kinds 1, 2 and 5 call
                    // tickTimer as they start it, kind 4 only when its boost is not already
                    // running, kind 3 not at all, and kind 6 has no case here.
                    if (GameScreen.superPressed && GameScreen.hasSuperCharge) {
                        switch (values[14]) {
                        case 1:
                            GameScreen.tickTimer();
                            setAnimation(values[2] == 2 ? 10255 : 10254);
                            // Kind 1 special: a dash of 5 pixels per tick for values[37] = 75
                            // ticks in state 101, run by updatePlayerMove.
                            values[37] = 75;
                            state = 101;
                            // Leaving stateSwitch skips the idle countdown, physics and collisions
                            // for this tick; the kind handler after the switch still runs.
                            break stateSwitch;

                        case 2:
                            GameScreen.tickTimer();
                            setAnimation(values[2] == 2 ? 1035 : 1034);
                            animation.playOnce = true;
                            // Kind 2 special: state 201 rises 2 pixels per tick for at most
                            // values[39] = 100 ticks, run by updateDashAndFly.
                            values[39] = 100;
                            state = 201;
                            break stateSwitch;

                        case 3:
                            setAnimation(values[2] == -2 ? 7182 : 7183);
                            animation.playOnce = true;
                            // Kind 3 special: state 300 waits for its animation, then pushes an
                            // adjacent 610 or 620 object in state 301.
                            state = 300;
                            break stateSwitch;

                        case 4:
                            // Kind 4 special: 125 ticks of the faster walk with animation 5132 and
                            // speed 7; a press while it runs does nothing, and updateDropping
                            // restores animation 5122 and speed 3 at the end.
                            if (values[40] == 0) {
                                GameScreen.tickTimer();
                                values[40] = 125;
                                values[23] = 5132;
                                values[16] = 7;
                            }
                            break stateSwitch;

                        case 5:
                            // Kind 5 special: the fast run of state 500 in updateRunning, lasting
                            // as long as its one-shot animation.
                            GameScreen.tickTimer();
                            setAnimation(values[2] == -2 ? 11276 : 11277);
                            animation.playOnce = true;
                            state = 500;
                            break stateSwitch;
                        }
                    }

                    // The action key is handled like the special: most kinds switch state and
                    // leave the switch, while kinds 1 and 4 only flag a jump and go on to the idle
                    // check and physics.
                    if (GameScreen.abilityPressed) {
                        switch (values[14]) {
                        case 1:
                            // Kind 1 flags the jump in values[38]; updateAirborne turns it into a
                            // stomp at the top of the jump.
                            values[38] = 1;
                            startJump();
                            break;

                        case 2:
                            // Kind 2 dashes in state 200, and checkCollisions makes the dash
                            // strike what it runs into.
                            setAnimation(values[2] == 2 ? 1043 : 1042);
                            animation.playOnce = true;
                            GameScreen.playSound(0);
                            state = 200;
                            break stateSwitch;

                        case 3:
                            // Kind 3 swings its tool in state 302, breaking 610 and 640 objects at
                            // the animation's event frames.
                            setAnimation(values[2] == -2 ? 7176 : 7177);
                            animation.playOnce = true;
                            GameScreen.playSound(0);
                            state = 302;
                            break stateSwitch;

                        case 4:
                            // Kind 4 flags the jump in values[41]; while the flag is set,
                            // updateAirborne looks for a hook above the player.
                            values[41] = 1;
                            startJump();
                            break;

                        case 5:
                            // Kind 5 swings its tool in state 501, hitting hydrants and boxes in
                            // updateRunning.
                            setAnimation(values[2] == -2 ? 11280 : 11281);
                            animation.playOnce = true;
                            GameScreen.playSound(0);
                            state = 501;
                            break stateSwitch;

                        case 6:
                            // Kind 6 rolls (state 600) in the low hit box 21 when
                            // checkGroundContact finds ground ahead, and curls up in place (state
                            // 601) at an edge.
                            if (checkGroundContact() == 21) {
                                setAnimation(values[2] == -2 ? 15373 : 15374);
                                setHitBox(21);
                                GameScreen.playSound(0);
                                state = 600;
                            } else {
                                setAnimation(values[2] == -2 ? 15373 : 15374);
                                animation.playOnce = true;
                                state = 601;
                            }
                            break stateSwitch;
                        }
                    }

                    // With no input at all values[6] counts down from 100; at 0 startRecover plays
                    // the idle animation, and any key sets the count back to 100.
                    if (!Input.left && !Input.right && !Input.jump && !Input.jumpLeft && !Input.jumpRight && !Input.down && !GameScreen.abilityPressed && !GameScreen.superPressed) {
                        values[6]--; // idle countdown
                        if (values[6] <= 0) {
                            startRecover();
                        } else {
                            setAnimationFromTable(1);
                        }
                    } else {
                        values[6] = 100;
                    }

                    // Physics first moves and lands the player, then collisions deal with pickups
                    // and enemies at the new position; some kind states call the two in the
                    // opposite order.
                    applyPhysics();
                    checkCollisions();
                    break;

                case 1:
                    // In the air: gravity, air control and the kinds' mid-air abilities, all in
                    // updateAirborne.
                    updateAirborne();
                    break;

                case 2:
                    // Death: takeHit set state 2 when the coins ran out, and once its animation
                    // ends the level is lost, unless levelOutcome is already -1.
                    if (!animation.playing && GameScreen.levelOutcome != -1)
                        GameScreen.loseLevel(0);
                    break;

                case 7:
                    // The idle animation of state 7 runs to its end unless a key interrupts it.
                    if (!animation.playing || Input.anyKey)
                        startIdle();

                    checkCollisions();
                    applyPhysics();
                    break;

                case 8:
                    updateJumpStart();
                    break;

                case 9:
                    updateLanding();
                    break;
                }

                // The kind handler runs every tick after the common states. Each switches on its
                // own state numbers, except kind 4's, which counts its boost down in any state.
                switch (values[14]) {
                        case 1:
                            updatePlayerMove();
                            return;

                        case 2:
                            updateDashAndFly();
                            return;

                        case 3:
                            updatePushAndSmash();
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

        // These enemies share updateEnemy, which branches on objType for the attack of state 3;
        // 110 and 680 have their own handlers and 710 uses updateCarrier.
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
            updateEnemy();
            return;

        case 110:
            updateCreature();
            return;

        case 120:
            updateContainer();
            return;

        case 150:
            updateMovement();
            return;

        // 160 changes only through takeHit; 360, 570 and 580 below have no per-tick work either.
        case 160:
            return;

        case 170:
            updateSpawn();
            return;

        case 190:
            updateFallingBlock();
            return;

        // Trigger zones made by markInactive. tick handles the countdowns of subtypes 203, 204 and
        // 280; the others act only when checkCollisions touches them.
        case 200:
            tick();
            return;

        case 300:
            updatePlatform();
            return;

        // 330 hits everything overlapping it on every tick it exists.
        case 330:
            detonate();
            return;

        case 340:
            updateCameraPan();
            return;

        case 350:
            updateButterfly();
            return;

        case 351:
            updateGorilla();
            return;

        case 352:
            updateRobber();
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
            checkDefeatGoal();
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
            updateTrigger();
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
            startTalk();
            return;

        case 470:
            tickDelay();
            return;

        case 560:
            updateTrap();
            return;

        case 570:
            return;

        case 580:
            return;

        case 610:
            updateStone();
            return;

        case 620:
            updateWheel();
            return;

        case 630:
            updateHydrant();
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
            updateCarrier();
            return;

        case 800:
            updateBossShot();
            return;

        case 810:
            updateButterflyTarget();
            return;

        case 811:
            updateCollectible();
            return;

        case 820:
            updateBarrier();
            return;

        case 830:
            updateGorillaTarget();
            return;

        case 850:
            updateLeverShot();
            return;
        }
    }

    /**
     * Applies a hit of the given kind and damage according to the object type.
     */
    private void takeHit(int kind, int damage) {
        // A dead actor ignores further hits, so a killing blow is counted once.
        if (this.hitPoints <= 0) {
            return;
        }

        switch (this.objType) {
        case 0: {
            // Player: a hit gets through only after GameScreen.cooldown has run out and when not
            // blinking (values[3] <= 0), though kind 8, used by detonate, ignores the blinking.
            // The damage argument is not used here: the player loses coins instead.
            if (GameScreen.cooldown <= 0 && (values[3] <= 0 || kind == 8)) {
                // A player without coins takes nothing from the hit.
                if (GameScreen.coins != 0) {
                    // Kinds 5, 14 and 15 (the spawn block and the two trap animations) are
                    // recorded in GameScreen flags, which the checkpoint also saves.
                    if (kind == 5) {
                        GameScreen.hitByKind5 = true;
                    } else if (kind == 14) {
                        GameScreen.hitByKind14 = true;
                    } else if (kind == 15) {
                        GameScreen.hitByKind15 = true;
                    }
                    GameScreen.playSound(16);
                    int count;
                    // Coins lost: all of them for kind 8; otherwise a quarter, at least 3 and at
                    // most what is held. 20 coins lose 5, 8 coins lose 3 (8 / 4 = 2 is raised to
                    // 3), and 2 coins lose 2.
                    if (kind == 8) {
                        count = GameScreen.coins;
                    } else {
                        if ((count = GameScreen.coins / 4) < 3) {
                            count = 3;
                        }
                        if (count > GameScreen.coins) {
                            count = GameScreen.coins;
                        }
                    }
                    // At zero the death animation starts in state 2; otherwise 75 ticks of
                    // blinking follow, and an idle animation in state 7 is cut off.
                    if ((GameScreen.coins -= count) <= 0) {
                        GameScreen.coins = 0;
                        setAnimation(17);
                        animation.playOnce = true;
                        state = 2;
                    } else {
                        values[3] = 75;
                        if (state == 7) {
                            startIdle();
                        }
                    }
                    // A kind-8 hit still removes every coin but scatters at most 10 of them.
                    if (kind == 8 && count > 10) {
                        count = 10;
                    }
                    for (int i = 0; i < count; ++i) {
                        // Each lost coin becomes a type-90 gold pickup through action 91, which
                        // adds 1 to coinsTotal; the decrement below cancels that. values[3] = 75
                        // keeps it 75 ticks, blinking throughout, and values[5] = 1 makes it fall.
                        Actor coin = SpriteList.acquire();
                        coin.setHitBox(6);
                        coin.setAttackBox(5);
                        coin.posX = posX;
                        coin.posY = posY - getBoxHeight();
                        coin.setAction(91);
                        coin.values[3] = 75;
                        GameScreen.coinsTotal--;
                        coin.values[5] = 1;
                        // Horizontal speed: a random 15 to 30 with a random sign, times 20 / 100,
                        // so 3 to 6 pixels per tick; 22 gives 4 and -15 gives -3. The upward speed
                        // of 14 throws the coin above the player.
                        int speed = Rng.nextInt(15, 30);
                        if (Rng.nextInt(0, 1) == 0) {
                            speed = -speed;
                        }
                        coin.values[0] = speed * 20 / 100;
                        coin.values[1] = -14;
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
            // An enemy loses the damage. At 0 it dies in state 1 with animation 18, leaves the
            // grid and is counted in notifyDefeated; updateDying releases it when the animation
            // ends.
            hitPoints -= damage;
            if (hitPoints <= 0) {
                hitPoints = 0;
                state = 1;
                if (kind == 12) {
                    GameScreen.roundCounter++;
                }
                setAnimation(18);
                imageSet = 0;
                animation.playOnce = true;
                setActive(false);
                notifyDefeated(objType);
                // No gold and no sound when exitConditions[1] is 0 or more and normalKills has
                // reached enemyTotal, or on level 10 when the 680 and 690 counts together reach
                // goalB.
                if (GameScreen.exitConditions[1] >= 0 && GameScreen.normalKills >= GameScreen.enemyTotal
                        || GameScreen.level == 10 && GameScreen.counts[7] + GameScreen.counts[8] == GameScreen.goalB) break;
                GameScreen.playSound(6);
                // values[24] coins spread in rows of three. Row n = i / 3 starts upward at 2(n +
                // 7); its first coin goes straight up and the other two sideways at -(7 - n) and
                // +(7 - n). For i = 4: n = 1, upward speed -16, and i % 3 = 1 gives -6.
                for (int i = 0; i < values[24]; ++i) {
                    Actor coin = SpriteList.acquire();
                    coin.setHitBox(6);
                    coin.setAttackBox(5);
                    coin.posX = getBoxLeft() + getBoxWidth() / 2;
                    coin.posY = getBoxTop() + getBoxHeight() / 2;
                    coin.setAction(91);
                    // These coins last 200 ticks and blink only in the last 75.
                    coin.values[3] = 200;
                    int n = i / 3;
                    coin.values[5] = 1;
                    coin.values[1] = -2 * (n + 7);
                    if (i % 3 == 0) {
                        coin.values[0] = 0 * (n + 2);
                        continue;
                    }
                    coin.values[0] = (i % 3 * 2 - 3) * (7 - n);
                }
                break;
            }
            // A surviving enemy gets 37 ticks in values[25] during which checkCollisions does not
            // let it hurt the player; its update counts them down.
            values[25] = 37;
            break;
        }
        case 120: {
            // Container 120: at zero its animation resumes, it leaves the grid and enters state 1,
            // where updateContainer drops the content once the animation ends; a lesser hit shows
            // frame 1.
            hitPoints -= damage;
            if (hitPoints <= 0) {
                animation.playing = true;
                setActive(false);
                state = 1;
                notifyDefeated(objType);
                // detonate deals 127. Such a hit destroys the content with the container, so the
                // gold or crystal is taken off the level totals and values[3] cleared so that
                // nothing drops.
                if (damage != 127)
                    break;
                if (values[3] == 1) {
                    GameScreen.coinsTotal--;
                } else if (values[3] == 2) {
                    GameScreen.bonusPossible--;
                }
                values[3] = 0;
                break;
            }
            animation.frame = 1;
            break;
        }
        case 150: {
            if (hitPoints <= 0)
                break;
            hitPoints -= damage;
            if (hitPoints > 0)
                break;
            finishMove();
            break;
        }
        case 160: {
            hitPoints -= damage;
            if (hitPoints <= 0) {
                hitPoints = 0;
                animation.playing = true;
                state = 1;
                // Only the 9246-animation variant counts, as 780; the same variant raised
                // goalTwenty at init.
                if (animation.animId != 9246)
                    break;
                notifyDefeated(780);
                break;
            }
            break;
        }
        case 610: {
            // 610 blocks take damage only from kind 200, the kind the kind-3 tool hits with in
            // state 302; 10 points take two such hits of 5.
            if (hitPoints == 0 || kind != 200) break;
            hitPoints -= damage;
            if (hitPoints <= 0) {
                hitPoints = 0;
                animation.playOnce = true;
                animation.playing = true;
                state = 1;
                notifyDefeated(objType);
                GameScreen.playSound(10);
            }
            break;
        }
        case 630: {
            // The hydrant goes off on its first hit of any kind, without losing points, and stays
            // off afterwards.
            if (state != 0) break;
            alwaysDrawn = true;
            animation.playing = true;
            state = 1;
            GameScreen.playSound(9);
            break;
        }
        // 640 boxes open at zero; dieAndDrop counts them and drops their content once the
        // animation ends.
        case 640: {
            hitPoints -= damage;
            if (hitPoints <= 0) {
                hitPoints = 0;
                animation.playing = true;
                state = 1;
                break;
            }
            break;
        }
        // The 830 item breaks at zero with animation 3085; updateGorillaTarget counts it when that
        // animation ends.
        case 830: {
            hitPoints -= damage;
            if (hitPoints <= 0) {
                hitPoints = 0;
                setAnimation(3085);
                animation.playOnce = true;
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
        // Absolute edges are the position plus the relative box edges.
        return posX + boxLeft;
    }

    /** Hitbox top edge. */
    public final int getBoxTop() {
        return posY + boxTop;
    }

    public final int getBoxWidth() {
        // The box spans boxRight - boxLeft pixels, plus one when GameView2.width is above 128:
        // edges -8 and 8 give 16 at width 128 and 17 on wider views. getRight and getBottom add no
        // such pixel.
        return (boxRight - boxLeft) + (GameView2.width > 128 ? 1 : 0);
    }

    public final int getBoxHeight() {
        return (boxBottom - boxTop) + (GameView2.width > 128 ? 1 : 0);
    }

    public final int getRight() {
        return posX + boxRight;
    }

    public final int getBottom() {
        return posY + boxBottom;
    }

    /**
     * Reset actor to default state for reuse.
     */
    public final void resetForReuse() {
        // Clears what a pooled actor must not inherit; id and flagged are left alone, and the next
        // setAction recomputes flagged.
        objType = -1;
        state = 0;
        posX = 0;
        posY = 0;
        boxLeft = 0;
        boxTop = 0;
        boxRight = 0;
        boxBottom = 0;
        attackLeft = 0;
        attackTop = 0;
        attackRight = 0;
        attackBottom = 0;
        scanStamp = 0;
        hasValues = 0;
        values = null;
        animation = null;
        animation2 = null;
        hitPoints = 0;
        cellTop = -1;
        cellBottom = -1;
        cellRight = -1;
        cellLeft = -1;
        active = true;
        passable = false;
        alwaysDrawn = false;
        released = false;
        pushable = false;
        layer = 1;
        imageSet = 0;
        onScreen = true;
    }

    /**
     * Release actor back to pool, clearing rendering and selection references.
     */
    public final void release() {
        // Leaves the grid at once so later scans no longer find it, while SpriteList keeps the
        // object until it compacts the list; a camera following it stops.
        TileGrid.removeFromCells(this);
        released = true;
        SpriteList.needsCompact = true;
        if (SpriteList.cameraTarget == this) {
            SpriteList.cameraTarget = null;
        }
    }

    private void setAnimation(int frame) {
		// The existing object is reused and keeps running when the id does not change, so handlers
		// can call this every tick with the same id.
		if (animation == null) {
			animation = new Animation(frame);
		} else if (animation.animId != frame) {
			animation.animId = frame;
			animation.reset();
		}
	}
    
	public final void load(DataInputStream stream) {
        // Reads one record: hit and attack boxes, position, the two animation ids (negative for
        // none), layer, type, an optional values array behind a flag byte, and a count of init
        // parameters followed by the parameters.
        try {
			boxLeft = stream.readShort();
	        boxTop = stream.readShort();
	        boxRight = stream.readShort();
	        boxBottom = stream.readShort();
	        attackLeft = stream.readShort();
	        attackTop = stream.readShort();
	        attackRight = stream.readShort();
	        attackBottom = stream.readShort();
	        posX = stream.readShort();
	        posY = stream.readShort();
	        final short animation;
			// A negative id keeps the current animation, which may be null.
			if ((animation = stream.readShort()) >= 0) {
	        	this.setAnimation(animation);
	        }
	        final short movementAnimId;
			if ((movementAnimId = stream.readShort()) >= 0) {
				if (this.animation2 == null) {
					this.animation2 = new Animation2(movementAnimId);
				} else if (this.animation2.animId != movementAnimId) {
					this.animation2.animId = movementAnimId;
					this.animation2.reset();
				}
	        }
			layer = stream.readByte();
			// Actors outside layer 1 start inactive, and setActive will not change that later.
			if (layer != 1) {
				active = false;
	        }
	        short objType = stream.readShort();
	        // The values length is a signed byte and each value a short, so loaded values range
	        // from -32768 to 32767.
	        hasValues = stream.readByte();
	        if (hasValues == 1) {
	        	values = new int[stream.readByte()];
	        	for (int i = 0; i < values.length; i++) {
	        		values[i] = stream.readShort();
	        	}
	        }
	        short arrLength;
	        // A failing read of the init parameters is printed and skipped; setAction still runs
	        // with whatever initParams holds.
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
			// setAction must consume the parameters by setting initParams to null; a type that
			// does not read them makes load throw an exception naming the type.
			this.setAction(objType);
			// setAction is expected to consume the init parameters
			if (initParams != null) {
				throw new Exception(new StringBuffer().append("forgotten initParams, obj type: ").append(objType).toString());
			}
        } catch (final Throwable thrown) {
        	// Every failure, checked or not, is rethrown unchanged through rethrow, so load needs
        	// no throws clause.
        	throw rethrow(thrown);
        }
	}
    
	private void setX(final int i) {
		// The setters keep the grid cells in step with the position; handlers that write posX and
		// posY directly call setPosition afterwards.
		this.posX = i;
		TileGrid.updateCells(this);
	}
	
	private void setY(final int i) {
		this.posY = i;
		TileGrid.updateCells(this);
	}
	
    public final void setPosition(final int newX, final int newY) {
    	this.posX = newX;
    	this.posY = newY;
    	TileGrid.updateCells(this);
    }
    
	private void setActive(final boolean active) {
		// Outside layer 1 nothing happens; not even the active flag changes.
		if (this.layer != 1) {
			return;
		}
		if ((this.active = active)) {
			TileGrid.updateCells(this);
		} else {
			TileGrid.removeFromCells(this);
		}
	}
	
	private void setHitBox(final int frameDelay) {
		// decodeBox gives left, top, width and height; right and bottom are stored as left + width
		// and top + height, so a box of 2, 4, 10, 12 has edges 2, 4, 12 and 16.
		final int[] boxData = SpriteList.decodeBox(frameDelay);
		this.boxLeft = boxData[0];
		this.boxTop = boxData[1];
		this.boxRight = boxData[0] + boxData[2];
		this.boxBottom = boxData[1] + boxData[3];
	}
	
	private void setAttackBox(final int frameDelay) {
		final int[] frameBox = SpriteList.decodeBox(frameDelay);
		this.attackLeft = frameBox[0];
		this.attackTop = frameBox[1];
		this.attackRight = frameBox[0] + frameBox[2];
		this.attackBottom = frameBox[1] + frameBox[3];
	}

	private boolean isCombatType() {
		// True for the same sixteen enemy types that takeHit damages as enemies.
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
	private static void notifyDefeated(final int objType) {
		// Each type has its own slot in GameScreen.counts, and initDefeatGoal stores its targets
		// in the same slots, so checkDefeatGoal compares values[i] with counts[i]. 780 stands for
		// the 9246 variant of 160; 750 and 790 have slots too.
		switch (objType) {
		case 100: 
			GameScreen.counts[2]++;
			break;
		case 101:
			GameScreen.counts[3]++;
			break;
		case 130:
			GameScreen.counts[0]++;
			break;
		case 131:
			GameScreen.counts[1]++;
			break;
		case 110:
			GameScreen.counts[4]++;
			break;
		case 111:
			GameScreen.counts[5]++;
			break;
		case 660:
			GameScreen.counts[6]++;
			break;
		case 680:
			GameScreen.counts[7]++;
			break;
		case 690:
			GameScreen.counts[8]++;
			break;
		case 700:
			GameScreen.counts[9]++;
			break;
		case 710:
			GameScreen.counts[10]++;
			break;
		case 720: 
			GameScreen.counts[11]++;
			break;
		case 730:
			GameScreen.counts[12]++;
			break;
		case 740:
			GameScreen.counts[13]++;
			break;
		case 750:
			GameScreen.counts[14]++;
			break;
		case 760:
			GameScreen.counts[15]++;
			break;
		case 770:
			GameScreen.counts[16]++;
			break;
		case 120:
			GameScreen.counts[17]++;
			break;
		case 640:
			GameScreen.counts[18]++;
			break;
		case 610:
			GameScreen.counts[19]++;
			break;
		case 780:
			GameScreen.counts[20]++;
			break;
		case 790:
			GameScreen.counts[21]++;
			break;
		}
		// Containers, boxes, blocks and the 780 and 790 entries raise Progress.current.timer;
		// every other type counts as a kill in normalKills.
		if (objType != 120 && objType != 640 && objType != 610 && objType != 780 && objType != 790) {
			++GameScreen.normalKills;
		} else {
			++Progress.current.timer;
		}
	}
	
	public final Actor copy() {
		// Copies every field; values, the animation and animation2 with its stack are duplicated,
		// so a checkpoint copy does not change with the live actor.
		final Actor copy = new Actor();
		copy.objType = this.objType;
		copy.id = this.id;
		copy.hitPoints = this.hitPoints;
		copy.state = this.state;
		copy.posX = this.posX;
		copy.posY = this.posY;
		copy.boxLeft = this.boxLeft;
		copy.boxTop = this.boxTop;
		copy.boxRight = this.boxRight;
		copy.boxBottom = this.boxBottom;
		copy.attackLeft = this.attackLeft;
		copy.attackTop = this.attackTop;
		copy.attackRight = this.attackRight;
		copy.attackBottom = this.attackBottom;
		copy.active = this.active;
		copy.pushable = this.pushable;
		copy.passable = this.passable;
		copy.alwaysDrawn = this.alwaysDrawn;
		copy.released = this.released;
		if (this.values != null) {
			copy.values = new int[this.values.length];
			System.arraycopy(this.values, 0, copy.values, 0, this.values.length);
		}
		copy.hasValues = this.hasValues;
		if (this.animation != null) {
			copy.animation = this.animation.copy();
		}
		if (this.animation2 != null) {
			final Animation2 animation2 = this.animation2;
			final Animation2 copy2 = new Animation2(0);
			copy2.animId = animation2.animId;
			copy2.pc = animation2.pc;
			copy2.stack = new int[animation2.stack.length];
			System.arraycopy(animation2.stack, 0, copy2.stack, 0, animation2.stack.length);
			copy2.sp = animation2.sp;
			copy2.offX = animation2.offX;
			copy2.offY = animation2.offY;
			copy2.dxStep = animation2.dxStep;
			copy2.dyStep = animation2.dyStep;
			copy2.playOnce = animation2.playOnce;
			copy2.running = animation2.running;
	        copy.animation2 = copy2;
		}
		copy.layer = this.layer;
		copy.cellLeft = this.cellLeft;
		copy.cellTop = this.cellTop;
		copy.cellRight = this.cellRight;
		copy.cellBottom = this.cellBottom;
		copy.scanStamp = this.scanStamp;
		copy.onScreen = this.onScreen;
		copy.imageSet = this.imageSet;
		copy.flagged = this.flagged;
		return copy;
	}

	private void initPlayer() {
		// Every player kind becomes objType 0 and keeps its kind in values[14]. values[2] = 2
		// faces right, and values[3] = -1 means not blinking.
		this.objType = 0;
        this.values = new int[44];
        this.values[0] = 0;
        this.values[1] = 0;
        this.values[2] = 2;
        this.values[3] = -1;
        this.id = 0;
        this.values[35] = 0;
        this.values[36] = 1;
        // The first player created is leftUnit and starts the level with 12 coins, also added to
        // coinsTotal; a second one becomes rightUnit.
        if (GameScreen.leftUnit == null) {
            GameScreen.leftUnit = this;
            GameScreen.coins = 12;
            GameScreen.coinsTotal += 12;
        } else {
            GameScreen.rightUnit = this;
        }
        // The new player takes the camera: centred on it, with cameraTargetY four fifths of a
        // screen above, posY - 192 for a screen 240 high.
        SpriteList.cameraTarget = this;
        GameScreen.player = this;
        TileMap.cameraX = this.posX - GameScreen.screenWidth / 2;
        TileMap.cameraY = this.posY - GameScreen.screenHeight / 2;
        TileMap.cameraTargetY = this.posY - (GameScreen.screenHeight << 2) / 5;
        TileMap.updateCamera();
        // The player's life is its coins; takeHit never reduces this single hit point.
        this.hitPoints = 1;
	}
	
	private void setAnimationFromTable(final int delayOffset) {
		final int frameDelay;
		// Slot n is values[n + 21], -1 meaning no animation for that slot; the right-facing id is
		// one above the stored left-facing one. Kind 1's walk slot 2 holds 10244, so facing right
		// it plays 10245.
		if ((frameDelay = this.values[delayOffset + 21]) != -1) {
			this.setAnimation(this.values[2] == 2 ? frameDelay + 1 : frameDelay);
		}
	}
	private void startJump() {
		// Take-off animation from slot 8, played once in state 8; the upward speed comes in
		// updateJumpStart.
		this.setAnimationFromTable(8);
        this.animation.playOnce = true;
        this.state = 8;
	}
	
	private void updateJumpStart() {
		// When the take-off ends, the upward speed -values[18] is applied (-20 for the template)
		// and applyPhysics adds 2 per tick, so the rise lasts about ten ticks.
		if (!this.animation.playing) {
            this.values[1] = -this.values[18];
            this.setAnimationFromTable(9);
            this.animation.playOnce = true;
            this.state = 1;
        } else if (Input.leftPressed) {
            this.values[2] = -2;
        } else if (Input.rightPressed) {
            this.values[2] = 2;
        }
        this.applyPhysics();
        this.checkCollisions();
	}
	
	private void updateLanding() {
		// When the landing animation ends, a held jump or direction calls updateJumpStart
		// directly; with the animation already stopped it launches at once, skipping the take-off.
		if (!this.animation.playing) {
            if (Input.jump) {
                this.updateJumpStart();
            } else if (Input.leftPressed) {
                this.values[2] = -2;
                this.updateJumpStart();
            } else if (Input.rightPressed) {
                this.values[2] = 2;
                this.updateJumpStart();
            } else {
                this.startIdle();
            }
        }
        this.applyPhysics();
        this.checkCollisions();
	}
	private void updateAirborne() {
		// values[8] holds last tick's vertical speed, so the first tick with speed 0 or more after
		// a rise is the top of the jump: the fall animation starts, and a pending kind-1 stomp or
		// kind-4 hook reach takes effect.
		if (this.values[8] <= 0 && this.values[1] >= 0) {
            this.setAnimationFromTable(4);
            this.animation.playOnce = true;
            this.values[12] = 0;
            if (this.values[14] == 1 && this.values[38] == 1) {
                this.startStomp();
                this.values[38] = 0;
                return;
            }
            if (this.values[14] == 4 && this.values[41] == 1) {
                if (this.values[2] == -2) {
                    this.setAnimation(5128);
                } else {
                    this.setAnimation(5129);
                }
                this.animation.playOnce = true;
            }
        }
        // values[12] counts falling ticks; after 20 with no jump or direction held, the view
        // switches to values[36].
        this.values[8] = this.values[1];
        if (this.values[1] > 0) {
            ++this.values[12];
            if (this.values[12] > 20 && !Input.jump && !Input.leftPressed && !Input.rightPressed) {
                TileMap.viewMode = this.values[36];
            }
        }
        // Kind 1 can start a stomp at any time in the air with the action key.
        if (this.values[14] == 1 && GameScreen.abilityPressed) {
            this.startStomp();
            return;
        }
        // Kind 4 looks for a type-180 hook in the half-height strip right above its hit box, on
        // the action key or while the jump flag is set.
        if (this.values[14] == 4 && (GameScreen.abilityPressed || this.values[41] == 1)) {
            TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop() - this.getBoxHeight() / 2, this.getBoxWidth(), this.getBoxHeight() / 2);
            Actor actor;
            // look for an object of type 180 in the upper half of the box
            while ((actor = TileGrid.nextCandidate()) != null && actor.objType != 180) {}
            if (actor != null) {
                this.values[41] = 0;
                if (this.values[2] == -2) {
                    this.setAnimation(5136);
                } else {
                    this.setAnimation(5137);
                }
                this.animation.playOnce = true;
                // The first frame's event box of the hanging animation is the grip point; the
                // player is placed so that point sits on the hook's position, and hangs there in
                // state 400.
                final int[] hotspot = SpriteList.decodeBox(Animation.getFrameEvent(this.animation.animId, 0));
                this.setPosition(actor.posX - hotspot[0], actor.posY - hotspot[1]);
                GameScreen.playSound(0);
                this.state = 400;
                return;
            }
        }
        // Air control moves values[17] pixels per tick and cancels any horizontal speed left from
        // knockback.
        if (Input.leftHeld || Input.leftPressed) {
            this.values[2] = -2;
            this.values[0] = 0;
            this.setX(this.posX - this.values[17]);
            this.setAnimationFromTable(4);
            this.animation.playOnce = true;
        } else if (Input.rightHeld || Input.rightPressed) {
            this.values[2] = 2;
            this.values[0] = 0;
            this.setX(this.posX + this.values[17]);
            this.setAnimationFromTable(4);
            this.animation.playOnce = true;
        }
        this.applyPhysics();
        this.checkCollisions();
	}
	
	private void startIdle() {
		// Vertical speed 4 keeps the player pressing into the floor, so each physics step finds
		// the ground again instead of starting a fall.
		this.state = 0;
        this.values[0] = 0;
        this.values[1] = 4;
        this.setAnimationFromTable(1);
        this.values[6] = 100;
	}
	
	private void startLanding() {
		this.state = 9;
        this.values[0] = 0;
        this.values[1] = 4;
        // values[11] is compared with an actor's id before a stomp bounce; -1 matches no actor.
        this.values[11] = -1;
        this.setAnimationFromTable(5);
        this.animation.playOnce = true;
        if (this.values[14] == 4) {
            this.values[41] = 0;
        }
	}

	private void startFalling() {
		// Speed 0 starts the fall; applyPhysics leaves state 1 when it lands.
		this.state = 1;
        this.values[1] = 0;
        this.setAnimationFromTable(4);
	}
	
	private void applyPhysics() {
		// Every 6th frame horizontal speed decays by 1 toward 0; vertical speed grows by 2 per
		// tick up to 8, so a jump at -20 reaches 8 after 14 ticks.
		if (GameScreen.frame % 6 == 0) {
            if (this.values[0] > 0) {
                --this.values[0];
            } else if (this.values[0] < 0) {
                ++this.values[0];
            }
        }
        if (this.values[1] < 8) {
            this.values[1] += 2;
        } else {
            this.values[1] = 8;
        }
        // The move comes first, then the new box is scanned for the deepest support.
        this.setPosition(this.posX + this.values[0], this.posY + this.values[1]);
        TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());
        Actor actor = null;
        int depth = 0;
        boolean onPlatform = false;
        Actor actor2;
        while ((actor2 = TileGrid.nextCandidate()) != null) {
            if (!actor2.passable) {
                if (actor2.objType == 300) {
                    if (this.values[1] >= 0) {
                        final int overlap;
                        // A platform supports only while falling, and only when the feet are at
                        // most half the box height into it: with bottom 101 and top 96 the overlap
                        // is 6, accepted for a box 12 or more high. Other solid actors count when
                        // TileGrid reports hitState -1.
                        if ((overlap = this.getBottom() - actor2.getBoxTop() + 1) <= this.getBoxHeight() / 2 && overlap > depth) {
                            actor = actor2;
                            depth = overlap;
                            onPlatform = true;
                        }
                    }
                } else if (TileGrid.hitState == -1 && TileGrid.bestDistance > depth) {
                    actor = actor2;
                    depth = TileGrid.bestDistance;
                    onPlatform = false;
                }
            }
        }
        if (actor != null) {
            // Landing at speed 7 or more on a living actor is a stomp: the player bounces up at
            // 70% of the jump strength (20 gives -14) and deals values[15] damage of kind 100.
            if (this.values[1] >= 7 && actor.hitPoints > 0 && actor.id != this.values[11]) {
                this.values[1] = -this.values[18] * 70 / 100;
                actor.takeHit(100, this.values[15]);
                if (actor.objType != 630) {
                    GameScreen.playSound(10);
                }
            } else {
                // A landing at speed 4 or more plays the landing animation; a slower one goes
                // straight back to standing.
                if (this.state == 1) {
                    if (this.values[1] >= 4) {
                        this.startLanding();
                    } else {
                        this.startIdle();
                    }
                }
                this.values[1] = 4;
            }
            // Platforms are resolved by lifting the feet to one pixel above their top, other
            // supports through TileGrid.nudge with the depth found.
            if (onPlatform) {
                this.setY(this.posY - (this.getBottom() - actor.getBoxTop() + 1));
            } else {
                TileGrid.nudge(this, actor, -1, depth);
            }
        } else if (this.state == 0 || this.state == 101 || this.state == 300 || this.state == 301) {
            this.startFalling();
        } else if (this.state == 200) {
            if (this.values[2] == -2) {
                this.values[0] = -6;
            } else {
                this.values[0] = 6;
            }
            this.startFalling();
        } else if (this.state == 600) {
            this.restoreHitBox();
            this.startFalling();
        }
	}
	private void checkCollisions() {
		// One scan of the hit box; each overlapping actor is handled in turn according to what it
		// is and what the player is doing.
		TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());
        Actor actor;
        while ((actor = TileGrid.nextCandidate()) != null) {
            // A dash meeting a solid or enemy actor from the side deals 20 of kind 300 and throws
            // the player back up and away, ending the dash in the fall state.
            if (this.state == 200 && (TileGrid.hitState == -2 || TileGrid.hitState == 2) && (!actor.passable || actor.isCombatType())) {
                actor.takeHit(300, 20);
                this.values[0] = 5;
                this.values[1] = -11;
                if (this.values[2] == 2) {
                    this.values[0] = -this.values[0];
                    this.setAnimation(1041);
                } else {
                    this.setAnimation(1040);
                }
                this.animation.playOnce = true;
                this.state = 1;
            } else if (actor.passable && GameScreen.coins > 0) {
                if (actor.objType == 90) {
                    GameScreen.playSound(4);
                    // 91 gold adds a coin and starts the life indicator; 92 crystal adds to
                    // bonusEarned, and every 5th crystal pays into a negative bank or else adds a
                    // super charge. Either pickup then plays its end animation in state 4 out of
                    // the grid, and updateState releases it.
                    switch (actor.values[2]) {
                        case 91: {
                            GameScreen.coins++;
                            if (!GameScreen.lifeIndicator.visible) {
                                GameScreen.lifeIndicator.visible = true;
                                GameScreen.lifeIndicator.frame = 0;
                            }
                            actor.setAnimation(14);
                            actor.animation.playOnce = true;
                            actor.setActive(false);
                            actor.state = 4;
                            break;
                        }
                        case 92: {
                            GameScreen.bonusEarned++;
                            // With chargeProgress at 4, the next crystal resets it to 0 and either
                            // raises a bank of -2 to -1 or adds one super charge.
                            if (++GameScreen.chargeProgress == 5) {
                                GameScreen.chargeProgress = 0;
                                if (Progress.current.bank < 0) {
                                    ++Progress.current.bank;
                                } else {
                                    ++GameScreen.superCharges;
                                }
                            }
                            if (!GameScreen.crystalFlash.visible) {
                                GameScreen.crystalFlash.visible = true;
                                GameScreen.crystalFlash.frame = 0;
                            }
                            actor.setAnimation(9);
                            actor.animation.playOnce = true;
                            actor.setActive(false);
                            actor.state = 4;
                            break;
                        }
                    }
                } else if (actor.objType == 200) {
                    // Trigger zones are skipped entirely unless GameScreen.tipsOn is set.
                    if (!GameScreen.tipsOn) {
                        continue;
                    }
                    switch (actor.values[0]) {
                        // Hint zone, in touch mode only and only once: values[1] = 175 becomes
                        // tick's countdown that clears the flag again.
                        case 204: {
                            if (GameScreen.touchMode && actor.values[1] == -1) {
                                actor.values[1] = 175;
                                GameScreen.hintZones[actor.values[2]] = true;
                                GameScreen.hintShown = true;
                                GameScreen.playSound(12);
                            }
                            break;
                        }
                        // Switches to the other unit unless the active one already has the kind in
                        // values[1]; the zone then goes.
                        case 205: {
                            GameScreen.playSound(12);
                            if (GameScreen.player.values[14] != actor.values[1]) {
                                switchActivePlayer();
                            }
                            actor.release();
                            break;
                        }
                        // Starts a 175-tick countdown once; tick releases the zone at its end when
                        // param 4 set values[2].
                        case 280: {
                            if (actor.values[1] == 0) {
                                actor.values[1] = 175;
                                GameScreen.playSound(12);
                                break;
                            }
                            break;
                        }
                        case 203: {
                            actor.activate();
                            break;
                        }
                        // Opens screen 12 with a four-entry dialog script: 0, the zone id, the
                        // player kind and the info number.
                        case 210: {
                            GameScreen.playSound(12);
                            GameScreen.dialogScript = new int[] {0, actor.id, GameScreen.player.values[14], actor.values[1]};
                            GameScreen.showInfo(actor.values[1]);
                            Input.reset();
                            GameScreen.menuMargin = GameScreen.screenWidth / 2 - GameScreen.cornerSize;
                            GameScreen.nextScreen = 12;
                            break;
                        }
                        // Freezes the player and creates a 340 pan actor that starts at the camera
                        // and heads for the first waypoint of path values[1], relative to the zone
                        // and centred on screen; values[7] = 1 makes endCameraPan release the
                        // zone.
                        case 202: {
                            GameScreen.playSound(12);
                            GameScreen.player.freeze();
                            final Actor cameraActor = SpriteList.acquire();
                            cameraActor.setAction(340);
                            cameraActor.posX = TileMap.cameraX;
                            cameraActor.posY = TileMap.cameraY;
                            final int n4 = actor.values[1];
                            cameraActor.values[0] = 0;
                            cameraActor.values[1] = actor.posX + TileMap.waypoints[n4][0][0] - GameScreen.screenWidth / 2;
                            cameraActor.values[2] = actor.posY + TileMap.waypoints[n4][0][1] - GameScreen.screenHeight / 2;
                            cameraActor.values[3] = TileMap.cameraX;
                            cameraActor.values[4] = TileMap.cameraY;
                            cameraActor.values[5] = actor.id;
                            cameraActor.values[7] = 1;
                            SpriteList.cameraTarget = cameraActor;
                            TileMap.viewMode = 3;
                            TileMap.ready = false;
                            TileMap.updateCamera();
                            break;
                        }
                        case 201: {
                            GameScreen.playSound(12);
                            String string = "";
                            // On a 128-pixel wide view, Spanish, German and French tips get a box
                            // two pixels wider.
                            if (GameView2.width == 128 && (GameScreen.translation.equals("es") || GameScreen.translation.equals("de") || GameScreen.translation.equals("fr"))) {
                                GameScreen.textBox.configure(GameScreen.footerX - 1, GameScreen.footerY, GameScreen.footerWidth + 2, GameScreen.screenHeight, Strings.get(new StringBuffer().append("TIP").append(actor.values[2]).append(string).toString()), 1, GameScreen.largeFont, GameScreen.largeFont);
                            } else {
                                GameScreen.textBox.configure(GameScreen.footerX, GameScreen.footerY, GameScreen.footerWidth, GameScreen.screenHeight, Strings.get(new StringBuffer().append("TIP").append(actor.values[2]).append(string).toString()), 1, GameScreen.largeFont, GameScreen.largeFont);
                            }
                            actor.release();
                            break;
                        }
                    }
                } else if (actor.objType == 590) {
                    // The sound plays only when an earlier checkpoint was recorded.
                    if (GameScreen.checkpointId >= 0) {
                        GameScreen.playSound(4);
                    }
                    GameScreen.checkpointId = actor.id;
                    new StringBuffer().append("checkpoint: ").append(GameScreen.checkpointId).toString();
                    // One slot per sprite, in list order.
                    SpriteList.checkpointSprites = new Actor[SpriteList.count];
                    // The level counters, the unit ids and the camera position are saved next to
                    // the sprites.
                    GameScreen.savedCoins = GameScreen.coins;
                    GameScreen.savedNormalKills = GameScreen.normalKills;
                    GameScreen.savedBonusEarned = GameScreen.bonusEarned;
                    GameScreen.savedTicksLeft = GameScreen.ticksLeft;
                    GameScreen.savedPlayerId = GameScreen.player.id;
                    GameScreen.savedCoinsTotal = GameScreen.coinsTotal;
                    GameScreen.savedBonusPossible = GameScreen.bonusPossible;
                    GameScreen.savedEnemyTotal = GameScreen.enemyTotal;
                    GameScreen.savedCoinsCollected = GameScreen.coinsCollected;
                    GameScreen.savedShieldCount = GameScreen.shieldCount;
                    GameScreen.savedBonusA = GameScreen.bonusA;
                    GameScreen.savedBonusC = GameScreen.bonusC;
                    GameScreen.savedChargeProgress = GameScreen.chargeProgress;
                    GameScreen.savedSuperCharges = GameScreen.superCharges;
                    GameScreen.savedBridgesUp = GameScreen.bridgesUp;
                    GameScreen.savedHitByKind5 = GameScreen.hitByKind5;
                    GameScreen.savedHitByKind14 = GameScreen.hitByKind14;
                    GameScreen.savedHitByKind15 = GameScreen.hitByKind15;
                    GameScreen.savedLifeCount = GameScreen.lifeCount;
                    if (SpriteList.cameraTarget != null) {
                        GameScreen.savedCameraTargetId = SpriteList.cameraTarget.id;
                    } else {
                        GameScreen.savedCameraTargetId = -1;
                    }
                    if (GameScreen.leftUnit != null) {
                        GameScreen.savedLeftUnitId = GameScreen.leftUnit.id;
                    } else {
                        GameScreen.savedLeftUnitId = -1;
                    }
                    if (GameScreen.rightUnit != null) {
                        GameScreen.savedRightUnitId = GameScreen.rightUnit.id;
                    } else {
                        GameScreen.savedRightUnitId = -1;
                    }
                    GameScreen.savedCameraX = TileMap.cameraX;
                    GameScreen.savedCameraY = TileMap.cameraY;
                    // flagged actors change during play, so they are saved as copies
                    for (int i = 0; i < SpriteList.count; i++) {
                        if (SpriteList.sprites[i].flagged) {
                            SpriteList.checkpointSprites[i] = SpriteList.sprites[i].copy();
                        } else {
                            SpriteList.checkpointSprites[i] = SpriteList.sprites[i];
                        }
                    }
                    // All 22 slots that notifyDefeated writes.
                    System.arraycopy(GameScreen.counts, 0, GameScreen.savedCounts, 0, 22);
                    if (actor.animation != null) {
                        actor.setAnimation(16);
                        actor.animation.playOnce = true;
                    }
                    // The checkpoint leaves the grid, so it is taken once.
                    actor.setActive(false);
                } else if (actor.hitPoints > 0) {
                    // A fall faster than 7 onto a living actor, with the feet less than a third of
                    // the box height into it, is a stomp as in applyPhysics; kind 1's stomp state
                    // 100 also shakes the screen.
                    if (this.values[1] > 7) {
                        if (this.getBottom() - actor.getBoxTop() < this.getBoxHeight() / 3 && actor.id != this.values[11]) {
                            this.values[1] = -this.values[18] * 70 / 100;
                            actor.takeHit(100, this.values[15]);
                            if (actor.objType != 630) {
                                GameScreen.playSound(10);
                            }
                            if (this.state == 100) {
                                TileMap.shakeTimer = 12;
                                Audio.vibrate(120);
                            }
                            continue;
                        }
                    }
                    // Otherwise an enemy hurts the player with its values[18] damage, except
                    // during kind 3's smash, kind 2's dash and kind 6's roll or curl, during the
                    // enemy's 37-tick grace after being hit, and while the player moves up.
                    if (actor.isCombatType() && (this.values[14] != 3 || this.state != 302) && (this.values[14] != 2 || this.state != 200) && (this.values[14] != 6 || this.values[43] <= 0) && actor.values[25] == 0 && this.values[1] >= 0) {
                        this.takeHit(0, actor.values[18]);
                    }
                }
            } else if (actor.objType != 300) {
                // Solid actors other than platforms: pushable ones slide on side contact, except
                // during kind 1's dash 101; 610 and 620 move during kind 3's push; others push the
                // player out, and during the dash only type 62 does.
                if (actor.pushable) {
                    if ((TileGrid.hitState == -2 || TileGrid.hitState == 2) && this.state != 101) {
                        TileGrid.tryMove(actor, TileGrid.hitState, TileGrid.bestDistance, false);
                    }
                } else if ((actor.objType == 610 || actor.objType == 620) && this.state == 301) {
                    TileGrid.tryMove(actor, TileGrid.hitState, TileGrid.bestDistance, false);
                } else if (this.state != 101 || actor.objType == 62) {
                    TileGrid.nudge(this, actor, TileGrid.hitState, TileGrid.bestDistance);
                }
                // A hitState of 1 clears horizontal speed and sets vertical speed to 1.
                if (TileGrid.hitState == 1) {
                    this.values[0] = 0;
                    this.values[1] = 1;
                }
            }
        }
	}
	private void startRecover() {
		// Resets the idle countdown; the animation starts only when the player is not blinking.
		// Grabbing enemies also call this to put the held player in state 7.
		this.values[6] = 100;
        if (this.values[3] >= 0) {
            return;
        }
        int i = this.values[21] + (Rng.nextInt(0, 0) << 1);
        if (this.values[2] == 2) {
            ++i;
        }
        this.setAnimation(i);
        this.animation.playOnce = true;
        this.state = 7;
	}
	
	private void freeze() {
		// The state is saved in values[4] for endCameraPan to restore; state 13 makes update skip
		// the player.
		this.values[4] = this.state;
		this.values[3] = -1;
		this.setActive(false);
		this.state = 13;
		this.animation.playing = false;
	}

	private void park() {
		// id 1 marks the parked unit and 0 the active one; state 14 makes update skip it.
		this.id = 1;
		this.values[3] = -1;
		this.setActive(false);
		this.state = 14;
	}
	
	private void startRun() {
		this.setActive(false);
		this.startFalling();
		this.state = 15;
	}
	
	private void fireProjectile() {
		this.setActive(true);
		this.startFalling();
		Input.reset();
	}

	private void updateContainer() {
		// The speed before moving decides the crush: landing at 7 or more deals 10 of kind -1 to
		// what it lands on, unless that is another container.
		final int fallSpeed = this.values[1];
		final Actor landedOn;
		if ((landedOn = this.moveAndLand()) != null && fallSpeed >= 7 && this.hitPoints > 0 && landedOn.objType != 120) {
			landedOn.takeHit(-1, 10);
		}
		// An opened container drops its content when its animation ends or it is off screen, then
		// goes.
		if (this.state == 1 && (!this.animation.playing || !this.onScreen)) {
			// release the contained pickup, then remove this object
			if (this.values[3] == 1) {
				final Actor drop;
				(drop = SpriteList.acquire()).setHitBox(6);
				drop.setAttackBox(5);
				drop.posX = this.posX;
				drop.posY = this.posY - this.getBoxHeight() / 2;
				drop.setAction(91);
				drop.values[3] = 200;
				// Action 91 added the coin to coinsTotal again, though initContainer had already
				// counted it; this takes it back, and the crystal below is handled the same way
				// with bonusPossible.
				GameScreen.coinsTotal--;
				GameScreen.playSound(6);
			} else if (this.values[3] == 2) {
				final Actor drop;
				(drop = SpriteList.acquire()).setHitBox(10);
				drop.setAttackBox(11);
				drop.setAnimation(5);
				drop.posX = this.posX;
				drop.posY = this.posY - this.getBoxHeight() / 2;
				drop.setAction(92);
				GameScreen.bonusPossible--;
				GameScreen.playSound(6);
			}
			this.release();
		}
	}

	private void stopMoving() {
		this.values[0] = 0;
		this.values[1] = 0;
	}
    private Actor moveAndLand() {
        // The same gravity step as applyPhysics.
        if (GameScreen.frame % 6 == 0) {
            if (this.values[0] > 0) {
                --this.values[0];
            } else if (this.values[0] < 0) {
                ++this.values[0];
            }
        }
        if (this.values[1] < 8) {
            this.values[1] += 2;
        } else {
            this.values[1] = 8;
        }
        this.setPosition(this.posX + this.values[0], this.posY + this.values[1]);
        TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());
        Actor actor;
        while ((actor = TileGrid.nextCandidate()) != null) {
            if (!actor.passable) {
                // Skipped: the player while this is an enemy knocked up in state 5, and for a
                // type-90 pickup both the player and enemies, so coins fall through them.
                if ((actor.objType != 0 || !this.isCombatType() || this.state != 5) && (this.objType != 90 || (actor.objType != 0 && !actor.isCombatType()))) {
                    // Ground below (hitState -1): pushed out, speed reset to 0 across and 4 down,
                    // and the support returned to the caller.
                    if (TileGrid.hitState == -1) {
                        if (!actor.passable) {
                            TileGrid.nudge(this, actor, TileGrid.hitState, TileGrid.bestDistance);
                        }
                        this.values[0] = 0;
                        this.values[1] = 4;
                        return actor;
                    }
                    // Side hits push a pushable actor along or push this one back and clear its
                    // horizontal speed; side hits on the player are ignored.
                    if (TileGrid.hitState == -2 || TileGrid.hitState == 2) {
                        if (actor.objType != 0) {
                            if (actor.pushable) {
                                TileGrid.tryMove(actor, TileGrid.hitState, TileGrid.bestDistance, false);
                            } else {
                                TileGrid.nudge(this, actor, TileGrid.hitState, TileGrid.bestDistance);
                            }
                            this.values[0] = 0;
                            continue;
                        }
                    }
                }
            }
        }
        // null means no ground was found this tick.
        return null;
    }


  private void resetState() {
    // Pickup base: passable objType 90, no lifetime (values[3] = -1), starting in state 1.
    objType = 90;
    values = new int[6];
    stopMoving();
    values[3] = -1;
    passable = true;
    state = 1;
  }

  private void updateState() {
    // values[2] is 91 for gold and 92 for crystal; [3] the lifetime (-1 none), [4] ticks to the
    // next idle animation, [5] 1 to fall. States: 1 appearing, 0 resting, 3 idle animation, 2
    // vanishing, 4 collected.
    boolean isCoin = false;
    if (values[2] == 91) isCoin = true;
    if (values[5] == 1) moveAndLand();
    switch (state) {
      case 0:
        if (values[3] > 0) {
          values[3]--;
          // In the last 75 ticks the pickup blinks, shown and hidden by turns every 4 frames.
          if (values[3] <= 75) {
            if (GameScreen.frame / 4 % 2 == 0) animation.visible = false;
            else animation.visible = true;
          }
          if (values[3] == 0) {
            animation.visible = true;
            // An expired pickup off screen goes at once, on screen after its vanish animation;
            // either way the level total drops, since it can no longer be collected.
            if(onScreen == false) {
              release();
              if(isCoin == true) GameScreen.coinsTotal--; else GameScreen.bonusPossible--;
            } else {
              if (isCoin == true) setAnimation(12);
              else setAnimation(7);
              animation.playOnce = true;
              state = 2;
            }
          }
        }
        // The idle animation waits while the pickup is blinking.
        if (values[4] > 0) {
          if (values[3] < 0 || values[3] > 75) {
            values[4]--;
            if (values[4] == 0) {
              switch(values[2]) {
              case 91:
                setAnimation(13);
                break;
              case 92:
                setAnimation(8);
                break;
              default:
                break;
              }
              animation.playOnce = true;
              state = 3;
            }
          }
        }
        break;
      case 1:
        if (values[3] > 0) values[3]--;
        // When the appear animation ends, the resting animation starts and the pickup enters the
        // grid, where checkCollisions can collect it.
        if((animation.playing == false) || onScreen == false) {
          if (isCoin == true) setAnimation(10);
          else setAnimation(5);
          if (active == false) {setActive(true);}
          state = 0;
        }
        break;
      case 2:
        if((animation.playing==false) || onScreen == false) {
          release();
          if (isCoin == true) GameScreen.coinsTotal--;
          else GameScreen.bonusPossible--;
        }
        break;
      case 3:
        if((animation.playing==false) || onScreen == false) {
          switch(values[2]) {
          case 91:
            setAnimation(10);
            break;
          case 92:
            setAnimation(5);
            break;
          default:
            break;
          }
          // The next idle animation comes after 25 to 100 ticks.
          values[4] = Rng.nextInt(25, 100);
          state = 0;
        }
        break;
      case 4:
        if((animation.playing==false) || onScreen == false) {
          release();
        }
        break;
    }
  }

  private void beginChasing() {
    // Gold pickup, out of the grid until its appear animation ends and counted in coinsTotal;
    // callers that drop gold already counted subtract it again.
    resetState();
    values[2] = 91;
    values[4] = Rng.nextInt(25, 100);
    setAnimation(11);
    animation.playOnce = true;
    setActive(false);
    state = 1;
    GameScreen.coinsTotal++;
  }

  private void beginRetreating() {
    // Crystal pickup, counted in bonusPossible the same way.
    resetState();
    values[2] = 92;
    values[4] = Rng.nextInt(25, 100);
    setAnimation(6);
    animation.playOnce = true;
    setActive(false);
    state = 1;
    GameScreen.bonusPossible++;
  }

  private void applyInitScript(){
    // Common enemy setup: passable, attack cooldown ready (values[20] = -1), home position in
    // values[22..23]. Param 0 or 7 gives the path index values[3], -1 meaning none; param 1 the
    // sight box values[6].
    passable = true;
    values[20] = -1;
    values[3] = -1;
    values[22] = posX;
    values[23] = posY;
    if (initParams != null) {
      int i = 0;
      while (i < initParams.length) {
        switch (initParams[i++]) {
        case 0:
        case 7:
          values[3] = initParams[i++];
          break;
        case 1:
          values[6] = initParams[i++];
          break;
        default:
          new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=")
              .append(initParams[i - 1]).toString();
          break;
        }
      }
      initParams = null;
    }
    // -1 in values[15..16] means no turn animation, so tryChase goes straight into an approach.
    values[15] = -1;
    values[16] = -1;
    // Every enemy set up here counts toward enemyTotal, the kill goal.
    GameScreen.enemyTotal++;
  }

  private Actor findPlayerInBox(int boxIndex) {
    // Returns the first player in the sight box, decoded relative to the position; a kind-6 player
    // rolling or curled (values[43] > 0) is not seen, and null means none.
    int[] temp = SpriteList.decodeBox(boxIndex);
    TileGrid.beginScan(this, posX + temp[0], posY + temp[1], temp[2], temp[3]);
    Actor obj;
    while ((obj = TileGrid.nextCandidate()) != null) {
      if (obj.objType != 0) continue;
      if (obj.values[14] == 6 && obj.values[43] > 0) continue;
      break;
    }
    return obj;
  }

  private void stepAside() {
    // Look-around animation (values[13] left, [14] right), once, in state 4, where tryChase
    // watches for the player.
    if (values[2] == -2) setAnimation(values[13]);
    else setAnimation(values[14]);
    animation.playOnce = true;
    state = 4;
  }

  private void resumeMoving() {
    // An enemy with a path walks it in state 0; one without stands looking around.
    if (values[3] >= 0) {
      if (values[2] == -2) setAnimation(values[7]);
      else setAnimation(values[8]);
      state = 0;
    } else stepAside();
  }

  private void turnTowards(Actor other) {
    // Faces the other actor with the walk animation and starts the approach of state 2.
    if (other.posX < posX) {
      values[2] = -2;
      setAnimation(values[7]);
    } else {
      values[2] = 2;
      setAnimation(values[8]);
    }
    state = 2;
  }

  private void moveAlongPath() {
    Actor other;
    // Walkers (values[17] == 1) move only horizontally at values[5] pixels per tick; flyers step
    // in two dimensions.
    if (values[17] == 1) {
      if ((other = findPlayerInBox(values[6])) == null || GameScreen.coins <= 0) {
        other = null;
        // Waypoints are offsets from the home position in values[22..23]; values[4] is the index
        // of the current one.
        int targetX = values[22] + TileMap.waypoints[values[3]][values[4]][0]; //target X coordinate
        if (posX < targetX) {
          values[2] = 2;
          setAnimation(values[8]);
          posX += values[5];
        } else {
          values[2] = -2;
          setAnimation(values[7]);
          posX -= values[5];
        }
        // Within one step the position snaps to the target: with speed 2 and 1 pixel to go, it
        // lands exactly on it.
        if(Math.abs(targetX - posX) < values[5]) {
          posX = targetX; //snap position
          // A one-point path ends in looking around; longer paths advance and wrap to the first
          // point.
          if (TileMap.waypoints[values[3]].length == 1) {
            stepAside();
          } else {
            values[4]++;
            if (values[4] == TileMap.waypoints[values[3]].length) values[4] = 0;
          }
        }
        setX(posX);
      }
    }	else {
      if ((other = findPlayerInBox(values[6])) == null || GameScreen.coins <= 0) {
        other = null;
        int targetX = values[22] + TileMap.waypoints[values[3]][values[4]][0]; //target X coordinate
        int targetY = values[23] + TileMap.waypoints[values[3]][values[4]][1]; //target Y coordinate
        if (posX < targetX) {
          values[2] = 2;
          setAnimation(values[8]);
        } else {
          values[2] = -2;
          setAnimation(values[7]);
        }
        // stepTowards returning null is taken as arrival.
        int[] temp = Rng.stepTowards(posX, posY, targetX, targetY, values[5]);
        if (temp == null) { // target reached
          posX = targetX;
          posY = targetY;
          if (TileMap.waypoints[values[3]].length == 1) {
            stepAside();
          } else {
            values[4]++;
            if (values[4] == TileMap.waypoints[values[3]].length) values[4] = 0;
          }
        } else {
          posX = temp[0];
          posY = temp[1];
        }
        setPosition(posX, posY);
      }
    }
    // A player in sight with coins interrupts the path and starts the approach.
    if (other != null) turnTowards(other);
  }

  private void updateDying() {
    if((animation.playing==false) || onScreen == false) {
      release();
    }
  }

  private void tryChase() {
    // The look animation loops (values[11] left, [12] right) while no player is seen.
    if(animation.playing == false) {
      if (values[2] == -2) setAnimation(values[11]);
      else setAnimation(values[12]);
      animation.playOnce = false;
      animation.playing = true;
    }
    Actor other = findPlayerInBox(values[6]);
    // values[26] is the side a 600 blocker touched; the player is seen only on the open side, e.g.
    // with values[26] = -2 only when it is at or right of the enemy.
    if ((other!=null) &&	GameScreen.coins > 0 && (values[26] == 0 || (values[26] == -2 && other.posX >= posX) || (values[26] == 2 && other.posX < posX))) {
      if (values[15] == -1) {
        turnTowards(other);
        animation.playOnce = false;
        animation.playing = true;
      } else {
        if (other.posX < posX) {
          values[2] = -2;
          setAnimation(values[15]);
        } else {
          values[2] = 2;
          setAnimation(values[16]);
        }
        animation.playOnce = true;
        state = 6;
      }
    }
  }

  private void returnHome() {
    // After the turn animation the enemy approaches in state 2.
    if ((animation.playing==false) || onScreen == false) {
      if (values[2] == -2) setAnimation(values[7]);
      else setAnimation(values[8]);
      state = 2;
    }
  }

  private void updateEnemy() {
    // values[25] is the grace after being hit, during which this enemy cannot hurt the player.
    if (values[25] > 0) values[25]--;
    // A knocked-up enemy falls until it lands; the others get gravity when they walk and are
    // alive, then push against solid actors.
    if (state == 5) fallUntilLanded();
    else {
      if(values[17] == 1) {
        if (hitPoints > 0) applyGravity();
      }
      collectCollisions();
    }
    switch (state) {
      case 0:
        moveAlongPath();
        break;
      case 1:
        updateDying();
        break;
      case 2:
        if (objType == 700) {
          flyToGrab();
          break;
        }
        // 0: keep approaching, 1: no target left, 2: target in reach
        int result = 0;
        // values[20] is the attack cooldown: set to values[21] after an attack and counted down to
        // -1, when the next attack may start.
        if(values[20] >= 0) values[20]--;
        if(values[17] == 1) {
          // A walker facing a 600 blocker gives up and looks around.
          if (values[26] == values[2]) {
            stepAside();
          } else {
            Actor other;
            if ((other = findPlayerInBox(values[6])) == null) result = 1;
            else {
              if (this.posX < other.posX) {
                values[2] = 2;
                setAnimation(values[8]);
              } else {
                values[2] = -2;
                setAnimation(values[7]);
              }
              // A walker is in reach at half the player's width, or after its step at values[19]
              // pixels.
              if(Math.abs(other.posX - posX) <= other.getBoxWidth() / 2) {
                result = 2;
              } else {
                if (values[2] == 2) {
                  posX += values[5];
                } else {
                  posX -= values[5];
                }
                setX(posX);
                if(Math.abs(other.posX - posX) <= values[19]) result = 2;
              }
            }
          }
        } else {
          Actor other;
          if ((other = findPlayerInBox(values[6])) == null) result = 1;
          else {
            if (posX < other.posX) {
              values[2] = 2;
              setAnimation(values[8]);
            } else {
              values[2] = -2;
              setAnimation(values[7]);
            }
            int centerX = this.getBoxLeft() + this.getBoxWidth() / 2;
            int centerY = this.getBoxTop() + this.getBoxHeight() / 2;
            int targetCenterX = other.getBoxLeft() + other.getBoxWidth() / 2;
            int targetCenterY = other.getBoxTop() + other.getBoxHeight() / 2;
            // Flyers compare squared centre distances; in reach within values[19] squared, so 140
            // × 140 = 19600 accepts a distance of 100 (10000).
            if ((targetCenterX - centerX) * (targetCenterX - centerX) + (targetCenterY - centerY) * (targetCenterY - centerY) <= other.getBoxHeight() / 2) {
              result = 2;
            } else {
              int[] temp = Rng.stepTowards(this.posX, this.posY, targetCenterX, targetCenterY, values[5]);
              if (temp == null) result = 2;
              else {
                posX = temp[0];
                posY = temp[1];
                setPosition(posX, posY);
                if ((targetCenterX - centerX) * (targetCenterX - centerX) + (targetCenterY - centerY) * (targetCenterY - centerY) <= values[19] * values[19]) result = 2;
              }
            }
          }
        }
        // No player in sight: back to the path. In reach with the cooldown at -1: the attack
        // animation starts in state 3.
        if (result == 1) {
          resumeMoving();
        } else if (result == 2 && values[20] == -1) {
          if (values[2] == -2) setAnimation(values[9]);
          else setAnimation(values[10]);
          animation.playOnce = true;
          alwaysDrawn = true;
          if(this.objType == 720 || this.objType == 730) GameScreen.playSound(7);
          else if(this.objType == 131) GameScreen.playSound(7);
          state = 3;
        }
        break;
      case 3:
        if (objType == 111) {
          fireShot111();
        } else if (objType == 660) {
          updateMeleeAttack();
        } else if (objType == 690) {
          fireShot690();
        } else if (objType == 770) {
          if (animation.playing == false) {
            values[20] = values[21];
            resumeMoving();
          }
          // 770 fires a 150 shot at each event frame, aimed along ±100 across and the player's
          // height difference down, at 6 pixels per tick; it hits with kind 4 for 10, lasts 125
          // ticks and ends with animation 9228.
          int boxIndex = animation.getEvent();
          if (boxIndex != 4095) {
            GameScreen.playSound(7);
            Actor other = SpriteList.acquire();
            int[] box = SpriteList.decodeBox(boxIndex);
            other.posX = posX + box[0];
            other.posY = posY + box[1];
            other.setHitBox(7);
            other.setAttackBox(7);
            if(values[2] == -2) {
              other.setAnimation(9229);
            } else{
              other.setAnimation(9230);
            }
            other.setAction(150);
            other.imageSet = 3;
            Actor player = GameScreen.player;
            if (values[2] == -2) other.values[0] = -100;
            else other.values[0] = 100;
            other.values[1] = player.posY - posY;
            other.values[3] = 9228;
            other.values[4] = 6;
            other.values[5] = 4;
            other.values[6] = 10;
            other.values[2] = 125;
          }
        } else if (objType == 700) {
          // values[27] == 2 while the player is held
          if (animation.playing == false) {
            alwaysDrawn = false;
            // A held player is thrown up at 17 and 6 pixels sideways in the facing direction.
            if (values[27] == 2) {
              GameScreen.player.stopMoving();
              GameScreen.player.values[1] = -17;
              if (values[2] == -2) GameScreen.player.values[0] = -6;
              else GameScreen.player.values[0] = 6;
            }
            values[27] = 0;
            values[20] = values[21];
            resumeMoving();
          } else {
            int boxIndex = animation.getEvent();
            if (boxIndex != 4095) {
              int[] box = SpriteList.decodeBox(boxIndex);
              int grabX = posX + box[0];
              int grabY = posY + box[1];
              // At the first event frame a player in the grab box is caught and put in its idle
              // animation; its offset from the grab point, kept in values[28..29], carries it
              // along at the later event frames.
              if (values[27] == 0) {
                TileGrid.beginScan(this, grabX, grabY, box[2], box[3]);
                Actor other;
                while ((other = TileGrid.nextCandidate()) != null) {
                  if (other.objType != 0 || GameScreen.coins <= 0) continue;
                  other.startRecover();
                  values[27] = 2;
                  values[28] = other.posX - grabX;
                  values[29] = other.posY - grabY;
                  GameScreen.playSound(7);
                  break;
                }
                // An empty grab box ends the attack at once.
                if (other == null) {
                  alwaysDrawn = false;
                  resumeMoving();
                }
              } else if (values[27] == 2) GameScreen.player.setPosition(grabX + values[28], grabY + values[29]);
            }
          }
        } else if (objType == 740) {
          if (animation.playing == false) {
            values[20] = values[21];
            resumeMoving();
          }
          int boxIndex = animation.getEvent();
          if (boxIndex != 4095) {
            GameScreen.playSound(7);
            Actor other = SpriteList.acquire();
            int[] box = SpriteList.decodeBox(boxIndex);
            other.posX = posX + box[0];
            other.posY = posY + box[1];
            other.setHitBox(7);
            other.setAttackBox(7);
            other.setAnimation(9271);
            other.setAction(150);
            other.imageSet = 5;
            Actor player = GameScreen.player;
            if (values[2] == -2) other.values[0] = -100;
            else other.values[0] = 100;
            other.values[1] = player.posY - posY;
            other.values[3] = 9271;
            other.values[4] = 6;
            other.values[5] = 11;
            other.values[6] = 10;
            other.values[2] = 100;
          }
        } else {
          // Melee: at each event frame the player in the event box takes values[18].
          int boxIndex = animation.getEvent();
          if (boxIndex != 4095) {
            int[] box = SpriteList.decodeBox(boxIndex);
            TileGrid.beginScan(this, posX + box[0], posY + box[1], box[2], box[3]);
            Actor other;
            while ((other = TileGrid.nextCandidate()) != null) {
              if (other.objType == 0) {
                other.takeHit(0, values[18]);
                break;
              }
            }
          }
          if (animation.playing == false) {
            alwaysDrawn = false;
            values[20] = values[21];
            Actor other;
            // After the attack, a player still in sight is approached again.
            if ((other = findPlayerInBox(values[6])) != null && GameScreen.coins > 0) {
              turnTowards(other);
              animation.playOnce = false;
              animation.playing = true;
            } else resumeMoving();
          }
        }
        break;
      case 4:
        tryChase();
        break;
      case 6:
        returnHome();
        break;
    }
  }

  private void collectCollisions() {
    TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
    // values[26] starts each tick at 0, except for 351 and 352, whose values[26] holds other data.
    if (objType != 351 && objType != 352) values[26] = 0;
    Actor other;
    while((other = TileGrid.nextCandidate()) != null) {
      if (other.passable) {
        // Of the passable actors only 600 blockers matter: they record the side they touch.
        if (other.objType != 600) continue;
        if(objType == 351 || objType == 352) continue;
        values[26] = TileGrid.hitState;
        continue;
      }
      // The player, platforms and 830 items do not push enemies.
      if (other.objType == 0 || other.objType == 300 || other.objType == 830) continue;
      if (other.pushable) {
        if(TileGrid.hitState != -2 && TileGrid.hitState != 2) continue;
        TileGrid.tryMove(other, TileGrid.hitState, TileGrid.bestDistance, false);
        continue;
      }
      TileGrid.nudge(this, other, TileGrid.hitState, TileGrid.bestDistance);
   }
  }

  private void applyGravity() {
    // Moves by the current speed before raising it, the reverse order of applyPhysics.
    setY(posY + values[1]);
    if (values[1] < 8) values[1] += 2;
    else values[1] = 8;
    TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
    Actor other = null;
    int depth = 0;
    boolean onPlatform = false;
    Actor candidate;
    while ((candidate = TileGrid.nextCandidate()) != null) {
      if(candidate.passable) continue;
      if(candidate.objType == 0) continue;
      // Platforms support while falling when the feet are at most half the box height into them;
      // here the feet end level with the platform top, where the player's end one pixel above it.
      if(candidate.objType == 300) {
        if(values[1] >= 0) {
          int overlap = getBottom() - candidate.getBoxTop();
          if(overlap > getBoxHeight() / 2) continue;
          if(overlap <= depth) continue;
          other = candidate;
          depth = overlap;
          onPlatform = true;
        }
      } else if(TileGrid.hitState == -1 && TileGrid.bestDistance > depth) {
        other = candidate;
        depth = TileGrid.bestDistance;
        onPlatform = false;
      }
    }	
    if (other != null) {
      if(onPlatform == true) setY(posY - (getBottom() - other.getBoxTop()));
      else TileGrid.nudge(this, other, -1, depth);
      // Speed 4 keeps the actor pressed onto its support.
      values[1] = 4;
    }	
  }

  private void fallUntilLanded() {
    if (moveAndLand() != null) resumeMoving();
  }

  private void updateMovement() {
    // Shot states: 0 flying, 1 the end animation, 2 bouncing off and falling.
    switch(state) {
      case 0:
        // values[2] is the lifetime; when it reaches 0 the shot ends.
        values[2]--;
        if (values[2] == 0) finishMove();
        else {
          // values[0..1] give the direction and values[4] the speed: stepTowards heads for the
          // point that far away, so the shot keeps a straight line.
          int[] temp = Rng.stepTowards(posX, posY, posX + values[0], posY + values[1], values[4]);
          if(temp != null) {
            posX = temp[0];
            posY = temp[1];
            setPosition(posX, posY);
          }
          TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
          Actor other;
          while((other = TileGrid.nextCandidate()) != null) {
            // Shots with an animation id below 1024 pass the player and passable non-enemies
            // except 410; others hit any solid actor.
            if(animation.animId >> 10 == 0) {
              if(other.objType == 0 || (other.passable && !other.isCombatType() && other.objType != 410)) continue;
            } else {
              if(other.passable) continue;
            }
            other.takeHit(values[5], values[6]);
            // The hit is dealt with kind values[5] and damage values[6]; with values[7] at 0 the
            // shot ends there, otherwise it bounces back at 5 and up at 14.
            if (values[7] == 0) {
              finishMove();
              break;
            }
            setActive(false);
            setAnimation(values[3]);
            if (values[0] >= 0) values[0] = -5;
            else values[0] = 5;
            values[1] = -14;
            state = 2;
            break;
          }
        }
        break;
      case 1:
        if((animation.playing == false) || onScreen == false) {
          release();
        }
        break;
      case 2:
        // A bouncing shot goes once off screen; its fall uses the gravity of applyPhysics.
        if(onScreen == false) release();
        if(GameScreen.frame % 6 == 0) {
          if (values[0] > 0) values[0]--;
          else if(values[0] < 0) values[0]++;
        }
        if(values[1] < 8) values[1]+=2;
        else values[1] = 8;
        setPosition(posX + values[0], posY + values[1]);
        break;
    }
  }

  private void finishMove() {
    setActive(false);
    setAnimation(values[3]);
    animation.playOnce = true;
    state = 1;
  }

  private void initFallingBlock() {
    // 190: a pushable falling block with no values beyond its speed.
    values = new int[2];
    stopMoving();
    pushable = true;
  }

  private void updateFallingBlock() {
    // A landing at speed 7 or more deals 10 of kind -1 to what it lands on.
    int i = values[1];
    Actor other;
    if((other = moveAndLand()) != null) {
      if(i >= 7) other.takeHit(-1, 10);
    }
  }

  private void initOnSpawn() {
    // values[0..1] keep the start position; values[3] = -1 means the box still sinks.
    values = new int[4];
    values[3] = -1;
    values[0] = posX;
    values[1] = posY;
    animation.playing = false;
    imageSet = 4;
    state = 0;
  }

  private void updateSpawn() {
    switch (state) {
    case 0:
      // Waits for the player standing (hitState 1) on the middle fifth of the top: a 50-wide box
      // checks 10 pixels starting 20 in.
      TileGrid.beginScan(this, getBoxLeft() + ((getBoxWidth() << 1) / 5), getBoxTop() - 1, getBoxWidth() / 5, getBoxHeight());
      Actor other;
      while ((other = TileGrid.nextCandidate()) != null) {
        if (other.objType != 0 || TileGrid.hitState != 1) continue;
        animation.playOnce = true;
        animation.playing = true;
        state = 1;
        break;
      }
      break;
    case 1:
      // Until the animation's first event frame the box sinks one pixel per tick; then it leaves
      // the grid.
      if (values[3] == -1) {
        if ((0 == 0)) {
          boxTop++;
          boxBottom++;
        }
        TileGrid.updateCells(this);
      }
      if (animation.getEvent() != 4095) {
        values[3] = 0;
        setActive(false);
      }
      if((animation.playing == false) || onScreen == false) {
        // When the animation ends, the player in the tile-high strip ending at attackBottom takes
        // a kind-5 hit of 20, and the block goes.
        TileGrid.beginScan(this, getBoxLeft(), posY + attackBottom - TileMap.tileSize, getBoxWidth(), TileMap.tileSize);
        Actor player;
        while((player = TileGrid.nextCandidate()) != null) {
          if(player.objType != 0) continue;
          player.takeHit(5, 20);
          break;
        }
        release();
      }
      break;
    }
  }

  private void markInactive() {
    // Trigger zones become passable objType 200; each keeps its action number in values[0].
    passable = true;
    objType = 200;
  }


    private void tick() {
        switch (values[0]) {
            // 203 after activate: while a pickup of kind values[3] is inside its attack box it
            // counts values[1] down and goes at 0; with none inside it goes at once.
            case 203: {
                Actor self = this;
                if (self.state == 1) {
                    TileGrid.beginScan(self, self.posX + self.attackLeft, self.posY + self.attackTop, self.attackRight - self.attackLeft, self.attackBottom - self.attackTop);
                    Actor candidate;
                    while ((candidate = TileGrid.nextCandidate()) != null && (candidate.objType != 90 || candidate.values[2] != self.values[3])) {
                    }
                    if (candidate == null) {
                        self.release();
                    } else {
                        self.values[1]--;
                        if (self.values[1] == 0) {
                            self.release();
                        }
                    }
                }
                break;
            }
            // 280 counts down from 175 and goes at 0 if param 4 set values[2]; otherwise it stays,
            // and checkCollisions restarts it only at values[1] == 0.
            case 280: {
                Actor self = this;
                if (values[1] > 0) {
                    self.values[1]--;
                    if (self.values[2] > 0 && self.values[1] == 0) {
                        self.release();
                    }
                }
                break;
            }
            // 204 clears its hint zone flag and goes when its 175 ticks run out.
            case 204: {
                Actor self = this;
                if (values[1] > 0) {
                    self.values[1]--;
                    if (self.values[1] == 0) {
                        int flagIndex = self.values[2];
                        GameScreen.hintZones[flagIndex] = false;
                        GameScreen.hintShown = false;
                        self.release();
                    }
                }
            }
        }
        return;
    }

    private void initWait() {
        markInactive();
        values = new int[2];
        // 210: param 13 gives the info number shown on contact.
        values[0] = 210;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 13: {
                        values[1] = initParams[pos++];
                        break;
                    }
                    default: {
                        // the message is built but never shown
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void initLatch() {
        markInactive();
        values = new int[3];
        // 280: param 4 makes the zone go when its countdown ends.
        values[0] = 280;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 4: {
                        values[2] = 1;
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void initJump() {
        markInactive();
        values = new int[3];
        // 201: param 13 stores a number in values[2]; values[1] starts at -1.
        values[0] = 201;
        values[1] = -1;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 13: {
                        values[2] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void initCall() {
        markInactive();
        values = new int[2];
        // 202: param 7 gives the waypoint path the camera pan follows.
        values[0] = 202;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 7: {
                        values[1] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void initMove() {
        markInactive();
        values = new int[4];
        // 203: param 13 is the tip number; params 9 and 8 choose the crystal or gold pickup kind,
        // and their value word is skipped.
        values[0] = 203;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 13: {
                        values[2] = initParams[pos++];
                        break;
                    }
                    case 9: {
                        values[3] = 92;
                        pos++;
                        break;
                    }
                    case 8: {
                        values[3] = 91;
                        pos++;
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void activate() {
        // Acts once, from state 0: shows tip values[2], starts the 175-tick countdown and releases
        // the other 203 zones for the same pickup kind, so one tip is shown for that kind.
        if (state != 0) {
        } else {
            GameScreen.playSound(12);
            GameScreen.listBox.configure(GameScreen.footerX, GameScreen.footerY, GameScreen.footerWidth, GameScreen.screenHeight, Strings.get(new StringBuffer().append("TIP").append(values[2]).toString()), 1, GameScreen.largeFont, GameScreen.largeFont);
            values[1] = 175;
            Actor[] sprites = SpriteList.getAllOfType(200);
            for (int i = 0; i < sprites.length; i++) {
                Actor other;
                if ((other = sprites[i]) != this && other.values[0] == 203 && other.values[3] == values[3]) {
                    other.release();
                }
            }
            state = 1;
        }
    }

    private void initCount() {
        markInactive();
        values = new int[3];
        // 204: param 18 is the index in GameScreen.hintZones.
        values[0] = 204;
        values[1] = -1;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 18: {
                        values[2] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void initTimer() {
        markInactive();
        values = new int[2];
        // 205: param 20 is the player kind to switch to.
        values[0] = 205;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 20: {
                        values[1] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void initPathPlatform() {
        // Path platform values: [1] path (-1 none), [2] waypoint index, [3] last x, [4] speed (2,
        // or param 6), [5] 1 to go at the path's end (param 4), [6..7] home, [8] frames between
        // steps.
        values = new int[9];
        objType = 300;
        values[0] = 303;
        values[4] = 2;
        values[1] = -1;
        values[6] = posX;
        values[7] = posY;
        values[3] = posX;
        values[8] = 1;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 4: {
                        values[5] = 1;
                        break;
                    }
                    case 6: {
                        values[4] = initParams[pos++];
                        break;
                    }
                    case 0:
                    case 7: {
                        values[1] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void initSinkingPlatform() {
        // Sinking platform: values[2] the rest height, [3] the current base height, [4] a random
        // starting bob between 1 and 5, [1] the bob direction.
        values = new int[5];
        objType = 300;
        values[0] = 302;
        values[4] = Rng.nextInt(1, 5);
        values[3] = posY;
        values[2] = values[3];
    }

    private void reset() {
        Actor self = this;
        setActive(false);
        self.values = new int[2];
        // The first show comes after 50 to 125 ticks, hidden until then.
        self.values[0] = Rng.nextInt(50, 125);
        self.animation.visible = false;
        self.animation.playing = false;
        self.animation.playOnce = true;
    }

    private void tickCooldown() {
        // Visible: hides once the animation ends. Hidden: counts down, then plays from frame 0 and
        // draws a new wait of 50 to 125.
        if (animation.visible) {
            if (animation.playing) {
            } else {
                animation.visible = false;
            }
        } else {
            values[0]--;
            if (values[0] < 0) {
                animation.frame = 0;
                animation.visible = true;
                animation.playing = true;
                values[0] = Rng.nextInt(50, 125);
            }
        }
    }

    private void detonate() {
        // Every tick it exists, each overlapping actor takes a kind-8 hit of 127, which also takes
        // all of the player's coins; pickups inside are taken off the level totals and released.
        TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
        Actor candidate;
        while ((candidate = TileGrid.nextCandidate()) != null) {
            candidate.takeHit(8, 127);
            if (candidate.objType == 90) {
                if (candidate.values[2] == 91) {
                    GameScreen.coinsTotal--;
                } else {
                    GameScreen.bonusPossible--;
                }
                candidate.release();
            }
        }
    }

    private void initContainer() {
        // values[2] keeps the action number before objType becomes 120.
        values = new int[4];
        stopMoving();
        values[2] = objType;
        objType = 120;
        pushable = true;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 2: {
                        values[3] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
        // The content is counted in the level totals up front; dropping or destroying it adjusts
        // them later.
        if (values[3] == 1) {
            GameScreen.coinsTotal++;
        } else if (values[3] == 2) {
            GameScreen.bonusPossible++;
        }
        animation.playing = false;
        animation.playOnce = true;
        hitPoints = 15;
        GameScreen.goalSeventeen++;
    }

    private void initCameraPan() {
        Actor self = this;
        self.setActive(false);
        self.values = new int[8];
        self.values[0] = -1;
        self.alwaysDrawn = true;
        // Pausing stays blocked until endCameraPan.
        GameScreen.pauseAllowed = false;
    }

    private void updateCameraPan() {
        switch (state) {
            case 0: {
                Actor self = this;
                // In any state a skip request or button 1 ends the pan at once; in state 0 the
                // chain is still applied first.
                if (!Input.skipRequested && !GameScreen.isButtonPressed(1)) {
                    int targetX = self.values[1];
                    int targetY = self.values[2];
                    int nextStep[];
                    // Travels 6 pixels per tick to values[1..2]; on arrival it waits values[6] =
                    // 25 plus the chain delay, 40 ticks with three bridges.
                    if ((nextStep = Rng.stepTowards(self.posX, self.posY, targetX, targetY, 6)) == null) {
                        self.posX = targetX;
                        self.posY = targetY;
                        int delay;
                        // values[7] == 0 marks a pan started by a switch, which applies its chain
                        // on arrival; a path pan waits a flat 25.
                        if (self.values[7] == 0) {
                            delay = countChain(self.values[5]);
                        } else {
                            delay = 25;
                        }
                        self.values[6] = 25 + delay;
                        self.state = 1;
                    } else {
                        self.posX = nextStep[0];
                        self.posY = nextStep[1];
                    }
                    return;
                }
                Input.reset();
                countChain(self.values[5]);
                self.endCameraPan();
                break;
            }
            case 1: {
                Actor self = this;
                if (!Input.skipRequested && !GameScreen.isButtonPressed(1)) {
                    self.values[6]--;
                    if (self.values[6] == 0) {
                        // values[0] is the waypoint index of a path pan and -1 for a switch pan;
                        // after the last waypoint, state 2 returns to the saved camera position in
                        // values[3..4].
                        if (self.values[0] >= 0) {
                            Actor target;
                            int index = (target = SpriteList.findById(self.values[5])).values[1];
                            self.values[0]++;
                            int step;
                            if ((step = self.values[0]) != TileMap.waypoints[index].length) {
                                self.values[1] = target.posX + TileMap.waypoints[index][step][0] - (GameScreen.screenWidth / 2);
                                self.values[2] = target.posY + TileMap.waypoints[index][step][1] - (GameScreen.screenHeight / 2);
                                self.state = 0;
                            } else {
                                self.state = 2;
                            }
                        } else {
                            self.state = 2;
                        }
                    }
                    return;
                }
                Input.reset();
                self.endCameraPan();
                break;
            }
            case 2: {
                Actor self = this;
                if (!Input.skipRequested && !GameScreen.isButtonPressed(1)) {
                    int targetX = self.values[3];
                    int targetY = self.values[4];
                    int nextStep[];
                    if ((nextStep = Rng.stepTowards(self.posX, self.posY, targetX, targetY, 6)) == null) {
                        self.posX = targetX;
                        self.posY = targetY;
                        self.endCameraPan();
                    } else {
                        self.posX = nextStep[0];
                        self.posY = nextStep[1];
                    }
                    return;
                }
                Input.reset();
                self.endCameraPan();
                break;
            }
        }
        return;
    }

    // Triggers every chained object in the area of the given actor and returns the delay they need.
    private static int countChain(int i) {
        Actor actor;
        // The actor's values[1] is the box to search, relative to its position.
        int[] box = SpriteList.decodeBox((actor = SpriteList.findById(i)).values[1]);
        TileGrid.beginScan(actor, actor.posX + box[0], actor.posY + box[1], box[2], box[3]);
        int count = 0;
        Actor us;
        while ((us = TileGrid.nextCandidate()) != null) {
            // Bridges are told to rise (values[1] = 1) after staggered delays of 0, 5, 10 and so
            // on; the return value is 5 per bridge, 15 for three.
            if (us.objType == 420) {
                int chainIndex = count;
                Actor unit = us;
                us.values[1] = 1;
                unit.values[0] = chainIndex;
                unit.state = 2;
                GameScreen.bridgesUp++;
                count += 5;
            } else if (us.objType == 820) {
                Actor unit = us;
                if (us.animation.animId == 9243) {
                    unit.setAnimation(9242);
                } else {
                    unit.setAnimation(9244);
                }
                unit.state = 0;
                GameScreen.coinsCollected--;
            }
        }
        return count;
    }

    private void endCameraPan() {
        // Restores the player's saved state, camera focus and view mode.
        GameScreen.player.setActive(true);
        GameScreen.player.state = GameScreen.player.values[4];
        SpriteList.cameraTarget = GameScreen.player;
        GameScreen.player.animation.playing = true;
        TileMap.viewMode = 0;
        TileMap.updateCamera();
        TileMap.ready = true;
        // A path pan also releases its trigger zone, so that pan plays once.
        if (values[7] == 1) {
            SpriteList.findById(values[5]).release();
        }
        release();
        GameScreen.pauseAllowed = true;
    }

    private void initPlate() {
        Actor self = this;
        self.setActive(false);
        self.values = new int[4];
        // Plate defaults: values[1] 100 (param 5), values[2] 2 (param 6), values[3] from param 0
        // or 7.
        self.values[2] = 2;
        self.values[1] = 100;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 5: {
                        self.values[1] = initParams[pos++];
                        break;
                    }
                    case 6: {
                        self.values[2] = initParams[pos++];
                        break;
                    }
                    case 0:
                    case 7: {
                        self.values[3] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void initExit() {
        Actor self = this;
        self.setActive(false);
        self.passable = true;
        // Condition 0 is set only while the player stands in the exit.
        GameScreen.exitConditions[0] = 0;
        self.attackLeft = self.boxLeft;
        self.attackTop = self.boxTop;
        self.attackRight = self.boxRight;
        self.attackBottom = self.boxBottom;
        // The sparkles use the exit's box, copied into the attack edges.
        GameScreen.initSparkles(10, 501, self.attackLeft, self.attackTop, self.attackRight, self.attackBottom);
    }

    private void checkComplete() {
        // Nothing is checked once the level is decided.
        if (GameScreen.levelOutcome != 0) {
        } else {
            boolean enclosed = false;
            TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
            Actor candidate;
            while ((candidate = TileGrid.nextCandidate()) != null) {
                if (candidate.objType == 0) {
                    enclosed = true;
                    break;
                }
            }
            // Condition 0 is set and cleared each tick; the level is won when all five are set.
            // Conditions 1 to 4 belong to the 372, 373, 374 and 375 goals, which clear theirs at
            // init.
            if (enclosed) {
                GameScreen.exitConditions[0] = 1;
                if (GameScreen.exitConditions[1] != 0 && GameScreen.exitConditions[2] != 0 && GameScreen.exitConditions[4] != 0 && GameScreen.exitConditions[3] != 0) {
                    GameScreen.winLevel();
                }
            } else {
                GameScreen.exitConditions[0] = 0;
            }
        }
    }

    private void initTimeLimit() {
        setActive(false);
        passable = true;
        alwaysDrawn = true;
        // Param 5 sets the time limit in ticks.
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 5: {
                        GameScreen.ticksLeft = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
        // The first free info slot shows the time; the second is used when the first is taken.
        if (GameScreen.infoSlots[0] == -1) {
            GameScreen.infoSlots[0] = 1;
        } else {
            GameScreen.infoSlots[1] = 1;
        }
    }

    private static void countdownTimer() {
        // Counts ticksLeft down; reaching 0 while the level is undecided loses it. A limit of 0 is
        // not counted.
        if (GameScreen.ticksLeft > 0 && --GameScreen.ticksLeft == 0 && GameScreen.levelOutcome == 0) {
            GameScreen.loseLevel(0);
        }
    }

    private void initDefeatGoal() {
        setActive(false);
        passable = true;
        values = new int[22];
        // Param codes are object types, each storing its target in the slot notifyDefeated uses
        // for that type.
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 100: {
                        values[2] = initParams[pos++];
                        break;
                    }
                    case 101: {
                        values[3] = initParams[pos++];
                        break;
                    }
                    case 110: {
                        values[4] = initParams[pos++];
                        break;
                    }
                    case 111: {
                        values[5] = initParams[pos++];
                        break;
                    }
                    case 120: {
                        values[17] = initParams[pos++];
                        break;
                    }
                    case 780: {
                        values[20] = initParams[pos++];
                        break;
                    }
                    case 790: {
                        values[21] = initParams[pos++];
                        break;
                    }
                    case 770: {
                        values[16] = initParams[pos++];
                        break;
                    }
                    case 760: {
                        values[15] = initParams[pos++];
                        break;
                    }
                    case 750: {
                        values[14] = initParams[pos++];
                        break;
                    }
                    case 740: {
                        values[13] = initParams[pos++];
                        break;
                    }
                    case 610: {
                        values[19] = initParams[pos++];
                        break;
                    }
                    case 130: {
                        values[0] = initParams[pos++];
                        break;
                    }
                    case 131: {
                        values[1] = initParams[pos++];
                        break;
                    }
                    case 640: {
                        values[18] = initParams[pos++];
                        break;
                    }
                    case 730: {
                        values[12] = initParams[pos++];
                        break;
                    }
                    case 720: {
                        values[11] = initParams[pos++];
                        break;
                    }
                    case 710: {
                        values[10] = initParams[pos++];
                        break;
                    }
                    case 700: {
                        values[9] = initParams[pos++];
                        break;
                    }
                    case 690: {
                        values[8] = initParams[pos++];
                        break;
                    }
                    case 680: {
                        values[7] = initParams[pos++];
                        break;
                    }
                    case 660: {
                        values[6] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
        GameScreen.exitConditions[1] = 0;
        if (values[17] > 0) {
            if (GameScreen.infoSlots[0] == -1) {
                GameScreen.infoSlots[0] = 3;
            } else {
                GameScreen.infoSlots[1] = 3;
            }
        }
        // Any enemy target shows info slot 2, and a container target (values[17]) slot 3.
        if (values[0] > 0 || values[1] > 0 || values[2] > 0 || values[3] > 0 || values[4] > 0 || values[5] > 0 || values[6] > 0 || values[7] > 0 || values[8] > 0 || values[9] > 0 || values[10] > 0 || values[11] > 0 || values[12] > 0 || values[13] > 0 || values[15] > 0 || values[16] > 0) {
            if (GameScreen.infoSlots[0] == -1) {
                GameScreen.infoSlots[0] = 2;
            } else {
                GameScreen.infoSlots[1] = 2;
            }
        }
        if (values[0] > 0 || values[1] > 0) {
            GameScreen.dirty = true;
        }
        if (values[7] > 0 || values[8] > 0) {
            GameScreen.active = true;
        }
        if (values[15] > 0 || values[16] > 0) {
            GameScreen.specialMode = true;
        }
    }

    private void checkDefeatGoal() {
        if (GameScreen.levelOutcome != 0) {
        } else {
            boolean allMet = true;
            // Met when every positive target is reached: a target of 5 for type 100 is met once
            // counts[2] reaches 5.
            for (int i = 0; i < 22; i++) {
                if (values[i] > 0 && GameScreen.counts[i] < values[i]) {
                    allMet = false;
                    break;
                }
            }
            if (allMet) {
                GameScreen.exitConditions[1] = 1;
                if (GameScreen.exitConditions[0] != 0 && GameScreen.exitConditions[2] != 0 && GameScreen.exitConditions[4] != 0 && GameScreen.exitConditions[3] != 0) {
                    GameScreen.winLevel();
                }
            }
        }
    }

    private void initType373() {
        setActive(false);
        passable = true;
        GameScreen.exitConditions[2] = 0;
        values = new int[3];
        // Param 17 makes the goal end with levelOutcome 2 instead of a win; 9 and 8 set the
        // crystal and gold targets.
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 17: {
                        values[0] = 1;
                        break;
                    }
                    case 9: {
                        values[2] = initParams[pos++];
                        GameScreen.crystalTarget = values[2];
                        break;
                    }
                    case 8: {
                        values[1] = initParams[pos++];
                        GameScreen.goldTarget = values[1];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
    }

    private void checkTrigger() {
        if (GameScreen.levelOutcome != 0) {
        } else {
            boolean satisfied = true;
            // Gold counts above the 12 each level starts with: a target of 10 needs 22 coins.
            if (values[1] > 0 && GameScreen.coins - 12 < values[1]) {
                satisfied = false;
            }
            if (values[2] > 0 && GameScreen.bonusEarned < values[2]) {
                satisfied = false;
            }
            if (satisfied) {
                GameScreen.exitConditions[2] = 1;
                if (GameScreen.exitConditions[0] != 0 && GameScreen.exitConditions[1] != 0 && GameScreen.exitConditions[4] != 0 && GameScreen.exitConditions[3] != 0) {
                    if (values[0] == 0) {
                        GameScreen.winLevel();
                    } else {
                        GameScreen.levelOutcome = 2;
                        GameScreen.cooldown = 15;
                    }
                }
            }
        }
    }

    private void initSensor() {
        Actor self = this;
        self.setActive(false);
        self.passable = true;
        GameScreen.exitConditions[3] = 0;
        self.values = new int[5];
        // Flags only: 8 all gold, 9 all crystals, 17 end with levelOutcome 2; the value words of
        // 8, 9, 14 and 15 are skipped.
        if (self.initParams != null) {
            int pos = 0;
            while (pos < self.initParams.length) {
                switch (self.initParams[pos++]) {
                    case 17: {
                        self.values[0] = 1;
                        break;
                    }
                    case 9: {
                        self.values[2] = 1;
                        pos++;
                        break;
                    }
                    case 8: {
                        self.values[1] = 1;
                        pos++;
                        break;
                    }
                    case 15: {
                        self.values[4] = 1;
                        pos++;
                        break;
                    }
                    case 14: {
                        self.values[3] = 1;
                        pos++;
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(self.objType).append(" param=").append(self.initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            self.initParams = null;
        }
    }

    private void checkSensor() {
        if (GameScreen.levelOutcome != 0) {
        } else {
            boolean satisfied = true;
            // All gold means coins at least coinsTotal; all crystals, bonusEarned at least
            // bonusPossible.
            if (values[1] == 1 && GameScreen.coins < GameScreen.coinsTotal) {
                satisfied = false;
            }
            if (values[2] == 1 && GameScreen.bonusEarned < GameScreen.bonusPossible) {
                satisfied = false;
            }
            if (satisfied) {
                GameScreen.exitConditions[3] = 1;
                if (GameScreen.exitConditions[0] != 0 && GameScreen.exitConditions[1] != 0 && GameScreen.exitConditions[4] != 0 && GameScreen.exitConditions[2] != 0) {
                    if (values[0] == 0) {
                        GameScreen.winLevel();
                    } else {
                        GameScreen.levelOutcome = 2;
                        GameScreen.cooldown = 15;
                    }
                }
            }
        }
    }

    private void initKey() {
        setActive(false);
        passable = true;
        GameScreen.exitConditions[4] = 0;
        values = new int[3];
        // Param 12 nonzero makes the key count up.
        GameScreen.countingUp = false;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 12: {
                        if (initParams[pos++] != 0) {
                            GameScreen.countingUp = true;
                        }
                        break;
                    }
                    case 17: {
                        values[0] = 1;
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
        if (GameScreen.infoSlots[0] == -1) {
            GameScreen.infoSlots[0] = 5;
        } else {
            GameScreen.infoSlots[1] = 5;
        }
    }

    private void checkKey() {
        // Not checked in the first 25 ticks of the level.
        if (GameScreen.levelTicks < 25) {
        } else if (GameScreen.levelOutcome != 0) {
        } else {
            boolean satisfied = false;
            // Counting up needs coinsCollected to equal coinsNeeded; otherwise coinsCollected must
            // reach 0.
            if (GameScreen.countingUp) {
                if (GameScreen.coinsCollected == GameScreen.coinsNeeded) {
                    satisfied = true;
                }
            } else if (GameScreen.coinsCollected == 0) {
                satisfied = true;
            }
            if (satisfied && GameScreen.coins > 0) {
                GameScreen.exitConditions[4] = 1;
                if (GameScreen.exitConditions[0] != 0 && GameScreen.exitConditions[1] != 0 && GameScreen.exitConditions[2] != 0 && GameScreen.exitConditions[3] != 0) {
                    if (values[0] == 0) {
                        // When Animation.isLoaded(12) is true, the 352 actor is parked in state 10
                        // with its animation stopped and the gate with id 999 set to state 0;
                        // without a gate the level is won with a cooldown of 30.
                        if (!Animation.isLoaded(12)) {
                            GameScreen.winLevel();
                        } else {
                            Actor gate = SpriteList.findById(999);
                            Actor other = SpriteList.findByType(352);
                            if (other.values[2] == -2) {
                                other.setAnimation(12298);
                            } else {
                                other.setAnimation(12299);
                            }
                            other.animation.playing = false;
                            other.state = 10;
                            if (gate != null) {
                                gate.state = 0;
                            } else {
                                GameScreen.winLevel();
                                GameScreen.cooldown = 30;
                            }
                        }
                    } else {
                        GameScreen.levelOutcome = 2;
                        GameScreen.cooldown = 15;
                    }
                }
            }
        }
    }

    private boolean evaluate() {
        // Evaluates the script condition in values[5]: 30019 health at least values[6] percent of
        // values[3] (30 of 60 is 50), 30020 coins below values[6], 30021 counts values[6] down.
        // false sends the script to block values[7]; any other value, e.g. -1, is true.
        switch (values[5]) {
            case 30019: {
                if ((hitPoints * 100) / values[3] >= values[6]) {
                    return true;
                } else {
                    return false;
                }
            }
            case 30020: {
                if (GameScreen.coins < values[6]) {
                    return true;
                } else {
                    return false;
                }
            }
            case 30021: {
                values[6]--;
                if (values[6] > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }


    private void initTrigger()
    {
        // values[0] is the off animation and values[0] + 1 the on one; the switch starts on the
        // last frame.
        values = new int[3];
        passable = true;
        values[0] = animation.animId;
        animation.frame = Animation.getFrameCount(animation.animId) - 1;
        if(initParams != null)
        {
            int i = 0;
            do
            {
                if(i >= initParams.length)
                    break;
                // Param 1 is the box of bridges and barriers it controls; param 12 nonzero starts
                // in state 4, which applies the chain at the first update.
                switch(initParams[i++])
                {
                case 1:
                    values[1] = initParams[i++];
                    break;
                    
                case 12:
                    if(initParams[i++] == 0)
                        state = 0;
                    else
                        state = 4;
                    break;

                default:
                    new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[i - 1]).toString();
                    break;
                }
            } while(true);
            initParams = null;
        }
        animation.playing = false;
    }

    private void updateTrigger()
    {
        // States: 0 off, 1 on, 2 switching, 3 waiting 25 ticks before the pan, 4 start on.
        switch(state)
        {
        default:
            break;
        case 0:
        case 1:
            break;

        case 4:
            setAnimation(values[0] + 1);
            animation.frame = Animation.getFrameCount(animation.animId) - 1;
            animation.playing = false;
            countChain(id);
            state = 1;
            break;

        case 3:
            values[2]--;
            if(values[2] == 0)
            {
                // With cameraPanMode 0 the switch goes to state 0; otherwise a pan actor heads for
                // the centre of the target box and applies the chain on arrival.
                if(GameScreen.cameraPanMode == 0)
                {
                    state = 0;
                } else
                {
                    GameScreen.player.freeze();
                    Actor actor;
                    (actor = SpriteList.acquire()).setAction(340);
                    actor.posX = TileMap.cameraX;
                    actor.posY = TileMap.cameraY;
                    int targetInfo[];
                    targetInfo = SpriteList.decodeBox(values[1]);
                    actor.values[1] = posX + targetInfo[0] + targetInfo[2] / 2 - GameScreen.screenWidth / 2;
                    actor.values[2] = posY + targetInfo[1] + targetInfo[3] / 2 - GameScreen.screenHeight / 2;
                    actor.values[3] = TileMap.cameraX;
                    actor.values[4] = TileMap.cameraY;
                    actor.values[5] = id;
                    SpriteList.cameraTarget = actor;
                    TileMap.viewMode = 3;
                    TileMap.ready = false;
                    TileMap.updateCamera();
                    state = 1;
                }
            }
            break;

        case 2:
            // When the switch animation ends on the off animation the chain is undone at once:
            // bridges lower, barriers turn back on and count as collected.
            if(!animation.playing || !onScreen)
            {
                if(animation.animId == values[0])
                {
                    state = 0;
                    int targetInfo[];
                    targetInfo = SpriteList.decodeBox(values[1]);
                    TileGrid.beginScan(this, posX + targetInfo[0], posY + targetInfo[1], targetInfo[2], targetInfo[3]);
                    int i = 0;
                    do
                    {
                        Actor actor;
                        if((actor = TileGrid.nextCandidate()) == null)
                            break;
                        if(actor.objType == 420)
                        {
                            int j = i;
                            Actor actor2 = actor;
                            actor.values[1] = 0;
                            actor2.values[0] = j;
                            actor2.state = 2;
                            GameScreen.bridgesUp--;
                            i += 5;
                        } else
                        if(actor.objType == 820)
                        {
                            Actor actor3 = actor;
                            if(actor.animation.animId == 9242)
                                actor3.setAnimation(9243);
                            else
                                actor3.setAnimation(9245);
                            actor3.state = 1;
                            GameScreen.coinsCollected++;
                        }
                    } while(true);
                } else
                {
                    values[2] = 25;
                    state = 3;
                }
            }
            break;
        }
    }

    private void flipSwitch()
    {
        // From 0 it plays the on animation, from 1 the off one; state 2 waits for it to end.
        switch(state)
        {
        case 0:
            setAnimation(values[0] + 1);
            animation.playOnce = true;
            animation.playing = true;
            state = 2;
            break;

        case 1:
            setAnimation(values[0]);
            animation.playOnce = true;
            animation.playing = true;
            state = 2;
            break;
        }
    }

    private void initIdle()
    {
        // 420 bridge: hidden and passable until a chain raises it.
        values = new int[2];
        animation.playing = false;
        animation.visible = false;
        passable = true;
        GameScreen.bridgeTotal++;
    }

    private void updateCountdown()
    {
        // State 2 waits values[0] ticks, then takes state values[1]: 1 raised and solid with 9241,
        // 0 lowered and passable with 9240; the sound plays only after the level's first 75 ticks.
        switch(state)
        {
        default:
            break;

        case 0:
            if(!animation.playing)
            {
                alwaysDrawn = false;
                animation.visible = false;
            }
            break;

        case 1:
            if(!animation.playing)
                alwaysDrawn = false;
            break;

        case 2:
            values[0]--;
            if(values[0] <= 0)
            {
                state = values[1];
                if(state == 1)
                {
                    setAnimation(9241);
                    passable = false;
                    animation.playOnce = true;
                    animation.visible = true;
                    animation.playing = true;
                } else
                {
                    setAnimation(9240);
                    passable = true;
                    animation.playOnce = true;
                    animation.playing = true;
                }
                alwaysDrawn = true;
                if(GameScreen.levelTicks > 75)
                    GameScreen.playSound(17);
            }
            break;
        }
    }

    private void initBlink()
    {
        // values[0] is the delay, followed by eight particles of two packed ints each.
        values = new int[17];
        randomizeOffsets();
    }

    private void randomizeOffsets()
    {
        // The burst comes after 25 to 125 ticks.
        values[0] = Rng.nextInt(25, 125);
        int i = 1;
        // Eight particles, each a packed position followed by a packed velocity
        for(int j = 0; j < 8; j++)
        {
            values[i] = 2097184000;
            // Each particle gets sideways speed -1 to 1 and upward speed -14 to -6.
            int vx = Rng.nextInt(-1, 1);
            int vy = Rng.nextInt(-14, -6);
            values[i + 1] = vx + 32000 | vy + 32000 << 16;
            i += 2;
        }
        state = 0;
    }

    private void updateOffsets()
    {
        if(state == 0)
        {
            values[0]--;
            if(values[0] < 0)
            {
                // A random screen x plus the offset of layer 5 places the burst.
                posX = Rng.nextInt(0, GameScreen.screenWidth) + TileMap.layerOffsetX[5];
                state = 1;
            }
        } else
        {
            int i = 1;
            boolean flag = false;
            for(int j = 0; j < 8; j++)
            {
                // Each int packs x + 32000 in its low 16 bits and y + 32000 in its high 16 bits,
                // so -6 is stored as 31994.
                int x = (short)((values[i] & 0xffff) - 32000);
                int y = (short)((values[i] >> 16 & 0xffff) - 32000);
                int vx = (short)((values[i + 1] & 0xffff) - 32000);
                int vy = (short)((values[i + 1] >> 16 & 0xffff) - 32000);
                // An x of -1000 marks a dead particle; when none is left alive a new burst is
                // prepared.
                if(x != -1000)
                {
                    flag = true;
                    // Falls under gravity; a particle dies once it drops below its start
                    int newX = x + vx;
                    int newY = y + vy;
                    if(++vy > 8)
                        vy = 8;
                    if(newY > 0)
                        newX = -1000;
                    values[i] = newX + 32000 | newY + 32000 << 16;
                    values[i + 1] = vx + 32000 | vy + 32000 << 16;
                }
                i += 2;
            }

            if(!flag)
                randomizeOffsets();
        }
    }

    private void initWithSprite()
    {
        values = new int[26];
        // 470 has its own animation 17, is always drawn and stays out of the grid.
        animation = new Animation(17);
        respawn();
        alwaysDrawn = true;
        setActive(false);
    }

    private void tickDelay()
    {
        // Hidden for values[0] ticks, then it plays once, then respawns at a random spot with a
        // new delay of 1 to 10.
        if(values[0] == 0)
        {
            if(!animation.playing)
                respawn();
        } else
        if(--values[0] == 0)
        {
            animation.visible = true;
            animation.playing = true;
        }
    }

    private void respawn()
    {
        animation.reset();
        animation.playOnce = true;
        animation.visible = false;
        animation.playing = false;
        values[0] = Rng.nextInt(1, 10);
        // The spot lies in the current view, below the header.
        posX = TileMap.cameraX + Rng.nextInt(0, GameScreen.screenWidth);
        posY = TileMap.cameraY + Rng.nextInt(GameScreen.headerHeight, GameScreen.screenHeight);
    }

    private void initTalk()
    {
        int cnt = 0;
        setActive(false);
        // Param 3 is the talk id, 19 sets values[0], and 16 a counted list of speaker and text
        // pairs.
        if(initParams != null)
        {
            int i = 0;
            do
            {
                if(i >= initParams.length)
                    break;
                switch(initParams[i++])
                {
                case 3:
                    id = initParams[i++];
                    new StringBuffer().append("talk_id: ").append(id).toString();
                    break;
                    
                case 19:
                    values[0] = 1;
                    break;

                case 16:
                    short sz = initParams[i++];
                    int cache[] = new int[sz << 1];
                    int c = 0;
                    for(int j = 0; j < sz; j++)
                    {
                        short speaker = initParams[i++];
                        short textId = initParams[i++];
                        // A pair is kept only when STR plus its text id resolves to a non-empty
                        // string other than the key itself.
                        if(Strings.get(new StringBuffer().append("STR").append(textId).toString()).length() > 0 && !Strings.get(new StringBuffer().append("STR").append(textId).toString()).equals(new StringBuffer().append("STR").append(textId).toString()))
                        {
                            cache[c++] = speaker;
                            cache[c++] = textId;
                        }
                    }
                    cnt = c / 2;
                    // The kept pairs go to values[2] onward, after two header slots; startTalk
                    // writes the id into values[1].
                    values = new int[(cnt << 1) + 2];
                    System.arraycopy(cache, 0, values, 2, c);
                    break;

                default:
                    new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[i - 1]).toString();
                    break;
                }
            } while(true);
            initParams = null;
        }
        // Without lines, a talker with values[0] set and an id other than 999 becomes an exit;
        // others go.
        if(cnt == 0)
        {
            if(values[0] != 0 && id != 999)
            {
                values = null;
                animation = null;
                objType = 370;
                initExit();
            } else
            {
                release();
            }
        } else
        {
            // With more than one 671 to 673 talker, or id 999, it starts in state 1, where
            // startTalk does nothing.
            if(animation != null && SpriteList.countOfType(672) + SpriteList.countOfType(673) + SpriteList.countOfType(671) > 1)
                state = 1;
            if(id == 999)
                state = 1;
        }
    }

    private void startTalk()
    {
        // On the player's touch the dialog screen opens with values as the script; 673, 672 and
        // 671 choose the portrait and overlay offset.
        if(state == 0)
        {
            TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
            Actor actor = null;
            do
            {
                if((actor = TileGrid.nextCandidate()) == null)
                    return;
                if(actor.objType == 0)
                    break;
            } while(true);
            Input.reset();
            values[1] = id;
            GameScreen.dialogScript = values;
            GameScreen.menuMargin = GameScreen.screenWidth / 2 - GameScreen.cornerSize;
            GameScreen.nextScreen = 12;
            if(objType == 673)
            {
                GameScreen.npcPortrait = new Animation(28);
                GameScreen.overlayOffset = 4;
            } else
            if(objType == 672)
            {
                GameScreen.npcPortrait = new Animation(31);
                GameScreen.overlayOffset = 5;
            } else
            if(objType == 671)
            {
                GameScreen.npcPortrait = new Animation(25);
                GameScreen.overlayOffset = 2;
            }
        }
    }

    private void initTrap()
    {
        // Param 1 is the box watched for the player; param 4 makes the trap fall.
        values = new int[3];
        passable = true;
        if(initParams != null)
        {
            int i = 0;
            do
            {
                if(i >= initParams.length)
                    break;
                switch(initParams[i++])
                {
                case 1:
                    values[1] = initParams[i++];
                    break;
                    
                case 4:
                    values[2] = 1;
                    break;

                default:
                    new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[i - 1]).toString();
                    break;
                }
            } while(true);
            initParams = null;
        }
        animation.playing = false;
    }

    private void updateTrap()
    {
        switch(state)
        {
        default:
            break;

        case 0:
            // Check for collision
            int[] localInfo = SpriteList.decodeBox(values[1]);
            // State 0 watches box values[1] for the player.
            TileGrid.beginScan(this, posX + localInfo[0], posY + localInfo[1], localInfo[2], localInfo[3]);
            Actor actor = null;
            // Look for an actor of type 0
            do
            {
                if((actor = TileGrid.nextCandidate()) == null)
                    break;
                if(actor.objType == 0)
                    break;
            } while(true);
            if(actor != null)
            {
                // Falling traps drop in state 1; others play once in state 3 and hurt the player
                // inside at the end.
                if(values[2] == 1)
                {
                    state = 1;
                } else
                {
                    animation.playing = true;
                    animation.playOnce = true;
                    alwaysDrawn = true;
                    state = 3;
                }
            }
            break;

        case 2:
            if(!animation.playing || !onScreen)
            {
                release();
            }
            break;

        case 1:
            // Falls with gravity up to 8 per tick.
            if(values[0] < 8)
                values[0] += 2;
            else
                values[0] = 8;
            setY(posY + values[0]);
            TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
            Actor actor1 = null;
            do
            {
                if((actor1 = TileGrid.nextCandidate()) == null)
                    break;
                // Only 60, 62 and the player stop it; a player touched from the side also ends the
                // scan.
                if(!actor1.passable && (actor1.objType == 60 || actor1.objType == 62 || actor1.objType == 0))
                {
                    if(TileGrid.hitState == -1)
                    {
                        TileGrid.nudge(this, actor1, TileGrid.hitState, TileGrid.bestDistance);
                        values[0] = 4;
                        break;
                    }
                    if(actor1.objType == 0)
                        break;
                }
            } while(true);
            if(actor1 != null)
            {
                // A player hit takes kind 14 or 15 depending on the trap's animation; then the
                // trap plays out in state 2 and goes.
                if(actor1.objType == 0)
                    if(animation.animId == 13338 || animation.animId == 13339)
                    {
                        actor1.takeHit(14, 20);
                    } else
                    if(animation.animId == 9216)
                    {
                        actor1.takeHit(15, 20);
                    }
                setActive(false);
                animation.playing = true;
                animation.playOnce = true;
                state = 2;
                GameScreen.playSound(10);
            }
            break;

        case 3:
            if(!animation.playing)
            {
                alwaysDrawn = false;
                TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
                Actor actor2 = null;
                do
                {
                    if((actor2 = TileGrid.nextCandidate()) == null)
                        break;
                    if(actor2.objType == 0)
                    {
                        actor2.takeHit(0, 20);
                        break;
                    }
                } while(true);
                setActive(false);
                state = 4;
            }
            break;
        }
    }

    private void initStill()
    {
        values = new int[1];
        setActive(false);
        animation.playing = false;
        animation.visible = false;
    }

    private void updatePlatform()
    {
        // Platforms without values have nothing to do.
        if(values == null)
            return;
        
        switch (values[0]) {
            // 301: bob up and down
            case 301:
                Actor me = this;
                // 301 moves one pixel every 3rd frame: two down, then two up.
                if(GameScreen.frame % 3 == 0)
                {
                    if(me.values[2] == -1)
                    {
                        me.setY(me.posY + 1);
                        me.values[1]++;
                        if(me.values[1] == 2)
                            me.values[2] = 1;
                    } else
                    {
                        me.setY(me.posY - 1);
                        me.values[1]--;
                        if(me.values[1] == 0)
                            me.values[2] = -1;
                    }
                }
                break;

            // 302: sinks while an actor of type 0 stands on it, otherwise rises back and bobs
            case 302:
                boolean standing = false;
                boolean blocked = false;
                me = this;
                Actor actor3 = null;
                // The scan reaches one pixel above the platform to find actors standing on it.
                TileGrid.beginScan(me, me.getBoxLeft(), me.getBoxTop() - 1, me.getBoxWidth(), me.getBoxHeight());
                do
                {
                    if((actor3 = TileGrid.nextCandidate()) == null)
                        break;
                    if(!actor3.passable)
                        if(actor3.objType == 0 && TileGrid.hitState == 1)
                            standing = true;
                        else
                            blocked = true;
                } while(true);
                if(!standing)
                {
                    // Empty: rises one pixel per tick back to the rest height, then bobs between 0
                    // and 6 pixels above it.
                    if(me.values[3] > me.values[2])
                    {
                        me.values[3]--;
                    } else
                    if(me.values[1] == 0)
                    {
                        me.values[4]++;
                        if(me.values[4] == 6)
                            me.values[1] = 1;
                    } else
                    {
                        me.values[4]--;
                        if(me.values[4] == 0)
                            me.values[1] = 0;
                    }
                    me.setY(me.values[3] - me.values[4]);
                    break;
                }
                // The player on top sinks it one pixel per tick unless another solid actor blocks
                // it.
                if(!blocked)
                {
                    me.values[3]++;
                    me.setY(me.values[3] - me.values[4]);
                    break;
                }
                break;

            // 303: follow a path, carrying the actors standing on top
            case 303:
                me = this;
                // Steps every values[8] frames along the path relative to home; values[3] keeps
                // the old x so riders move by the same amount.
                if(values[1] != -1 && GameScreen.frame % me.values[8] == 0)
                {
                    me.values[3] = me.posX;
                    short p[] = TileMap.waypoints[me.values[1]][me.values[2]];
                    int dx = me.values[6] + p[0];
                    int dy = me.values[7] + p[1];
                    int np[];
                    if((np = Rng.stepTowards(me.posX, me.posY, dx, dy, me.values[4])) == null)
                    {
                        me.posX = dx;
                        me.posY = dy;
                        me.values[2]++;
                        // At the path's end it loops, or goes when values[5] is set.
                        if(me.values[2] == TileMap.waypoints[me.values[1]].length)
                        {
                            if(me.values[5] != 0)
                            {
                                me.release();
                                break;
                            }
                            me.values[2] = 0;
                        }
                    } else
                    {
                        me.posX = np[0];
                        me.posY = np[1];
                    }
                    me.setPosition(me.posX, me.posY);
                    // Riders are solid actors standing on it (hitState 1) in a box reaching 4
                    // pixels higher.
                    TileGrid.beginScan(me, me.getBoxLeft(), me.getBoxTop() - 4, me.getBoxWidth(), me.getBoxHeight());
                    Actor actor6 = null;
                    do
                    {
                        if((actor6 = TileGrid.nextCandidate()) == null)
                            break;
                        if(!actor6.passable && TileGrid.hitState == 1)
                            actor6.setX(actor6.posX + (me.posX - me.values[3]));
                    } while(true);
                }
                break;
        }
        
    }

    private void initBobbingPlatform()
    {
        values = new int[3];
        objType = 300;
        values[0] = 301;
        values[2] = -1;
    }

    private void updatePlayerMove()
    {
        // Kind 1: state 100 stomps, 101 dashes.
        switch (state) {
            case 100:
                Actor me = this;
                if(Input.left)
                {
                    me.values[2] = -2;
                    me.setAnimation(10242);
                    me.setX(me.posX - 5);
                    me.values[0] = 0;
                }
                if(Input.right)
                {
                    me.values[2] = 2;
                    me.setAnimation(10243);
                    me.setX(me.posX + 5);
                    me.values[0] = 0;
                }
                if(Input.jump)
                    me.values[0] = 0;
                // The stomp falls faster: 4 per tick while below 8, then 11, so 0, 4, 8, 11.
                if(me.values[1] < 8)
                    me.values[1] += 4;
                else
                    me.values[1] = 11;
                me.posY += me.values[1];
                me.setPosition(me.posX, me.posY);
                TileGrid.beginScan(me, me.getBoxLeft(), me.getBoxTop(), me.getBoxWidth(), me.getBoxHeight());

                Actor actor = null;
                do
                {
                    if((actor = TileGrid.nextCandidate()) == null)
                    {
                        me.checkCollisions();
                        return;
                    }
                } while(actor.passable || TileGrid.hitState != -1);
                TileGrid.nudge(me, actor, TileGrid.hitState, TileGrid.bestDistance);
                // A slow landing or a dead actor ends the stomp in a landing; otherwise the actor
                // takes 100 of kind 100, the player bounces at -5 and the screen shakes.
                if(me.values[1] < 6 || actor.hitPoints <= 0)
                {
                    me.startLanding();
                    if(me.values[2] == -2)
                        me.setAnimation(10240);
                    else
                        me.setAnimation(10241);
                    me.animation.playOnce = true;
                    break;
                }
                me.values[1] = -5;
                actor.takeHit(100, 100);
                GameScreen.playSound(10);
                TileMap.shakeTimer = 12;
                Audio.vibrate(12);
                break;

            case 101:
                me = this;
                // The dash moves 5 pixels per tick in the facing direction.
                if(values[2] == -2)
                    me.setX(me.posX - 5);
                else
                    me.setX(me.posX + 5);
                me.values[37]--;
                // After values[37] ticks the dash ends at the first tick with no 60 wall
                // overlapping.
                if(me.values[37] <= 0)
                {
                    me.values[37] = 0;
                    TileGrid.beginScan(me, me.getBoxLeft(), me.getBoxTop(), me.getBoxWidth(), me.getBoxHeight());
                    Actor actor1 = null;
                    do
                    {
                        if((actor1 = TileGrid.nextCandidate()) == null || actor1.objType == 60)
                            break;
                    } while(true);
                    if(actor1 == null)
                    {
                        me.pushOutOfWall(false);
                        me.startIdle();
                    }
                }
                me.applyPhysics();
                me.checkCollisions();
                break;

        }
    }

    private void startStomp()
    {
        // The stomp starts with no horizontal speed.
        if(values[2] == -2)
            setAnimation(10242);
        else
            setAnimation(10243);
        values[0] = 0;
        GameScreen.playSound(0);
        state = 100;
    }

    private void pushOutOfWall(boolean flag)
    {
        // Moves out of the first 60 overlapping, against the facing: a left-facing actor to the
        // wall's right side, a right-facing one to its left side.
        TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
        Actor actor = null;
        do
        {
            if((actor = TileGrid.nextCandidate()) == null)
                break;
            if(actor.objType == 60)
            {
                int i = getRight() - actor.getBoxLeft();
                int j = actor.getRight() - getBoxLeft();
                if(values[2] == -2)
                    i = 0x1869f;
                else
                    j = 0x1869f;
                if(i <= j)
                {
                    if(i <= 0x1869f)
                        setX(posX - i);
                    else
                        setY(posY - 0x1869f);
                } else
                if(j <= 0x1869f)
                    setX(posX + j);
                else
                    setY(posY - 0x1869f);
                break;
            }
        } while(true);
    }

    private void updateDashAndFly()
    {
        // Kind 2: state 200 dashes, 201 flies.
        switch(state)
        {
        default:
            break;

        case 200:
            Actor me = this;
            if(!animation.playing)
            {
                me.startIdle();
            } else
            {
                // The dash moves 6 pixels on frames without an event.
                if(me.animation.getEvent() == 0xfff)
                    if(me.values[2] == -2)
                        me.setX(me.posX - 6);
                    else
                        me.setX(me.posX + 6);
                me.applyPhysics();
                me.checkCollisions();
            }
            break;

        case 201:
            me = this;
            if(!animation.playing || !me.onScreen)
            {
                if(me.values[2] == -2)
                    me.setAnimation(1026);
                else
                    me.setAnimation(1027);
            }
            // Flying rises 2 pixels per tick and left or right move 1; jump, or values[39] running
            // out, ends it.
            me.setY(me.posY - 2);
            if(Input.left)
            {
                me.values[2] = -2;
                me.setAnimation(1026);
                me.setX(me.posX - 1);
            } else
            if(Input.right)
            {
                me.values[2] = 2;
                me.setAnimation(1027);
                me.setX(me.posX + 1);
            }
            if(Input.jump)
                me.startFalling();
            me.values[39]--;
            if(me.values[39] == 0)
                me.startFalling();
            me.checkCollisions();
            break;
        }
    }

    private void updatePushAndSmash()
    {
        // Kind 3: state 300 prepares, 301 pushes, 302 smashes.
        switch(state)
        {
        default:
            break;

        case 300:
            Actor me = this;
            if(!animation.playing || !me.onScreen)
            {
                // At the end of the prepare animation an adjacent 610 or 620 starts the push;
                // without one the player stands.
                Actor actor1 = me.scanForTarget();
                if(actor1 == null)
                {
                    me.startIdle();
                    break;
                } else
                {
                    GameScreen.tickTimer();
                    int i;
                    if(me.values[2] == -2)
                        i = 7184;
                    else
                        i = 7185;
                    me.setAnimation(i);
                    me.state = 301;
                }
            }
            me.checkCollisions();
            me.applyPhysics();
            break;

        case 301:
            me = this;
            Actor actor2 = me.scanForTarget();
            if(actor2 == null)
            {
                GameScreen.audio.stop(13);
                me.startIdle();
                break;
            }
            // The push sound loops while pushing and stops whenever the push ends.
            if(!GameScreen.audio.isPlaying(13))
                GameScreen.playSound(13);
            if(me.values[2] == -2)
            {
                Actor actor0 = null;
                // Looks 3 pixels ahead of the pushed object: a solid, enemy, 650 or hydrant in the
                // way ends the push.
                TileGrid.beginScan(actor2, actor2.getBoxLeft() - 3, actor2.getBoxTop(), actor2.getBoxWidth(), actor2.getBoxHeight());
                do
                {
                    if((actor0 = TileGrid.nextCandidate()) == null)
                        break;
                    if(!actor0.passable || actor0.isCombatType() || actor0.objType == 650 || actor0.objType == 630)
                        break;
                } while(true);
                if(actor0 == null)
                {
                    me.setX(me.posX - 3);
                    actor2.setX(actor2.posX - 3);
                    // A pushed 620 wheel steps its frame every 2nd frame, backward when going
                    // left, wrapping with the frame count of 13322.
                    if(actor2.objType == 620 && GameScreen.frame % 2 == 0)
                    {
                        actor2.animation.frame--;
                        if(actor2.animation.frame < 0)
                            actor2.animation.frame = Animation.getFrameCount(13322) - 1;
                    }
                } else
                {
                    me.startIdle();
                    GameScreen.audio.stop(13);
                }
                // Pressing the opposite direction lets go.
                if(Input.right)
                {
                    me.startIdle();
                    GameScreen.audio.stop(13);
                }
            } else
            {
                Actor actor3 = null;
                TileGrid.beginScan(actor2, actor2.getBoxLeft() + 3, actor2.getBoxTop(), actor2.getBoxWidth(), actor2.getBoxHeight());
                do
                {
                    if((actor3 = TileGrid.nextCandidate()) == null)
                        break;
                    if(!actor3.passable || actor3.isCombatType() || actor3.objType == 650 || actor3.objType == 630)
                        break;
                } while(true);
                if(actor3 == null)
                {
                    me.setX(me.posX + 3);
                    actor2.setX(actor2.posX + 3);
                    if(actor2.objType == 620 && GameScreen.frame % 2 == 0)
                    {
                        actor2.animation.frame++;
                        if(actor2.animation.frame == Animation.getFrameCount(13322))
                            actor2.animation.frame = 0;
                    }
                } else
                {
                    me.startIdle();
                    GameScreen.audio.stop(13);
                }
                if(Input.left)
                {
                    me.startIdle();
                    GameScreen.audio.stop(13);
                }
            }
            me.checkCollisions();
            me.applyPhysics();
            break;

        case 302:
            me = this;
            if(!animation.playing)
            {
                me.startIdle();
            } else
            {
                int action;
                // Each event frame hits 610 and 640 in its box with kind 200 for 5.
                if((action = me.animation.getEvent()) != 0xfff)
                {
                    int targetInfo[];
                    targetInfo = SpriteList.decodeBox(action);
                    TileGrid.beginScan(me, me.posX + targetInfo[0], me.posY + targetInfo[1], targetInfo[2], targetInfo[3]);
                    Actor actor4 = null;
                    do
                    {
                        if((actor4 = TileGrid.nextCandidate()) == null)
                            break;
                        if(actor4.objType == 610 || actor4.objType == 640)
                            actor4.takeHit(200, 5);
                    } while(true);
                }
            }
            me.checkCollisions();
            me.applyPhysics();
            break;
        }
    }

	/**
	 * State names for updateButterfly, updateButterflyTarget, initBarrier and updateCarrier; the
	 * same number means different things in each.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_FALLING = 1;
	private static final int STATE_STANDING = 2;
	private static final int STATE_BLINKING = 3;
	private static final int STATE_CHARGING = 4;
	private static final int STATE_DISABLED = 5;
	private static final int STATE_RETURN_HOME = 6;
	private static final int STATE_CARRY = 7;
	private static final int STATE_DROP_OFF = 8;


	private void initKindA() {
		// 690: shooting walker with reach 168, 20 points and 3 gold.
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
		this.hitPoints = 20;
		this.imageSet = 7;
		resumeMoving();
		GameScreen.goalB++;
	}

	private void initButterfly() {
		this.passable = true;
		// Param 1 gives values[10] (the sight box), 7 values[9], and 10 a script copied to
		// values[23] onward with values[20] as its pointer.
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
		// Becomes the scripted actor in GameScreen, then the script runs its first steps.
		GameScreen.scriptedActor = this;
		runButterflyScript();
	}

	private void updateButterfly() {
		// A failed script condition jumps to block values[7], clears the condition and runs on.
		if (!evaluate()) {
			this.values[4] = this.values[7];
			this.values[20] = this.values[4] + 23;
			this.values[5] = -1;
			runButterflyScript();
			this.alwaysDrawn = false;
		}
		int px, py;
		final Actor self = this;
		switch (this.state) {
			case STATE_IDLE:
				// Idle: waits for the player in sight box values[10].
				if (findPlayerInBox(self.values[10]) != null)
					self.runButterflyScript();
				break;

			case STATE_FALLING: {
				// For values[12] ticks it flies at 4 pixels per tick to spots around the player: 0
				// and 4 at its top, 3 widths left or right; 1 and 3 two heights up; 2 three
				// heights straight above.
				--self.values[12];
				if (self.values[12] == 0) {
					self.runButterflyScript();
				} else {
					px = 0;
					py = 0;
					final Actor player = GameScreen.player;
					switch (self.values[11]) {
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
					--self.values[21];
					// After values[21] ticks on one spot, or on arrival, another spot is picked.
					if (self.values[21] == 0)
						self.pickButterflySpot();
					if (self.posX < px) {
						self.values[2] = 2;
						self.setAnimation(0x803);
					} else {
						self.values[2] = -2;
						self.setAnimation(0x802);
					}
					int[] v;
					if ((v = Rng.stepTowards(self.posX, self.posY, px, py, 4)) == null) {
						self.posX = px;
						self.posY = py;
						self.pickButterflySpot();
					} else {
						self.posX = v[0];
						self.posY = v[1];
					}
					self.setPosition(self.posX, self.posY);
				}
				break;
			}

			case STATE_STANDING: {
				if (!self.animation.playing || !self.onScreen) {
					// At the end of the summon animation values[18] 130s and values[19] 131s
					// appear at random points of box values[8] around the home position, looking
					// around.
					for (int i = 0; i < self.values[18]; ++i) {
						final int[] spriteinfo = SpriteList.decodeBox(self.values[8]);
						px = Rng.nextInt(spriteinfo[0], spriteinfo[0] + spriteinfo[2]) + self.values[14];
						py = Rng.nextInt(spriteinfo[1], spriteinfo[1] + spriteinfo[3]) + self.values[15];
						final Actor spawned;
						(spawned = SpriteList.acquire()).setAnimation(0x100E);
						spawned.setHitBox(23);
						spawned.setAttackBox(24);
						spawned.setPosition(px, py);
						spawned.setAction(130);
						spawned.values[6] = 14;
						spawned.state = STATE_CHARGING;
					}
					for (int i = 0; i < self.values[19]; ++i) {
						final int[] spriteinfo = SpriteList.decodeBox(self.values[8]);
						px = Rng.nextInt(spriteinfo[0], spriteinfo[0] + spriteinfo[2]) + self.values[14];
						py = Rng.nextInt(spriteinfo[1], spriteinfo[1] + spriteinfo[3]) + self.values[15];
						final Actor spawned;
						(spawned = SpriteList.acquire()).setAnimation(0x100E);
						spawned.setHitBox(23);
						spawned.setAttackBox(24);
						spawned.setPosition(px, py);
						spawned.setAction(131);
						spawned.values[6] = 14;
						spawned.state = STATE_CHARGING;
					}
					self.runButterflyScript();
				}
				break;
			}

			case STATE_BLINKING: {
				final Actor player = GameScreen.player;
				final int top = player.getBoxTop();
				if (player.posX < self.posX) {
					self.values[2] = -2;
					self.setAnimation(0x802);
				} else {
					self.values[2] = 2;
					self.setAnimation(0x803);
				}
				boolean flag = false;
				boolean flag2 = false;
				// Approaches until within 4 pixels of the player's top and 5 widths sideways,
				// moving 4 pixels per tick on each axis.
				if (self.posY <= top - 4) {
					self.posY += 4;
				} else if (self.posY >= top + 4) {
					self.posY -= 4;
				} else {
					flag = true;
				}
				if (self.posX <= player.posX - player.getBoxWidth() * 5) {
					self.posX += 4;
				} else if (self.posX >= player.posX + player.getBoxWidth() * 5) {
					self.posX -= 4;
				} else {
					flag2 = true;
				}
				self.setPosition(self.posX, self.posY);
				if (flag2 && flag)
					self.runButterflyScript();
				break;
			}

			case STATE_CHARGING: {
				if (!self.animation.playing || !self.onScreen) {
					// Fires an 800 shot along its facing at 4 pixels per tick, with knockback
					// strength values[22].
					self.animation.reset();
					GameScreen.playSound(7);
					final Actor spawned = SpriteList.acquire();
					if (self.values[2] == -2)
						spawned.setAnimation(0x806);
					else
						spawned.setAnimation(0x807);
					spawned.setPosition(self.posX, self.posY);
					spawned.setAction(800);
					spawned.setHitBox(25);
					spawned.setAttackBox(25);
					if (self.values[2] == -2)
						spawned.values[0] = -100;
					else
						spawned.values[0] = 100;
					spawned.values[1] = 0;
					spawned.values[2] = 4;
					spawned.values[3] = self.values[22];
					self.runButterflyScript();
				}
				break;
			}

			case STATE_DISABLED: {
				// Flies up and right; off screen, the gate with id 999 opens, or without a gate
				// the level is won.
				if (!self.onScreen) {
					Actor gate;
					if ((gate = SpriteList.findById(999)) == null)
						GameScreen.winLevel();
					else
						gate.state = STATE_IDLE;
					self.release();
					return;
				}
				self.posX += 4;
				self.posY -= 4;
				self.setPosition(self.posX, self.posY);
				break;
			}
		}
	}

	// Runs the object's script from the position stored in values[20] until an opcode ends the step.
	private void runButterflyScript() {
		// values[4] is the current block's offset from the script start at index 23.
		int i = this.values[20];
		boolean repeat;
		do {
			repeat = false;
			final int op;
			switch (op = this.values[i++]) {
				case 30007:
					// 30007 summon: box, count of 130s, count of 131s.
					this.values[8] = this.values[i++];
					this.values[18] = this.values[i++];
					this.values[19] = this.values[i++];
					if (this.values[2] == -2)
						setAnimation(0x800);
					else
						setAnimation(0x801);
					this.animation.playOnce = true;
					GameScreen.playSound(7);
					this.state = STATE_STANDING;
					break;

				case 30014:
					// Ops that set repeat take effect at once and reading goes on; the others
					// start a state and stop.
					this.values[17] = this.values[i++];
					repeat = true;
					break;

				case 30015:
					this.values[2] = -2;
					repeat = true;
					break;

				case 30016:
					this.values[2] = 2;
					repeat = true;
					break;

				case 30018:
					i = this.values[4] + 23;
					repeat = true;
					break;

				case 30019:
				case 30020:
				case 30021:
					this.values[5] = op;
					this.values[6] = this.values[i++];
					this.values[7] = this.values[i++];
					// The block start moves past the 3-word condition, so a later 30018 restarts
					// after it.
					this.values[4] += 3;
					repeat = true;
					break;

				case 30022:
					// 30022 jumps to the offset in the next word.
					this.values[4] = this.values[i];
					i = this.values[4] + 23;
					repeat = true;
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
					pickButterflySpot();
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
					this.animation.playOnce = true;
					this.values[22] = this.values[i++];
					this.state = STATE_CHARGING;
					break;
			}
		} while (repeat);
		this.values[20] = i;
	}

	private void pickButterflySpot() {
		// Spot index from Rng.nextInt(0, 4) and 75 to 250 ticks to keep it.
		this.values[11] = Rng.nextInt(0, 4);
		this.values[21] = Rng.nextInt(75, 250);
	}

	private void initBossShot() {
		setActive(false);
		this.passable = true;
		this.values = new int[4];
	}

	private void updateBossShot() {
		// Off screen the shot goes.
		if (!this.onScreen) {
			release();
			return;
		}
		int[] calcArr;
		// Travels along values[0..1] at values[2] pixels per tick.
		if ((calcArr = Rng.stepTowards(this.posX, this.posY, this.posX + this.values[0], this.posY + this.values[1], this.values[2])) != null) {
			this.posX = calcArr[0];
			this.posY = calcArr[1];
			setPosition(this.posX, this.posY);
		}
		TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
		Actor player;
		while ((player = TileGrid.nextCandidate()) != null) {
			// Only a player not blinking is hit.
			if (player.objType != 0 || player.values[3] != -1)
				continue;
			player.takeHit(0, 1);
			if (GameScreen.coins > 0) {
				player.startFalling();
				int cdx = 0, cdy = 0;
				// Knockback strength 1 to 5 sets the sideways and upward speed: 3 gives 6 and 16.
				// Direction keys in the throw's direction are cleared.
				switch (this.values[3]) {
					case 1: cdx = 4; cdy = 14; break;
					case 2: cdx = 5; cdy = 16; break;
					case 3: cdx = 6; cdy = 16; break;
					case 4: cdx = 7; cdy = 19; break;
					case 5: cdx = 8; cdy = 20; break;
				}
				player.values[1] = -cdy;
				if (this.values[0] < 0) {
					player.values[0] = -cdx;
					Input.leftHeld = false;
					Input.leftPressed = false;
				} else {
					player.values[0] = cdx;
					Input.rightHeld = false;
					Input.rightPressed = false;
				}
				break;
			}
			break;
		}
	}

	private void initButterflyTarget() {
		this.passable = true;
		setActive(false);
		// Each target raises bonusB, shown in info slot 0.
		++GameScreen.bonusB;
		GameScreen.infoSlots[0] = 6;
	}

	private void updateButterflyTarget() {
		// The player's touch plays its animation once; at its end bonusA counts it, and when all
		// are counted the 350 boss is disabled.
		if (this.state == 0) {
			TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
			Actor actor;
			while ((actor = TileGrid.nextCandidate()) != null) {
				if (actor.objType != 0)
					continue;
				setAnimation(0x805);
				this.animation.playOnce = true;
				GameScreen.playSound(4);
				this.state = STATE_FALLING;
				break;
			}
		} else if (this.state == 1 && (!this.animation.playing || !this.onScreen)) {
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
		// 760: walker with 5 points, 2 gold and reach 1.
		this.values = new int[27];
		applyInitScript();
		this.imageSet = 2;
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
		this.hitPoints = 5;
		resumeMoving();
		++GameScreen.goalC;
	}

	private void initKindC() {
		// 770: shooting walker with reach 140 and 20 points; its shots come from updateEnemy's
		// state 3.
		this.values = new int[27];
		applyInitScript();
		this.imageSet = 3;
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
		this.hitPoints = 20;
		resumeMoving();
		++GameScreen.goalC;
	}

	private void initKindD() {
		// 720: melee walker with 1 point; its reach is attackRight.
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
		this.hitPoints = 1;
		this.imageSet = 7;
		resumeMoving();
		++GameScreen.goalEleven;
	}

	private void initKindE() {
		// 730: melee walker with 20 points and 3 gold.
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
		this.hitPoints = 20;
		this.imageSet = 6;
		resumeMoving();
		++GameScreen.goalEleven;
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
		this.hitPoints = 1;
		this.imageSet = 3;
		resumeMoving();
		++GameScreen.goalNine;
	}

	private void flyToGrab() {
		if (this.values[20] >= 0)
			--this.values[20];
		final Actor player;
		if ((player = findPlayerInBox(this.values[6])) == null) {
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
		if ((v = Rng.stepTowards(this.posX, this.posY, tx, ty, this.values[5])) != null) {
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
			this.animation.playOnce = true;
			this.alwaysDrawn = true;
			this.state = STATE_BLINKING;
		}
	}

	private void initCarrier() {
		this.values = new int[32];
		this.passable = true;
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
		++GameScreen.enemyTotal;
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
		this.hitPoints = 1;
		this.imageSet = 4;
		resumeMoving();
		++GameScreen.goalNine;
	}

	private void updateCarrier() {
		if (this.values[25] > 0)
			--this.values[25];
		if (this.state == 5)
			fallUntilLanded();
		else if (this.state != 7)
			collectCollisions();
		switch (this.state) {
			case STATE_IDLE:
				moveAlongPath();
				break;

			case STATE_FALLING:
				updateDying();
				break;

			case STATE_STANDING:
				flyToGrab();
				break;

			case STATE_BLINKING: {
				final Actor self;
				if (!(self = this).animation.playing) {
					self.alwaysDrawn = false;
					if (self.values[27] == 2) {
						self.setActive(false);
						if (self.values[30] > self.posX) {
							self.values[2] = 2;
							self.setAnimation(0x340F);
						} else {
							self.values[2] = -2;
							self.setAnimation(0x340E);
						}
						self.state = STATE_CARRY;
					} else {
						self.values[20] = self.values[21];
						self.resumeMoving();
					}
					self.values[27] = 0;
					break;
				}
				int delay;
				if ((delay = self.animation.getEvent()) != 4095) {
					final int[] spriteinfo = SpriteList.decodeBox(delay);
					final int x = self.posX + spriteinfo[0];
					final int y = self.posY + spriteinfo[1];
					if (self.values[27] == 0) {
						self.values[27] = 1;
						TileGrid.beginScan(self, x, y, spriteinfo[2], spriteinfo[3]);
						Actor player;
						do {
							if ((player = TileGrid.nextCandidate()) == null)
								return;
						} while (player.objType != 0 || GameScreen.coins <= 0);
						player.startRecover();
						self.values[27] = 2;
						self.values[28] = player.posX - x;
						self.values[29] = player.posY - y;
						GameScreen.playSound(7);
						break;
					} else if (self.values[27] == 2)
						GameScreen.player.setPosition(x + self.values[28], y + self.values[29]);
				}
				break;
			}

			case STATE_CHARGING:
				tryChase();
				break;

			case STATE_RETURN_HOME:
				returnHome();
				break;

			case STATE_CARRY: {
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
				if ((v = Rng.stepTowards(self.posX, self.posY, tx, ty, self.values[5])) != null) {
					self.posX = v[0];
					self.posY = v[1];
					self.setPosition(self.posX, self.posY);
					int delay;
					if ((delay = self.animation.getEvent()) == 4095)
						delay = Animation.getFrameEvent(self.animation.animId, self.animation.frame);
					final int[] spriteinfo = SpriteList.decodeBox(delay);
					GameScreen.player.setPosition(self.posX + spriteinfo[0] + self.values[28], self.posY + spriteinfo[1] + self.values[29]);
				} else {
					if (self.values[2] == -2)
						self.setAnimation(0x3412);
					else
						self.setAnimation(0x3413);
					self.animation.playOnce = true;
					self.state = STATE_DROP_OFF;
				}
				break;
			}

			case STATE_DROP_OFF:
				final Actor self;
				if (!(self = this).animation.playing) {
					GameScreen.player.startFalling();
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
		this.imageSet = 5;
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
		this.hitPoints = 20;
		resumeMoving();
		GameScreen.goalThirteen++;
	}

	private void initType160() {
		this.values = new int[3];
		this.passable = true;
		this.animation.playing = false;
		this.animation.playOnce = true;
		this.hitPoints = 1;
		if (this.animation.animId == 9246) {
			GameScreen.goalTwenty++;
		}
	}

	private void initBarrier() {
		this.passable = true;
		++GameScreen.coinsNeeded;
		this.state = STATE_FALLING;
		++GameScreen.coinsCollected;
	}

	private void updateBarrier() {
		if (this.state == 0)
			return;
		TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
		Actor actor;
		while ((actor = TileGrid.nextCandidate()) != null) {
			if (actor.objType == 0) {
				actor.takeHit(13, 1);
				TileGrid.tryMove(actor, TileGrid.hitState, TileGrid.bestDistance, false);
				if (GameScreen.coins > 0) {
					actor.startFalling();
					final Actor actor2;
					if ((actor2 = actor).getBoxLeft() < this.getBoxLeft()) {
						actor2.setX(this.getBoxLeft() - actor2.boxRight);
						actor2.values[0] = -6;
						Input.leftHeld = false;
						Input.leftPressed = false;
					} else {
						actor2.setX(this.getRight() - actor2.boxLeft);
						actor2.values[0] = 6;
						Input.rightHeld = false;
						Input.rightPressed = false;
					}
				}
			} else if (actor.isCombatType()) {
				final Actor actor2;
				(actor2 = actor).takeHit(13, 20);
				if (actor2.getBoxLeft() < this.getBoxLeft())
					actor2.setX(this.getBoxLeft() - actor2.boxRight);
				else
					actor2.setX(this.getRight() - actor2.boxLeft);
				if (actor2.getBoxTop() < this.getBoxTop())
					actor2.values[1] = -17;
				else
					actor2.values[1] = 17;
			}
		}
	}


    // Apply initParams, load the script (based at values[27]) and run its first instructions.
    private void initGorilla() {
        this.passable = true;
        short startParam = 0;
        short searchRange = 0;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 1:
                        searchRange = initParams[pos++];
                        continue;
                    case 7:
                        startParam = initParams[pos++];
                        continue;
                    case 10: {
                        short count = initParams[pos++];
                        this.values = new int[count + 27];
                        for (int n = 0; n < count; n++) {
                            this.values[n + 27] = initParams[pos++];
                        }
                        this.values[20] = 27;
                        continue;
                    }
                    default:
                        (new StringBuffer()).append("UNKNOWN INITPARAM: objType=").append(this.objType).append(" param=").append(initParams[pos - 1]).toString();
                        continue;
                }
            }

            initParams = null;
        }

        this.stopMoving();
        this.values[2] = -2;
        this.values[14] = this.posX;
        this.values[15] = this.posY;
        this.values[9] = startParam;
        this.values[10] = searchRange;
        GameScreen.scriptedActor = this;
        this.runGorillaScript();
    }

    // Per-tick update of the actor driven by runGorillaScript.
    private void updateGorilla() {
        if (!this.evaluate()) {
            this.values[4] = this.values[7];
            this.values[20] = this.values[4] + 27;
            this.values[5] = -1;
            this.runGorillaScript();
            this.alwaysDrawn = false;
        }

        switch (this.state) {
            case 0:
                // Wait until a target comes within range
                if (this.findPlayerInBox(this.values[10]) != null) {
                    this.runGorillaScript();
                }
                break;

            case 1: {
                // Walk around the player for values[12] ticks
                this.values[12]--;
                if (this.values[12] == 0) {
                    this.runGorillaScript();
                    break;
                }
                int targetX = 0;
                Actor player = GameScreen.player;
                switch (this.values[11]) {
                    case 0:
                        targetX = player.posX - player.getBoxWidth() * 3;
                        break;
                    case 1:
                        targetX = player.posX + player.getBoxWidth() * 3;
                        break;
                    case 2:
                        targetX = player.posX - player.getBoxWidth() * 6;
                        break;
                    case 3:
                        targetX = player.posX + player.getBoxWidth() * 6;
                        break;
                    default:
                        break;
                }

                this.values[21]--;
                if (this.values[21] == 0) {
                    this.pickGorillaSpot();
                }

                if (Math.abs(this.posX - targetX) < 4) {
                    this.pickGorillaSpot();
                    break;
                }
                if (this.posX < targetX) {
                    this.values[2] = 2;
                    this.setAnimation(3073);
                    this.setX(this.posX + 4);
                    break;
                }
                this.values[2] = -2;
                this.setAnimation(3072);
                this.setX(this.posX - 4);
                break;
            }

            case 2: {
                // Shooting: spawn a projectile on each marked animation frame
                if (!this.animation.playing) {
                    this.alwaysDrawn = false;
                    this.runGorillaScript();
                    break;
                }
                int delay;
                if ((delay = this.animation.getEvent()) != 4095) {
                    GameScreen.playSound(7);
                    Actor shot;
                    (shot = SpriteList.acquire()).setAction(800);
                    int[] offset = SpriteList.decodeBox(delay);
                    shot.posX = this.posX + offset[0];
                    shot.posY = this.posY + offset[1];
                    shot.setHitBox(26);
                    shot.setAttackBox(26);
                    int shotAnimation = 0;
                    switch (this.animation.animId) {
                        case 3076:
                            shotAnimation = 3086;
                            break;
                        case 3077:
                            shotAnimation = 3087;
                            break;
                        case 3078:
                            shotAnimation = 3088;
                            break;
                        case 3079:
                            shotAnimation = 3089;
                            break;
                        case 3080:
                            shotAnimation = 3090;
                            break;
                        case 3081:
                            shotAnimation = 3091;
                            break;
                        default:
                            break;
                    }

                    shot.setAnimation(shotAnimation);
                    shot.imageSet = 0;
                    shot.values[3] = this.values[22];
                    if (this.values[23] >= this.posX) {
                        shot.values[0] = 100;
                    } else {
                        shot.values[0] = -100;
                    }
                    shot.values[1] = this.values[24] - this.posY;
                    shot.values[2] = 5;
                }
                break;
            }

            case 3:
                // Blast: repeat the animation values[25] times
                if (!this.animation.playing) {
                    this.values[25]--;
                    if (this.values[26] == 0) {
                        this.values[26] = 1;
                    }

                    if (this.values[25] <= 0) {
                        this.alwaysDrawn = false;
                        this.runGorillaScript();
                        break;
                    }
                    this.animation.reset();
                    this.animation.playOnce = true;
                    break;
                }
                if (this.animation.getEvent() != 4095) {
                    TileMap.shakeTimer += 7;
                    Audio.vibrate(GameScreen.clickVibraMs);
                    GameScreen.playSound(7);
                }

                if (this.values[26] == 1 && TileMap.shakeTimer > 0
                        && (GameScreen.player.state == 0 || GameScreen.player.state == 7 || GameScreen.player.state == 8 || GameScreen.player.state == 9)) {
                    GameScreen.player.takeHit(0, 1);
                }
                break;

            default:
                break;
        }

        this.applyGravity();
        this.collectCollisions();
    }

    // Run script instructions from values[20] until one of them starts a state.
    private void runGorillaScript() {
        int pos = this.values[20];

        boolean repeat;
        do {
            repeat = false;
            int op;
            switch (op = this.values[pos++]) {
                case 30014:
                    this.values[17] = this.values[pos++];
                    repeat = true;
                    break;
                case 30015: // face left
                    this.values[2] = -2;
                    repeat = true;
                    break;
                case 30016: // face right
                    this.values[2] = 2;
                    repeat = true;
                    break;
                case 30018: // back to the start of the current block
                    pos = this.values[4] + 27;
                    repeat = true;
                    break;
                case 30019:
                case 30020:
                case 30021:
                    this.values[5] = op;
                    this.values[6] = this.values[pos++];
                    this.values[7] = this.values[pos++];
                    this.values[4] += 3;
                    repeat = true;
                    break;
                case 30022: // jump
                    this.values[4] = this.values[pos];
                    pos = this.values[4] + 27;
                    repeat = true;
                    break;
                case 30025: // wait for a target
                    if (this.values[2] == -2) {
                        this.setAnimation(3074);
                    } else {
                        this.setAnimation(3075);
                    }

                    this.state = 0;
                    break;
                case 30026: // walk around the player
                    this.values[12] = this.values[pos++];
                    this.pickGorillaSpot();
                    this.state = 1;
                    break;
                case 30028: { // shoot at the player in one of three angles
                    int distanceX;
                    if (GameScreen.player.posX >= this.posX) {
                        distanceX = GameScreen.player.posX - this.posX;
                    } else {
                        distanceX = this.posX - GameScreen.player.posX;
                    }

                    int distanceY = this.posY - GameScreen.player.posY;
                    int angle;
                    if (distanceX >= distanceY * 2) {
                        angle = 0;
                    } else if (distanceX * 2 <= distanceY) {
                        angle = 60;
                    } else {
                        angle = 30;
                    }

                    if (GameScreen.player.posX >= this.posX) {
                        this.values[2] = 2;
                        if (angle == 0) {
                            this.setAnimation(3077);
                        } else if (angle == 30) {
                            this.setAnimation(3079);
                        } else {
                            this.setAnimation(3081);
                        }
                    } else {
                        this.values[2] = -2;
                        if (angle == 0) {
                            this.setAnimation(3076);
                        } else if (angle == 30) {
                            this.setAnimation(3078);
                        } else {
                            this.setAnimation(3080);
                        }
                    }

                    this.animation.playOnce = true;
                    this.alwaysDrawn = true;
                    this.values[22] = this.values[pos++];
                    this.values[23] = GameScreen.player.posX;
                    this.values[24] = GameScreen.player.posY;
                    this.state = 2;
                    break;
                }
                case 30029: // blast toward the player
                    this.values[25] = this.values[pos++];
                    if (GameScreen.player.posX >= this.posX) {
                        this.setAnimation(3082);
                    } else {
                        this.setAnimation(3083);
                    }

                    this.animation.playOnce = true;
                    this.alwaysDrawn = true;
                    this.values[26] = 0;
                    this.state = 3;
                    break;
                default:
                    break;
            }
        } while (repeat);

        this.values[20] = pos;
    }

    // Pick a random spot around the player and a random time to keep it.
    private void pickGorillaSpot() {
        this.values[11] = Rng.nextInt(0, 3);
        this.values[21] = Rng.nextInt(75, 250);
    }

    // Init of a counted item.
    private void initGorillaTarget() {
        this.values = new int[2];
        this.stopMoving();
        this.hitPoints = 1;
        this.pushable = true;
        GameScreen.bonusD++;
        GameScreen.infoSlots[0] = 7;
    }

    // Fall until landing; once the item is gone, count it.
    private void updateGorillaTarget() {
        if (this.state == 0) {
            int lastFall = this.values[1];
            if (this.values[1] < 8) {
                this.values[1] += 2;
            } else {
                this.values[1] = 8;
            }

            this.setPosition(this.posX + this.values[0], this.posY + this.values[1]);
            TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

            Actor other;
            while ((other = TileGrid.nextCandidate()) != null) {
                if (TileGrid.hitState == -1 && (other.objType == 60 || other.objType == 300)) {
                    TileGrid.nudge(this, other, TileGrid.hitState, TileGrid.bestDistance);
                    this.values[0] = 0;
                    this.values[1] = 4;
                    break;
                }
            }

            if (other != null && lastFall >= 7) {
                this.takeHit(-1, 10);
            }
            return;
        }
        if (!this.animation.playing || !this.onScreen) {
            this.release();
            if (++GameScreen.bonusC == GameScreen.bonusD) {
                Actor exit;
                if ((exit = SpriteList.findById(999)) == null) {
                    GameScreen.winLevel();
                    return;
                }
                exit.state = 0;
            }
        }
    }

    // Apply initParams and remember the id of the overlapping type-820 actor.
    private void initDropSpot() {
        this.passable = true;
        this.values = new int[2];
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 1:
                        this.values[1] = initParams[pos++];
                        continue;
                    case 3:
                        this.id = initParams[pos++] + 100;
                        continue;
                    default:
                        (new StringBuffer()).append("UNKNOWN INITPARAM: objType=").append(this.objType).append(" param=").append(initParams[pos - 1]).toString();
                        continue;
                }
            }

            initParams = null;
        }

        TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

        Actor other;
        while ((other = TileGrid.nextCandidate()) != null && other.objType != 820) {
            // skip until the type-820 actor
        }

        if (other != null) {
            this.values[0] = other.id;
        }
    }

    // State of the actor whose id is stored in values[0].
    private int getBarrierState() {
        return SpriteList.findById(this.values[0]).state;
    }

    // Apply initParams, load the script (based at values[24]) and run its first instructions.
    private void initRobber() {
        this.passable = true;
        short startParam = 0;
        short searchRange = 0;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 1:
                        searchRange = initParams[pos++];
                        continue;
                    case 7:
                        startParam = initParams[pos++];
                        continue;
                    case 10: {
                        short count = initParams[pos++];
                        this.values = new int[count + 24];
                        for (int n = 0; n < count; n++) {
                            this.values[n + 24] = initParams[pos++];
                        }
                        this.values[20] = 24;
                        continue;
                    }
                    default:
                        (new StringBuffer()).append("UNKNOWN INITPARAM: objType=").append(this.objType).append(" param=").append(initParams[pos - 1]).toString();
                        continue;
                }
            }

            initParams = null;
        }

        this.stopMoving();
        this.values[2] = -2;
        this.values[14] = this.posX;
        this.values[15] = this.posY;
        this.values[9] = startParam;
        this.values[10] = searchRange;
        GameScreen.scriptedActor = this;
        this.alwaysDrawn = true;
        this.runRobberScript();
    }

    // Per-tick update of the actor driven by runRobberScript.
    private void updateRobber() {
        if (!this.evaluate()) {
            this.values[4] = this.values[7];
            this.values[20] = this.values[4] + 24;
            this.values[5] = -1;
            this.runRobberScript();
            this.alwaysDrawn = false;
        }

        switch (this.state) {
            case 0: {
                // Go to the chosen spot, jumping up or down as needed
                int targetX = this.values[21];
                int targetY;
                if ((targetY = this.values[22]) < this.getBoxTop()) {
                    if (this.values[2] == -2) {
                        this.setAnimation(12304);
                    } else {
                        this.setAnimation(12305);
                    }

                    this.animation.playOnce = true;
                    this.state = 2;
                    break;
                }

                if (targetY > this.getBottom() + this.getBoxHeight() / 2) {
                    if (this.values[2] == -2) {
                        this.setAnimation(12304);
                    } else {
                        this.setAnimation(12305);
                    }

                    this.animation.playOnce = true;
                    this.state = 6;
                    break;
                }

                if (this.posX >= targetX + 4) {
                    this.values[2] = -2;
                    this.setAnimation(12296);
                    this.setX(this.posX - 4);
                    break;
                }
                if (this.posX <= targetX - 4) {
                    this.values[2] = 2;
                    this.setAnimation(12297);
                    this.setX(this.posX + 4);
                    break;
                }
                this.setX(targetX);
                if (this.values[23] == 0) {
                    this.runRobberScript();
                    break;
                }
                if (this.values[23] == 1) {
                    Actor spot;
                    if ((spot = SpriteList.findById(this.values[11])).getBarrierState() == 1) {
                        this.runRobberScript();
                        break;
                    }
                    if (spot.getBoxLeft() < this.getBoxLeft()) {
                        this.values[2] = -2;
                        this.setAnimation(12292);
                    } else {
                        this.values[2] = 2;
                        this.setAnimation(12293);
                    }

                    this.animation.playOnce = true;
                    this.state = 7;
                    break;
                }
                if (this.values[23] == 2) {
                    Actor spot;
                    if ((spot = SpriteList.findById(this.values[11])).getBarrierState() == 0) {
                        this.runRobberScript();
                        break;
                    }
                    if (spot.getBoxLeft() < this.getBoxLeft()) {
                        this.values[2] = -2;
                        this.setAnimation(12290);
                    } else {
                        this.values[2] = 2;
                        this.setAnimation(12291);
                    }

                    this.animation.playOnce = true;
                    this.state = 9;
                }
                break;
            }

            case 2:
                if (!this.animation.playing) {
                    if (this.values[2] == -2) {
                        this.setAnimation(12300);
                    } else {
                        this.setAnimation(12301);
                    }

                    this.animation.playOnce = true;
                    this.state = 3;
                }
                break;

            case 3: {
                // Rising: land on a platform above the middle of the box
                this.setY(this.posY - 14);
                TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

                Actor other;
                while ((other = TileGrid.nextCandidate()) != null) {
                    if (other.objType != 300 && other.objType != 60 || other.getBoxTop() <= this.getBoxTop() + this.getBoxHeight() / 2) {
                        continue;
                    }
                    this.setY(other.getBoxTop() - this.boxBottom - 1);
                    if (this.values[2] == -2) {
                        this.setAnimation(12302);
                    } else {
                        this.setAnimation(12303);
                    }

                    this.animation.playOnce = true;
                    this.state = 5;
                    break;
                }
                break;
            }

            case 4: {
                // Falling 8 pixels per tick until landing
                this.setY(this.posY + 8);
                TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

                Actor other;
                while ((other = TileGrid.nextCandidate()) != null) {
                    if (other.objType != 300 && other.objType != 60 || other.getBoxTop() <= this.getBottom() - 8) {
                        continue;
                    }
                    this.setY(other.getBoxTop() - this.boxBottom - 1);
                    if (this.values[2] == -2) {
                        this.setAnimation(12302);
                    } else {
                        this.setAnimation(12303);
                    }

                    this.animation.playOnce = true;
                    this.state = 5;
                    break;
                }
                break;
            }

            case 5:
                if (!this.animation.playing) {
                    this.state = 0;
                }
                break;

            case 6:
                if (!this.animation.playing) {
                    if (this.values[2] == -2) {
                        this.setAnimation(12294);
                    } else {
                        this.setAnimation(12295);
                    }

                    this.animation.playOnce = true;
                    this.setY(this.posY + 8 + 1);
                    this.state = 4;
                }
                break;

            case 7:
                // Summon falling actors around the chosen spot
                if (!this.animation.playing) {
                    Actor spot;
                    if ((spot = SpriteList.findById(this.values[11])).getBarrierState() != 1) {
                        int area = spot.values[1];
                        for (int n = 0; n < this.values[18]; n++) {
                            GameScreen.playSound(7);
                            int[] box;
                            int x = Rng.nextInt((box = SpriteList.decodeBox(area))[0], box[0] + box[2]) + spot.posX;
                            int y = Rng.nextInt(box[1], box[1] + box[3]) + spot.posY;
                            Actor spawned;
                            (spawned = SpriteList.acquire()).setAnimation(9224);
                            spawned.setHitBox(31);
                            spawned.setAttackBox(32);
                            spawned.setPosition(x, y);
                            spawned.setAction(760);
                            spawned.values[6] = 14;
                            spawned.state = 4;
                        }

                        for (int n = 0; n < this.values[19]; n++) {
                            int[] box;
                            int x = Rng.nextInt((box = SpriteList.decodeBox(area))[0], box[0] + box[2]) + spot.posX;
                            int y = Rng.nextInt(box[1], box[1] + box[3]) + spot.posY;
                            Actor spawned;
                            (spawned = SpriteList.acquire()).setAnimation(9251);
                            spawned.setHitBox(29);
                            spawned.setAttackBox(30);
                            spawned.setPosition(x, y);
                            spawned.setAction(740);
                            spawned.values[6] = 14;
                            spawned.state = 4;
                        }
                    }

                    this.runRobberScript();
                }
                break;

            case 8:
                this.values[12]--;
                if (this.values[12] == 0) {
                    this.runRobberScript();
                }
                break;

            case 9: {
                // Fire: spawn a shot on each marked animation frame
                if (!this.animation.playing) {
                    this.runRobberScript();
                    break;
                }
                int delay;
                if ((delay = this.animation.getEvent()) != 4095) {
                    GameScreen.playSound(7);
                    Actor shot = SpriteList.acquire();
                    int[] offset = SpriteList.decodeBox(delay);
                    shot.posX = this.posX + offset[0];
                    shot.posY = this.posY + offset[1];
                    shot.setAction(850);
                    shot.values[0] = this.values[2];
                }
                break;
            }

            default:
                break;
        }

        TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

        Actor other;
        while ((other = TileGrid.nextCandidate()) != null) {
            if (other.objType == 0) {
                other.takeHit(0, 1);
                break;
            }
        }
    }

    // Run script instructions from values[20] until one of them starts a state.
    private void runRobberScript() {
        int pos = this.values[20];

        boolean repeat;
        do {
            repeat = false;
            int op;
            switch (op = this.values[pos++]) {
                case 30000: {
                    // go to the actor with the given id
                    this.values[11] = 100 + this.values[pos++];
                    Actor target = SpriteList.findById(this.values[11]);
                    this.values[21] = target.posX;
                    this.values[22] = target.posY;
                    this.values[23] = 0;
                    this.state = 0;
                    break;
                }
                case 30001:
                    // pause for the given number of ticks
                    this.values[12] = this.values[pos++];
                    if (this.values[2] == -2) {
                        this.setAnimation(12298);
                    } else {
                        this.setAnimation(12299);
                    }

                    this.state = 8;
                    break;
                case 30007: {
                    // go to the type-840 actor nearest to the player, then summon there
                    this.values[8] = this.values[pos++];
                    this.values[18] = this.values[pos++];
                    this.values[19] = this.values[pos++];
                    Actor[] spots = SpriteList.getAllOfType(840);
                    long bestDistance = Long.MAX_VALUE;
                    int bestIndex = 0;

                    for (int n = 0; n < spots.length; n++) {
                        long distance;
                        if ((distance = (GameScreen.player.posX - spots[n].posX) * (GameScreen.player.posX - spots[n].posX)
                                + (GameScreen.player.posY - spots[n].posY) * (GameScreen.player.posY - spots[n].posY)) < bestDistance) {
                            bestDistance = distance;
                            bestIndex = n;
                        }
                    }

                    this.values[11] = spots[bestIndex].id;
                    this.values[21] = spots[bestIndex].posX;
                    this.values[22] = spots[bestIndex].posY;
                    this.values[23] = 1;
                    this.state = 0;
                    break;
                }
                case 30015: // face left
                    this.values[2] = -2;
                    repeat = true;
                    break;
                case 30016: // face right
                    this.values[2] = 2;
                    repeat = true;
                    break;
                case 30018: // back to the start of the current block
                    pos = this.values[4] + 24;
                    repeat = true;
                    break;
                case 30019:
                case 30020:
                case 30021:
                    this.values[5] = op;
                    this.values[6] = this.values[pos++];
                    this.values[7] = this.values[pos++];
                    this.values[4] += 3;
                    repeat = true;
                    break;
                case 30022: // jump
                    this.values[4] = this.values[pos];
                    pos = this.values[4] + 24;
                    repeat = true;
                    break;
                case 30030: {
                    // go to the nearest type-840 actor whose linked state is not 0, then fire there
                    Actor[] spots = SpriteList.getAllOfType(840);
                    long bestDistance = Long.MAX_VALUE;
                    int bestIndex = 0;

                    for (int n = 0; n < spots.length; n++) {
                        long distance;
                        if (spots[n].getBarrierState() != 0
                                && (distance = (this.posX - spots[n].posX) * (this.posX - spots[n].posX)
                                + (this.posY - spots[n].posY) * (this.posY - spots[n].posY)) < bestDistance) {
                            bestDistance = distance;
                            bestIndex = n;
                        }
                    }

                    if (bestDistance == Long.MAX_VALUE) {
                        repeat = true;
                        break;
                    }

                    this.values[11] = spots[bestIndex].id;
                    this.values[21] = spots[bestIndex].posX;
                    this.values[22] = spots[bestIndex].posY;
                    this.values[23] = 2;
                    this.state = 0;
                    break;
                }
                default:
                    break;
            }
        } while (repeat);

        this.values[20] = pos;
    }

    // Sets hit box, attack box and starting animation, and allocates values[].
    private void initLeverShot() {
        this.pushOutOfWall(false);
        this.setHitBox(33);
        this.setAttackBox(34);
        this.setAnimation(12288);
        this.values = new int[3];
    }

    // Move sideways until touching a type-410 actor, then activate it after 50 ticks.
    private void updateLeverShot() {
        if (this.state == 0) {
            if (this.values[0] == -2) {
                this.setX(this.posX - 4);
            } else {
                this.setX(this.posX + 4);
            }

            TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

            Actor other;
            while ((other = TileGrid.nextCandidate()) != null) {
                if (other.objType != 410) {
                    continue;
                }
                this.values[1] = 50;
                this.values[2] = other.id;
                this.setX(other.posX);
                this.setAnimation(12289);
                this.state = 1;
                break;
            }
            return;
        }
        this.values[1]--;
        if (this.values[1] == 0) {
            Actor target;
            if ((target = SpriteList.findById(this.values[2])).state == 0) {
                target.flipSwitch();
            }

            this.release();
        }
    }

    // Init: stop the animation and count this object toward shieldMax.
    private void initCollectible() {
        this.passable = true;
        this.pushOutOfWall(false);
        this.animation.playing = false;
        GameScreen.shieldMax++;
        GameScreen.infoSlots[0] = 4;
    }

    // Wait for a type-0 actor to touch it, then play the animation and count it.
    private void updateCollectible() {
        if (this.state == 0) {
            TileGrid.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

            Actor other;
            while ((other = TileGrid.nextCandidate()) != null) {
                if (other.objType != 0) {
                    continue;
                }
                this.animation.playing = true;
                this.animation.playOnce = true;
                GameScreen.playSound(4);
                this.state = 1;
                break;
            }
            return;
        }
        if (this.state == 1 && (!this.animation.playing || !this.onScreen)) {
            if (++GameScreen.shieldCount == GameScreen.shieldMax) {
                GameScreen.winLevel();
            }

            this.release();
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }



    /**
     * Hands control to the other player unit (GameScreen.update on the back key, trigger 205): the current one is
     * parked as setAction parks the first unit (park: hidden, out of the collisions), the other one appears
     * where it stood and is woken as fireProjectile's body does, and becomes the active unit and the camera focus.
     */
    static void switchActivePlayer() {
        final Actor current = GameScreen.player;
        final Actor other = current == GameScreen.leftUnit ? GameScreen.rightUnit : GameScreen.leftUnit;
        if (current == null || other == null || other == current || current.state == 2) {
            return;
        }
        current.park();
        other.id = 0;
        other.values[2] = current.values[2];
        other.setPosition(current.posX, current.getBottom() - other.boxBottom);
        other.setActive(true);
        other.startFalling();
        Input.reset();
        GameScreen.player = other;
        SpriteList.cameraTarget = other;
    }

    // ---- player kinds 5 and 6 (same template as kinds 1-4 in setAction) ----

    private void initType5() {
        initPlayer();
        values[14] = 5;
        values[21] = 11268;
        values[22] = 11278;
        values[23] = 11266;
        values[25] = 11264;
        values[26] = 11272;
        values[27] = -1;
        values[28] = -1;
        values[29] = 11274;
        values[30] = 11270;
        values[16] = 3;
        values[33] = 7;
        values[17] = 6;
        values[18] = 20;
        values[15] = 10;
        startFalling();
        if (GameScreen.rightUnit == this) {
            GameScreen.leftUnit.park();
        }
    }

    private void initType6() {
        initPlayer();
        values[14] = 6;
        values[21] = 15365;
        values[22] = 15375;
        values[23] = 15363;
        values[25] = 15361;
        values[26] = 15369;
        values[27] = -1;
        values[28] = -1;
        values[29] = 15371;
        values[30] = 15367;
        values[16] = 3;
        values[33] = 7;
        values[17] = 6;
        values[18] = 20;
        values[15] = 10;
        // the hit box read by load(), which restoreHitBox puts back after the roll in box 21
        values[31] = boxLeft;
        values[32] = boxTop;
        values[34] = boxRight;
        values[42] = boxBottom;
        startFalling();
        if (GameScreen.rightUnit == this) {
            GameScreen.leftUnit.park();
        }
    }

    /**
     * Kind 4. The special (update, state 0) gives values[40] ticks of fast walking (walk animation 5132, speed 7):
     * when they run out, the walk animation and speed of setAction case 4 come back. State 400 hangs on a
     * type-180 hook (entered in updateAirborne): jump leaves it upwards, the action key or down lets go.
     */
    private void updateDropping() {
        if (values[40] > 0) {
            values[40]--;
            if (values[40] == 0) {
                values[23] = 5122;
                values[16] = 3;
            }
        }
        if (state != 400) {
            return;
        }
        if (Input.jump || Input.jumpLeft || Input.jumpRight) {
            if (Input.jumpLeft) {
                values[2] = -2;
            } else if (Input.jumpRight) {
                values[2] = 2;
            }
            startJump();
        } else if (GameScreen.abilityPressed || Input.down) {
            startFalling();
        }
        checkCollisions();
    }

    /**
     * Kind 5. State 500 (the special) runs at twice the walking speed for as long as its animation plays, also
     * over gaps (applyPhysics keeps state 500 in the air). State 501 (the action) swings a tool: at each marked
     * frame of its animation the hydrant 630 and the breakable box 640 in the marked box are hit, as kind 3's 302
     * hits 610/640.
     */
    private void updateRunning() {
        switch (state) {
        case 500:
            if (!animation.playing) {
                startIdle();
                break;
            }
            if (values[2] == -2) {
                setX(posX - (values[16] << 1));
            } else {
                setX(posX + (values[16] << 1));
            }
            applyPhysics();
            checkCollisions();
            break;

        case 501:
            if (!animation.playing) {
                startIdle();
                break;
            }
            final int box;
            if ((box = animation.getEvent()) != 4095) {
                final int[] area = SpriteList.decodeBox(box);
                TileGrid.beginScan(this, posX + area[0], posY + area[1], area[2], area[3]);
                Actor actor;
                while ((actor = TileGrid.nextCandidate()) != null) {
                    if (actor.objType == 630 || actor.objType == 640) {
                        actor.takeHit(200, 5);
                    }
                }
            }
            checkCollisions();
            applyPhysics();
            break;
        }
    }

    /**
     * Kind 6. State 600 rolls along the ground in the low hit box 21 until a wall stops it or the other direction
     * is pressed (rolling off an edge: applyPhysics calls restoreHitBox); state 601 curls up where it stands until
     * a key is pressed. While values[43] > 0 enemies neither see (findPlayerInBox) nor hurt (checkCollisions) it.
     */
    private void updateSliding() {
        switch (state) {
        case 600: {
            values[43] = 1;
            final int startX = posX;
            if (values[2] == -2) {
                setX(posX - (values[16] << 1));
            } else {
                setX(posX + (values[16] << 1));
            }
            applyPhysics();
            if (state != 600) {
                break;
            }
            checkCollisions();
            if (posX == startX || (values[2] == -2 ? Input.right : Input.left)) {
                restoreHitBox();
                startIdle();
            }
            break;
        }

        case 601:
            values[43] = 1;
            if (!animation.playing && (Input.left || Input.right || Input.jump || Input.jumpLeft || Input.jumpRight || GameScreen.abilityPressed)) {
                values[43] = 0;
                startIdle();
                break;
            }
            applyPhysics();
            checkCollisions();
            break;
        }
    }

    /**
     * Kind 6: 21 (the rolling hit box) when there is ground under the strip one box width ahead in the facing
     * direction, so a roll can start; 0 when the edge is there (the player curls up instead).
     */
    private int checkGroundContact() {
        final int width = getBoxWidth();
        TileGrid.beginScan(this, values[2] == -2 ? getBoxLeft() - width : getRight() + 1, getBottom() + 1, width, 1);
        Actor actor;
        while ((actor = TileGrid.nextCandidate()) != null) {
            if (!actor.passable) {
                return 21;
            }
        }
        return 0;
    }

    /** Kind 6, end of the roll: the hit box saved by initType6 replaces box 21 and enemies see the player again. */
    private void restoreHitBox() {
        boxLeft = values[31];
        boxTop = values[32];
        boxRight = values[34];
        boxBottom = values[42];
        values[43] = 0;
        TileGrid.updateCells(this);
    }

    /**
     * Kind 3 (states 300/301): the object that kind 3 pushes (610 or 620, see checkCollisions) touching the
     * facing side of its hit box, or null.
     */
    private Actor scanForTarget() {
        if (values[2] == -2) {
            TileGrid.beginScan(this, getBoxLeft() - 3, getBoxTop(), 3, getBoxHeight());
        } else {
            TileGrid.beginScan(this, getRight() + 1, getBoxTop(), 3, getBoxHeight());
        }
        Actor actor;
        while ((actor = TileGrid.nextCandidate()) != null) {
            if (actor.objType == 610 || actor.objType == 620) {
                break;
            }
        }
        return actor;
    }

    // ---- enemies (template: initKindA…G; values[7..14] walk/attack/look animations, [17] 1 ground 2 flying,
    //      [18] damage, [19] reach, [21] attack pause, [24] gold dropped, hitPoints, imageSet) ----

    private void initType100() {
        values = new int[27];
        applyInitScript();
        stopMoving();
        values[2] = -2;
        values[5] = 1;
        values[7] = 0x2438;
        values[8] = 0x2439;
        values[9] = 0x243A;
        values[10] = 0x243B;
        values[13] = 0x243C;
        values[11] = 0x243C;
        values[14] = 0x243D;
        values[12] = 0x243D;
        values[17] = 1;
        values[18] = 1;
        values[19] = attackRight;
        values[21] = 75;
        values[24] = 2;
        hitPoints = 10;
        imageSet = 0;
        resumeMoving();
        GameScreen.goalTwo++;
    }

    private void initType101() {
        values = new int[27];
        applyInitScript();
        stopMoving();
        values[2] = -2;
        values[5] = 2;
        values[7] = 0x2438;
        values[8] = 0x2439;
        values[9] = 0x243A;
        values[10] = 0x243B;
        values[13] = 0x243C;
        values[11] = 0x243C;
        values[14] = 0x243D;
        values[12] = 0x243D;
        values[17] = 1;
        values[18] = 1;
        values[19] = attackRight;
        values[21] = 50;
        values[24] = 3;
        hitPoints = 20;
        imageSet = 1;
        resumeMoving();
        GameScreen.goalTwo++;
    }

    private void initType110() {
        values = new int[27];
        applyInitScript();
        stopMoving();
        values[2] = -2;
        values[5] = 1;
        values[7] = 0x243E;
        values[8] = 0x243F;
        values[9] = 0x2440;
        values[10] = 0x2441;
        values[13] = 0x2442;
        values[11] = 0x2442;
        values[14] = 0x2443;
        values[12] = 0x2443;
        values[17] = 1;
        values[18] = 1;
        values[19] = attackRight;
        values[21] = 75;
        values[24] = 2;
        hitPoints = 10;
        imageSet = 0;
        resumeMoving();
        GameScreen.goalFour++;
    }

    private void initType111() {
        values = new int[27];
        applyInitScript();
        stopMoving();
        values[2] = -2;
        values[5] = 1;
        values[7] = 0x243E;
        values[8] = 0x243F;
        values[9] = 0x2440;
        values[10] = 0x2441;
        values[13] = 0x2442;
        values[11] = 0x2442;
        values[14] = 0x2443;
        values[12] = 0x2443;
        values[17] = 1;
        values[18] = 1;
        values[19] = 140;
        values[21] = 75;
        values[24] = 3;
        hitPoints = 20;
        imageSet = 1;
        resumeMoving();
        GameScreen.goalFour++;
    }

    // 130/131 are also spawned by the 350 boss with animation 0x100E (updateButterfly): that is their look animation.
    private void initType130() {
        values = new int[27];
        applyInitScript();
        stopMoving();
        values[2] = -2;
        values[5] = 2;
        values[7] = 0x1000;
        values[8] = 0x1001;
        values[9] = 0x1002;
        values[10] = 0x1003;
        values[13] = 0x100E;
        values[11] = 0x100E;
        values[14] = 0x100E;
        values[12] = 0x100E;
        values[17] = 1;
        values[18] = 1;
        values[19] = attackRight;
        values[21] = 50;
        values[24] = 1;
        hitPoints = 5;
        imageSet = 0;
        resumeMoving();
        GameScreen.goalA++;
    }

    private void initType131() {
        values = new int[27];
        applyInitScript();
        stopMoving();
        values[2] = -2;
        values[5] = 2;
        values[7] = 0x1000;
        values[8] = 0x1001;
        values[9] = 0x1002;
        values[10] = 0x1003;
        values[13] = 0x100E;
        values[11] = 0x100E;
        values[14] = 0x100E;
        values[12] = 0x100E;
        values[17] = 2;
        values[18] = 1;
        values[19] = attackRight;
        values[21] = 50;
        values[24] = 1;
        hitPoints = 5;
        imageSet = 1;
        resumeMoving();
        GameScreen.goalA++;
    }

    // 660: a combat enemy (counts[6], goalSix), melee; its attack state is updateMeleeAttack.
    private void initType660() {
        values = new int[27];
        applyInitScript();
        stopMoving();
        values[2] = -2;
        values[5] = 2;
        values[7] = 0x2448;
        values[8] = 0x2449;
        values[9] = 0x244A;
        values[10] = 0x244B;
        values[13] = 0x244C;
        values[11] = 0x244C;
        values[14] = 0x244D;
        values[12] = 0x244D;
        values[17] = 1;
        values[18] = 1;
        values[19] = attackRight;
        values[21] = 50;
        values[24] = 3;
        hitPoints = 20;
        imageSet = 0;
        resumeMoving();
        GameScreen.goalSix++;
    }

    // 680: the chaser (counts[7] with 690's counts[8] against goalB); 690 is initKindA.
    private void initType680() {
        values = new int[27];
        applyInitScript();
        stopMoving();
        values[2] = -2;
        values[5] = 1;
        values[7] = 0x342C;
        values[8] = 0x342D;
        values[9] = 0x342E;
        values[10] = 0x342F;
        values[13] = 0x3430;
        values[11] = 0x3430;
        values[14] = 0x3431;
        values[12] = 0x3431;
        values[17] = 1;
        values[18] = 1;
        values[19] = attackRight;
        values[21] = 75;
        values[24] = 3;
        hitPoints = 20;
        imageSet = 6;
        resumeMoving();
        GameScreen.goalB++;
    }

    /**
     * 110: a walking creature, with the states of the shared enemy updateEnemy(): 0 path, 1 dying, 2 approach,
     * 3 attack (bites at the marked frames: updateMeleeAttack), 4 look around, 5 knocked up, 6 turn back.
     */
    private void updateCreature() {
        if (values[25] > 0) {
            values[25]--;
        }
        if (state == 5) {
            fallUntilLanded();
        } else {
            if (hitPoints > 0) {
                applyGravity();
            }
            collectCollisions();
        }
        switch (state) {
        case 0:
            moveAlongPath();
            break;
        case 1:
            updateDying();
            break;
        case 2: {
            if (values[20] >= 0) {
                values[20]--;
            }
            if (values[26] == values[2]) {
                stepAside();
                break;
            }
            final Actor target;
            if ((target = findPlayerInBox(values[6])) == null) {
                resumeMoving();
                break;
            }
            if (posX < target.posX) {
                values[2] = 2;
                setAnimation(values[8]);
            } else {
                values[2] = -2;
                setAnimation(values[7]);
            }
            if (Math.abs(target.posX - posX) > values[19]) {
                if (values[2] == 2) {
                    setX(posX + values[5]);
                } else {
                    setX(posX - values[5]);
                }
            } else if (values[20] == -1) {
                if (values[2] == -2) {
                    setAnimation(values[9]);
                } else {
                    setAnimation(values[10]);
                }
                animation.playOnce = true;
                alwaysDrawn = true;
                state = 3;
            }
            break;
        }
        case 3:
            updateMeleeAttack();
            break;
        case 4:
            tryChase();
            break;
        case 6:
            returnHome();
            break;
        }
    }

    /**
     * 680: the chaser. The states of updateCreature, but once it has seen the player it runs after it at twice its
     * walking speed, and a blocking side (values[26]) does not turn it back.
     */
    private void updateChaser() {
        if (values[25] > 0) {
            values[25]--;
        }
        if (state == 5) {
            fallUntilLanded();
        } else {
            if (hitPoints > 0) {
                applyGravity();
            }
            collectCollisions();
        }
        switch (state) {
        case 0:
            moveAlongPath();
            break;
        case 1:
            updateDying();
            break;
        case 2: {
            if (values[20] >= 0) {
                values[20]--;
            }
            final Actor target;
            if ((target = findPlayerInBox(values[6])) == null || GameScreen.coins <= 0) {
                resumeMoving();
                break;
            }
            if (posX < target.posX) {
                values[2] = 2;
                setAnimation(values[8]);
            } else {
                values[2] = -2;
                setAnimation(values[7]);
            }
            if (Math.abs(target.posX - posX) > values[19]) {
                if (values[2] == 2) {
                    setX(posX + (values[5] << 1));
                } else {
                    setX(posX - (values[5] << 1));
                }
            } else if (values[20] == -1) {
                if (values[2] == -2) {
                    setAnimation(values[9]);
                } else {
                    setAnimation(values[10]);
                }
                animation.playOnce = true;
                alwaysDrawn = true;
                state = 3;
            }
            break;
        }
        case 3:
            updateMeleeAttack();
            break;
        case 4:
            tryChase();
            break;
        case 6:
            returnHome();
            break;
        }
    }

    /**
     * Attack state 3 of a melee enemy (660 in updateEnemy(); 110 and 680): at each marked frame of the attack animation
     * the player in the marked box is hit; when the animation ends the enemy waits values[21] ticks before the next
     * attack and goes on chasing the player if it is still in sight (as updateEnemy()'s own melee branch).
     */
    private void updateMeleeAttack() {
        final int box;
        if ((box = animation.getEvent()) != 4095) {
            final int[] area = SpriteList.decodeBox(box);
            TileGrid.beginScan(this, posX + area[0], posY + area[1], area[2], area[3]);
            Actor actor;
            while ((actor = TileGrid.nextCandidate()) != null) {
                if (actor.objType == 0) {
                    actor.takeHit(0, values[18]);
                    break;
                }
            }
        }
        if (!animation.playing) {
            alwaysDrawn = false;
            values[20] = values[21];
            final Actor target;
            if ((target = findPlayerInBox(values[6])) != null && GameScreen.coins > 0) {
                turnTowards(target);
                animation.playOnce = false;
                animation.playing = true;
            } else {
                resumeMoving();
            }
        }
    }

    /**
     * Attack state 3 of 111 (as 770's branch of updateEnemy()): at each marked frame a type-150 shot flies towards the
     * player's height; it hits with kind 4, as 770's shot.
     */
    private void fireShot111() {
        if (!animation.playing) {
            alwaysDrawn = false;
            values[20] = values[21];
            resumeMoving();
        }
        final int box;
        if ((box = animation.getEvent()) != 4095) {
            GameScreen.playSound(7);
            final Actor shot = SpriteList.acquire();
            final int[] area = SpriteList.decodeBox(box);
            shot.posX = posX + area[0];
            shot.posY = posY + area[1];
            shot.setHitBox(7);
            shot.setAttackBox(7);
            if (values[2] == -2) {
                shot.setAnimation(0x2445);
            } else {
                shot.setAnimation(0x2446);
            }
            shot.setAction(150);
            shot.imageSet = imageSet;
            if (values[2] == -2) {
                shot.values[0] = -100;
            } else {
                shot.values[0] = 100;
            }
            shot.values[1] = GameScreen.player.posY - posY;
            shot.values[3] = 0x2444;
            shot.values[4] = 6;
            shot.values[5] = 4;
            shot.values[6] = 10;
            shot.values[2] = 125;
        }
    }

    /**
     * Attack state 3 of 690 (as 740's branch of updateEnemy()): at each marked frame a type-150 shot flies towards the
     * player's height; it hits with kind 11, as 740's shot.
     */
    private void fireShot690() {
        if (!animation.playing) {
            alwaysDrawn = false;
            values[20] = values[21];
            resumeMoving();
        }
        final int box;
        if ((box = animation.getEvent()) != 4095) {
            GameScreen.playSound(7);
            final Actor shot = SpriteList.acquire();
            final int[] area = SpriteList.decodeBox(box);
            shot.posX = posX + area[0];
            shot.posY = posY + area[1];
            shot.setHitBox(7);
            shot.setAttackBox(7);
            if (values[2] == -2) {
                shot.setAnimation(0x3433);
            } else {
                shot.setAnimation(0x3434);
            }
            shot.setAction(150);
            shot.imageSet = imageSet;
            if (values[2] == -2) {
                shot.values[0] = -100;
            } else {
                shot.values[0] = 100;
            }
            shot.values[1] = GameScreen.player.posY - posY;
            shot.values[3] = 0x3432;
            shot.values[4] = 6;
            shot.values[5] = 11;
            shot.values[6] = 10;
            shot.values[2] = 100;
        }
    }

    // ---- objects 610-650 ----

    /**
     * 610: a solid block that kind 3 pushes (checkCollisions, state 301) and breaks with its tool (302, kind 200,
     * takeHit); counted in counts[19] against goalNineteen.
     */
    private void initType610() {
        values = new int[2];
        stopMoving();
        animation.playing = false;
        animation.playOnce = true;
        hitPoints = 10;
        GameScreen.goalNineteen++;
    }

    /** 610: falls where it is pushed off; once broken (state 1) it plays its animation out and goes. */
    private void updateStone() {
        if (state == 0) {
            moveAndLand();
            return;
        }
        if (active) {
            setActive(false);
        }
        if (!animation.playing || !onScreen) {
            release();
        }
    }

    /** 620: the wheel kind 3 rolls (updatePushAndSmash steps its frames by hand, so it does not play by itself). */
    private void initType620() {
        values = new int[2];
        stopMoving();
        animation.playing = false;
    }

    /** 620: falls where it is rolled off; landing fast on something hits it, as the 120 crate and the 190 block do. */
    private void updateWheel() {
        final int fallSpeed = values[1];
        final Actor below;
        if ((below = moveAndLand()) != null && fallSpeed >= 7) {
            below.takeHit(-1, 10);
        }
    }

    /**
     * 630: the hydrant. Not solid; jumping on it (checkCollisions: hitPoints > 0) or any hit sets it off once
     * (takeHit: state 1, sound 9).
     */
    private void initType630() {
        passable = true;
        hitPoints = 1;
        animation.playing = false;
        animation.playOnce = true;
    }

    /** 630: the spray plays once; then the hydrant stays spent. */
    private void updateHydrant() {
        if (state == 1 && (!animation.playing || !onScreen)) {
            alwaysDrawn = false;
            state = 2;
        }
    }

    /**
     * 640: a breakable box (kind 3's and kind 5's tools, stomping) holding what param 2 says, as the 120 crate:
     * 1 gold, 2 a crystal.
     */
    private void initType640() {
        values = new int[4];
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 2: {
                        values[3] = initParams[pos++];
                        break;
                    }
                    default: {
                        new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[pos - 1]).toString();
                        break;
                    }
                }
            }
            initParams = null;
        }
        if (values[3] == 1) {
            GameScreen.coinsTotal++;
        } else if (values[3] == 2) {
            GameScreen.bonusPossible++;
        }
        animation.playing = false;
        animation.playOnce = true;
        hitPoints = 10;
    }

    /** 640: once broken (takeHit: state 1) it is counted, plays its animation out, drops its content and goes. */
    private void dieAndDrop() {
        if (state != 1) {
            return;
        }
        if (active) {
            setActive(false);
        }
        if (!animation.playing || !onScreen) {
            notifyDefeated(objType);
            if (values[3] == 1) {
                final Actor drop;
                (drop = SpriteList.acquire()).setHitBox(6);
                drop.setAttackBox(5);
                drop.posX = posX;
                drop.posY = posY - getBoxHeight() / 2;
                drop.setAction(91);
                drop.values[3] = 200;
                GameScreen.coinsTotal--;
                GameScreen.playSound(6);
            } else if (values[3] == 2) {
                final Actor drop;
                (drop = SpriteList.acquire()).setHitBox(10);
                drop.setAttackBox(11);
                drop.setAnimation(5);
                drop.posX = posX;
                drop.posY = posY - getBoxHeight() / 2;
                drop.setAction(92);
                GameScreen.bonusPossible--;
                GameScreen.playSound(6);
            }
            release();
        }
    }

    /**
     * 650: not solid for the player, but it stops pushed objects (updateSwap); when the player runs into it, it is
     * chased off: its animation plays once and it stays as the animation ends.
     */
    private void initType650() {
        passable = true;
        animation.playing = false;
        animation.playOnce = true;
    }

    private void updateChase() {
        if (state != 0) {
            return;
        }
        TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
        Actor actor;
        while ((actor = TileGrid.nextCandidate()) != null) {
            if (actor.objType == 0) {
                animation.playing = true;
                state = 1;
                break;
            }
        }
    }
}
