// animator for the menu
final class MenuAnimator implements Runnable {

	private MainMenuCanvas menu;// is the MainMenuCanvas
	private int cycleCount, delayMillis, tickCounter;// delaytime for the thread,
	// also cyclecount and
	// tickcounter for the
	// animation
	private Thread thread;

	MenuAnimator(MainMenuCanvas menu) {
		this.menu = menu;
		delayMillis = 15;// delay
		tickCounter = 0;
		cycleCount = 0;
		thread = new Thread(this);
		thread.start();
	}

	// implemented function from runnable interface
	public final void run() {
		// The loop ends once the menu sets running to false.
		while (menu.running == true) {

			// animator routine is here
			long currentTime = System.currentTimeMillis();
			// advances the coin animation every 6 ticks
			if (tickCounter == 5) {
				tickCounter = 0;
				if (this.menu.animationFrame == 8) {
					this.menu.animationFrame = 0;
					if(cycleCount==3){
					this.menu.introShown = true;
					} else {
						cycleCount++;
					}
					this.menu.repaint();
				} else {
					this.menu.animationFrame++;
				}
			} else {
				tickCounter++;
			}
			this.menu.repaint();
			long currentDiff = System.currentTimeMillis() - currentTime;

			long sleepTime = delayMillis - currentDiff;

			// always sleep a minimum amount of time
			if (sleepTime <= 0) {
				sleepTime = 5;// 5 milisecond sleep
			}

			// sleep the thread with delay in mind
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				System.out.println("thread sleep error");
			}

		}
	}
}
