package com.bh.util.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** GreenMail on 127.0.0.1, SMTP on port 25 and POP3 on port 110, as the code expects */
public class MailServer {
	public static GreenMail start() {
		GreenMail g = new GreenMail(new ServerSetup[] {
			new ServerSetup(25, "127.0.0.1", "smtp"), new ServerSetup(110, "127.0.0.1", "pop3")});
		g.start();
		return g;
	}
}
