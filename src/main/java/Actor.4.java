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

    private boolean initialized;
    public boolean done;
    public boolean dead;
    public int[] values;

    Animation animation;

    Animation2 animation2;

    public byte direction;
    public int ammo;

    private void tick() {
        switch (values[0]) {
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
            case 204: {
                Actor self = this;
                if (values[1] > 0) {
                    self.values[1]--;
                    if (self.values[1] == 0) {
                        int flagIndex = self.values[2];
                        GameScreen.flags[flagIndex] = false;
                        GameScreen.hasSelection = false;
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
        if (state != 0) {
        } else {
            GameScreen.playSound(12);
            GameScreen.currentMap.showMessage(GameScreen.footerX, GameScreen.footerY, GameScreen.footerWidth, GameScreen.screenHeight, Strings.get(new StringBuffer().append("TIP").append(values[2]).toString()), 1, GameScreen.largeFont, GameScreen.largeFont);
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

    private void initSprite() {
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

    private void initCursor() {
        values = new int[5];
        objType = 300;
        values[0] = 302;
        values[4] = Rng.between(1, 5);
        values[3] = posY;
        values[2] = values[3];
    }

    private void reset() {
        Actor self = this;
        setActive(false);
        self.values = new int[2];
        self.values[0] = Rng.between(50, 125);
        Animation anim = self.animation;
        self.animation.visible = false;
        anim.playing = false;
        self.animation.looping = true;
    }

    private void tickCooldown() {
        if (animation.visible) {
            if (animation.playing) {
            } else {
                animation.visible = false;
            }
        } else {
            values[0]--;
            if (values[0] < 0) {
                animation.frame = 0;
                Animation anim = animation;
                animation.visible = true;
                anim.playing = true;
                values[0] = Rng.between(50, 125);
            }
        }
    }

    private void detonate() {
        TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
        Actor candidate;
        while ((candidate = TileGrid.nextCandidate()) != null) {
            candidate.advanceTimer(8, 127);
            if (candidate.objType == 90) {
                if (candidate.values[2] == 91) {
                    GameScreen.goldPossible--;
                } else {
                    GameScreen.bonusPossible--;
                }
                candidate.release();
            }
        }
    }

    private void initCounter() {
        values = new int[4];
        stopMoving();
        values[2] = objType;
        objType = 120;
        initialized = true;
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
            GameScreen.goldPossible++;
        } else if (values[3] == 2) {
            GameScreen.bonusPossible++;
        }
        animation.playing = false;
        animation.looping = true;
        cooldown = 15;
        GameScreen.targetSeventeen++;
    }

    private void disable() {
        Actor self = this;
        self.setActive(false);
        self.values = new int[8];
        self.values[0] = -1;
        self.dead = true;
        GameScreen.gameOver = false;
    }

    private void updateMovement2() {
        switch (state) {
            case 0: {
                Actor self = this;
                if (!Input.skipRequested && !GameScreen.isKeyDown(1)) {
                    int targetX = self.values[1];
                    int targetY = self.values[2];
                    int nextStep[];
                    if ((nextStep = Rng.stepToward(self.posX, self.posY, targetX, targetY, 6)) == null) {
                        self.posX = targetX;
                        self.posY = targetY;
                        int delay;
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
                Input.clear();
                countChain(self.values[5]);
                self.finish();
                break;
            }
            case 1: {
                Actor self = this;
                if (!Input.skipRequested && !GameScreen.isKeyDown(1)) {
                    self.values[6]--;
                    if (self.values[6] == 0) {
                        if (self.values[0] >= 0) {
                            Actor target;
                            int index = (target = SpriteList.findById(self.values[5])).values[1];
                            self.values[0]++;
                            int step;
                            if ((step = self.values[0]) != TileMap.layerTiles[index].length) {
                                self.values[1] = target.posX + TileMap.layerTiles[index][step][0] - (GameScreen.screenWidth / 2);
                                self.values[2] = target.posY + TileMap.layerTiles[index][step][1] - (GameScreen.screenHeight / 2);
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
                Input.clear();
                self.finish();
                break;
            }
            case 2: {
                Actor self = this;
                if (!Input.skipRequested && !GameScreen.isKeyDown(1)) {
                    int targetX = self.values[3];
                    int targetY = self.values[4];
                    int nextStep[];
                    if ((nextStep = Rng.stepToward(self.posX, self.posY, targetX, targetY, 6)) == null) {
                        self.posX = targetX;
                        self.posY = targetY;
                        self.finish();
                    } else {
                        self.posX = nextStep[0];
                        self.posY = nextStep[1];
                    }
                    return;
                }
                Input.clear();
                self.finish();
                break;
            }
        }
        return;
    }

    // Triggers every chained object in the area of the given actor and returns the delay they need.
    private static int countChain(int i) {
        Actor actor;
        int[] box = SpriteList.decodePosition((actor = SpriteList.findById(i)).values[1]);
        TileGrid.beginScan(actor, actor.posX + box[0], actor.posY + box[1], box[2], box[3]);
        int count = 0;
        Actor us;
        while ((us = TileGrid.nextCandidate()) != null) {
            if (us.objType == 420) {
                int chainIndex = count;
                Actor unit = us;
                us.values[1] = 1;
                unit.values[0] = chainIndex;
                unit.state = 2;
                GameScreen.deathCount++;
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

    private void finish() {
        GameScreen.activeMenu.setActive(true);
        GameScreen.activeMenu.state = GameScreen.activeMenu.values[4];
        SpriteList.selected = GameScreen.activeMenu;
        GameScreen.activeMenu.animation.playing = true;
        TileMap.viewMode = 0;
        TileMap.updateCamera();
        TileMap.ready = true;
        if (values[7] == 1) {
            Actor actor;
            (actor = SpriteList.findById(values[5])).release();
        }
        release();
        GameScreen.gameOver = true;
    }

    private void initPlate() {
        Actor self = this;
        self.setActive(false);
        self.values = new int[4];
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

    private void capture() {
        Actor self = this;
        self.setActive(false);
        self.done = true;
        GameScreen.keyStates[0] = 0;
        self.attackLeft = self.boxOffsetX;
        self.attackTop = self.anchorX;
        self.attackRight = self.anchorY;
        self.attackBottom = self.ageTicks;
        GameScreen.initSparkles(10, 501, self.attackLeft, self.attackTop, self.attackRight, self.attackBottom);
    }

    private void checkComplete() {
        if (GameScreen.currentInputByte != 0) {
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
            if (enclosed) {
                GameScreen.keyStates[0] = 1;
                if (GameScreen.keyStates[1] != 0 && GameScreen.keyStates[2] != 0 && GameScreen.keyStates[4] != 0 && GameScreen.keyStates[3] != 0) {
                    GameScreen.startSession();
                }
            } else {
                GameScreen.keyStates[0] = 0;
            }
        }
    }

    private void initFlag() {
        setActive(false);
        done = true;
        dead = true;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 5: {
                        GameScreen.elapsedTicks = initParams[pos++];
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
            GameScreen.infoSlots[0] = 1;
        } else {
            GameScreen.infoSlots[1] = 1;
        }
    }

    private static void countdownTimer() {
        if (GameScreen.elapsedTicks > 0 && --GameScreen.elapsedTicks == 0 && GameScreen.currentInputByte == 0) {
            GameScreen.endSession(0);
        }
    }

    private void initBlock() {
        setActive(false);
        done = true;
        values = new int[22];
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
        GameScreen.keyStates[1] = 0;
        if (values[17] > 0) {
            if (GameScreen.infoSlots[0] == -1) {
                GameScreen.infoSlots[0] = 3;
            } else {
                GameScreen.infoSlots[1] = 3;
            }
        }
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

    private void checkBlock() {
        if (GameScreen.currentInputByte != 0) {
        } else {
            boolean allMet = true;
            for (int i = 0; i < 22; i++) {
                if (values[i] > 0 && GameScreen.counts[i] < values[i]) {
                    allMet = false;
                    break;
                }
            }
            if (allMet) {
                GameScreen.keyStates[1] = 1;
                if (GameScreen.keyStates[0] != 0 && GameScreen.keyStates[2] != 0 && GameScreen.keyStates[4] != 0 && GameScreen.keyStates[3] != 0) {
                    GameScreen.startSession();
                }
            }
        }
    }

    private void initTrigger() {
        setActive(false);
        done = true;
        GameScreen.keyStates[2] = 0;
        values = new int[3];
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
        if (GameScreen.currentInputByte != 0) {
        } else {
            boolean satisfied = true;
            if (values[1] > 0 && GameScreen.goldEarned - 12 < values[1]) {
                satisfied = false;
            }
            if (values[2] > 0 && GameScreen.bonusEarned < values[2]) {
                satisfied = false;
            }
            if (satisfied) {
                GameScreen.keyStates[2] = 1;
                if (GameScreen.keyStates[0] != 0 && GameScreen.keyStates[1] != 0 && GameScreen.keyStates[4] != 0 && GameScreen.keyStates[3] != 0) {
                    if (values[0] == 0) {
                        GameScreen.startSession();
                    } else {
                        GameScreen.currentInputByte = 2;
                        GameScreen.cooldown = 15;
                    }
                }
            }
        }
    }

    private void initSensor() {
        Actor self = this;
        self.setActive(false);
        self.done = true;
        GameScreen.keyStates[3] = 0;
        self.values = new int[5];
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
        if (GameScreen.currentInputByte != 0) {
        } else {
            boolean satisfied = true;
            if (values[1] == 1 && GameScreen.goldEarned < GameScreen.goldPossible) {
                satisfied = false;
            }
            if (values[2] == 1 && GameScreen.bonusEarned < GameScreen.bonusPossible) {
                satisfied = false;
            }
            if (satisfied) {
                GameScreen.keyStates[3] = 1;
                if (GameScreen.keyStates[0] != 0 && GameScreen.keyStates[1] != 0 && GameScreen.keyStates[4] != 0 && GameScreen.keyStates[2] != 0) {
                    if (values[0] == 0) {
                        GameScreen.startSession();
                    } else {
                        GameScreen.currentInputByte = 2;
                        GameScreen.cooldown = 15;
                    }
                }
            }
        }
    }

    private void initKey() {
        setActive(false);
        done = true;
        GameScreen.keyStates[4] = 0;
        values = new int[3];
        GameScreen.countingUp = false;
        if (initParams != null) {
            int pos = 0;
            while (pos < initParams.length) {
                switch (initParams[pos++]) {
                    case 12: {
                        short flag;
                        if ((flag = initParams[pos++]) != 0) {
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
        if (GameScreen.elapsedTicks2 < 25) {
        } else if (GameScreen.currentInputByte != 0) {
        } else {
            boolean satisfied = false;
            if (GameScreen.countingUp) {
                if (GameScreen.coinsCollected == GameScreen.coinsNeeded) {
                    satisfied = true;
                }
            } else if (GameScreen.coinsCollected == 0) {
                satisfied = true;
            }
            if (satisfied && GameScreen.goldEarned > 0) {
                GameScreen.keyStates[4] = 1;
                if (GameScreen.keyStates[0] != 0 && GameScreen.keyStates[1] != 0 && GameScreen.keyStates[2] != 0 && GameScreen.keyStates[3] != 0) {
                    if (values[0] == 0) {
                        if (!Animation.isLoaded(12)) {
                            GameScreen.startSession();
                        } else {
                            Actor sprite = SpriteList.findById(999);
                            Actor other = SpriteList.findByType(352);
                            Actor target = other;
                            Actor other0 = other;
                            if (other.values[2] == -2) {
                                other0.setAnimation(12298);
                            } else {
                                other0.setAnimation(12299);
                            }
                            other0.animation.playing = false;
                            target.state = 10;
                            if (sprite != null) {
                                sprite.state = 0;
                            } else {
                                GameScreen.startSession();
                                GameScreen.cooldown = 30;
                            }
                        }
                    } else {
                        GameScreen.currentInputByte = 2;
                        GameScreen.cooldown = 15;
                    }
                }
            }
        }
    }

    private boolean evaluate() {
        switch (values[5]) {
            case 30019: {
                if ((cooldown * 100) / values[3] >= values[6]) {
                    return true;
                } else {
                    return false;
                }
            }
            case 30020: {
                if (GameScreen.statValue < values[6]) {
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
}
