// One class for every kind of game object; objType tells the kinds apart.
public final class Actor implements Labels {
    // Init parameters of the object being set up; consumed and cleared by the init methods
    private static short[] initParams;
    public int objType;
    public int attackPower;
    public short health;
    public int state;
    public int posX;
    public int posY;
    private int topOffset;
    private int bottomOffset;
    int layer;
    int group;
    int order;
    public boolean active;
    private boolean initialized;
    public boolean done;
    public boolean dead;
    public int[] values;
    Animation animation;
    Physics physics;
    public boolean cancellable;
    int ageTicks;

    // Apply initParams, load the script (based at values[27]) and run its first instructions.
    private void loadParams() {
        this.done = true;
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
        Game.scriptedActor = this;
        this.runScript2();
    }

    // Per-tick update of the actor driven by runScript2.
    private void resetAI() {
        if (!this.evaluate()) {
            this.values[4] = this.values[7];
            this.values[20] = this.values[4] + 27;
            this.values[5] = -1;
            this.runScript2();
            this.dead = false;
        }

        switch (this.state) {
            case 0:
                // Wait until a target comes within range
                if (this.findNearestTarget(this.values[10]) != null) {
                    this.runScript2();
                }
                break;

            case 1: {
                // Walk around the player for values[12] ticks
                this.values[12]--;
                if (this.values[12] == 0) {
                    this.runScript2();
                    break;
                }
                int targetX = 0;
                Actor player = Game.player;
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
                    this.randomizeTimers();
                }

                if (Math.abs(this.posX - targetX) < 4) {
                    this.randomizeTimers();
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
                    this.dead = false;
                    this.runScript2();
                    break;
                }
                int delay;
                if ((delay = this.animation.getDelay()) != 4095) {
                    Game.playSound(7);
                    Actor shot;
                    (shot = ActorPool.acquire()).setAction(800);
                    int[] offset = ActorPool.decodePosition(delay);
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
                    shot.ageTicks = 0;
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
                        this.dead = false;
                        this.runScript2();
                        break;
                    }
                    this.animation.reset();
                    this.animation.looping = true;
                    break;
                }
                if (this.animation.getDelay() != 4095) {
                    Camera.shakeTimer += 7;
                    Effects.start(Game.saveSlot);
                    Game.playSound(7);
                }

                if (this.values[26] == 1 && Camera.shakeTimer > 0
                        && (Game.player.state == 0 || Game.player.state == 7 || Game.player.state == 8 || Game.player.state == 9)) {
                    Game.player.advanceTimer(0, 1);
                }
                break;

            default:
                break;
        }

