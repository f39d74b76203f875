/*
 * Sends one plain-text message by speaking SMTP directly over a socket on port 25. The constructor
 * derives the server and HELO domain from the recipient, and the setters fill in the rest before
 * send. send issues HELO, MAIL FROM, RCPT TO and DATA in order, reads each reply through
 * getResponse, and throws MailException with the MailStatus on any reply that is not 2xx or 3xx.
 */
package com.bh.util.smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
	Clase para enviar un mensaje simple por servidor de correo.
	Esta clase abre un socket en el puerto 25 al servidor.
*/
public class SimpleMailMessage {

	String fFrom;
	String fTo;
	String fSubject;
	String fText;
	String fServer;
	String fSite;
	
	public SimpleMailMessage(String from, String to){
		fFrom = from;
		fTo = to;

		int i = to.indexOf("@");
		if (i <= 0)
			return;
		int j = to.indexOf(">", i);
		if (j < 0)
			j = to.length();
		fServer = to.substring(i + 1, j);
		// fSite keeps the derived domain for HELO even if setServer later points fServer
		// elsewhere.
		fSite = fServer;	
	}

	public void setSubject(String subject){
		fSubject = subject;
	}

	public void setText(String text){
		fText = text;
	}

	public void setServer(String server){
		fServer = server;
	}

	public static class MailStatus {
		int code = 0;
		String message = null;
		boolean ok = false;

		public MailStatus (int c, String m, boolean o){
			code = c;
			message = m;
			ok = o;
		}

		public boolean isSuccessful(){
			return ok;
		}

	}

	public static class MailException extends java.lang.Exception {
		MailStatus mailStatus = null;

		public MailException (String msg, MailStatus ms) {
			super (msg);
			mailStatus = ms;
		}

		public MailStatus getStatus(){
			return mailStatus;
		}
	}

	public void send ()  throws MailException, IOException  {
		Socket s = null;
		try {
			// The socket is closed in the finally block on every path, including when a reply
			// check throws.
			s = new Socket(fServer, 25);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(new OutputStreamWriter (s.getOutputStream()));
			
			MailStatus mailStatus = getResponse(in);
			if (!mailStatus.isSuccessful())
				throw new MailException("Falla recepcion de presentacion del servidor de correo", mailStatus);
			
			// Each command's reply is read before the next command is sent, since the server
			// answers commands in order.
			doWrite(out, new StringBuffer("HELO ").append(singleLine(fSite)).append("\r\n").toString());
			mailStatus = getResponse(in);
			if (!mailStatus.isSuccessful())
				throw new MailException("Falla comando HELO", mailStatus);
				
			doWrite(out, new StringBuffer("MAIL FROM:").append(singleLine(fFrom)).append("\r\n").toString());
			mailStatus = getResponse(in);
			if (!mailStatus.isSuccessful())
				throw new MailException("Falla definir origen del mensaje", mailStatus);

			doWrite(out, new StringBuffer("RCPT TO:").append(singleLine(fTo)).append("\r\n").toString());
			mailStatus = getResponse(in);
			if (!mailStatus.isSuccessful())
				throw new MailException("Falla definir destinatario del mensaje", mailStatus);

			doWrite(out, "DATA\r\n");
			mailStatus = getResponse(in);
			if (!mailStatus.isSuccessful())
				throw new MailException("Falla comando DATA", mailStatus);

			// Headers and body are sent after DATA without any reply in between; the empty line
			// after Subject ends the headers.
			doWrite(out, new StringBuffer("From: ").append(singleLine(fFrom)).append("\r\n").toString());
			doWrite(out, new StringBuffer("To: ").append(singleLine(fTo)).append("\r\n").toString());
			doWrite(out, new StringBuffer("Subject: ").append(singleLine(fSubject)).append("\r\n\r\n").toString());
			doWrite(out, dotStuff(fText));
			// A line holding only a dot ends the data, which is why the body is dot-stuffed first.
			doWrite(out, "\r\n.\r\n");
			mailStatus = getResponse(in);
			if (!mailStatus.isSuccessful())
				throw new MailException("Falla finalizacion del mensaje", mailStatus);
			
			out.print("QUIT\r\n");
			out.flush();
			out.close();
			in.close();
		} finally{
			if (s != null){
				try{
					s.close();
				}catch (Exception e){
				}
			}
		}
	}

	/**
	 * Turns CR and LF into spaces so a value cannot start a new command or header line. A null
	 * value passes through, and append then writes "null".
	 */
	private static String singleLine(String s) {
		if (s == null)
			return null;
		return s.replace('\r', ' ').replace('\n', ' ');
	}

	/**
	 * Doubles a dot at the start of the text or after any LF, so "a\n.b" becomes "a\n..b" and the
	 * receiver strips it back instead of reading it as end of data.
	 */
	private static String dotStuff(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length() + 16);
		boolean lineStart = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (lineStart && c == '.')
				sb.append('.');
			sb.append(c);
			lineStart = (c == '\n');
		}
		return sb.toString();
	}

	public void doWrite(PrintWriter os, String s) throws IOException {
		os.print(s);
		os.flush();
	}

	/**
	 * Skips continuation lines such as "250-..." until a line has a space after the code, or is the
	 * code alone. Codes 2xx and 3xx count as success; a closed connection is a failure.
	 */
	public MailStatus getResponse(BufferedReader br) throws IOException {
		String s = br.readLine ();
		while (s != null && s.length() > 3 && s.charAt(3) != ' '){
			s = br.readLine ();
		}
		// Reaching the end of the stream, or a line shorter than three characters, gives code 0
		// and a failure.
		if (s == null || s.length() < 3)
			return new MailStatus (0, s, false);
		int code = Integer.parseInt(s.substring(0, 3));
		// Only the first digit decides success, so 354 after DATA counts as ok.
		boolean ok = ((s.charAt(0) == '2') || (s.charAt(0) == '3')); 
		return new MailStatus (code, s, ok);
	}

}
