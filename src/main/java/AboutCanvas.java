/*
 * Full-screen about screen for the game MIDlet. The constructor loads a splash image and records
 * in the shared midlet.landscape flag whether the canvas is exactly 320 pixels wide. paint reads
 * that flag and draws either a centred request to rotate the device or the about text over the
 * splash. Text is drawn as per-character images from TextRenderer.textToImages, placed left to
 * right with a one-pixel gap. sizeChanged refreshes the flag on resize, and the exit keys hand
 * control back through setMain_about.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AboutCanvas extends Canvas 
{
	/**
	 * Shared with the other screens; the constructor and sizeChanged write its landscape flag, and
	 * paint reads it.
	 */
	private GameMIDlet midlet;

	Image splashImage;	

	AboutCanvas(GameMIDlet midlet)
	{	// Check canvas width and store the flag
		// Only a width of exactly 320 counts as landscape; every other width is treated as
		// portrait.
		if(this.getWidth() == 320)
			midlet.landscape=true;
		else    		
			midlet.landscape=false;
		
		this.midlet = midlet;
		// If the resource is missing or unreadable, the error is swallowed and splashImage stays
		// null; the portrait branch of paint draws it unchecked.
		try
		{
			splashImage = Image.createImage(getClass().getResourceAsStream("/splash.png"));		
		}
		catch(Exception err) 
		{
		}		
		Font.getDefaultFont();
		// Requests the whole display, so getWidth and getHeight in paint report the full screen
		// rather than the area left after a title or command bar.
		setFullScreenMode(true);
	}	
	
	public final void paint(Graphics g)
	{
		// if canvas width = 320, draw rotate screen message of canvas //		
		if(midlet.landscape)
		{
			// Landscape branch: clears to black and centres three lines around the middle row, at
			// offsets of -20, -5 and +10 pixels.
			g.setColor(0,0,0);
			g.fillRect(0,0,this.getWidth(),this.getHeight());
				
			Image arr[] = TextRenderer.textToImages("Please switch");
			String str = "Please switch";
			// Centring uses an estimate of 10 pixels per character, not the summed glyph widths.
			// For the 13 characters of the first line on a 320-wide canvas, the line starts at 160
			// - 65 = 95.
			int off=0, width=str.length()*10;
					
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i],this.getWidth()/2-(width/2)+off, this.getHeight()/2-20, Graphics.TOP|Graphics.LEFT);
				// Each glyph advances the pen by its own width plus one pixel of spacing.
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
		// otherwise draw about screen of game
		else
		{
			// Portrait branch: a white background and the splash image at the origin, then text
			// lines at fixed positions. Lines within a block are 15 pixels apart, and the back
			// label sits at y=307 near the bottom.
			g.setColor(255,255,255);
			g.fillRect(0,0,this.getWidth(),this.getHeight());	
			
			g.drawImage(splashImage, 0, 0, Graphics.LEFT|Graphics.TOP);		
			
			Image arr[] = TextRenderer.textToImages("About");
			int off = 0;
					
			for(int i=0; i<arr.length; i++)
			{
				// The heading starts 100 pixels in; the body lines below it start at x=5.
				g.drawImage(arr[i], off+100, 5, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("Treasure of valagika");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 35, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("v.1.2.0");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 50, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("Copyright @ 2011");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 65, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("Morgan Ellery");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 80, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("This software is");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 110, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}	
			
			arr=null;
			arr = TextRenderer.textToImages("provided without");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 125, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("warranty of any kind.");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 140, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("Developer will not be");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 155, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("liable for any loss");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 170, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("or damages relating");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 185, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("to your use of this");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 200, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}
			
			arr=null;
			arr = TextRenderer.textToImages("software.");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				g.drawImage(arr[i], off+5, 215, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}			
			
			arr=null;
			arr = TextRenderer.textToImages("Thanks for playing!");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				// The closing line is indented 10 pixels instead of 5.
				g.drawImage(arr[i], off+10, 245, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}	
			
			arr=null;
			arr = TextRenderer.textToImages("back");
			off=0;
			
			for(int i=0; i<arr.length; i++)
			{
				// Label for the exit key, drawn at the bottom right starting from x=195.
				g.drawImage(arr[i], off+195, 307, Graphics.TOP|Graphics.LEFT);
				off+=arr[i].getWidth();
				off++;
			}				
			arr=null;
		}		
	}
	
	protected final void keyPressed(int keyCode)
	{
		this.getKeyName(keyCode);
				
		// keyCode -7 and the 1 key both leave through the midlet's setMain_about; all other keys
		// are ignored.
		if (keyCode == -7 || keyCode == Canvas.KEY_NUM1) 
		{
			midlet.setMain_about();
		}
	}
	
	protected final void sizeChanged(int w, int h)
	{
		// Runs when the canvas is resized, for example on rotation. The same 320 test as the
		// constructor updates the shared flag before the repaint, so paint picks the matching
		// branch.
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
