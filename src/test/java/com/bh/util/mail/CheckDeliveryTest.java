/*
 * Tests that a bounce checker reading a POP3 mailbox passes each delivery-failure report to
 * matchFound, together with the original message it returned and the error text, and then removes
 * that report. Helper methods build a plain message, a multipart/report notice wrapping an
 * original with a fixed Message-ID (with or without its explanatory text part), and the connection
 * settings. The test delivers two notices and one ordinary mail to an in-memory GreenMail user. It
 * then calls connect, check and close in that order and inspects both what was collected and what
 * remains on the server.
 */
package com.bh.util.mail;

import static org.junit.Assert.*;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;

import java.util.Properties;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

public class CheckDeliveryTest {

	/**
	 * One session with empty properties, used only to build messages in memory and never to send
	 * them.
	 */
	static Session session = Session.getInstance(new Properties());

	static MimeMessage mail(String subject, Object content, String type) throws Exception {
		MimeMessage m = new MimeMessage(session);
		m.setFrom("mailer@localhost");
		m.setRecipients(MimeMessage.RecipientType.TO, "monitor@localhost");
		m.setSubject(subject);
		m.setContent(content, type);
		// saveChanges writes the headers derived from the content, such as Content-Type and a
		// generated Message-ID, before the message is delivered.
		m.saveChanges();
		return m;
	}

	static MimeMessage notice(boolean withText) throws Exception {
		MimeMessage original = mail("Factura", "su factura", "text/plain");
		// Replaces the Message-ID that saveChanges generated with a fixed value, so the test can
		// recognise it once the report is parsed back.
		original.setHeader("Message-ID", "<factura-1@localhost>");
		MimeMultipart report = new MimeMultipart("report");
		MimeBodyPart text = new MimeBodyPart();
		text.setText("No se pudo entregar.\nTranscript of session follows.\n550 no such user\n");
		// Without the text part the report holds only the attached original, and the test then
		// expects an empty error string for that notice.
		if (withText)
			report.addBodyPart(text);
		MimeBodyPart attached = new MimeBodyPart();
		attached.setContent(original, "message/rfc822");
		report.addBodyPart(attached);
		// Passing the multipart's own content type keeps the report subtype and its boundary on
		// the outer message.
		return mail("Mail delivery failed", report, report.getContentType());
	}

	static CheckDelivery.ConnectionSpec spec() {
		CheckDelivery.ConnectionSpec cs = new CheckDelivery.ConnectionSpec();
		cs.protocol = "pop3";
		cs.host = "localhost";
		cs.user = "monitor";
		cs.password = "secreto";
		cs.inbox = "INBOX";
		return cs;
	}

	@Test
	public void handsBouncedMailsToMatchFoundAndDeletesThem() throws Exception {
		GreenMail server = MailServer.start();
		try {
			GreenMailUser user = server.setUser("monitor@localhost", "monitor", "secreto");
			user.deliver(notice(true));
			user.deliver(notice(false));
			user.deliver(mail("Hola", "un correo comun", "text/plain"));

			// For each notice this gets the original's Message-ID followed by its trimmed error;
			// it is final because the anonymous subclass writes into it.
			final Vector found = new Vector();
			CheckDelivery cd = new CheckDelivery(spec()) {
				public boolean matchFound(Part original, String error) throws MessagingException {
					found.add(original.getHeader(MESSAGE_ID_HEADER)[0]);
					found.add(error.trim());
					// Returning true is what lets the notice be deleted: afterwards only the
					// "Hola" mail is left.
					return true;
				}
			};
			cd.connect();
			cd.check();
			cd.close();
			// The first notice is expected to yield only the line after the transcript marker, the
			// second an empty string, and the ordinary mail nothing at all.
			assertEquals("[<factura-1@localhost>, 550 no such user, <factura-1@localhost>, ]", found.toString());

			MimeMessage[] left = server.getReceivedMessagesForDomain("localhost");
			assertEquals(1, left.length);
			assertEquals("Hola", left[0].getSubject());
		} finally {
			// Stopping in finally frees the SMTP and POP3 ports even when an assertion fails, so
			// later tests can start their own server.
			server.stop();
		}
	}
}
