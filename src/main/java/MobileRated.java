/*
 * Runs a menu in front of and after the host MIDlet's game, reached through the static
 * mr_startApp, mr_destroyApp and mr_notifyDestroyed entry points, which share one instance. Each
 * screen goes through showScreen, which registers this object as the command listener, and
 * commandAction acts on the _state set by the last screen shown. Menu choices build request URLs
 * from a server prefix, ids and a per-install kuid, hand them to platformRequest, and exit through
 * saveExit when the platform requires it. A record store keeps the kuid, the last sender email and
 * a normal-exit flag, and SMS sending runs on its own thread.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Wraps the MIDlet lifecycle with a menu for rating the app,
 * telling a friend, browsing more apps and checking for a newer version.
 * It handles the menu itself and all menu choices/actions.
 */

public final class MobileRated implements CommandListener, Runnable {

	// STRINGS AND URLS FOR THIS APP...

	private static final String MOBILE_RATED = "AppCorner";

	// Name of the record store holding the saved state
	private static final String RECORD_STORE_NAME = "kal_mr16";

	// Language code and server subdomain prefix (not used in code)
	private static final String _XL_LANG = "en";
	private static final String _XL_LANG_DOMAIN = "www";

	private static final String XL_OK_CMD_TEXT = "OK";
	private static final String XL_CANCEL_CMD_TEXT = "Cancel";

    private static final String XL_RATE_CHOICE =  "Rate It [link]";
    private static final String XL_TELL_A_FRIEND_CHOICE = "Tell-A-Friend";
    private static final String XL_GAMES_CHOICE = "More Free Games";
    private static final String XL_APPS_CHOICE = "More Free Apps";
	private static final String XL_OTHER_CHOICE = "Cool Stuff [link]";
	private static final String XL_CHECK_FOR_LATEST_CHOICE = "Latest Version? [link]";
	private static final String XL_CONTINUE_CHOICE = "Start";
    private static final String XL_EXIT_CHOICE = "Exit";
	private static final String XL_BACK_CHOICE = "Back";

    private static final String XL_TELL_A_FRIEND_SMS_CHOICE = "Send SMS";
    private static final String XL_TELL_A_FRIEND_EMAIL_CHOICE = "Send Email";

    private static final String XL_FEATURED_CHOICE = "Featured [link]";
    private static final String XL_NEW_CHOICE =  "New [link]";
    private static final String XL_TOP_RATED_CHOICE = "Top Rated [link]";
    private static final String XL_POPULAR_CHOICE = "Most Popular [link]";
    private static final String XL_CATEGORIES_CHOICE = "By Category [link]";
	private static final String XL_SEARCH_CHOICE = "Search [link]";

    private static final String XL_FREE_GAMES_TITLE = "Free Games";
    private static final String XL_FREE_APPS_TITLE = "Free Apps";
    private static final String XL_PLEASE_WAIT_TITLE = "PLEASE WAIT";
    private static final String XL_SENDING_SMS_TEXT = "Sending SMS to";
    private static final String XL_SENDING_EMAIL = "Sending email!";
    private static final String XL_PHONE_NUMBER_TITLE = "PHONE #";

    private static final String XL_SEND_EMAIL_TITLE = "SEND EMAIL:";
    private static final String XL_TO_TEXT = "To";
    private static final String XL_FROM_TEXT = "From (optional)";
    private static final String XL_TELL_A_FRIEND_TITLE = "TELL A FRIEND";

	private static final String XL_SMS_SENT_TEXT = "SMS sent!";
	private static final String XL_SMS_NOT_SENT_TEXT =  "SMS not sent.";
	private static final String XL_ERROR_TEXT = "Error:";

	private static final String XL_ERROR_TITLE = "ERROR";
    private static final String XL_SORRY_ERROR_TEXT = "Sorry, an error has occurred. Please try again later.";

	public static final Command CMD_OK = new Command(XL_OK_CMD_TEXT, Command.OK, 0);
	public static final Command CMD_CANCEL = new Command(XL_CANCEL_CMD_TEXT, Command.CANCEL, 1);

	/**
	 * The start list has Start first and Exit last; commandAction maps the selected index back
	 * into this same array, so its order must match the List built in show().
	 */
	private static final String[] START_MAIN_MENU_CHOICES = {
		XL_CONTINUE_CHOICE,
        XL_RATE_CHOICE,
		XL_TELL_A_FRIEND_CHOICE,
		XL_GAMES_CHOICE,
		XL_APPS_CHOICE,
		XL_OTHER_CHOICE,
		XL_CHECK_FOR_LATEST_CHOICE
		,XL_EXIT_CHOICE
		};

