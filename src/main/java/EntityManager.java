/*
 * Keeps the list of live sprites and drives them each frame. updateEntities runs each sprite's
 * update, drops any that report removal, and settles overlaps through Sprite's collision handlers;
 * renderEntities then draws the list in reverse order. moveEntities and removeOthers shift or
 * prune the list. startSound plays one of two sounds on a background thread through
 * GameScreen2.canvas.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class EntityManager implements Runnable {
   int sound;
   private GameScreen display;
   int width;
   int height;
   int framesPerSecond;
   /**
    * Live sprites in insertion order; addEntity does not check for duplicates, so the same sprite
    * can appear more than once.
    */
   private Vector entities;
   private GameScreen2 world;
   Thread thread;

   EntityManager(GameScreen display, boolean flag) {
      // sound stays -1 until startSound accepts one of its two values.
      this.sound = -1;

      try {
         this.display = display;
         this.width = 240;
         this.height = 320;
         this.world = new GameScreen2();
         this.entities = new Vector();
      } catch (Exception e) {
      }
   }

   /**
    * Fills the buffer with white, then draws the message in black at the screen's vertical middle,
    * anchored top-left (anchor 20). It repaints and then passes the message to the MIDlet's
    * ErrorQuit.
    */
   final void showError(String message) {
      GameScreen screen = this.display;
      GameScreen.bufferGraphics.setColor(255, 255, 255);
      GameScreen.bufferGraphics.fillRect(0, 0, screen.getWidth(), screen.getHeight());
      GameScreen.bufferGraphics.setColor(0, 0, 0);
      GameScreen.bufferGraphics.drawString(message, 0, screen.getHeight() / 2, 20);
      screen.repaint();
      GameScreen.parentMIDlet.ErrorQuit(message);
   }

   final void addEntity(Sprite entity) {
      // A null sprite is ignored rather than stored.
      if (entity != null) {
         this.entities.addElement(entity);
      }
   }

   final void renderEntities(Graphics graphics) {
      // Walks from the end, so entities added first are painted last and appear on top.
      for(int i = this.entities.size() - 1; i >= 0; --i) {
         Sprite entity = (Sprite)this.entities.elementAt(i);
         int x = entity.bounds.left;
         int y = entity.bounds.top;
         // Without an animation, the static currentFrame is drawn. Otherwise the image at
         // animIndex and frameIndex is drawn, or nothing if that slot is null.
         if (entity.animation == null) {
            Sprite2.drawImage(graphics, entity.currentFrame, x, y);
         } else {
            Sprite2 animation = entity.animation;
            if (animation.frames[entity.animIndex][entity.frameIndex] != null) {
               graphics.drawImage(animation.frames[entity.animIndex][entity.frameIndex], x, y, 20);
            }
         }
      }

   }

   final void updateEntities() {
      for(int i = 0; i < this.entities.size(); ++i) {
         Sprite entity = (Sprite)this.entities.elementAt(i);
         // Copied before update so a blocked move can be rolled back to it.
         Bounds previous = new Bounds(entity.bounds);
         // Kind 121 steps the walker and updates once here, then again in the test below, so it
         // gets two update calls per pass.
         if (entity.kind == 121) {
            GameScreen2.walker.update();
            entity.update();
         }

         // an update result of 1002 removes the entity
         if (entity.update() == 1002) {
            this.entities.removeElementAt(i);
            // Stepping back makes the element that shifted into slot i get visited next instead of
            // skipped.
            --i;
         } else if (entity.kind != 100) {
            // the first overlapping entity decides, through its collision handler, whether the move is undone
            boolean blocked = false;
            for(int j = 0; j != this.entities.size(); ++j) {
               Sprite other = (Sprite)this.entities.elementAt(j);
               if (entity == other) {
                  continue;
               }

               Bounds box = other.hitBox;
               // The horizontal test is inset by 2 pixels; the vertical one is exact. E.g. entity
               // 10..30 against other 29..50 gives 31 <= 30, which is false; an other starting at
               // 27 gives 29 <= 30 and counts.
               if (entity.hitBox.left + 2 <= box.right - 2 && box.left + 2 <= entity.hitBox.right && entity.hitBox.top <= box.bottom && box.top <= entity.hitBox.bottom) {
                  // Only pairings with a kind-99 sprite reach a handler, and the handler's result
                  // decides whether the move is undone. onGoalReached always gets the kind-99
                  // sprite as its first argument.
                  if (other.kind == 99 && entity.kind == 123 || other.kind == 123 && entity.kind == 99) {
                     blocked = other.kind == 99 ? Sprite.onSwitch(entity) : Sprite.onSwitch(other);
                  } else if (other.kind == 99 && entity.kind == 124 || other.kind == 124 && entity.kind == 99) {
                     blocked = other.kind == 99 ? Sprite.onGoalReached(other, entity) : Sprite.onGoalReached(entity, other);
                  } else if (other.kind == 99 && entity.kind == 121 || other.kind == 121 && entity.kind == 99) {
                     blocked = other.kind == 99 ? Sprite.onCaught() : Sprite.onCaught();
                  } else if (other.kind == 99 && entity.kind == 125 || other.kind == 125 && entity.kind == 99) {
                     blocked = other.kind == 99 ? Sprite.onApple(entity) : Sprite.onApple(other);
                  } else if (other.kind == 99 && entity.kind == 122 || other.kind == 122 && entity.kind == 99) {
                     blocked = other.kind == 99 ? Sprite.onCollect(entity) : Sprite.onCollect(other);
                  } else {
                     blocked = false;
                  }
                  break;
               }
            }

            if (blocked) {
               // Restoring the copy undoes this pass's movement, and updateHitBox brings the hit
               // box back in line with it.
               entity.bounds = previous;
               entity.updateHitBox();
            }
         }
      }

   }

   final void removeOthers(Sprite keep) {
      for(int i = 0; i < this.entities.size(); ++i) {
         Sprite entity = (Sprite)this.entities.elementAt(i);
         // Every entity of keep's kind survives, not only keep itself, along with any kind 121.
         // The index steps back after each removal.
         if (entity.kind != keep.kind && entity.kind != 121) {
            this.entities.removeElementAt(i);
            --i;
         }
      }

   }

   final void moveEntities(int dx, int dy) {
      for(int i = 0; i < this.entities.size(); ++i) {
         Sprite entity = (Sprite)this.entities.elementAt(i);
         // Kinds 99 and 121 stay put while the rest shift. area moves on all four edges by the
         // same delta, so its size is kept.
         if (entity.kind != 99 && entity.kind != 121) {
            entity.placeAt(entity.bounds.left + dx, entity.bounds.top + dy);
            entity.area.left += dx;
            entity.area.top += dy;
            entity.area.bottom += dy;
            entity.area.right += dx;
         }
      }

   }

   public final void removeEntity(Sprite entity) {
      // Vector.removeElement drops only the first occurrence if the sprite was added twice.
      this.entities.removeElement(entity);
   }

   public final void startSound(int sound) {
      // A new thread is made on every call but started only for 304 or 305. Any other value leaves
      // sound unchanged and the thread unstarted.
      this.thread = new Thread(this);
      switch(sound) {
      case 304:
         this.sound = 304;
         this.thread.start();
         break;
      case 305:
         this.sound = 305;
         this.thread.start();
      }

   }

   public final void run() {
      // Reads the field when the thread runs, so it plays whatever value sound holds at that
      // moment.
      GameScreen2.canvas.loadSound(this.sound);
      GameScreen2.canvas.playSound(this.sound);
   }
}
