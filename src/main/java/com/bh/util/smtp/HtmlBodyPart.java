/*
 * A MIME body part whose content is the given string, typed as text/html.
 */
package com.bh.util.smtp;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class HtmlBodyPart extends MimeBodyPart {
	public HtmlBodyPart(String content) throws MessagingException {
		super();
		setContent(content, "text/html");
	}
}
