// Stand-in for the phone's SMS service, which MicroEmulator lacks: Connector.open("sms://...")
// loads this class by name. It "sends" by printing the number and the text on the console.
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String number;

    public javax.microedition.io.Connection open(String name) {
        number = name.substring(name.indexOf("://") + 3);
        boolean digits = false;
        for (int i = 0; i < number.length(); i++) {
            digits |= Character.isDigit(number.charAt(i));
        }
        if (!digits) {
            throw new IllegalArgumentException("Invalid SMS address: " + name);
        }
        return this;
    }

    /**
     * The type is ignored and a text message is always made, where the real API also makes binary
     * ones.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) {
        System.out.println("SMS to " + number + ": " + ((Text) message).payload);
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        String payload;

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
