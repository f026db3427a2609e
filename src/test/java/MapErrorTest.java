import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A map that can't be read ends the game, through the real MIDlet. */
public class MapErrorTest {

    @Test
    public void aMapThatCannotBeReadShowsTheErrorAndEndsTheGame() throws Exception {
        Phone.start();
        // saved records as a former run left them: volume 40, map 3 reached (map.dat has only 2)
        RecordStore store = RecordStore.openRecordStore("tov", true);
        store.addRecord("40".getBytes(), 0, 2);
        store.addRecord("3".getBytes(), 0, 1);
        store.closeRecordStore();
        // Sound on, so the saved volume is applied.
        MainMenuCanvas menu = Phone.startGame(true);
        assertEquals("the saved volume is read back", 40, GameMIDlet.volume);
        int down = menu.getKeyCode(Canvas.DOWN);
        // These keys go on to the saved map 3, which cannot be read.
        Phone.press(down);
        Phone.press(-5);
        Phone.press(down);
        Phone.press(down);
        Phone.press(-5);
        Phone.press(-5);
        // The error is drawn over a white screen, checked at 5,5.
        Phone.until("the error on a white screen", () -> Phone.current() instanceof GameScreen
                && Phone.near(0xffffff, Phone.colorAt(5, 5)));
        Phone.until("the AppCorner end menu", () -> Phone.current() instanceof List
                && ((List) Phone.current()).getString(0).equals("Exit"));
    }
}
