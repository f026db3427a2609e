// Stand-in for the Vserv ad SDK that wraps the MIDlet's start and end. It shows no ad:
// the start hands control straight back to the MIDlet, the end to its AppCorner end menu.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    private final GameMIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = (GameMIDlet) midlet;
    }

    public void showAtStart() {
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed2();
    }
}
