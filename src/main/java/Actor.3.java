public final class Actor implements Labels {
  private static short[] initParams;
  public int objType;
  public int attackPower;
  public short mass;
  public int state;
  public int posX; //currentPosX
  public int posY; //currentPosY
  private int anchorX;
  private int drawX;
  private int anchorY;
  private int lastDrawX;
  int boxOffsetX;
  int boxOffsetY;
  int boxWidth;
  int boxHeight;
  public boolean active;
  private boolean pushable;
  public boolean done;
  public boolean attacking;
  public int[] data;
  Animation animation;
  Sprite sprite;
  public boolean cancellable;
  int subType;
  public boolean deleteAfter;

  private void resetState() {
    objType = 90;
    data = new int[6];
    resetCommon();
    data[3] = -1;
    done = true;
    state = 1;
  }

  private void updateState() {
    boolean bool = false;
    if (data[2] == 91) bool = true;
    if (data[5] == 1) findTarget();
    switch (state) {
      case 0:
        if (data[3] > 0) {
          data[3]--;
          if (data[3] <= 75) {
            if (GameScreen.frame / 4 % 2 == 0) animation.visible = false;
            else animation.visible = true;
          }
          if (data[3] == 0) {
            animation.visible = true;
            if(cancellable == false) {
              release();
              if(bool == true) GameScreen.choiceM--; else GameScreen.bonusPossible--;
            } else {
              if (bool == true) setAnimation(12);
              else setAnimation(7);
              animation.looping = true;
              state = 2;
            }
          }
        }
        if (data[4] > 0) {
          if (data[3] < 0 || data[3] > 75) {
            data[4]--;
            if (data[4] == 0) {
              switch(data[2]) {
              case 91:
                setAnimation(13);
                break;
              case 92:
                setAnimation(8);
                break;
              default:
                break;
              }
              animation.looping = true;
              state = 3;
            }
          }
        }
        break;
      case 1:
        if (data[3] > 0) data[3]--;
        if((animation.playing == false) || cancellable == false) {
          if (bool == true) setAnimation(10);
          else setAnimation(5);
          if (active == false) {setActive(true);}
          state = 0;
        }
        break;
      case 2:
        if((animation.playing==false) || cancellable == false) {
          release();
          if (bool == true) GameScreen.choiceM--;
          else GameScreen.bonusPossible--;
        }
        break;
      case 3:
        if((animation.playing==false) || cancellable == false) {
          switch(data[2]) {
          case 91:
            setAnimation(10);
            break;
          case 92:
            setAnimation(5);
            break;
          default:
            break;
          }
          data[4] = Rng.random(25, 100);
          state = 0;
        }
        break;
      case 4:
        if((animation.playing==false) || cancellable == false) {
          release();
        }
        break;
    }
  }

  private void beginChasing() {
    resetState();
    data[2] = 91;
    data[4] = Rng.random(25, 100);
    setAnimation(11);
    animation.looping = true;
    setActive(false);
    state = 1;
    GameScreen.choiceM++;
  }

  private void beginRetreating() {
    resetState();
    data[2] = 92;
    data[4] = Rng.random(25, 100);
    setAnimation(6);
    animation.looping = true;
    setActive(false);
    state = 1;
    GameScreen.bonusPossible++;
  }

  private void applyInitScript(){
    done = true;
    data[20] = -1;
    data[3] = -1;
    data[22] = posX;
    data[23] = posY;
    if (initParams != null) {
      int i = 0;
      while (i < initParams.length) {
        switch (initParams[i++]) {
        case 0:
        case 7:
          data[3] = initParams[i++];
          break;
        case 1:
          data[6] = initParams[i++];
          break;
        default:
          new StringBuffer().append("UNKNOWN INITPARAM: objType=").append(objType).append(" param=")
              .append(initParams[i - 1]).toString();
          break;
        }
      }
      initParams = null;
    }
    data[15] = -1;
    data[16] = -1;
    GameScreen.spawnedCount++;
  }

  private Actor findNearestTarget(int arrayIndex) {
    int[] temp = SpriteList.decodePosition(arrayIndex);
    TileGrid.beginScan(this, posX + temp[0], posY + temp[1], temp[2], temp[3]);
    Actor obj;
    while ((obj = TileGrid.nextCandidate()) != null) {
      if (obj.objType != 0) continue;
      if (obj.data[14] == 6 && obj.data[43] > 0) continue;
      break;
    }
    return obj;
  }

  private void stepAside() {
    if (data[2] == -2) setAnimation(data[13]);
    else setAnimation(data[14]);
    animation.looping = true;
    state = 4;
  }

  private void resumeMoving() {
    if (data[3] >= 0) {
      if (data[2] == -2) setAnimation(data[7]);
      else setAnimation(data[8]);
      state = 0;
    } else stepAside();
  }

  private void turnTowards(Actor obj2) {
    if (obj2.posX < posX) {
      data[2] = -2;
      setAnimation(data[7]);
    } else {
      data[2] = 2;
      setAnimation(data[8]);
    }
    state = 2;
  }

  private void moveAlongPath() { //->update
    Actor obj2;
    if (data[17] == 1) {
      if ((obj2 = findNearestTarget(data[6])) == null || GameScreen.playerHealth <= 0) {
        obj2 = null;
        int targetX = data[22] + TileMap.paths[data[3]][data[4]][0]; //target X coordinate
        if (posX < targetX) {
          data[2] = 2;
          setAnimation(data[8]);
          posX += data[5];
        } else {
          data[2] = -2;
          setAnimation(data[7]);
          posX -= data[5];
        }
        if(Math.abs(targetX - posX) < data[5]) {
          posX = targetX; //snap position
          if (TileMap.paths[data[3]].length == 1) {
            stepAside();
          } else {
            data[4]++;
            if (data[4] == TileMap.paths[data[3]].length) data[4] = 0;
          }
        }
        setX(posX);
      }
    }	else {
      if ((obj2 = findNearestTarget(data[6])) == null || GameScreen.playerHealth <= 0) {
        obj2 = null;
        int targetX = data[22] + TileMap.paths[data[3]][data[4]][0]; //target X coordinate
        int targetY = data[23] + TileMap.paths[data[3]][data[4]][1]; //target Y coordinate
        if (posX < targetX) {
          data[2] = 2;
          setAnimation(data[8]);
        } else {
          data[2] = -2;
          setAnimation(data[7]);
        }
        int[] temp = Rng.stepTowards(posX, posY, targetX, targetY, data[5]);
        if (temp == null) { // target reached
          posX = targetX;
          posY = targetY;
          if (TileMap.paths[data[3]].length == 1) {
            stepAside();
          } else {
            data[4]++;
            if (data[4] == TileMap.paths[data[3]].length) data[4] = 0;
          }
        } else {
          posX = temp[0];
          posY = temp[1];
        }
        setPosition(posX, posY);
      }
    }
    if (obj2 != null) turnTowards(obj2);
  }

  private void waitForInput() { //->update
    if((animation.playing==false) || cancellable == false) {
      release();
    }
  }

  private void tryChase() { //->update
    if(animation.playing == false) {
      if (data[2] == -2) setAnimation(data[11]);
      else setAnimation(data[12]);
      animation.looping = false;
      animation.playing = true;
    }
    Actor obj2 = findNearestTarget(data[6]);
    if ((obj2!=null) &&	GameScreen.playerHealth > 0 && (data[26] == 0 || (data[26] == -2 && obj2.posX >= posX) || (data[26] == 2 && obj2.posX < posX))) {
      if (data[15] == -1) {
        turnTowards(obj2);
        animation.looping = false;
        animation.playing = true;
      } else {
        if (obj2.posX < posX) {
          data[2] = -2;
          setAnimation(data[15]);
        } else {
          data[2] = 2;
          setAnimation(data[16]);
        }
        animation.looping = true;
        state = 6;
      }
    }
  }

  private void returnHome() { //->update
    if ((animation.playing==false) || cancellable == false) {
      if (data[2] == -2) setAnimation(data[7]);
      else setAnimation(data[8]);
      state = 2;
    }
  }

  private void update() {
    if (data[25] > 0) data[25]--;
    if (state == 5) checkTarget();
    else {
      if(data[17] == 1) {
        if (mass > 0) applyGravity();
      }
      collectCollisions();
    }
    switch (state) {
      case 0:
        moveAlongPath();
        break;
      case 1:
        waitForInput();
        break;
      case 2:
        if (objType == 700) {
          moveToTarget();
          break;
        }
        // 0: keep approaching, 1: no target left, 2: target in reach
        int result = 0;
        if(data[20] >= 0) data[20]--;
        if(data[17] == 1) {
          if (data[26] == data[2]) {
            stepAside();
          } else {
            Actor obj2;
            if ((obj2 = findNearestTarget(data[6])) == null) result = 1;
            else {
              if (this.posX < obj2.posX) {
                data[2] = 2;
                setAnimation(data[8]);
              } else {
                data[2] = -2;
                setAnimation(data[7]);
              }
              if(Math.abs(obj2.posX - posX) <= obj2.getBoxWidth() / 2) {
                result = 2;
              } else {
                if (data[2] == 2) {
                  posX += data[5];
                } else {
                  posX -= data[5];
                }
                setX(posX);
                if(Math.abs(obj2.posX - posX) <= data[19]) result = 2;
              }
            }
          }
        } else {
          Actor obj2;
          if ((obj2 = findNearestTarget(data[6])) == null) result = 1;
          else {
            if (posX < obj2.posX) {
              data[2] = 2;
              setAnimation(data[8]);
            } else {
              data[2] = -2;
              setAnimation(data[7]);
            }
            int centerX = this.getBoxLeft() + this.getBoxWidth() / 2;
            int centerY = this.getBoxTop() + this.getBoxHeight() / 2;
            int targetCenterX = obj2.getBoxLeft() + obj2.getBoxWidth() / 2;
            int targetCenterY = obj2.getBoxTop() + obj2.getBoxHeight() / 2;
            if ((targetCenterX - centerX) * (targetCenterX - centerX) + (targetCenterY - centerY) * (targetCenterY - centerY) <= obj2.getBoxHeight() / 2) {
              result = 2;
            } else {
              int[] temp = Rng.stepTowards(this.posX, this.posY, targetCenterX, targetCenterY, data[5]);
              if (temp == null) result = 2;
              else {
                posX = temp[0];
                posY = temp[1];
                setPosition(posX, posY);
                if ((targetCenterX - centerX) * (targetCenterX - centerX) + (targetCenterY - centerY) * (targetCenterY - centerY) <= data[19] * data[19]) result = 2;
              }
            }
          }
        }
        if (result == 1) {
          resumeMoving();
        } else if (result == 2 && data[20] == -1) {
          if (data[2] == -2) setAnimation(data[9]);
          else setAnimation(data[10]);
          animation.looping = true;
          attacking = true;
          if(this.objType == 720 || this.objType == 730) GameScreen.playSound(7);
          else if(this.objType == 131) GameScreen.playSound(7);
          state = 3;
        }
        break;
      case 3:
        if (objType == 111) {
          fireProjectile2();
        } else if (objType == 660) {
          updateAfterChase();
        } else if (objType == 690) {
          spawnProjectile();
        } else if (objType == 770) {
          if (animation.playing == false) {
            data[20] = data[21];
            resumeMoving();
          }
          int arrayIndex = animation.getDelay();
          if (arrayIndex != 4095) {
            GameScreen.playSound(7);
            Actor obj2 = SpriteList.acquire();
            int[] temp2 = SpriteList.decodePosition(arrayIndex);
            obj2.posX = posX + temp2[0];
            obj2.posY = posY + temp2[1];
            obj2.setHitBox(7);
            obj2.setAttackBox(7);
            if(data[2] == -2) {
              obj2.setAnimation(9229);
            } else{
              obj2.setAnimation(9230);
            }
            obj2.setAction(150);
            obj2.subType = 3;
            Actor obj1 = GameScreen.activeMenu;
            if (data[2] == -2) obj2.data[0] = -100;
            else obj2.data[0] = 100;
            obj2.data[1] = obj1.posY - posY;
            obj2.data[3] = 9228;
            obj2.data[4] = 6;
            obj2.data[5] = 4;
            obj2.data[6] = 10;
            obj2.data[2] = 125;
          }
        } else if (objType == 700) {
          // data[27] == 2 while the player is held
          if (animation.playing == false) {
            attacking = false;
            if (data[27] == 2) {
              GameScreen.activeMenu.stopMoving();
              GameScreen.activeMenu.data[1] = -17;
              if (data[2] == -2) GameScreen.activeMenu.data[0] = -6;
              else GameScreen.activeMenu.data[0] = 6;
            }
            data[27] = 0;
            data[20] = data[21];
            resumeMoving();
          } else {
            int arrayIndex = animation.getDelay();
            if (arrayIndex != 4095) {
              int[] temp2 = SpriteList.decodePosition(arrayIndex);
              int grabX = posX + temp2[0];
              int grabY = posY + temp2[1];
              if (data[27] == 0) {
                TileGrid.beginScan(this, grabX, grabY, temp2[2], temp2[3]);
                Actor obj2;
                while ((obj2 = TileGrid.nextCandidate()) != null) {
                  if (obj2.objType != 0 || GameScreen.playerHealth <= 0) continue;
                  obj2.startRecover();
                  data[27] = 2;
                  data[28] = obj2.posX - grabX;
                  data[29] = obj2.posY - grabY;
                  GameScreen.playSound(7);
                  break;
                }
                if (obj2 == null) {
                  attacking = false;
                  resumeMoving();
                }
              } else if (data[27] == 2) GameScreen.activeMenu.setPosition(grabX + data[28], grabY + data[29]);
            }
          }
        } else if (objType == 740) {
          if (animation.playing == false) {
            data[20] = data[21];
            resumeMoving();
          }
          int arrayIndex = animation.getDelay();
          if (arrayIndex != 4095) {
            GameScreen.playSound(7);
            Actor obj2 = SpriteList.acquire();
            int[] temp2 = SpriteList.decodePosition(arrayIndex);
            obj2.posX = posX + temp2[0];
            obj2.posY = posY + temp2[1];
            obj2.setHitBox(7);
            obj2.setAttackBox(7);
            int direction = data[2];
            obj2.setAnimation(9271);
            obj2.setAction(150);
            obj2.subType = 5;
            Actor obj1 = GameScreen.activeMenu;
            if (data[2] == -2) obj2.data[0] = -100;
            else obj2.data[0] = 100;
            obj2.data[1] = obj1.posY - posY;
            obj2.data[3] = 9271;
            obj2.data[4] = 6;
            obj2.data[5] = 11;
            obj2.data[6] = 10;
            obj2.data[2] = 100;
          }
        } else {
          int arrayIndex = animation.getDelay();
          if (arrayIndex != 4095) {
            int[] temp2 = SpriteList.decodePosition(arrayIndex);
            TileGrid.beginScan(this, posX + temp2[0], posY + temp2[1], temp2[2], temp2[3]);
            Actor obj2;
            while ((obj2 = TileGrid.nextCandidate()) != null) {
              if (obj2.objType == 0) {
                obj2.advanceTimer(0, data[18]);
                break;
              }
            }
          }
          if (animation.playing == false) {
            attacking = false;
            data[20] = data[21];
            Actor obj2;
            if ((obj2 = findNearestTarget(data[6])) != null && GameScreen.playerHealth > 0) {
              turnTowards(obj2);
              animation.looping = false;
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
    if (objType != 351 && objType != 352) data[26] = 0;
    Actor obj2;
    while((obj2 = TileGrid.nextCandidate()) != null) {
      if (obj2.done) {
        if (obj2.objType != 600) continue;
        if(objType == 351 || objType == 352) continue;
        data[26] = TileGrid.hitState;
        continue;
      }
      if (obj2.objType == 0 || obj2.objType == 300 || obj2.objType == 830) continue;
      if (obj2.pushable) {
        if(TileGrid.hitState != -2 && TileGrid.hitState != 2) continue;
        TileGrid.tryMove(obj2, TileGrid.hitState, TileGrid.bestDistance, false);
        continue;
      }
      TileGrid.nudge(this, obj2, TileGrid.hitState, TileGrid.bestDistance);
   }
  }

  private void applyGravity() {
    setY(posY + data[1]);
    if (data[1] < 8) data[1] += 2;
    else data[1] = 8;
    int i = 1;
    TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
    Actor obj2 = null;
    int depth = 0;
    boolean onPlatform = false;
    Actor obj3;
    while ((obj3 = TileGrid.nextCandidate()) != null) {
      if(obj3.done) continue;
      if(obj3.objType == 0) continue;
      if(obj3.objType == 300) {
        if(data[1] >= 0) {
          int overlap = getBottom() - obj3.getBoxTop();
          if(overlap > getBoxHeight() / 2) continue;
          if(overlap <= depth) continue;
          obj2 = obj3;
          depth = overlap;
          onPlatform = true;
        }
      } else if(TileGrid.hitState == -1 && TileGrid.bestDistance > depth) {
        obj2 = obj3;
        depth = TileGrid.bestDistance;
        onPlatform = false;
      }
    }	
    if (obj2 != null) {
      if(onPlatform == true) setY(posY - (getBottom() - obj2.getBoxTop()));
      else TileGrid.nudge(this, obj2, -1, depth);
      data[1] = 4;
    }	
  }

  private void checkTarget() { //->update
    Actor obj2;
    if((obj2 = findTarget()) != null) resumeMoving();
  }

  private void updateMovement() {
    switch(state) {
      case 0:
        data[2]--;
        if (data[2] == 0) finishMove();
        else {
          int[] temp = Rng.stepTowards(posX, posY, posX + data[0], posY + data[1], data[4]);
          if(temp != null) {
            posX = temp[0];
            posY = temp[1];
            setPosition(posX, posY);
          }
          TileGrid.beginScan(this, getBoxLeft(), getBoxTop(), getBoxWidth(), getBoxHeight());
          Actor obj2;
          while((obj2 = TileGrid.nextCandidate()) != null) {
            if(animation.flags >> 10 == 0) {
              if(obj2.objType == 0 || (obj2.done && !obj2.isCombatType() && obj2.objType != 410)) continue;
            } else {
              if(obj2.done) continue;
            }
            obj2.advanceTimer(data[5], data[6]);
            if (data[7] == 0) {
              finishMove();
              break;
            }
            setActive(false);
            setAnimation(data[3]);
            if (data[0] >= 0) data[0] = -5;
            else data[0] = 5;
            data[1] = -14;
            state = 2;
            break;
          }
        }
        break;
      case 1:
        if((animation.playing == false) || cancellable == false) {
          release();
        }
        break;
      case 2:
        if(cancellable == false) release();
        if(GameScreen.frame % 6 == 0) {
          if (data[0] > 0) data[0]--;
          else if(data[0] < 0) data[0]++;
        }
        if(data[1] < 8) data[1]+=2;
        else data[1] = 8;
        setPosition(posX + data[0], posY + data[1]);
        break;
    }
  }

  private void finishMove() {
    setActive(false);
    setAnimation(data[3]);
    animation.looping = true;
    state = 1;
  }

  private void initShort() {
    data = new int[2];
    resetCommon();
    pushable = true;
  }

  private void fireAtTarget() {
    int i = data[1];
    Actor obj2;
    if((obj2 = findTarget()) != null) {
      if(i >= 7) obj2.advanceTimer(-1, 10);
    }
  }

  private void initOnSpawn() {
    data = new int[4];
    data[3] = -1;
    data[0] = posX;
    data[1] = posY;
    animation.playing = false;
    subType = 4;
    state = 0;
  }

  private void updateSpawn() {
    switch (state) {
    case 0:
      TileGrid.beginScan(this, getBoxLeft() + ((getBoxWidth() << 1) / 5), getBoxTop() - 1, getBoxWidth() / 5, getBoxHeight());
      Actor obj2;
      while ((obj2 = TileGrid.nextCandidate()) != null) {
        if (obj2.objType != 0 || TileGrid.hitState != 1) continue;
        Animation temp = animation;
        animation.looping = true;
        temp.playing = true;
        state = 1;
        break;
      }
      break;
    case 1:
      if (data[3] == -1) {
        int i = GameScreen.frame;
        if ((0 == 0)) {
          drawX++;
          lastDrawX++;
        }
        TileGrid.updateCells(this);
      }
      if (animation.getDelay() != 4095) {
        data[3] = 0;
        setActive(false);
      }
      if((animation.playing == false) || cancellable == false) {
        TileGrid.beginScan(this, getBoxLeft(), posY + boxHeight - TileMap.tileSize, getBoxWidth(), TileMap.tileSize);
        Actor obj1;
        while((obj1 = TileGrid.nextCandidate()) != null) {
          if(obj1.objType != 0) continue;
          obj1.advanceTimer(5, 20);
          break;
        }
        release();
      }
      break;
    }
  }

  private void markInactive() {
    done = true;
    objType = 200;
  }
}
