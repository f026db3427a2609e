// Stand-in for the ad network's download: a blank banner and a link to a page on this machine.
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class AdLoader {
    static final String AD_LINK = "http://localhost/ad.html";

    // element 0: the banner image, element 1: the ad's link
    public static Vector fetchAd(MIDlet midlet) throws java.io.IOException {
        Vector ad = new Vector();
        ad.addElement(Image.createImage("/ad.png"));
        ad.addElement(AD_LINK);
        return ad;
    }
}
