/*
 * A MIME body part holding the given string as plain text through setText.
 */
package com.bh.util.smtp;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class TextBodyPart extends MimeBodyPart {
	public TextBodyPart(String content) throws MessagingException {
		super();
		setText(content);
	}
}
