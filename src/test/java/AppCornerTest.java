/*
 * Drives the AppCorner list menu of the running MIDlet through Phone and checks the URLs it hands
 * to the device, the SMS and email flows of Tell-A-Friend and the saved record. Tests run in name
 * order on one launch. a_ reads the install id into the static kuid, which later URL checks embed,
 * and each test ends back on the AppCorner menu for the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The AppCorner menu around the game: its links, Tell-A-Friend and its record store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppCornerTest {
    static final String SERVER = "http://www.appcorner.example";
    static String kuid;

    @BeforeClass
    public static void launch() {
        Phone.start();
    }

    /** The saved record: whether the last run ended normally, the install id and the last email. */
    static DataInputStream record() throws Exception {
        // Opened without creating it, so the MIDlet must already have saved its record; the first
        // id the enumeration yields is read.
        RecordStore store = RecordStore.openRecordStore("kal_mr16", false);
        byte[] data = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
        store.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    static void chooseAndExpectUrl(String entry, String url) {
        // Cleared first so the wait below matches only a URL handed over by this choice.
        Phone.urls.removeAllElements();
        Phone.choose(entry);
        Phone.until(url, () -> Phone.urls.contains(url));
    }

    static void backOnTheMenu() {
        Phone.until("the AppCorner menu", () -> Phone.current() instanceof List
                && ((List) Phone.current()).getTitle().equals("AppCorner"));
    }

    /** Waits for the alert and dismisses it, as its Done command does. */
    static void alertSays(String text) {
        // startsWith, since the alert text may go on after the expected part, as with the SMS
        // error.
        Phone.until(text, () -> Phone.current() instanceof Alert && ((Alert) Phone.current()).getString().startsWith(text));
        Phone.display().commandAction(Alert.DISMISS_COMMAND, Phone.current());
        backOnTheMenu();
    }

    @Test
    public void a_theRecordStoreKeepsAnInstallIdAndARunInProgress() throws Exception {
        DataInputStream in = record();
        assertFalse("this run has not ended", in.readBoolean());
        kuid = in.readUTF();
        assertTrue(kuid.length() > 0);
        // No email has been sent yet, so the stored address is empty.
        assertEquals("", in.readUTF());
    }

    @Test
    public void b_linksHandTheirUrlsToTheDevice() {
        // Each link URL carries the product or instance ids; those for the other pages also carry
        // the kuid read in a_.
        chooseAndExpectUrl("Rate It [link]", SERVER + "/wap/review_edit.html?product_id=8448&instance_id=160765");
        chooseAndExpectUrl("Cool Stuff [link]", SERVER + "/wap/other.html?referrer_inst_id=160765&kuid=" + kuid);
        chooseAndExpectUrl("Latest Version? [link]", SERVER
                + "/wapdir/Application/8448/?src=check_latest&referrer_inst_id=160765&kuid=" + kuid);
        backOnTheMenu();
    }

    @Test
    public void c_moreFreeGamesAndAppsListSixLinksAndBack() {
        Phone.choose("More Free Games");
        assertEquals("Free Games", ((List) Phone.current()).getTitle());
        // Six links plus Back.
        assertEquals(7, ((List) Phone.current()).size());
        chooseAndExpectUrl("Featured [link]",
                SERVER + "/wapdir/Applications/Games/?sort=Featured&referrer_inst_id=160765&kuid=" + kuid);
        Phone.choose("Back");
        backOnTheMenu();
        Phone.choose("More Free Apps");
        assertEquals("Free Apps", ((List) Phone.current()).getTitle());
        chooseAndExpectUrl("Search [link]",
                SERVER + "/wap/index.html?gnor=search&referrer_inst_id=160765&kuid=" + kuid);
        Phone.choose("Back");
        backOnTheMenu();
    }

    static TextBox smsTo(String number) {
        Phone.choose("Tell-A-Friend");
        Phone.choose("Send SMS");
        TextBox box = (TextBox) Phone.current();
        box.setString(number);
        return box;
    }

    @Test
    public void d_anSmsToANumberIsSent() {
        TextBox box = smsTo("5551234");
        // smsTo leaves the number in the TextBox, and CMD_OK sends it.
        Phone.display().commandAction(MobileRated.CMD_OK, box);
        alertSays("SMS sent!");
    }

    @Test
    public void e_anSmsToANumberWithNoDigitsIsNotSent() {
        // A number with no digits makes the send fail with an error alert.
        TextBox box = smsTo("abc");
        Phone.display().commandAction(MobileRated.CMD_OK, box);
        alertSays("SMS not sent.\nError: ");
    }

    @Test
    public void f_cancelAndBackReturnToTheMenu() {
        TextBox box = smsTo("5551234");
        Phone.display().commandAction(MobileRated.CMD_CANCEL, box);
        backOnTheMenu();
        Phone.choose("Tell-A-Friend");
        Phone.choose("Back");
        backOnTheMenu();
    }

    static Form emailForm() {
        Phone.choose("Tell-A-Friend");
        Phone.choose("Send Email");
        return (Form) Phone.current();
    }

    @Test
    public void g_anEmailNeedsAToAddressAndRemembersTheFrom() throws Exception {
        Form form = emailForm();
        ((TextField) form.get(1)).setString("me@example.com");
        // The To field, item 0, is still empty here, so OK must leave this same form current.
        Phone.display().commandAction(MobileRated.CMD_OK, form);
        assertTrue("nothing happens without a To", Phone.current() == form);
        ((TextField) form.get(0)).setString("friend@example.com");
        // Cleared just before the send, so the wait sees this email's URL.
        Phone.urls.removeAllElements();
        Phone.display().commandAction(MobileRated.CMD_OK, form);
        String url = SERVER + "/wap/email.html?to=friend@example.com&from=me@example.com&referrer_inst_id=160765&kuid=" + kuid;
        Phone.until(url, () -> Phone.urls.contains(url));
        alertSays("Sending email!");
        form = emailForm();
        assertEquals("offered again", "me@example.com", ((TextField) form.get(1)).getString());
        Phone.display().commandAction(MobileRated.CMD_CANCEL, form);
        backOnTheMenu();

        DataInputStream in = record();
        // Skips the run-state flag to reach the install id and the saved email.
        in.readBoolean();
        assertEquals(kuid, in.readUTF());
        assertEquals("me@example.com", in.readUTF());
        // a new start reads the install id and the email back
        List menu = (List) Phone.current();
        // Builds a fresh MobileRated on the current MIDlet and shows it; the wait for the screen
        // to differ from the old menu comes before reading its email form.
        new MobileRated(org.microemu.MIDletBridge.getCurrentMIDlet()).show();
        Phone.until("the new menu", () -> Phone.current() != menu);
        assertEquals("me@example.com", ((TextField) emailForm().get(1)).getString());
    }
}
