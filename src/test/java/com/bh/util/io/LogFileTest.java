/*
 * Checks that LogFile mails alerts through an in-process GreenMail server from MailServer.start,
 * and that it writes a note to the log when no mail server answers. It also checks that opening a
 * log over an existing file moves the old text to one file whose name starts with app.log., and
 * that trace messages above the current level are dropped.
 */
package com.bh.util.io;

import static org.junit.Assert.*;

import com.bh.util.mail.MailServer;
import com.icegreen.greenmail.util.GreenMail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class LogFileTest {

	@Test
	public void alertsAreMailed() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LogFile log = new LogFile(out);
		// The mail server runs before alert is called and is stopped in finally, even if an
		// assertion fails.
		GreenMail server = MailServer.start();
		try {
			log.setAlert("<log@localhost>", "<admin@localhost>", "localhost");
			log.alert("Caida", "sin base de datos");
			MimeMessage[] got = server.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("Caida", got[0].getSubject());
			assertEquals("sin base de datos", got[0].getContent().toString().trim());
		} finally {
			server.stop();
		}
		// nothing listens on this address
		log.setAlert("<log@localhost>", "<admin@localhost>", "127.0.0.2");
		// A failed delivery is not thrown, and the test expects a line in the log stream instead.
		log.alert("Caida", "otra vez");
		assertTrue(out.toString().contains("*** Alert mail to <admin@localhost> not delivered"));
	}

	@Test
	public void writesToANewFileAndHonoursTheTraceLevel() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		File f = new File(dir, "app.log");
		FileWriter w = new FileWriter(f);
		w.write("anterior\n");
		w.close();
		LogFile log = new LogFile(f.getPath());
		log.trace("uno");
		// Level 6 is above the starting trace level, so dos is dropped, and after setTraceLevel(6)
		// tres is kept.
		log.trace("dos", 6);
		log.setTraceLevel(6);
		log.trace("tres", 6);
		// The exception's class and message must appear in the file.
		log.trace("cuatro", new Exception("falla"));
		log.close();
		String text = new String(Files.readAllBytes(f.toPath()));
		assertTrue(text.contains("uno") && text.contains("tres") && text.contains("java.lang.Exception: falla"));
		assertFalse(text.contains("dos") || text.contains("anterior"));
		// The earlier text survives, unchanged, in exactly one renamed file.
		File[] old = dir.listFiles((d, name) -> name.startsWith("app.log."));
		assertEquals(1, old.length);
		assertEquals("anterior\n", new String(Files.readAllBytes(old[0].toPath())));
	}
}
