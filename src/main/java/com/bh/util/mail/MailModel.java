/*
 * Builds a multipart MIME message from parts that subclasses supply through the protected hooks,
 * and tracks temporary files until they are deleted. createMailMessage sets the subject and nests
 * the text and HTML parts in an alternative multipart. It wraps that as the first body part of a
 * mixed multipart and appends each attachment after it. Files registered with addFileToRelease
 * stay on disk until releaseResources deletes them.
 */
package com.bh.util.mail;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public abstract class MailModel
{
	protected String stationeryPath;
	protected String templateParams;
	
	ArrayList files = new ArrayList();
	
	public MailModel(String stationeryPath, String templateParams)
	{
		this.stationeryPath = stationeryPath;
		this.templateParams = templateParams;
	}
	
	public MimeMessage createMailMessage(Session session) throws Exception
	{
		MimeMessage message = new MimeMessage(session);
		
		message.setSubject(getSubject());
		
		// Text goes in before HTML because in a multipart/alternative the last part is the
		// preferred rendering, so clients that can show HTML pick it.
		MimeMultipart alternative = new MimeMultipart("alternative");
		alternative.addBodyPart(getText());
		alternative.addBodyPart(getHtml());		
			
		BodyPart mensaje = new MimeBodyPart();
		mensaje.setContent(alternative);

		MimeMultipart mainMultipart = new MimeMultipart("mixed");
		mainMultipart.addBodyPart(mensaje);
		
		List attachments = getAttachments();
		
		Iterator i = attachments.iterator();
		
		while (i.hasNext())
		{
			BodyPart bp = (BodyPart) i.next();
			mainMultipart.addBodyPart(bp);
		}
	
		message.setContent(mainMultipart);		
		
		return message;
	}
	
	public void addFileToRelease(File f)
	{
		files.add(f);
	}
	
	public void releaseResources()
	{
		Iterator i = files.iterator();
		
		while (i.hasNext())
		{
			File f = (File) i.next();
			f.delete();
		}
		
		// Emptying the list means a second call deletes nothing.
		files.clear();
	}
	
	public String getStationeryPath()
	{
		return stationeryPath;
	}
	
	public String getTemplateParams()
	{
		return templateParams;
	}
	
	protected BodyPart getText()    throws Exception { return null; }
	protected BodyPart getHtml()    throws Exception { return null; }
	protected List     getAttachments() throws Exception { return null; }
	protected String   getSubject() throws Exception { return ""; }
}
