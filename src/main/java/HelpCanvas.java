/*
 * Help screen with three views: a two-entry menu over the splash image, a tall instructions image
 * that scrolls vertically, and an objects image drawn over the splash. The booleans
 * showInstructions and showObjects pick the view, and both false means the menu. selectedItem
 * holds the highlighted entry and scrollOffset the instructions position. keyPressed changes these
 * and repaints, and paint draws from them. As on the about screen, a canvas exactly 320 wide sets
 * midlet.landscape and replaces everything with a rotate prompt.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HelpCanvas extends Canvas
{
	private GameMIDlet midlet;
	Image splashImage;
	Image  instructionsImage, selectorImage, objectsImage;
	/**
	 * keyPressed never sets both flags true; both false means the menu is showing.
	 */
	private boolean showInstructions, showObjects;
	/**
	 * scrollOffset is the y at which the instructions image is drawn, kept between -400 and 0 in
	 * steps of 20; selectedItem is 1 or 2.
	 */
	private int scrollOffset, selectedItem; 
	
	HelpCanvas(GameMIDlet midlet)
	{	// Check canvas width and store the flag
		if(this.getWidth() == 320)
				midlet.landscape=true;
		else    midlet.landscape=false;
		showObjects=false;		
		this.showInstructions = false;
		this.selectedItem = 1;
		this.midlet = midlet;		
		scrollOffset = 0;
		
		Font.getDefaultFont();
		
		// All loads share one try block, so the first failure skips the remaining loads and leaves
		// those images null; the exception is swallowed.
		try
		{
			splashImage = Image.createImage(getClass().getResourceAsStream("/splash.png"));	
			instructionsImage = Image.createImage(getClass().getResourceAsStream("/shortIns.png"));
			Image.createImage(getClass().getResourceAsStream("/more.png"));
			selectorImage = Image.createImage(getClass().getResourceAsStream("/menuSelector.png"));
			objectsImage = Image.createImage(getClass().getResourceAsStream("/ob_ctr.png"));
		}
		catch(Exception e) 
		{
		}

		setFullScreenMode(true);
	}	
	
	public final void paint(Graphics g)
	{
		// if canvas width = 320 then draw rotate screen message //
		if(midlet.landscape)
		{
			g.setColor(0,0,0);
			g.fillRect(0,0,this.getWidth(),this.getHeight());
			
			Image arr[] = TextRenderer.textToImages("Please switch");
			String str = "Please switch";
			int off=0, width=str.length()*10;
					
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i],this.getWidth()/2-(width/2)+off, this.getHeight()/2-20, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}		
			
			arr=null;
			arr = TextRenderer.textToImages("to");
			str = "to";
			off=0;
			width=str.length()*10;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i],this.getWidth()/2-(width/2)+off, this.getHeight()/2-5, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("portrait view.");
			str = "portrait view";
			off=0;
			width=str.length()*10;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i],this.getWidth()/2-(width/2)+off, this.getHeight()/2+10, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
		}
		// otherwise draw the help screens //
		else
		{
			if(!showInstructions && !showObjects)	
			{
				g.drawImage(splashImage, 0, 0, Graphics.LEFT|Graphics.TOP);
				// The selector bar follows the entry: y is 98 for item 1 and 118 for item 2, two
				// pixels above the text rows at 100 and 120.
				g.drawImage(selectorImage, 0, 78+(this.selectedItem*20), Graphics.LEFT|Graphics.TOP);
				
				Image arr[] = TextRenderer.textToImages("Help");
				int off = 0;
						
				for(int i=0; i<arr.length; i++)
				{
					g.drawImage(arr[i], off+100, 50, Graphics.TOP|Graphics.LEFT);
					off+=arr[i].getWidth();
					off++;
				}
				
				arr=null;
				arr = TextRenderer.textToImages("Instructions");
				off=0;
				
				for(int i=0; i<arr.length; i++)
				{
					g.drawImage(arr[i], off+5, 100, Graphics.TOP|Graphics.LEFT);
					off+=arr[i].getWidth();
					off++;
				}				
				
				arr=null;
				arr = TextRenderer.textToImages("Objects and controls");
				off=0;
				
				for(int i=0; i<arr.length; i++)
				{
					g.drawImage(arr[i], off+5, 120, Graphics.TOP|Graphics.LEFT);
					off+=arr[i].getWidth();
					off++;
				}	
				
				arr=null;
				arr = TextRenderer.textToImages("select");
				off=0;
				
				for(int i=0; i<arr.length; i++)
				{
					// Label for the select key at the bottom left, shown only on the menu.
					g.drawImage(arr[i], off+2, 307, Graphics.TOP|Graphics.LEFT);
					off+=arr[i].getWidth();
					off++;
				}
			}
			else if(showInstructions)
				g.drawImage(instructionsImage, 0, scrollOffset, Graphics.LEFT|Graphics.TOP);
			else if(showObjects)
			{
				// The objects view layers its image over the splash, both drawn at the origin.
				g.drawImage(splashImage, 0, 0, Graphics.LEFT|Graphics.TOP);
				g.drawImage(objectsImage, 0, 0, Graphics.LEFT|Graphics.TOP);		
			}
			
			// The back label is drawn in every portrait view, including the menu.
			Image arr[] = TextRenderer.textToImages("back");
			int off = 0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+195, 307, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
		}		
	}
	
	protected final void keyPressed(int keyCode)
	{
		int action = -1;
		// getGameAction can throw for a key code with no mapping. action then stays -1, so only
		// the raw key-code tests below can match.
		try
		{
			action = this.getGameAction(keyCode);
		}
		catch (Exception e) 
		{
		}
		if (keyCode == -7 || keyCode == Canvas.KEY_NUM1) 
		{
			// From a sub-view, the exit key returns to the menu and resets the scroll position;
			// only from the menu does it leave through setMain_help.
			if (showInstructions || this.showObjects)
			{
				this.showObjects=false;
				this.showInstructions = false;
				scrollOffset = 0;
				repaint();
			}				
			else			
			midlet.setMain_help();
		}
		else if(keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10)
		{
			// Launch corresponding screen
			if(!this.showInstructions && !this.showObjects)
			{
				// Other selectedItem values change nothing, but the Up and Down handling keeps it
				// at 1 or 2.
				switch(this.selectedItem)
				{
					case 1: 
						this.showInstructions=true; 
						this.showObjects=false; 
						break;
						
					case 2: 
						this.showInstructions=false; 
						this.showObjects=true; 
						break;	
				}
				repaint();
			}			
		}
		else if(action==Canvas.UP)
		{
			// On the menu, Up moves the highlight with wraparound. In the instructions view it
			// scrolls the image down by 20 until scrollOffset is back at 0. In the objects view it
			// changes nothing.
			if(!this.showInstructions && !this.showObjects)
			{
				// With only two entries, moving up from item 1 wraps to item 2, which amounts to a
				// toggle.
				if(selectedItem==1)
					selectedItem=2;
				else
					selectedItem-=1;
			}
			else
			{
				// Scroll the instructions screen
				if(this.showInstructions && scrollOffset<0)
					scrollOffset+=20;
			}
			repaint();
		}
		else if(action==Canvas.DOWN)
		{
			// Down mirrors Up. The menu wraps from 2 to 1, and the instructions scroll up by 20
			// while scrollOffset is above -400, so 20 presses from the top land exactly on -400.
			if(!this.showInstructions && !this.showObjects)
			{
				if(selectedItem==2)
					selectedItem=1;
				else
					selectedItem+=1;
			}
			else
			{
				// Scroll the instructions screen
				if(this.showInstructions && scrollOffset>-400)
					scrollOffset-=20;
			}
			repaint();
		}
	}

	protected final void keyRepeated(int keyCode)
	{
		// A held key repeats the press handling, so holding Up or Down keeps scrolling or cycling
		// the menu.
		keyPressed(keyCode);
	}
	
	protected final void sizeChanged(int w, int h)
	{
		// Same 320-wide test as the constructor; the flag is updated before the repaint that reads
		// it.
		if(w == 320)
		{
			midlet.landscape=true; hideNotify();
		}
		else
		{
			midlet.landscape=false; showNotify();
		}
			
		repaint();
	}

}