        this.updateMotion();
        this.updateContacts();
    }

    // Run script instructions from values[20] until one of them starts a state.
    private void runScript2() {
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
                    this.randomizeTimers();
                    this.state = 1;
                    break;
                case 30028: { // shoot at the player in one of three angles
                    int distanceX;
                    if (Game.player.posX >= this.posX) {
                        distanceX = Game.player.posX - this.posX;
                    } else {
                        distanceX = this.posX - Game.player.posX;
                    }

                    int distanceY = this.posY - Game.player.posY;
                    int angle;
                    if (distanceX >= distanceY * 2) {
                        angle = 0;
                    } else if (distanceX * 2 <= distanceY) {
                        angle = 60;
                    } else {
                        angle = 30;
                    }

                    if (Game.player.posX >= this.posX) {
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

                    this.animation.looping = true;
                    this.dead = true;
                    this.values[22] = this.values[pos++];
                    this.values[23] = Game.player.posX;
                    this.values[24] = Game.player.posY;
                    this.state = 2;
                    break;
                }
                case 30029: // blast toward the player
                    this.values[25] = this.values[pos++];
                    if (Game.player.posX >= this.posX) {
                        this.setAnimation(3082);
                    } else {
                        this.setAnimation(3083);
                    }

                    this.animation.looping = true;
                    this.dead = true;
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
    private void randomizeTimers() {
        this.values[11] = Rng.range(0, 3);
        this.values[21] = Rng.range(75, 250);
    }

    // Init of a counted item.
    private void initCounted0() {
        this.values = new int[2];
        this.stopMoving();
        this.health = 1;
        this.initialized = true;
        Game.bonusD++;
        Game.infoSlots[0] = 7;
    }

    // Fall until landing; once the item is gone, count it.
    private void updateMovement3() {
        if (this.state == 0) {
            int lastFall = this.values[1];
            if (this.values[1] < 8) {
                this.values[1] += 2;
            } else {
                this.values[1] = 8;
            }

            this.setPosition(this.posX + this.values[0], this.posY + this.values[1]);
            CollisionScan.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

            Actor other;
            while ((other = CollisionScan.nextCandidate()) != null) {
                if (CollisionScan.hitState == -1 && (other.objType == 60 || other.objType == 300)) {
                    CollisionScan.nudge(this, other, CollisionScan.hitState, CollisionScan.bestDistance);
                    this.values[0] = 0;
                    this.values[1] = 4;
                    break;
                }
            }

            if (other != null && lastFall >= 7) {
                this.advanceTimer(-1, 10);
            }
            return;
        }
        if (!this.animation.playing || !this.cancellable) {
            this.release();
            if (++Game.bonusC == Game.bonusD) {
                Actor exit;
                if ((exit = ActorPool.findById(999)) == null) {
                    Game.startSession();
                    return;
                }
                exit.state = 0;
            }
        }
    }

    // Apply initParams and remember the id of the overlapping type-820 actor.
    private void initFollower2() {
        this.done = true;
        this.values = new int[2];
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 1:
                        this.values[1] = initParams[pos++];
                        continue;
                    case 3:
                        this.attackPower = initParams[pos++] + 100;
                        continue;
                    default:
                        (new StringBuffer()).append("UNKNOWN INITPARAM: objType=").append(this.objType).append(" param=").append(initParams[pos - 1]).toString();
                        continue;
                }
            }

            initParams = null;
        }

        CollisionScan.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

        Actor other;
        while ((other = CollisionScan.nextCandidate()) != null && other.objType != 820) {
            // skip until the type-820 actor
        }

        if (other != null) {
            this.values[0] = other.attackPower;
        }
    }

    // State of the actor whose id is stored in values[0].
    private int getTargetState() {
        Actor linked;
        return (linked = ActorPool.findById(this.values[0])).state;
    }

    // Apply initParams, load the script (based at values[24]) and run its first instructions.
    private void loadParamsAlt() {
        this.done = true;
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
        Game.scriptedActor = this;
        this.dead = true;
        this.runAiScript();
    }

    // Per-tick update of the actor driven by runAiScript.
    private void updateStateMachine() {
        if (!this.evaluate()) {
            this.values[4] = this.values[7];
            this.values[20] = this.values[4] + 24;
            this.values[5] = -1;
            this.runAiScript();
            this.dead = false;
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

                    this.animation.looping = true;
                    this.state = 2;
                    break;
                }

                if (targetY > this.getBottom() + this.getBoxHeight() / 2) {
                    if (this.values[2] == -2) {
                        this.setAnimation(12304);
                    } else {
                        this.setAnimation(12305);
                    }

                    this.animation.looping = true;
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
                    this.runAiScript();
                    break;
                }
                if (this.values[23] == 1) {
                    Actor spot;
                    if ((spot = ActorPool.findById(this.values[11])).getTargetState() == 1) {
                        this.runAiScript();
                        break;
                    }
                    if (spot.getBoxLeft() < this.getBoxLeft()) {
                        this.values[2] = -2;
                        this.setAnimation(12292);
                    } else {
                        this.values[2] = 2;
                        this.setAnimation(12293);
                    }

                    this.animation.looping = true;
                    this.state = 7;
                    break;
                }
                if (this.values[23] == 2) {
                    Actor spot;
                    if ((spot = ActorPool.findById(this.values[11])).getTargetState() == 0) {
                        this.runAiScript();
                        break;
                    }
                    if (spot.getBoxLeft() < this.getBoxLeft()) {
                        this.values[2] = -2;
                        this.setAnimation(12290);
                    } else {
                        this.values[2] = 2;
                        this.setAnimation(12291);
                    }

                    this.animation.looping = true;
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

                    this.animation.looping = true;
                    this.state = 3;
                }
                break;

            case 3: {
                // Rising: land on a platform above the middle of the box
                this.setY(this.posY - 14);
                CollisionScan.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

                Actor other;
                while ((other = CollisionScan.nextCandidate()) != null) {
                    if (other.objType != 300 && other.objType != 60 || other.getBoxTop() <= this.getBoxTop() + this.getBoxHeight() / 2) {
                        continue;
                    }
                    this.setY(other.getBoxTop() - this.bottomOffset - 1);
                    if (this.values[2] == -2) {
                        this.setAnimation(12302);
                    } else {
                        this.setAnimation(12303);
                    }

                    this.animation.looping = true;
                    this.state = 5;
                    break;
                }
                break;
            }

            case 4: {
                // Falling 8 pixels per tick until landing
                this.setY(this.posY + 8);
                CollisionScan.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

                Actor other;
                while ((other = CollisionScan.nextCandidate()) != null) {
                    if (other.objType != 300 && other.objType != 60 || other.getBoxTop() <= this.getBottom() - 8) {
                        continue;
                    }
                    this.setY(other.getBoxTop() - this.bottomOffset - 1);
                    if (this.values[2] == -2) {
                        this.setAnimation(12302);
                    } else {
                        this.setAnimation(12303);
                    }

                    this.animation.looping = true;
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

                    this.animation.looping = true;
                    this.setY(this.posY + 8 + 1);
                    this.state = 4;
                }
                break;

            case 7:
                // Summon falling actors around the chosen spot
                if (!this.animation.playing) {
                    Actor spot;
                    if ((spot = ActorPool.findById(this.values[11])).getTargetState() != 1) {
                        int area = spot.values[1];
                        for (int n = 0; n < this.values[18]; n++) {
                            Game.playSound(7);
                            int[] box;
                            int x = Rng.range((box = ActorPool.decodePosition(area))[0], box[0] + box[2]) + spot.posX;
                            int y = Rng.range(box[1], box[1] + box[3]) + spot.posY;
                            Actor spawned;
                            (spawned = ActorPool.acquire()).setAnimation(9224);
                            spawned.setHitBox(31);
                            spawned.setAttackBox(32);
                            spawned.setPosition(x, y);
                            spawned.setAction(760);
                            spawned.values[6] = 14;
                            spawned.state = 4;
                        }

                        for (int n = 0; n < this.values[19]; n++) {
                            int[] box;
                            int x = Rng.range((box = ActorPool.decodePosition(area))[0], box[0] + box[2]) + spot.posX;
                            int y = Rng.range(box[1], box[1] + box[3]) + spot.posY;
                            Actor spawned;
                            (spawned = ActorPool.acquire()).setAnimation(9251);
                            spawned.setHitBox(29);
                            spawned.setAttackBox(30);
                            spawned.setPosition(x, y);
                            spawned.setAction(740);
                            spawned.values[6] = 14;
                            spawned.state = 4;
                        }
                    }

                    this.runAiScript();
                }
                break;

            case 8:
                this.values[12]--;
                if (this.values[12] == 0) {
                    this.runAiScript();
                }
                break;

            case 9: {
                // Fire: spawn a shot on each marked animation frame
                if (!this.animation.playing) {
                    this.runAiScript();
                    break;
                }
                int delay;
                if ((delay = this.animation.getDelay()) != 4095) {
                    Game.playSound(7);
                    Actor shot = ActorPool.acquire();
                    int[] offset = ActorPool.decodePosition(delay);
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

        CollisionScan.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

        Actor other;
        while ((other = CollisionScan.nextCandidate()) != null) {
            if (other.objType == 0) {
                other.advanceTimer(0, 1);
                break;
            }
        }
    }

    // Run script instructions from values[20] until one of them starts a state.
    private void runAiScript() {
        int pos = this.values[20];

        boolean repeat;
        do {
            repeat = false;
            int op;
            switch (op = this.values[pos++]) {
                case 30000: {
                    // go to the actor with the given id
                    this.values[11] = 100 + this.values[pos++];
                    Actor target = ActorPool.findById(this.values[11]);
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
                    Actor[] spots = ActorPool.getAllOfType(840);
                    long bestDistance = Long.MAX_VALUE;
                    int bestIndex = 0;

                    for (int n = 0; n < spots.length; n++) {
                        long distance;
                        if ((distance = (Game.player.posX - spots[n].posX) * (Game.player.posX - spots[n].posX)
                                + (Game.player.posY - spots[n].posY) * (Game.player.posY - spots[n].posY)) < bestDistance) {
                            bestDistance = distance;
                            bestIndex = n;
                        }
                    }

                    this.values[11] = spots[bestIndex].attackPower;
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
                    Actor[] spots = ActorPool.getAllOfType(840);
                    long bestDistance = Long.MAX_VALUE;
                    int bestIndex = 0;

                    for (int n = 0; n < spots.length; n++) {
                        long distance;
                        if (spots[n].getTargetState() != 0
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

                    this.values[11] = spots[bestIndex].attackPower;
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
    private void setupDefaults() {
        this.moveToTarget(false);
        this.setHitBox(33);
        this.setAttackBox(34);
        this.setAnimation(12288);
        this.values = new int[3];
    }

    // Move sideways until touching a type-410 actor, then activate it after 50 ticks.
    private void updateSearch() {
        if (this.state == 0) {
            if (this.values[0] == -2) {
                this.setX(this.posX - 4);
            } else {
                this.setX(this.posX + 4);
            }

            CollisionScan.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

            Actor other;
            while ((other = CollisionScan.nextCandidate()) != null) {
                if (other.objType != 410) {
                    continue;
                }
                this.values[1] = 50;
                this.values[2] = other.attackPower;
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
            if ((target = ActorPool.findById(this.values[2])).state == 0) {
                target.activate();
            }

            this.release();
        }
    }

    // Init: stop the animation and count this object toward shieldMax.
    private void startCountdown() {
        this.done = true;
        this.moveToTarget(false);
        this.animation.playing = false;
        Game.shieldMax++;
        Game.infoSlots[0] = 4;
    }

    // Wait for a type-0 actor to touch it, then play the animation and count it.
    private void updatePursuit() {
        if (this.state == 0) {
            CollisionScan.beginScan(this, this.getBoxLeft(), this.getBoxTop(), this.getBoxWidth(), this.getBoxHeight());

            Actor other;
            while ((other = CollisionScan.nextCandidate()) != null) {
                if (other.objType != 0) {
                    continue;
                }
                this.animation.playing = true;
                this.animation.looping = true;
                Game.playSound(4);
                this.state = 1;
                break;
            }
            return;
        }
        if (this.state == 1 && (!this.animation.playing || !this.cancellable)) {
            if (++Game.shieldCount == Game.shieldMax) {
                Game.startSession();
            }

            this.release();
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