	/**
	 * Shown when _endAfterExit is set, with Exit first and no Start entry, so the game cannot be
	 * resumed from this list.
	 */
	private static final String[] END_MAIN_MENU_CHOICES = {
		XL_EXIT_CHOICE,
        XL_RATE_CHOICE,
		XL_TELL_A_FRIEND_CHOICE,
		XL_GAMES_CHOICE,
		XL_APPS_CHOICE,
		XL_OTHER_CHOICE,
		XL_CHECK_FOR_LATEST_CHOICE,
		};

	private static final String[] TELL_A_FRIEND_MENU_CHOICES = {
		XL_TELL_A_FRIEND_SMS_CHOICE,
		XL_TELL_A_FRIEND_EMAIL_CHOICE,
		XL_BACK_CHOICE
		};

    /**
     * Used for both the games list and the apps list; the first six entries line up by index with
     * GAMES_MENU_URLS and APPS_MENU_URLS, and Back at index 6 is handled before either URL array
     * is indexed.
     */
    private static final String[] GAMES_MENU_CHOICES = {
         XL_FEATURED_CHOICE,
         XL_NEW_CHOICE,
         XL_TOP_RATED_CHOICE,
         XL_POPULAR_CHOICE,
         XL_CATEGORIES_CHOICE,
         XL_SEARCH_CHOICE,
         XL_BACK_CHOICE
         };

    /**
     * Every path already contains a '?', because commandAction appends the referrer and kuid
     * parameters with '&'.
     */
    private static final String[] GAMES_MENU_URLS = {
       "/wapdir/Applications/Games/?sort=Featured",
       "/wapdir/Applications/Games/?sort=New",
       "/wapdir/Applications/Games/?sort=Rating",
       "/wapdir/Applications/Games/?sort=Popularity",
       "/wap/filters.html?ptype=Application&rcat=Games",
       "/wap/index.html?gnor=search",
         };

    private static final String[] APPS_MENU_URLS = {
       "/wapdir/Applications/Apps/?sort=Featured",
       "/wapdir/Applications/Apps/?sort=New",
       "/wapdir/Applications/Apps/?sort=Rating",
       "/wapdir/Applications/Apps/?sort=Popularity",
       "/wap/filters.html?ptype=Application&rcat=Apps",
       "/wap/index.html?gnor=search",
         };

	/**
	 * Each show method sets this before calling showScreen, and commandAction reads it to decide
	 * what a command means.
	 */
	private int _state;
	private static final int INITIAL_STATE = 0;
	private static final int ERROR_STATE = 1;
	private static final int MENU_STATE = 2;
	private static final int SMS_WAIT_STATE = 3;
	private static final int ENTER_SMS_NUMBER_STATE =  4;
    private static final int ENTER_EMAIL_STATE =  5;
    private static final int GAMES_MENU_STATE =  6;
    private static final int APPS_MENU_STATE =  7;
	private static final int TELL_A_FRIEND_MENU_STATE = 8;

	private MIDlet _midlet;
	private String _mr_server;
	/**
	 * -1 means no record has been read or written yet; saveRecordStore then adds a record and
	 * keeps its id, and later saves overwrite that record.
	 */
	private int _recordId;

	/**
	 * Per-install id, created on first run in readRecordStore and appended as kuid to every
	 * request URL and to the SMS text.
	 */
	private String _kuid;
    private String _thisEmail ;

	/**
	 * Read from the store at startup; the stored flag is false while a run is in progress and
	 * becomes true only in saveExit.
	 */
	private boolean _lastTerminationNormal;
	private boolean _thisTerminationNormal;

	private String _alertString;
	private Image _alertImage;

	private static MobileRated _mobileRated = null;

	/**
	 * Chooses between the end and start menus in show(), and the matching array in commandAction.
	 */
	private boolean _endAfterExit;

	private String _smsNumber;

	/**
	 * Shared by the UI thread and the SMS thread: cleared when the wait screen is cancelled so
	 * run() skips its result alert, though the send itself still goes ahead.
	 */
	private boolean _waitingForSms;

	// Product and instance ids sent with the server requests
  public int _productId = 8448;
  public int _instanceId = 160765;

