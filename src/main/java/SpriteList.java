/*
 * Manages a fixed pool of 300 actors. load fills the pool and reads packed boxes from a stream,
 * and acquire hands out the next slot with a fresh id. Actors marked released stay in place until
 * update compacts the pool. update advances every live actor, then the camera, then compacts when
 * needsCompact is set. render draws one layer at a time, culling by each actor's attack box and
 * choosing how to draw by objType, and the lookup helpers scan only the first count slots and skip
 * released actors.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SpriteList implements Labels {
   /**
    * Slots stay null until load fills every slot, so acquire, releaseAll and render need load to
    * run first.
    */
   public static Actor[] sprites = new Actor[300];
   /**
    * Counts the slots in use; slots below count may still hold released actors until the next
    * compaction.
    */
   public static int count;
   /**
    * Set to ask update to squeeze out released actors after the current pass.
    */
   public static boolean needsCompact;
   /**
    * Holds the id for the next acquired actor; reset starts it at 1000.
    */
   private static int nextId;
   public static Actor cameraTarget;
   /**
    * Holds the boxes read by load, one per long, as unpacked by decodeBox.
    */
   private static long[] packedBoxes;
   private static int[] decodeBuffer = new int[4];
   public static Actor[] checkpointSprites;

   /**
    * Creates all 300 actors and clears the pool state, then reads a short count followed by that
    * many packed boxes; a negative count makes the array allocation throw.
    */
   public static void load(DataInputStream stream) throws IOException {
      for(int index = 0; index < sprites.length; ++index) {
         sprites[index] = new Actor();
      }

      new Animation2(0);
      reset();
      int total = stream.readShort();
      packedBoxes = new long[total];

      for(int index = 0; index < total; ++index) {
         packedBoxes[index] = stream.readLong();
      }

   }

   /**
    * Clears the counters without touching actor contents, so earlier actors are handed out again
    * by later acquires.
    */
   public static void reset() {
      nextId = 1000;
      cameraTarget = null;
      count = 0;
      needsCompact = false;
   }

   /**
    * Resets all 300 actors, not just the first count, and drops checkpointSprites; unlike reset,
    * it leaves nextId and cameraTarget unchanged.
    */
   public static void releaseAll() {
      count = 0;

      for(int index = 0; index < 300; ++index) {
         sprites[index].resetForReuse();
      }

      checkpointSprites = null;
   }

   /**
    * Hands out the slot at count, so released actors in the middle are not reused until update
    * compacts the pool; returns null once all 300 slots are taken. Ids keep rising across calls,
    * e.g. 1000, then 1001.
    */
   public static Actor acquire() {
      if(count < sprites.length) {
         Actor actor = sprites[count++];
         actor.resetForReuse();
         actor.id = nextId++;
         return actor;
      } else {
         return null;
      }
   }

   /**
    * Updates live actors in slot order, then the camera, and compacts only after both, so no actor
    * moves while the loop runs.
    */
   public static void update() {
      for(int index = 0; index < count; ++index) {
         if(!sprites[index].released) {
            sprites[index].update();
         }
      }

      TileMap.updateCamera();
      if(needsCompact) {
         // moves the remaining sprites to the front of the pool
         int kept = 0;

         // Swaps keep live actors in their relative order and push released ones past count; [A, B
         // released, C] with count 3 becomes [A, C, B] with count 2.
         for(int index = 0; index < count; ++index) {
            if(!sprites[index].released) {
               if(index != kept) {
                  Actor swap = sprites[kept];
                  sprites[kept] = sprites[index];
                  sprites[index] = swap;
               }

               ++kept;
            }
         }

         count = kept;
         needsCompact = false;
      }

   }

   /**
    * Draws the live actors of one layer, shifted by that layer's offset, and updates onScreen only
    * for actors on this layer.
    */
   public static void render(Graphics g, int layer) {
      for(int index = 0; index < count; ++index) {
         if(sprites[index].layer == layer && !sprites[index].released) {
            Actor actor = sprites[index];
            int x = actor.posX - TileMap.layerOffsetX[actor.layer];
            int y = actor.posY - TileMap.layerOffsetY[actor.layer];
            // The actor counts as on screen when its attack box overlaps the screen rectangle;
            // alwaysDrawn actors are still drawn when off screen.
            if(x + actor.attackRight >= 0 && x + actor.attackLeft <= GameScreen.screenWidth && y + actor.attackBottom >= 0 && y + actor.attackTop <= GameScreen.screenHeight) {
               actor.onScreen = true;
            } else {
               actor.onScreen = false;
               if(!actor.alwaysDrawn) {
                  continue;
               }
            }

            switch(actor.objType) {
            case 0:
               // State 14 hides the actor, and state 2 forces image depth 0.
               if(actor.state != 14) {
                  int depth = actor.imageSet;
                  if(actor.state == 2) {
                     depth = 0;
                  }

                  // Colors are altered only when values[3] is a positive multiple of 4 and
                  // GameScreen.nextScreen is 6; e.g. 8 draws altered, 7 draws normally.
                  if(actor.values[3] > 0 && actor.values[3] % 4 != 0 || actor.values[3] <= 0 || GameScreen.nextScreen != 6) {
                     actor.animation.draw(g, x, y, depth);
                     if(actor.animation2 != null) {
                        actor.animation2.draw(g, x, y);
                     }
                  } else {
                     actor.animation.normalColors = false;
                     actor.animation.draw(g, x, y, depth);
                     actor.animation.normalColors = true;
                  }

                  // Draws the coins animation at this actor's position with the same depth.
                  if(GameScreen.coinsAnimation != null) {
                     GameScreen.coinsAnimation.draw(g, x, y, depth);
                  }
               }
               break;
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
            case 770:
               // Draws with normal colors when values[25] is 0 or a positive number not divisible
               // by 4; negative values and positive multiples of 4 draw with altered colors.
               if(actor.values[25] > 0 && actor.values[25] % 4 != 0 || actor.values[25] == 0) {
                  actor.animation.draw(g, x, y, actor.imageSet);
                  break;
               }

               actor.animation.normalColors = false;
               actor.animation.draw(g, x, y, actor.imageSet);
               actor.animation.normalColors = true;
               break;
            case 200:
               switch(actor.values[0]) {
               case 203:
                  // Shown in state 1 during frames 0 to 7 of every 16, as four frames placed at
                  // the left, right, top and bottom of the attack box.
                  if(actor.state == 1 && (GameScreen.frame >> 3) % 2 == 0) {
                     Animation.drawFrame(g, x + actor.attackLeft, y + (actor.attackBottom - actor.attackTop) / 2, 3, 0, 0);
                     Animation.drawFrame(g, x + actor.attackRight, y + (actor.attackBottom - actor.attackTop) / 2, 2, 0, 0);
                     Animation.drawFrame(g, x + (actor.attackRight - actor.attackLeft) / 2, y + actor.attackTop, 1, 0, 0);
                     Animation.drawFrame(g, x + (actor.attackRight - actor.attackLeft) / 2, y + actor.attackBottom, 4, 0, 0);
                  }
                  break;
               case 280:
                  if(actor.values[1] > 0) {
                     actor.animation.draw(g, x, y, 0);
                  }
               }
               break;
            case 340:
               Animation.drawFrame(g, GameView2.width, GameView2.height, 22, 9, 0);
               // These markers use a center from the camera position rather than the layer offset,
               // sit headerHeight away from it and blink every 4 frames.
               if(actor.values[0] >= 0 && actor.state == 1 && (GameScreen.frame >> 2) % 2 == 0) {
                  int centerX = actor.posX + GameScreen.screenWidth / 2 - TileMap.cameraX;
                  int centerY = actor.posY + GameScreen.screenHeight / 2 - TileMap.cameraY;
                  int offset = GameScreen.headerHeight;
                  Animation.drawFrame(g, centerX - offset, centerY, 3, 0, 0);
                  Animation.drawFrame(g, centerX + offset, centerY, 2, 0, 0);
                  Animation.drawFrame(g, centerX, centerY + offset, 4, 0, 0);
                  Animation.drawFrame(g, centerX, centerY - offset, 1, 0, 0);
               }
               break;
            case 370:
               GameScreen.paintSparkles(g, x, y);
               break;
            case 440:
               if(actor.state == 1) {
                  // eight particles, each packed into two ints offset by 32000
                  int valueIndex = 1;

                  // values[1] to values[16] hold the particles in pairs: the first int packs x in
                  // its low 16 bits and y in its high 16 bits, and the second keeps age in its
                  // high 16 bits. 32000 is subtracted from each, so a stored 32005 means 5, and an
                  // x of -1000 marks an unused particle.
                  for(int particle = 0; particle < 8; ++particle) {
                     short particleX = (short)((actor.values[valueIndex] & '\uffff') - 32000);
                     short particleY = (short)((actor.values[valueIndex] >> 16 & '\uffff') - 32000);
                     short age = (short)((actor.values[valueIndex + 1] >> 16 & '\uffff') - 32000);
                     if(particleX != -1000) {
                        // The color steps by age: negative, 0 to 3, then 4 or more.
                        if(age < 0) {
                           g.setColor(16704834);
                        } else if(age < 4) {
                           g.setColor(15706942);
                        } else {
                           g.setColor(15035195);
                        }

                        g.fillRect(x + particleX, y + particleY, 2, 2);
                     }

                     valueIndex += 2;
                  }
               }
               break;
            case 460:
            case 671:
            case 672:
            case 673:
               // These types draw nothing while in state 1.
               if(actor.state != 1 && actor.animation != null) {
                  actor.animation.draw(g, x, y, actor.imageSet);
               }
               break;
            default:
               if(actor.animation != null) {
                  actor.animation.draw(g, x, y, actor.imageSet);
               }

               if(actor.animation2 != null) {
                  actor.animation2.draw(g, x, y);
               }
            }
         }
      }

   }

   /**
    * Scans live actors linearly; released actors keep their id but are skipped.
    */
   public static Actor findById(int id) {
      for(int index = 0; index < count; ++index) {
         if(!sprites[index].released && sprites[index].id == id) {
            return sprites[index];
         }
      }

      return null;
   }

   public static Actor findByType(int type) {
      for(int index = 0; index < count; ++index) {
         if(!sprites[index].released && sprites[index].objType == type) {
            return sprites[index];
         }
      }

      return null;
   }

   // unpacks x and y (offset by 32000), the width and the height
   public static int[] decodeBox(int index) {
      long packed = packedBoxes[index];
      decodeBuffer[0] = (int)(packed & 65535L) - 32000;
      decodeBuffer[1] = (int)(packed >>> 16 & 65535L) - 32000;
      decodeBuffer[2] = (int)(packed >>> 32 & 65535L);
      decodeBuffer[3] = (int)(packed >>> 48 & 65535L);
      return decodeBuffer;
   }

   /**
    * Counts live actors of the type within the first count slots.
    */
   public static int countOfType(int type) {
      int total = 0;

      for(int index = 0; index < count; ++index) {
         if(sprites[index].objType == type && !sprites[index].released) {
            ++total;
         }
      }

      return total;
   }

   /**
    * Sizes the array with countOfType, which uses the same filter, so it is filled exactly; the
    * result is empty when nothing matches.
    */
   public static Actor[] getAllOfType(int type) {
      Actor[] result = new Actor[countOfType(type)];
      int found = 0;

      for(int index = 0; index < count; ++index) {
         if(sprites[index].objType == type && !sprites[index].released) {
            result[found++] = sprites[index];
         }
      }

      return result;
   }
}
