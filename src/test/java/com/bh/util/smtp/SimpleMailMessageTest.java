/*
 * Sends one message through SimpleMailMessage to a local GreenMail SMTP server and checks the
 * sender, recipient, subject and body as received. The addresses are given in angle brackets but
 * come back bare.
 */
package com.bh.util.smtp;

import static org.junit.Assert.*;

import com.bh.util.mail.MailServer;
import com.icegreen.greenmail.util.GreenMail;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class SimpleMailMessageTest {

	@Test
	public void deliversOverSmtp() throws Exception {
		GreenMail server = MailServer.start();
		try {
			SimpleMailMessage m = new SimpleMailMessage("<yo@localhost>", "<tu@localhost>");
			m.setSubject("Saludo");
			// SMTP ends the data with a lone dot line, so the line holding only a dot and the line
			// starting with two dots must be escaped on the wire; the assertion expects them back
			// unchanged.
			m.setText("uno\r\n.\r\n..dos\r\n");
			m.send();
			MimeMessage[] got = server.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("yo@localhost", got[0].getFrom()[0].toString());
			assertEquals("tu@localhost", got[0].getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("Saludo", got[0].getSubject());
			// Trimmed because the received body ends with a line break.
			assertEquals("uno\r\n.\r\n..dos", got[0].getContent().toString().trim());
		} finally {
			server.stop();
		}
	}
}
