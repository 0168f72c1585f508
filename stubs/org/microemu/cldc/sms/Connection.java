// Device stand-in: the phone's SMS service. MicroEmulator's own sms connection is an empty stub (Connector.open gives null);
// this one takes each text message sent through Connector.open("sms://<number>") and prints its address and text.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name.startsWith("sms:") ? name : "sms://" + name;
		return connection;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	/**
	 * The type is ignored: any type gives a text message, where WMA gives a binary message for the
	 * binary type.
	 */
	public Message newMessage(String type, final String to) {
		return new TextMessage() {
			private String target = to;
			private String text;

			public String getPayloadText() {
				return text;
			}

			public void setPayloadText(String data) {
				text = data;
			}

			public String getAddress() {
				return target;
			}

			public Date getTimestamp() {
				return null;
			}

			public void setAddress(String value) {
				target = value;
			}
		};
	}

	/**
	 * Always 1, whatever the text's length, where WMA counts the segments needed.
	 */
	public int numberOfSegments(Message message) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("receiving is not supported");
	}

	public void send(Message message) throws IOException {
		System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
	}

	public void setMessageListener(MessageListener listener) {
	}

	public void close() {
	}
}
