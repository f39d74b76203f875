/*
 * Checks that a mail model whose hooks supply a text part, an HTML part, a subject and attachments
 * produces a multipart/mixed message, with a multipart/alternative body first and then each
 * attachment. It also checks that a file registered with addFileToRelease survives composition and
 * is deleted only by releaseResources.
 */
package com.bh.util.mail;

import static org.junit.Assert.*;

import com.bh.util.smtp.HtmlBodyPart;
import com.bh.util.smtp.TextBodyPart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

public class MailModelTest {

	@Test
	public void composesTextHtmlAndAttachments() throws Exception {
		final File file = File.createTempFile("adjunto", ".txt");
		MailModel model = new MailModel("plantilla", "") {
			protected BodyPart getText() throws Exception { return new TextBodyPart("hola"); }
			protected BodyPart getHtml() throws Exception { return new HtmlBodyPart("<b>hola</b>"); }
			protected String getSubject() { return "Aviso"; }
			protected List getAttachments() throws Exception {
				MimeBodyPart p = new MimeBodyPart();
				p.attachFile(file);
				// attachFile only refers to the file and reads it when the content is written, so
				// the file must outlive composition; registering it leaves the deletion to
				// releaseResources.
				addFileToRelease(file);
				List l = new ArrayList();
				l.add(p);
				return l;
			}
		};
		MimeMessage m = model.createMailMessage(Session.getInstance(new Properties()));
		// Needed so the Content-Type headers checked below are written from the content.
		m.saveChanges();
		assertEquals("Aviso", m.getSubject());
		assertTrue(m.isMimeType("multipart/mixed"));
		MimeMultipart mixed = (MimeMultipart)m.getContent();
		// Two parts: the alternative body, then the one attachment.
		assertEquals(2, mixed.getCount());
		MimeMultipart alternative = (MimeMultipart)mixed.getBodyPart(0).getContent();
		assertTrue(alternative.getContentType().startsWith("multipart/alternative"));
		// Plain text comes first and HTML second, since in multipart/alternative the last part is
		// the preferred one.
		assertTrue(alternative.getBodyPart(0).isMimeType("text/plain"));
		assertEquals("<b>hola</b>", alternative.getBodyPart(1).getContent());
		assertTrue(alternative.getBodyPart(1).isMimeType("text/html"));
		assertEquals(file.getName(), mixed.getBodyPart(1).getFileName());

		assertTrue(file.exists());
		model.releaseResources();
		// The file exists right up to releaseResources and is gone right after it.
		assertFalse(file.exists());
	}
}
