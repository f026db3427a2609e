/*
 * Draws the options screen with a Sounds on/off row and a Volume bar, and handles keys that change
 * them. savedVolume holds the chosen level from 0 to 100 in steps of 10. volume is 0 when sound is
 * off and otherwise copies savedVolume. The back key writes savedVolume as text to record store
 * "tov" and returns through midlet.setMain_help. In landscape, only a message asking for portrait
 * view is drawn.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas for the option menu page
 */
final class OptionsCanvas extends Canvas {

	private GameMIDlet midlet; //parent midlet  

	Image splashImage;
	Image selectorImage;

	/**
	 * 1 is the Sounds row and 2 is the Volume row.
	 */
	private int selectedIndex;// selected index in the menu

	OptionsCanvas(GameMIDlet midlet) {
		// check for the rotation
		if (getWidth() == 320) {
			midlet.landscape = true;
		} else {
			midlet.landscape = false;
		}

		this.midlet = midlet;
		selectedIndex = 1;
		try {
			splashImage = Image.createImage(this.getClass().getResourceAsStream(
					"/splash.png"));
			selectorImage = Image.createImage(this.getClass().getResourceAsStream(
					"/optionSelector.png"));
		} catch (Exception e) {
		}

		setFullScreenMode(true);

	}

	// repaints the area
	public final void paint(Graphics g) {
		// in landscape, print the portrait view message
		if (midlet.landscape) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());

			// print the first line of screen
			Image[] dimg = TextRenderer.renderText("Please switch");
			String str = "Please switch";

			// Centres each line by assuming about 10 pixels per character.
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
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(splashImage, 0, 0, 0);
		// Puts the selector at y 108 for Sounds and 168 for Volume, just above the row labels at
		// 120 and 180.
		g
				.drawImage(selectorImage, 0, 48 + (selectedIndex) * 60,
						0);

		Image[] dimg = TextRenderer.renderText("Options");
		int len = 0;
		for (int i = 0; i < dimg.length; i++) {
			g.drawImage(dimg[i], 90 + len, 50, 20);
			len += dimg[i].getWidth() + 1;
		}
		dimg = TextRenderer.renderText("Sounds");
		len = 0;
		for (int i = 0; i < dimg.length; i++) {
			g.drawImage(dimg[i], 90 + len, 120, 20);
			len += dimg[i].getWidth() + 1;
		}

		// Sound shows Off exactly when volume is 0, whatever savedVolume holds.
		if (GameMIDlet.volume == 0) {
			dimg = TextRenderer.renderText("Off");
		} else {
			dimg = TextRenderer.renderText("on");
		}
		len = 0;
		for (int i = 0; i < dimg.length; i++) {
			g.drawImage(dimg[i], 110 + len, 145, 20);
			len += dimg[i].getWidth() + 1;
		}
		dimg = TextRenderer.renderText("Volume");
		len = 0;
		for (int i = 0; i < dimg.length; i++) {
			g.drawImage(dimg[i], 90 + len, 180, 20);
			len += dimg[i].getWidth() + 1;
		}

		g.setColor(243, 243, 1);
		g.fillRect(50, 205, 140, 10);
		g.setColor(187, 141, 0);
		// The filled width is 14 * savedVolume / 10 - 2: 100 gives 138, filling the 140-pixel
		// outline inside its 1-pixel border, and 50 gives 68; at 0 the width is -2, and MIDP
		// fillRect draws nothing.
		g.fillRect(51, 206, 14 * GameMIDlet.savedVolume / 10 - 2, 8);

		dimg = TextRenderer.renderText("back");
		len = 0;
		for (int i = 0; i < dimg.length; i++) {
			g.drawImage(dimg[i], 195 + len, 307, 20);
			len += dimg[i].getWidth() + 1;
		}

	}

	// to handle key events
	protected final void keyPressed(int keycode) {
		int action;
		getKeyName(keycode);
		// Key -7 or keypad 1 leaves the screen after saving the volume level.
		if (keycode == -7 || keycode == Canvas.KEY_NUM1) {
			try {
				String volumeText = new Integer(GameMIDlet.savedVolume)
						.toString();
				byte[] volumeBytes = volumeText.getBytes();
				RecordStore ourRecords;
				ourRecords = RecordStore.openRecordStore("tov", true);
				// Only overwrites record 1; if the store lacks it, the exception is printed and
				// the screen is left anyway.
				ourRecords.setRecord(1, volumeBytes, 0, volumeBytes.length);
				ourRecords.closeRecordStore();
			} catch (Exception e) {
				System.out.println("rmsExcep:" + e);
			}

			// When sound is on, the live volume takes the newly chosen level; when it is off, it
			// stays 0.
			if (GameMIDlet.volume != 0) {
				GameMIDlet.volume = GameMIDlet.savedVolume;
			}

			midlet.setMain_help();

		}
		action = getGameAction(keycode);
		if (action == Canvas.UP) {
			// The cursor wraps between the two rows.
			if (selectedIndex == 1) {
				selectedIndex = 2;
			} else {
				selectedIndex--;
			}
			repaint();
		} else if (action == Canvas.DOWN) {
			if (selectedIndex == 2) {
				selectedIndex = 1;
			} else {
				selectedIndex++;
			}
			repaint();
		}
		if (action == Canvas.RIGHT)// increase
		{
			switch (selectedIndex) {
			case 1: // sound
				// Turning sound on copies savedVolume, so with savedVolume at 0 the sound still
				// reads Off.
				GameMIDlet.volume = GameMIDlet.savedVolume;
				break;
			case 2: // volume
				// Raises the level in steps of 10 up to 100; LEFT lowers it in the same steps down
				// to 0.
				if (GameMIDlet.savedVolume < 100) {
					GameMIDlet.savedVolume += 10;
				}
				break;
			}
			repaint();
		} else if (action == Canvas.LEFT)// decrease
		{
			switch (selectedIndex) {
			case 1:
				GameMIDlet.volume = 0;
				break;
			case 2:
				if (GameMIDlet.savedVolume > 0) {
					GameMIDlet.savedVolume -= 10;
				}
				break;
			}
			repaint();
		}

	}

	// if rotation of screen
	protected final void sizeChanged(int width, int height) {
		// check for rotation
		if (width == 320) {
			midlet.landscape = true;
			hideNotify();
		} else {
			midlet.landscape = false;
			showNotify();
		}
		repaint();
	}
}
