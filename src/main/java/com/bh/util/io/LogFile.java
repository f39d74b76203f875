/*
 * Writes timestamped lines to standard output, a given stream or a file, flushing after every
 * entry. Trace overloads that take a level drop messages above traceLevel; those without one
 * always write. Exception entries print either the full stack trace or only the exception text,
 * depending on stackTrace. alert always logs and, once setAlert has given a recipient, also mails
 * the subject and text through SimpleMailMessage.
 */
package com.bh.util.io;

import com.bh.util.smtp.SimpleMailMessage;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 * Es una clase muy rustica, pensada para agregar los datos a un archivo.
 */

public class LogFile {

	protected PrintWriter out;

	protected int traceLevel = 5;

	protected boolean stackTrace = true;

	protected SimpleDateFormat formatter;

	protected String alertFrom;

	protected String alertTo;

	protected String alertServer;

	/**
	 * Construye un Log a la salida standard.
	 */

	public LogFile() {
		this(System.out);
	}

	public LogFile(OutputStream os) {
		out = new PrintWriter(os);
		// Stream logs stamp to fractions of a second; file logs below stamp only to the second.
		formatter = new SimpleDateFormat("MM/dd HH:mm:ss.SS", Locale.getDefault());
	}

	public LogFile(String filename) {
		this(filename, true);
	}

	public LogFile(String filename, boolean recycle) {

		// Starting on standard output keeps a usable writer when the filename is null or empty,
		// and lets the trace call below report a failed open.
		out = new PrintWriter(System.out);

		formatter = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault());

		if (filename == null) {
			return;
		}

		if (filename.equals("")) {
			return;
		}

		File f = new File(filename);

		if (f.exists() && recycle) { // Si no existe el archivo basta con
										// solamente abrirlo
			Date d = new Date(f.lastModified()); // te dejo el archivo anterior con
												// un nombre que contiene la
												// fecha de modificacion del
												// ultimo archivo y se abre otro
												// archivo de log nuevo
			SimpleDateFormat fmt = new SimpleDateFormat("MMdd_HHmmss", Locale.getDefault());
			String postfix = fmt.format(d);
			// The old file keeps its name plus a month-day_hour-minute-second suffix from its last
			// modification time; renameTo's result is ignored, and the append-mode open below
			// writes into whatever file still has the original name.
			f.renameTo(new File(filename + "." + postfix));
		}

		try {
			// Append mode without autoflush; each trace method flushes explicitly.
			out = new PrintWriter(new FileWriter(filename, true), false);
		} catch (Exception e) {
			trace("Log redirigido a standard-out debido a " + e.toString());
		}

	}

	public void setTraceLevel(int trace) {
		traceLevel = trace;
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	public void setStackTrace(boolean b) {
		stackTrace = b;
	}

	public void trace(String s) {
		out.print("-[" + formatter.format(new Date()) + "] ");
		out.println(s);
		out.flush();
	}

	public void trace(String s, String d) {
		out.print("-[" + formatter.format(new Date()) + "] ");
		out.println(s);
		out.println(d);
		out.flush();
	}

	public void trace(String s, int level) {
		// Levels compare numerically: with the default traceLevel of 5, levels 0 to 5 are written
		// and 6 or more are dropped.
		if (level > traceLevel) {
			return;
		}
		// This overload prefixes its line with a space where the others use '-'.
		out.print(" [" + formatter.format(new Date()) + "] ");
		out.println(s);
		out.flush();
	}

	public void trace(String s, String d, int level) {
		if (level > traceLevel) {
			return;
		}
		out.print("-[" + formatter.format(new Date()) + "] ");
		out.println(s);
		out.println(d);
		out.flush();
	}

	public void trace(String s, Exception e) {
		out.print("*[" + formatter.format(new Date()) + "] ");
		out.println(s);
		if (stackTrace) {
			e.printStackTrace(out);
		} else {
			out.println(e.toString());
		}
		out.flush();
	}

	public void trace(String s, Exception e, int level) {
		if (level > traceLevel) {
			return;
		}
		out.print("*[" + formatter.format(new Date()) + "] ");
		out.println(s);
		if (stackTrace) {
			e.printStackTrace(out);
		} else {
			out.println(e.toString());
		}
		out.flush();
	}

	public void setAlert(String from, String to, String server) {
		alertFrom = from;
		alertTo = to;
		alertServer = server;
	}

	/**
	 * Alerts ignore traceLevel, and a failure inside send is written to the log rather than
	 * thrown.
	 */
	public void alert(String s, String d) {
		out.print("A[" + formatter.format(new Date()) + "] ***********");
		out.println("  * " + s);
		out.println("  * " + d);
		out.flush();
		if (alertTo != null) {
			SimpleMailMessage m = new SimpleMailMessage(alertFrom, alertTo);
			m.setServer(alertServer);
			m.setSubject(s);
			m.setText(d);
			try {
				m.send();
			} catch (Exception e) {
				out.println("*** Alert mail to " + alertTo + " not delivered: " + e);
				out.flush();
			}
		}
	}

	public void close() {
		// Closing the writer also closes the underlying stream, which for the default constructor
		// is System.out.
		out.close();
	}
}
