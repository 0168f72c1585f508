public final class Actor implements Labels {

    private static short[] initParams;
    public int objType;
    public int attackPower;
    public short cooldown;
    public int state;
    public int posX, posY;
    private int anchorX, anchorY;
    int attackTop, attackRight;
    public boolean active;
    public boolean done, dead;
    public int[] values;
    Animation animation;
    Animation2 animation2;
    public byte direction;
    public int timer;
    public int cooldown2;
    public int energy, combo;
    public boolean cancellable;

    private void initTrigger()
    {
        values = new int[3];
        done = true;
        values[0] = animation.animId;
        animation.frame = Animation.getFrameCount(animation.animId) - 1;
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
            countChain(attackPower);
            state = 1;
            break;

        case 3:
            values[2]--;
            if(values[2] == 0)
            {
                if(GameScreen.cameraPanMode == 0)
                {
                    state = 0;
                } else
                {
                    GameScreen.activeMenu.halt();
                    Actor actor;
                    (actor = SpriteList.acquire()).setAction(340);
                    actor.posX = TileMap.cameraX;
                    actor.posY = TileMap.cameraY;
                    int targetInfo[];
                    targetInfo = SpriteList.decodePosition(values[1]);
                    actor.values[1] = posX + targetInfo[0] + targetInfo[2] / 2 - GameScreen.screenWidth / 2;
                    actor.values[2] = posY + targetInfo[1] + targetInfo[3] / 2 - GameScreen.screenHeight / 2;
                    actor.values[3] = TileMap.cameraX;
                    actor.values[4] = TileMap.cameraY;
                    actor.values[5] = attackPower;
                    Actor actor1 = actor;
                    SpriteList.selected = actor1;
                    TileMap.viewMode = 3;
                    TileMap.ready = false;
                    TileMap.updateCamera();
                    state = 1;
                }
            }
            break;

        case 2:
            if(!animation.playing || !cancellable)
            {
                if(animation.animId == values[0])
                {
                    state = 0;
                    int targetInfo[];
                    targetInfo = SpriteList.decodePosition(values[1]);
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
                            GameScreen.deathCount--;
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

    private void beginAttack()
    {
        switch(state)
        {
        case 0:
            setAnimation(values[0] + 1);
            Animation animation1;
            (animation1 = animation).looping = true;
            animation1.playing = true;
            state = 2;
            break;

        case 1:
            setAnimation(values[0]);
            Animation animation2;
            (animation2 = animation).looping = true;
            animation2.playing = true;
            state = 2;
            break;
        }
    }

    private void initIdle()
    {
        values = new int[2];
        Animation animation1;
        (animation1 = animation).playing = false;
        animation1.visible = false;
        done = true;
        GameScreen.goalLevels++;
    }

    private void updateCountdown()
    {
        switch(state)
        {
        default:
            break;

        case 0:
            if(!animation.playing)
            {
                dead = false;
                animation.visible = false;
            }
            break;

        case 1:
            if(!animation.playing)
                dead = false;
            break;

        case 2:
            values[0]--;
            if(values[0] <= 0)
            {
                state = values[1];
                if(state == 1)
                {
                    setAnimation(9241);
                    done = false;
                    animation.looping = true;
                    animation.visible = true;
                    animation.playing = true;
                } else
                {
                    setAnimation(9240);
                    done = true;
                    animation.looping = true;
                    animation.playing = true;
                }
                dead = true;
                if(GameScreen.elapsedTicks2 > 75)
                    GameScreen.playSound(17);
            }
            break;
        }
    }

    private void initBlink()
    {
        values = new int[17];
        randomizeOffsets();
    }

    private void randomizeOffsets()
    {
        values[0] = Rng.between(25, 125);
        int i = 1;
        // Eight particles, each a packed position followed by a packed velocity
        for(int j = 0; j < 8; j++)
        {
            values[i] = 2097184000;
            int vx = Rng.between(-1, 1);
            int vy = Rng.between(-14, -6);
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
                posX = Rng.between(0, GameScreen.screenWidth) + TileMap.layerOffsetX[5];
                state = 1;
            }
        } else
        {
            int i = 1;
            boolean flag = false;
            for(int j = 0; j < 8; j++)
            {
                int x = (short)((values[i] & 0xffff) - 32000);
                int y = (short)((values[i] >> 16 & 0xffff) - 32000);
                int vx = (short)((values[i + 1] & 0xffff) - 32000);
                int vy = (short)((values[i + 1] >> 16 & 0xffff) - 32000);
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
        animation = new Animation(17);
        respawn();
        dead = true;
        setActive(false);
    }

    private void tickDelay()
    {
        if(values[0] == 0)
        {
            if(!animation.playing)
                respawn();
        } else
        if(--values[0] == 0)
        {
            Animation animation1;
            (animation1 = animation).visible = true;
            animation1.playing = true;
        }
    }

    private void respawn()
    {
        animation.reset();
        animation.looping = true;
        Animation animation1;
        (animation1 = animation).visible = false;
        animation1.playing = false;
        values[0] = Rng.between(1, 10);
        posX = TileMap.cameraX + Rng.between(0, GameScreen.screenWidth);
        posY = TileMap.cameraY + Rng.between(GameScreen.headerHeight, GameScreen.screenHeight);
    }

    private void initFromParamChoice()
    {
        int cnt = 0;
        setActive(false);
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
                    attackPower = initParams[i++];
                    new StringBuffer().append("talk_id: ").append(attackPower).toString();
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
                        short choice = initParams[i++];
                        short textId = initParams[i++];
                        if(Text.get(new StringBuffer().append("STR").append(textId).toString()).length() > 0 && !Text.get(new StringBuffer().append("STR").append(textId).toString()).equals(new StringBuffer().append("STR").append(textId).toString()))
                        {
                            cache[c++] = choice;
                            cache[c++] = textId;
                        }
                    }
                    cnt = c / 2;
                    values = new int[(cnt << 1) + 2];
                    UnDemo.arraycopy(cache, 0, values, 2, c);
                    break;

                default:
                    new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=").append(initParams[i - 1]).toString();
                    break;
                }
            } while(true);
            initParams = null;
        }
        if(cnt == 0)
        {
            if(values[0] != 0 && attackPower != 999)
            {
                values = null;
                animation = null;
                objType = 370;
                capture();
            } else
            {
                release();
            }
        } else
        {
            if(animation != null && SpriteList.countOfType(672) + SpriteList.countOfType(673) + SpriteList.countOfType(671) > 1)
                state = 1;
            if(attackPower == 999)
                state = 1;
        }
    }

    private void startBattleTransition()
    {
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
            Input.clear();
            values[1] = attackPower;
            GameScreen.pendingChoice = values;
            GameScreen.menuMargin = GameScreen.screenWidth / 2 - GameScreen.bonusTotal;
            GameScreen.nextScreen = 12;
            if(objType == 673)
            {
                GameScreen.defaultImage = new Animation(28);
                GameScreen.overlayOffset = 4;
            } else
            if(objType == 672)
            {
                GameScreen.defaultImage = new Animation(31);
                GameScreen.overlayOffset = 5;
            } else
            if(objType == 671)
            {
                GameScreen.defaultImage = new Animation(25);
                GameScreen.overlayOffset = 2;
            }
        }
    }

    private void initWithMode()
    {
        values = new int[3];
        done = true;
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

    private void updateWalk()
    {
        switch(state)
        {
        default:
            break;

        case 0:
            // Check for collision
            int[] localInfo = SpriteList.decodePosition(values[1]);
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
                if(values[2] == 1)
                {
                    state = 1;
                } else
                {
                    Animation animation1;
                    (animation1 = animation).playing = true;
                    animation1.looping = true;
                    dead = true;
                    state = 3;
                }
            }
            break;

        case 2:
            if(!animation.playing || !cancellable)
            {
                release();
            }
            break;

        case 1:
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
                if(!actor1.done && (actor1.objType == 60 || actor1.objType == 62 || actor1.objType == 0))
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
                if(actor1.objType == 0)
                    if(animation.animId == 13338 || animation.animId == 13339)
                    {
                        actor1.advanceTimer(14, 20);
                    } else
                    if(animation.animId == 9216)
                    {
                        actor1.advanceTimer(15, 20);
                    }
                setActive(false);
                Animation animation2;
                (animation2 = animation).playing = true;
                animation2.looping = true;
                state = 2;
                GameScreen.playSound(10);
            }
            break;

        case 3:
            if(!animation.playing)
            {
                dead = false;
                TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
                Actor actor2 = null;
                do
                {
                    if((actor2 = TileGrid.nextCandidate()) == null)
                        break;
                    if(actor2.objType == 0)
                    {
                        actor2.advanceTimer(0, 20);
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
        Animation animation1;
        (animation1 = animation).playing = false;
        animation1.visible = false;
    }

    private void updateByType()
    {
        if(values == null)
            return;
        
        switch (values[0]) {
            // 301: bob up and down
            case 301:
                Actor me = this;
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
                TileGrid.beginScan(me, me.getBoxLeft(), me.getBoxTop() - 1, me.getBoxWidth(), me.getBoxHeight());
                do
                {
                    if((actor3 = TileGrid.nextCandidate()) == null)
                        break;
                    if(!actor3.done)
                        if(actor3.objType == 0 && TileGrid.hitState == 1)
                            standing = true;
                        else
                            blocked = true;
                } while(true);
                if(!standing)
                {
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
                if(values[1] != -1 && GameScreen.frame % me.values[8] == 0)
                {
                    me.values[3] = me.posX;
                    int p[] = TileMap.layerTiles[me.values[1]][me.values[2]];
                    int e[] = TileMap.layerTiles[me.values[1]][me.values[2]];
                    int dx = me.values[6] + p[0];
                    int dy = me.values[7] + e[1];
                    int np[];
                    if((np = Rng.stepTowards(me.posX, me.posY, dx, dy, me.values[4])) == null)
                    {
                        me.posX = dx;
                        me.posY = dy;
                        me.values[2]++;
                        if(me.values[2] == TileMap.layerTiles[me.values[1]].length)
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
                    TileGrid.beginScan(me, me.getBoxLeft(), me.getBoxTop() - 4, me.getBoxWidth(), me.getBoxHeight());
                    Actor actor6 = null;
                    do
                    {
                        if((actor6 = TileGrid.nextCandidate()) == null)
                            break;
                        if(!actor6.done && TileGrid.hitState == 1)
                            actor6.setX(actor6.posX + (me.posX - me.values[3]));
                    } while(true);
                }
                break;
        }
        
    }

    private void initFlyer()
    {
        values = new int[3];
        objType = 300;
        values[0] = 301;
        values[2] = -1;
    }

    private void updatePlayerMove()
    {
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
                if(Input.action)
                    me.values[0] = 0;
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
                } while(actor.done || TileGrid.hitState != -1);
                TileGrid.nudge(me, actor, TileGrid.hitState, TileGrid.bestDistance);
                if(me.values[1] < 6 || actor.cooldown <= 0)
                {
                    me.startHurt();
                    if(me.values[2] == -2)
                        me.setAnimation(10240);
                    else
                        me.setAnimation(10241);
                    me.animation.looping = true;
                    break;
                }
                me.values[1] = -5;
                actor.advanceTimer(100, 100);
                GameScreen.playSound(10);
                TileMap.shakeTimer = 12;
                Audio.vibrate(12);
                break;

            case 101:
                me = this;
                if(values[2] == -2)
                    me.setX(me.posX - 5);
                else
                    me.setX(me.posX + 5);
                me.values[37]--;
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
                        me.moveToTarget(false);
                        me.startIdle();
                    }
                }
                me.applyPhysics();
                me.checkCollisions();
                break;

        }
    }

    private void startTurn()
    {
        if(values[2] == -2)
            setAnimation(10242);
        else
            setAnimation(10243);
        values[0] = 0;
        GameScreen.playSound(0);
        state = 100;
    }

    private void moveToTarget(boolean flag)
    {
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

    private void updateDoor()
    {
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
                if(me.animation.getDelay() == 0xfff)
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
            if(!animation.playing || !me.cancellable)
            {
                if(me.values[2] == -2)
                    me.setAnimation(1026);
                else
                    me.setAnimation(1027);
            }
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
            if(Input.action)
                me.startWalk();
            me.values[39]--;
            if(me.values[39] == 0)
                me.startWalk();
            me.checkCollisions();
            break;
        }
    }

    private void updateSwap()
    {
        switch(state)
        {
        default:
            break;

        case 300:
            Actor me = this;
            if(!animation.playing || !me.cancellable)
            {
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
                GameScreen.hud.stop(13);
                me.startIdle();
                break;
            }
            if(!GameScreen.hud.isPlaying(13))
                GameScreen.playSound(13);
            if(me.values[2] == -2)
            {
                Actor actor0 = null;
                TileGrid.beginScan(actor2, actor2.getBoxLeft() - 3, actor2.getBoxTop(), actor2.getBoxWidth(), actor2.getBoxHeight());
                do
                {
                    if((actor0 = TileGrid.nextCandidate()) == null)
                        break;
                    if(!actor0.done || actor0.isCombatType() || actor0.objType == 650 || actor0.objType == 630)
                        break;
                } while(true);
                if(actor0 == null)
                {
                    me.setX(me.posX - 3);
                    actor2.setX(actor2.posX - 3);
                    if(actor2.objType == 620 && GameScreen.frame % 2 == 0)
                    {
                        actor2.animation.frame--;
                        if(actor2.animation.frame < 0)
                            actor2.animation.frame = Animation.getFrameCount(13322) - 1;
                    }
                } else
                {
                    me.startIdle();
                    GameScreen.hud.stop(13);
                }
                if(Input.right)
                {
                    me.startIdle();
                    GameScreen.hud.stop(13);
                }
            } else
            {
                Actor actor3 = null;
                TileGrid.beginScan(actor2, actor2.getBoxLeft() + 3, actor2.getBoxTop(), actor2.getBoxWidth(), actor2.getBoxHeight());
                do
                {
                    if((actor3 = TileGrid.nextCandidate()) == null)
                        break;
                    if(!actor3.done || actor3.isCombatType() || actor3.objType == 650 || actor3.objType == 630)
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
                    GameScreen.hud.stop(13);
                }
                if(Input.left)
                {
                    me.startIdle();
                    GameScreen.hud.stop(13);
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
                if((action = me.animation.getDelay()) != 0xfff)
                {
                    int targetInfo[];
                    targetInfo = SpriteList.decodePosition(action);
                    TileGrid.beginScan(me, me.posX + targetInfo[0], me.posY + targetInfo[1], targetInfo[2], targetInfo[3]);
                    Actor actor4 = null;
                    do
                    {
                        if((actor4 = TileGrid.nextCandidate()) == null)
                            break;
                        if(actor4.objType == 610 || actor4.objType == 640)
                            actor4.advanceTimer(200, 5);
                    } while(true);
                }
            }
            me.checkCollisions();
            me.applyPhysics();
            break;
        }
    }
}