	// returns 1 when the menu was created and shown, 2 when it already exists
	public static int mr_startApp(MIDlet pMidlet) {
		// The shared instance stays set until saveExit clears it, so only the first call of a
		// session builds and shows the start menu.
		if (_mobileRated == null) {
			_mobileRated = new MobileRated(pMidlet);
			_mobileRated._endAfterExit = false;
			_mobileRated.show();
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * A conditional destroy is turned into showing the end menu and returns true; an unconditional
	 * one records a normal exit and returns false.
	 */
	public static boolean mr_destroyApp(boolean pUnconditional) {
		if (pUnconditional == false) {
			_mobileRated._endAfterExit = true;
			_mobileRated.show();
			return true;
		} else {
			if (pUnconditional == true) {
				_mobileRated.saveExit();
			}
			return false;
		}
	}

	/**
	 * Shows the end menu instead of ending at once; the actual exit comes later from the Exit
	 * choice in that menu.
	 */
	public static boolean mr_notifyDestroyed() {
		_mobileRated._endAfterExit = true;
		_mobileRated.show();
		return true;
	}

	public void removed_callStartApp() {}

	public void removed_callDestroyApp2(boolean pUnconditional) {}

    public MobileRated(MIDlet pMidlet) {
		_state = INITIAL_STATE;
		_recordId = -1;
		_kuid = new String("");
		_thisEmail = new String("");
		_lastTerminationNormal = true;
		_thisTerminationNormal = false;
		_endAfterExit = false;
		_waitingForSms = false;

		_midlet = pMidlet;
		_mr_server = "http://www.appcorner.example";

		// If the last run ended normally, the record is rewritten with false now, so a run that
		// stops without saveExit is read as abnormal at the next startup. If not, the stored flag
		// is already false and nothing is written. Exceptions are only printed, and the menu still
		// runs with the defaults.
		try {
		  	readRecordStore();
		  	if (_lastTerminationNormal) {
				// mark this run as not (yet) terminated normally
				_thisTerminationNormal = false;
				saveRecordStore();
		  	}
   		}
   		catch (Exception ex)
      		{
			ex.printStackTrace();
		}
    }

    public final void show() {
		// Setting MENU_STATE here keeps commandAction indexing the same array that built this
		// list.
		_state = MENU_STATE;
    	List list;
		if (_endAfterExit) {
		  	list = new List(MOBILE_RATED, Choice.IMPLICIT, END_MAIN_MENU_CHOICES, null);
		} else {
		  	list = new List(MOBILE_RATED, Choice.IMPLICIT, START_MAIN_MENU_CHOICES, null);
		}
		showScreen(list);
    }

	// marks a normal exit, saves the record store and releases the shared instance
	private final void saveExit() {
		_thisTerminationNormal = true;
		try {
			saveRecordStore();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		_mobileRated = null; // ready for garbage collection
	}

	public final void saveRecordStore() throws Exception {
		ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        RecordStore rs = null;

        try {
                byte data[]; // byte array to hold writeUTF string
                // The record layout is a boolean followed by two UTF strings, in the order
                // readRecordStore reads them back, so changing one side means changing the other.
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
          		dos.writeBoolean(_thisTerminationNormal);
           		dos.writeUTF(_kuid);
           		dos.writeUTF(_thisEmail);
           		data = baos.toByteArray();
           		baos.close();
           		dos.close();

           		// Opening with create set to true makes the store if it is missing, which is how
           		// the first run gets its record.
           		rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);

           		if (_recordId == -1) {
                		_recordId = rs.addRecord(data, 0, data.length);
           		} else {
					rs.setRecord(_recordId, data, 0, data.length);
           		}
       	} finally {
           		try {
					if (rs != null) {
                   				rs.closeRecordStore();
					}
        		} catch (RecordStoreException ex) {
           		}
        }
 	}

 	public final void readRecordStore() throws Exception {
     	ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        RecordStore rs = null;

        try {
                // With create set to false, a missing store throws RecordStoreNotFoundException,
                // which leads into the first-run branch below.
                rs = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            	RecordEnumeration re = rs.enumerateRecords(null, null, false);
                if (re.numRecords() > 0) {
            		// Only the first enumerated record is read; its id is kept so saveRecordStore
            		// overwrites it instead of adding another.
            		_recordId = re.nextRecordId();
            		bais = new ByteArrayInputStream(rs.getRecord(_recordId));
            		dis = new DataInputStream(bais);
            		_lastTerminationNormal = dis.readBoolean();
            		_kuid = dis.readUTF();
            		_thisEmail = dis.readUTF();
                }
                if (bais != null) {
                	bais.close();
                }
                if (dis != null) {
                	dis.close();
                }
        }
   		catch (RecordStoreNotFoundException ex) {
			// no record store file, first time run, set (default) properties...
    			_kuid = new String("" + System.currentTimeMillis() +
			"-" + (new Random().nextInt() % 9999));
			// The kuid is the time in millis, a dash and nextInt() % 9999, which can be negative:
			// nextInt() = -12345 gives -2346 and a kuid such as 1000--2346. Saving here creates
			// the store and adds a record because _recordId is still -1.
			saveRecordStore();
   		}
	   	finally {
			try {
				if (rs != null) {
				rs.closeRecordStore();
				}
			} catch (RecordStoreException ex) {
			}
		}
    }

    public final void commandAction(Command pCommand, Displayable pDisplayable) {
        // Any exception thrown in a branch ends in showErrorScreen, which switches to ERROR_STATE.
        try {
			if (_state == INITIAL_STATE) {
				show();
   			}
			else if (_state == ERROR_STATE) {
				// Only the error form is shown in this state, and any command on it ends the app
				// through the GameMIDlet destroy call.
				callDestroyApp2(true);
			}
			else if (_state == MENU_STATE) {
	            // Only IMPLICIT list selections act; other commands leave the menu as it is.
	            if (pCommand == List.SELECT_COMMAND) {
					String choice;
					if (_endAfterExit) {
                        choice = END_MAIN_MENU_CHOICES[((List)pDisplayable).getSelectedIndex()];
					}
					else {
                        choice = START_MAIN_MENU_CHOICES[((List)pDisplayable).getSelectedIndex()];
					}

			        // The choice strings are compared by reference, which works because choice is
			        // taken from arrays built from these same constants.
			        if (choice == XL_CHECK_FOR_LATEST_CHOICE) {
			          // platformRequest returns true when the MIDlet must exit before the platform
			          // can serve the request, so only then is the state saved and the MIDlet
			          // ended; on false the menu stays up.
			          if (_midlet.platformRequest(_mr_server + "/wapdir/Application/" + _productId + "/" +
			          "?src=check_latest&referrer_inst_id=" + _instanceId + "&kuid=" + _kuid)) {
			            saveExit();
			            _midlet.notifyDestroyed();
			          }
			        }
			        else
			        if ((choice == XL_GAMES_CHOICE) || (choice == XL_APPS_CHOICE)) {
			          String title;
			          if (choice == XL_GAMES_CHOICE) { _state = GAMES_MENU_STATE; title = XL_FREE_GAMES_TITLE; }
			          else { _state = APPS_MENU_STATE; title = XL_FREE_APPS_TITLE; }
			          // Both categories share GAMES_MENU_CHOICES, so _state alone records which
			          // URL array the later selection uses.
			          showScreen(new List(title, Choice.IMPLICIT, GAMES_MENU_CHOICES, null));
			        }
			        else
					if (choice == XL_RATE_CHOICE) {
					String url;
					url = _mr_server + "/wap/review_edit.html?product_id=" + _productId +
                    "&instance_id=" + _instanceId;
					if (_midlet.platformRequest(url)) {
                    	saveExit();
						_midlet.notifyDestroyed();
				    }
				    }
				    else
					if (choice == XL_OTHER_CHOICE) {
					String url = _mr_server + "/wap/other.html?referrer_inst_id=" + _instanceId +
					"&kuid=" + _kuid;
					if (_midlet.platformRequest(url)) {
                    	saveExit();
						_midlet.notifyDestroyed();
				    }
				    }
					else
					if (choice == XL_TELL_A_FRIEND_CHOICE) {
                        showTellAFriendMenu();
					}
					else
					if (choice == XL_CONTINUE_CHOICE) {
						// Hands control back to the game; _state is not changed here and stays
						// MENU_STATE.
						callStartApp();
					}
					else
					if (choice == XL_EXIT_CHOICE) {
						saveExit();
						_midlet.notifyDestroyed();
	                }
            }
            }
            else
            if (_state == TELL_A_FRIEND_MENU_STATE) {
				if (pCommand == List.SELECT_COMMAND) {
                  // Back is the only entry besides SMS and Email, so the final else returns to the
                  // main menu.
                  String choice = TELL_A_FRIEND_MENU_CHOICES[((List)pDisplayable).getSelectedIndex()];
                  if (choice == XL_TELL_A_FRIEND_SMS_CHOICE) {
                     showTellAFriendSmsScreen();
                  }
                  else if (choice == XL_TELL_A_FRIEND_EMAIL_CHOICE) {
                  	 showTellAFriendEmailScreen();
                  }
				  else
                  { show(); }
				}
			}
			else
			if ((_state == GAMES_MENU_STATE) || (_state == APPS_MENU_STATE)) {
	            if (pCommand == List.SELECT_COMMAND) {
	              String choice = GAMES_MENU_CHOICES[((List)pDisplayable).getSelectedIndex()];
	              if (choice == XL_BACK_CHOICE) {
                    show();
                  }
                  else {
	              String url = _mr_server;
	              if (_state == GAMES_MENU_STATE) {
                  // Example: index 2 in the apps list gives the server prefix plus
                  // /wapdir/Applications/Apps/?sort=Rating&referrer_inst_id=160765&kuid= and the
                  // kuid.
                  url += GAMES_MENU_URLS [((List)pDisplayable).getSelectedIndex()];
	              }
	              else {
	              url += APPS_MENU_URLS [((List)pDisplayable).getSelectedIndex()];
	              }
				  url += "&referrer_inst_id=" + _instanceId + "&kuid=" + _kuid;
				  if (_midlet.platformRequest(url)) {
                    saveExit();
                    _midlet.notifyDestroyed();
				  }
	            }
	          }
			}
			else
			if (_state == ENTER_SMS_NUMBER_STATE) {
				if (pCommand == CMD_OK) {
					TextBox screen = (TextBox)pDisplayable;
					// The number is kept in a field because run() reads it on the sender thread.
					_smsNumber = screen.getString();
					_state = SMS_WAIT_STATE;
			        Form waitScreen = new Form(XL_PLEASE_WAIT_TITLE);
					waitScreen.append(XL_SENDING_SMS_TEXT + " " + _smsNumber + "...");
					waitScreen.addCommand(CMD_CANCEL);
					showScreen(waitScreen);
					_waitingForSms = true;
					// Sending runs on a new thread so the UI thread stays free to handle Cancel on
					// the wait form; run() does anything only while _state is still
					// SMS_WAIT_STATE.
					new Thread(this).start();
	            }
	            else {
	            	// Cancel on the number box returns to the main menu without sending.
	            	show();
	            }
			}
			else
			if (_state == ENTER_EMAIL_STATE) {
				if (pCommand == CMD_OK) {
					Form form = (Form)pDisplayable;
					// Item 0 is the To field and item 1 the From field, in the order
					// showTellAFriendEmailScreen appends them.
					TextField toField = (TextField)form.get(0);
					TextField fromField = (TextField)form.get(1);
					// With an empty To field nothing happens and the form stays shown.
					if (toField.getString().trim().length() > 0) {
					 String url = _mr_server + "/wap/email.html?to=" + toField.getString().trim();
					 if (fromField.getString().trim().length() > 0) {
 					  // A non-empty From value replaces the saved email, so the save below
 					  // persists it and it is prefilled next time.
 					  _thisEmail = fromField.getString().trim();
 					  url += "&from=" + _thisEmail;
                     } // end if from supplied

					 url += "&referrer_inst_id=" + _instanceId + "&kuid=" + _kuid;

					 // if call succeeded, then exit and notify destroyed
					 if (_midlet.platformRequest(url)) {
                    	saveExit();
						_midlet.notifyDestroyed();
					 }

					 // we may return here, so save record store now -- after possible exit
					 saveRecordStore();

					 // The pending alert string makes show() display a confirmation alert in front
					 // of the menu.
					 _alertString = XL_SENDING_EMAIL;
					 show();
					 } // end if to entered
		      	} // end if OK pressed
		      	else {
		      	show();
		      	}
 			} // end if email state
 			else
			if (_state == SMS_WAIT_STATE) {
				// Any command on the wait form cancels only the result alert; the sender thread
				// may still deliver the message.
				_waitingForSms = false;
				show();
			}
			else {
				// Any other state falls back to the main menu.
				show();
			}
        } catch (Exception e) {
        	e.printStackTrace();
            showErrorScreen(e);
        }
    }

	private final void showTellAFriendSmsScreen() {
		_state = ENTER_SMS_NUMBER_STATE;
        // Holds up to 20 characters, with the phone-number input constraint.
        TextBox screen = new TextBox(XL_PHONE_NUMBER_TITLE, "", 20, TextField.PHONENUMBER);
		screen.addCommand(CMD_OK);
		screen.addCommand(CMD_CANCEL);
		showScreen(screen);
 	}

	private final void showTellAFriendEmailScreen() {
		_state = ENTER_EMAIL_STATE;
        Form screen = new Form(XL_SEND_EMAIL_TITLE);
        // args: Title label, text, max size, type of fill for textfield
        screen.append(new TextField(XL_TO_TEXT, "", 50, TextField.EMAILADDR));
        // Prefilled with the email saved from an earlier send or read from the record store.
        screen.append(new TextField(XL_FROM_TEXT, _thisEmail, 50, TextField.EMAILADDR));
		screen.addCommand(CMD_OK);
		screen.addCommand(CMD_CANCEL);
		showScreen(screen);
 	}

    private final void showTellAFriendMenu() {
     	_state = TELL_A_FRIEND_MENU_STATE;
     	List list = new List(XL_TELL_A_FRIEND_TITLE, Choice.IMPLICIT, TELL_A_FRIEND_MENU_CHOICES, null);
     	// wrap long choice texts
     	list.setFitPolicy(Choice.TEXT_WRAP_ON);
		showScreen(list);
    }

    public void run() {
		if (_state == SMS_WAIT_STATE) {
			String addr = "sms://+" + _smsNumber;
			try {
				MessageConnection sender = (MessageConnection)Connector.open(addr);
      			try {
        			TextMessage msg = (TextMessage)sender.newMessage(MessageConnection.TEXT_MESSAGE);
       				// The message text is a link to this product with src=sms_friend and the same
       				// referrer and kuid parameters as the other URLs.
       				msg.setPayloadText(_mr_server + "/wapdir/Application/" + _productId + "/" +
       				"?src=sms_friend&referrer_inst_id=" + _instanceId + "&kuid=" + _kuid);
        			sender.send(msg);
      			} finally {
        		  // Closing in finally releases the connection whether send succeeds or throws.
        		  sender.close();
      			}
				// The result alert is shown only if the wait screen was not cancelled in the
				// meantime.
				if (_waitingForSms) {
					_alertString = XL_SMS_SENT_TEXT;
					show();
				}
			} catch (Exception ex) {
				if (_waitingForSms) {
					// The exception message is appended, so a failing open or send is reported in
					// the alert.
					_alertString = XL_SMS_NOT_SENT_TEXT + "\n" +
					XL_ERROR_TEXT + " " + ex.getMessage();
					show();
				}
			}
		}
    }

 	private final void showErrorScreen(Exception ex) {
		// Only an OK command is added, and commandAction answers any command in ERROR_STATE by
		// destroying the app.
		_state = ERROR_STATE;
   		ex.printStackTrace();
       	Form errorForm = new Form(XL_ERROR_TITLE);
       	errorForm.append(XL_SORRY_ERROR_TEXT);
       	errorForm.addCommand(CMD_OK);
       	showScreen(errorForm);
    }

    private final void showScreen(Displayable pDisplayable) {
		// Every screen sends its commands to this object, so commandAction receives all of them.
		pDisplayable.setCommandListener(this);
		if (_alertString == null) {
	  		Display.getDisplay(_midlet).setCurrent(pDisplayable);
		}
		else {
    		Alert alert = new Alert(MOBILE_RATED, _alertString, _alertImage, null);
    		// A FOREVER timeout keeps the alert up until it is dismissed, after which the
    		// two-argument setCurrent shows pDisplayable.
    		alert.setTimeout(Alert.FOREVER);

			Display.getDisplay(_midlet).setCurrent(alert, pDisplayable);
			// Clearing the alert fields after use makes each alert appear once, on the next screen
			// shown.
			_alertString = null;
			_alertImage = null;
		}
    }

  /**
   * Requires the MIDlet passed in to be a GameMIDlet, and calls old_con before old_sa on it.
   */
  public final void callStartApp() throws MIDletStateChangeException {
		((GameMIDlet)_midlet).old_con();
		((GameMIDlet)_midlet).old_sa();
	}

 	/**
 	 * Passes the flag to GameMIDlet.destroyApp2; commandAction calls this with true from the error
 	 * screen.
 	 */
 	public final void callDestroyApp2(boolean z) {
		((GameMIDlet)_midlet).destroyApp2(z);
	}

}
