/*
 * Runs the game's main menu: an intro coin animation, then a six-item main list, a scrolling map
 * picker and a Normal/Hard difficulty screen, all drawn by paint from the flags introShown,
 * mapSelectShown and difficultyMenuShown plus the shared cursor selectedItem. A MenuAnimator
 * thread started by the constructor advances animationFrame, sets introShown after four coin
 * cycles and repaints until running becomes false. keyPressed moves the cursor, switches screens
 * and finally hands control to the midlet through next, stage, difficulty or quitApp. Looping MIDI
 * menu music is created up front, started from paint, and paused and resumed through hideNotify
 * and showNotify.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// final class for the main menu of the game
final class MainMenuCanvas extends Canvas {

	Image splashImage;// splash image
	Image menuSelector;// selector
	Image nameImage;
	Image lockedImage;
	Image moreImage;
	/**
	 * Set by MenuAnimator once the coin animation finishes, or here when the midlet is muted;
	 * until it is true, paint shows the intro and keyPressed ignores every key.
	 */
	boolean introShown;
	private boolean difficultyMenuShown;
	private boolean mapSelectShown;
	private int selectedItem;// which item is selected in menu
	private int idleCounter;
	private int scrollOffset;
	boolean running;
	/**
	 * Indexed by animationFrame, which MenuAnimator runs from 0 to 8 and then wraps.
	 */
	Image coinFrames[];
	int animationFrame;
	/**
	 * Number of maps, read as a single digit from map.dat; it stays 0 if that read fails, which
	 * then stops the map list from scrolling.
	 */
	private int totalLevels;
	/**
	 * Map number shown in the first of the eight map rows, so row r shows map firstVisibleMap + r
	 * - 1.
	 */
	private int firstVisibleMap;
	private GameMIDlet midlet;

	InputStream musicStream;
	Player musicPlayer;
	VolumeControl volumeControl;
	private long mediaPosition;// current media position
	private boolean musicActive;

	// MainMenuCanvas constructor function
	public MainMenuCanvas(GameMIDlet midlet) {
		// check for rotation
		if (getWidth() == 320) {
			// A width of exactly 320 is treated as landscape, and in that mode paint only asks for
			// portrait and keyPressed ignores keys.
			midlet.landscape = true;
		} else {
			midlet.landscape = false;
		}
		scrollOffset = 0;
		idleCounter = 0;
		running = true;
		selectedItem = 1;
		musicActive = true;
		difficultyMenuShown = false;
		mapSelectShown = false;

		this.midlet = midlet;

		// paint sets muted to true while the intro runs, so a later menu built with the same
		// midlet skips both the intro and the music.
		if (this.midlet.muted) {
			introShown = true;
		}
		firstVisibleMap = 1;
		mediaPosition = 0;
		try {
			moreImage = Image.createImage(this.getClass().getResourceAsStream(
					"/more.png"));
			menuSelector = Image.createImage(this.getClass().getResourceAsStream(
					"/menuSelector.png"));
			nameImage = Image.createImage(this.getClass().getResourceAsStream(
					"/name.png"));
			splashImage = Image.createImage(this.getClass().getResourceAsStream(
					"splash.png"));
			lockedImage = Image.createImage(this.getClass().getResourceAsStream(
					"locked.png"));
			coinFrames = Sprite2.splitFrames(Image.createImage("/coin.png"), 0,
					0, 9, 1, 19, 19);
			try {
				// With volume 0 no player is built, which is why paint, hideNotify and showNotify
				// all check musicPlayer for null.
				if (GameMIDlet.volume == 0) {
				} else {
					if (!this.midlet.muted) {
						// music
						musicStream = this.getClass().getResourceAsStream(
								"/sound/menu.mid");
						musicPlayer = Manager.createPlayer(musicStream,
								"audio/midi");
						// A loop count of -1 repeats the tune without end; realizing and
						// prefetching here lets the first start in paint begin without loading
						// delay.
						musicPlayer.setLoopCount(-1);
						musicPlayer.realize();
						volumeControl = (VolumeControl) musicPlayer
								.getControl("VolumeControl");
						if (volumeControl != null) {
							volumeControl.setLevel(GameMIDlet.volume);
						}

						musicPlayer.prefetch();
					}
				}
			} catch (Exception e) {
			}

			animationFrame = 0;

		} catch (Exception e) {
			// Only image failures end the app; music failures are swallowed by the inner catch,
			// leaving the menu silent.
			this.midlet.ErrorQuit("Error3903:" + e);
		}

		try {
			InputStream is = this.getClass().getResourceAsStream("map.dat");
			InputStreamReader isr = new InputStreamReader(is);

			// Only the first character is read, so the count is one digit: a file starting with
			// '9' gives 9 maps.
			totalLevels = isr.read() - '0';
			isr.close();
		} catch (Exception e) {
			System.out.println("cannot read total levels from menu");
		}
		Font.getDefaultFont();
		setFullScreenMode(true);

		// The animator starts its thread at once and keeps repainting until running turns false.
		new MenuAnimator(this);
	}

	// repaint the canvas
	public final void paint(Graphics g) {
		// in landscape, ask for portrait view
		if (midlet.landscape) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			// print the first line of screen
			Image[] dimg = TextRenderer.renderText("Please switch");

			String str = "Please switch";
			// Centres the line by assuming about 10 pixels per character: "Please switch" has 13
			// characters, so it starts 65 pixels left of the centre.
			int xPos = 10 * str.length() / 2;
			int len = 0;
			for (int i = 0; i < dimg.length; i++) {
				g.drawImage(dimg[i], getWidth() / 2 - xPos + len, getHeight() / 2
						- 20, 20);
				len += dimg[i].getWidth() + 1;
			}
			// print the second line of the screen
			dimg = TextRenderer.renderText("to");
			str = "to";
			xPos = 10 * str.length() / 2;
			len = 0;
			for (int i = 0; i < dimg.length; i++) {
				g.drawImage(dimg[i], getWidth() / 2 - xPos + len, getHeight() / 2
						- 5, 20);
				len += dimg[i].getWidth() + 1;
			}

			// print the third line
			dimg = TextRenderer.renderText("portrait view.");
			str = "portrait view";
			xPos = 10 * str.length() / 2;
			len = 0;
			for (int i = 0; i < dimg.length; i++) {
				g.drawImage(dimg[i], getWidth() / 2 - xPos + len, getHeight() / 2
						+ 10, 20);
				len += dimg[i].getWidth() + 1;
			}

			return;
		}
		// Called on every paint; in MMAPI, start on a player that is already started returns at
		// once, so the music does not restart.
		if (musicActive) {
			try {
				if (musicPlayer != null) {
					musicPlayer.start();
				}
			} catch (Exception e) {
			}
		}

		// Once running is false, after leaving the menu, paint draws nothing more.
		if (running) {

			g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(splashImage, 0, 0, 0);// draws splash
			// screen
			if (mapSelectShown) {
				// draws a selection menu
				
				g.drawImage(menuSelector, 0, 78 + (selectedItem) * 20,
						0);
				
				// starts drawing
				Image dimg[] = TextRenderer.renderText("select Map");
				int len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], 70 + len, 50, 20);
					len += dimg[i].getWidth() + 1;
				}
				// eight map entries are visible at a time
				for (int t = firstVisibleMap; t <= firstVisibleMap
						+ 7; t++) {
					// Every row whose map number is above the highest unlocked map gets a lock
					// icon.
					if (t > midlet.highestMap) {
						g.drawImage(lockedImage, 75, 80 + (t - firstVisibleMap + 1)
								* 20 - 2, 0);// print a locked icon
					}
					// Depends on the highlighted map, not on the row: with firstVisibleMap 3 and
					// selectedItem 2 the highlighted map is 4, labelled Locked when highestMap is
					// below 4.
					if ((firstVisibleMap + selectedItem - 1) > midlet.highestMap) { // if this
						// map is locked
						dimg = TextRenderer.renderText("Locked");
						len = 0;
						for (int i = 0; i < dimg.length; i++) {
							g.drawImage(dimg[i], 90 + len, 290, 20);
							len += dimg[i].getWidth() + 1;
						}
					}
					// draws every map option
					dimg = TextRenderer.renderText("Map " + t);
					len = 0;
					// draw 2 lines
					g.setColor(255, 255, 255);

					g.drawLine(0, 95, 240, 95);
					for (int i = 0; i < dimg.length; i++) {
						// Rows sit 20 pixels apart starting at y 100, matching the selector at 78
						// + selectedItem * 20 (item 1 gives 98).
						g
								.drawImage(dimg[i], 95 + len, 80 + (t - firstVisibleMap
										+ 1)
										* 20, 20);
						len += dimg[i].getWidth() + 1;
					}
					g.drawLine(0, 255, 240, 255);
				}// end of loop
				g.drawImage(moreImage, 0, 304, 0);
				dimg = TextRenderer.renderText("select");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], 2 + len, 307, 20);
					len += dimg[i].getWidth() + 1;
				}
			} else if (!introShown) {
				// draws intro the screen
				g.drawImage(nameImage, 52, 5, 0);
				// Marks the midlet muted so later menus skip the intro.
				this.midlet.muted = true;
				g.drawImage(coinFrames[animationFrame], 115, 150, 0);
			} else if (difficultyMenuShown) {
				// Difficulty menu creation
				Image dimg[] = TextRenderer.renderText("Choose Difficulty");
				int len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], 35 + len, 50, 20);
					len += dimg[i].getWidth() + 1;
				}
				// menu selector
				g.drawImage(menuSelector, 0, 78 + (selectedItem) * 20,
						0);
				dimg = TextRenderer.renderText("Normal");
				String tempStr = "Normal";
				// "Normal" gives 120 - 30 = 90; Hard reuses this x, so the two options are
				// left-aligned rather than each centred.
				int xPos = 120 - (10 * tempStr.length() / 2);
				len = 0;

				// normal difficulty option
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], xPos + len, 100, 20);
					len += dimg[i].getWidth() + 1;
				}
				// hard difficulty option
				dimg = TextRenderer.renderText("Hard");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], xPos + len, 120, 20);
					len += dimg[i].getWidth() + 1;
				}
				dimg = TextRenderer.renderText("select");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], 2 + len, 307, 20);
					len += dimg[i].getWidth() + 1;
				}
			} else {
				g.drawImage(nameImage, 52, 5, 0);

				g.drawImage(menuSelector, 0, 78 + (selectedItem) * 20,
						0);

				Image[] dimg = TextRenderer.renderText("New Game");
				String tempStr = "New Game";
				// "New Game" gives 120 - 40 = 80, and all six entries share this x.
				int xPos = 120 - (10 * tempStr.length() / 2);

				int len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], xPos + len, 100, 20);
					len += dimg[i].getWidth() + 1;
				}
				dimg = TextRenderer.renderText("Select map");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], xPos + len, 120, 20);
					len += dimg[i].getWidth() + 1;
				}
				dimg = TextRenderer.renderText("Options");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], xPos + len, 140, 20);
					len += dimg[i].getWidth() + 1;
				}

				dimg = TextRenderer.renderText("Help");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], xPos + len, 160, 20);
					len += dimg[i].getWidth() + 1;
				}

				dimg = TextRenderer.renderText("About");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], xPos + len, 180, 20);
					len += dimg[i].getWidth() + 1;
				}

				dimg = TextRenderer.renderText("Exit");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], xPos + len, 200, 20);
					len += dimg[i].getWidth() + 1;
				}

				dimg = TextRenderer.renderText("select");
				len = 0;
				for (int i = 0; i < dimg.length; i++) {
					g.drawImage(dimg[i], 2 + len, 307, 20);
					len += dimg[i].getWidth() + 1;
				}
			}
		}

	}

	// keypress payload
	protected final void keyPressed(int keycode) {
		// Returns without doing anything in landscape
		if (this.midlet.landscape == true) {
			return;
		}
		int action = -1;

		// Keys are ignored until the intro animation has finished.
		if (introShown == false) { // if no introduction then return back
			return;
		}

		try {
			action = getGameAction(keycode);
		} catch (Exception e) {
		}
		// map select part of menu
		if (mapSelectShown) {
			if (action == Canvas.UP) {
				// Moving up from the top row scrolls the list instead, stopping at map 1.
				if (selectedItem != 1) {
					selectedItem--;
				} else {
					if (firstVisibleMap > 1) {
						firstVisibleMap--;
					}
				}
			} else if (action == Canvas.DOWN) {
				if (selectedItem != 8) {
					selectedItem++;
				} else {
					// Moving down from row 8 scrolls only while maps remain below: with 10 maps,
					// firstVisibleMap stops at 3, showing maps 3 to 10.
					if (firstVisibleMap + 7 < totalLevels) {
						firstVisibleMap++;
					}
				}
			} else if (keycode == Canvas.KEY_NUM5 || keycode == -5 || keycode == -6
					|| keycode == -10) {
				// A locked map cannot be picked; the chosen map becomes the stage and the cursor
				// resets to Normal on the difficulty screen.
				if (((firstVisibleMap + selectedItem - 1) <= (this.midlet.highestMap))) {
					this.midlet.stage = firstVisibleMap + selectedItem - 1;
					mapSelectShown = false;
					difficultyMenuShown = true;
					selectedItem = 1;
				}
			}
			repaint();
			return;
		} else if (difficultyMenuShown) {
			if (action == Canvas.UP) {
				// The cursor wraps between item 1 (Normal) and item 2 (Hard).
				if (selectedItem == 1) {
					selectedItem = 2;
				} else {
					selectedItem--;
				}
			} else if (action == Canvas.DOWN) {
				if (selectedItem == 2) {
					selectedItem = 1;
				} else {
					selectedItem++;
				}
			}

			else if (keycode == Canvas.KEY_NUM5 || keycode == -5 || keycode == -6
					|| keycode == -10) {
				// Stores 1 for Normal or 2 for Hard, then starts the game.
				this.midlet.difficulty = selectedItem;
				this.midlet.next("start");
				// Ending running stops the animator thread and further menu drawing.
				running = false;
				return;
			}
			repaint();
			return;
		}

		else { // routine to deal with basic menu
			if (action == Canvas.UP) {
				// The cursor wraps around the six main entries, 1 to 6.
				if (selectedItem == 1) {
					selectedItem = 6;
				} else {
					selectedItem--;
				}
			} else if (action == Canvas.DOWN) {
				if (selectedItem == 6) {
					selectedItem = 1;
				} else {
					selectedItem++;
				}
			} else if (keycode == Canvas.KEY_NUM5 || keycode == -5 || keycode == -6
					|| keycode == -10) {

				// Exit stops and closes the music before quitting the app.
				if (selectedItem == 6) {
					running = false;
					try {
						if (GameMIDlet.volume != 0) {
							if ((musicPlayer != null)
									&& musicPlayer.getState() == Player.STARTED) {
								try {
									musicPlayer.stop();
									musicPlayer.close();
									musicPlayer = null;
									volumeControl = null;
								} catch (Exception e) {
								}
							}
						}

					} catch (Exception e) {
					}

					GameMIDlet.quitApp();
				} else if (selectedItem == 1) {
					try {
						if (GameMIDlet.volume != 0) {
							if ((musicPlayer != null)
									&& musicPlayer.getState() == Player.STARTED) {
								try {
									musicPlayer.stop();
									musicPlayer.close();
									musicPlayer = null;
									volumeControl = null;
								} catch (Exception e) {
								}
							}
						}

					} catch (Exception e) {
					}

					// New Game always begins at stage 1; selectedItem is still 1, so Normal is
					// highlighted.
					difficultyMenuShown = true;
					this.midlet.stage = 1;
				} else if (selectedItem == 2) {

					if (GameMIDlet.volume != 0) {
						if ((musicPlayer != null)
								&& musicPlayer.getState() == Player.STARTED) {
							try {
								musicPlayer.stop();
								musicPlayer.close();
								musicPlayer = null;
								volumeControl = null;
							} catch (Exception e) {
							}
						}
					}

					// Reset so the map list opens on its first row.
					mapSelectShown = true;
					selectedItem = 1;
				} else {

					if (GameMIDlet.volume != 0) {
						if ((musicPlayer != null)
								&& musicPlayer.getState() == Player.STARTED) {
							try {
								musicPlayer.stop();
								musicPlayer.close();
								musicPlayer = null;
								volumeControl = null;
							} catch (Exception e) {
							}
						}
					}

					// Only items 3 to 5 reach this lookup, so it yields "options", "help" or
					// "about".
					String[] iScreens = { "start", "selectmap", "options",
							"help", "about", "quit" };
					midlet.next(iScreens[selectedItem - 1]);
					running = false;
				}

			}

		}
		repaint();
	}

	// pause the menu music
	public final void hideNotify() {
		// Saves the playback position so showNotify can continue from the same point.
		if (musicPlayer != null && musicPlayer.getState() == Player.STARTED) {
			try {
				mediaPosition = musicPlayer.getMediaTime();
				musicPlayer.stop();
			} catch (Exception e) {
				System.out.println("code:84jfu" + e);
			}
		}
	}

	// resume the menu music
	public final void showNotify() {
		if (musicPlayer != null) {
			try {
				// Prefetches again when the player has left the prefetched state, then restores
				// the saved position before starting.
				if (musicPlayer.getState() != Player.PREFETCHED) {
					musicPlayer.prefetch();
				}

				musicPlayer.setMediaTime(mediaPosition);
				musicPlayer.start();
			} catch (Exception e) {
				System.out.println("code:kdj93" + e);
			}
		}
	}

	// keep repeating the keys
	protected final void keyRepeated(int i) {
		// Holding a key repeats its action, so held arrows keep moving the cursor or scrolling.
		keyPressed(i);
	}

	// size of canvas has changed
	protected final void sizeChanged(int x, int y) {

		// Rotating to landscape pauses the music and rotating back resumes it, using the same rule
		// of a width of 320.
		if (x == 320) {
			midlet.landscape = true;
			hideNotify();
		} else {
			midlet.landscape = false;
			showNotify();
		}
		repaint();
	}

}
