package com.bh.util.mail;

import java.io.IOException;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.OrTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

/**
 * Scans a mailbox for delivery-failure notices. For each notice it finds the attached original
 * message and passes it, with the error text, to matchFound. Notices for which matchFound returns
 * true are flagged deleted.
 */
public abstract class CheckDelivery
{
 
	public static final String TEXT_MIME_TYPE    = "text/plain";
	public static final String MESSAGE_MIME_TYPE = "message/rfc822";
	public static final String MESSAGE_ID_HEADER = "Message-ID";
	
	public static void main(String[] args) throws Exception
	{
		ConnectionSpec cs = new CheckDelivery.ConnectionSpec();
		
		cs.protocol = "pop3";
		// servidor, usuario y clave desde la linea de comandos
		cs.host     = args.length > 0 ? args[0] : "192.168.100.13";
		cs.user     = args.length > 1 ? args[1] : "monitor@mail.example";
		cs.password = args.length > 2 ? args[2] : "PASSWORD";
		cs.inbox    = "INBOX";
		
		// Prints the original Message-ID and the error text. It returns false, so no notice is
		// ever flagged for deletion.
		CheckDelivery cd = new CheckDelivery(cs)
		{
			public boolean matchFound(Part mailOriginal, String error) throws MessagingException
			{
				String id = mailOriginal.getHeader(MESSAGE_ID_HEADER)[0];
				
				System.out.println("FALLO ID   ="+id);
				System.out.println("      ERROR="+error);
				
				return false; // false = don't remove the error message
			}
		};	
		// The store must be connected before check() and is closed only after the folder has been
		// closed inside check().
		cd.connect();
		cd.check();
		cd.close();		
	}
	
	/**
	 * Containter class for connection specification
	 */
	public static class ConnectionSpec
	{
		public String protocol;
		public String host;
		public String user;
		public String password;
		public String inbox;
	}
	
	/**
	 * SubjectTerm matches a substring without regard to case, so "Mail Delivery Subsystem" also
	 * matches.
	 */
	public static final String[] DEFAULT_SUBJECTS = { "mail delivery" };
	
	protected SearchTerm deliveryErrorTerm = null;
	protected ConnectionSpec   connSpec          = null;
	protected Store            store             = null;
	/**
	 * When true, messages flagged deleted are removed when the folder closes; when false they stay
	 * on the server.
	 */
	private   boolean          purgeMessages     = true;
	
	public CheckDelivery(ConnectionSpec cs, String[] subjects)
	{
		setSubjects(subjects);
		connSpec = cs;
	}
	
	public CheckDelivery(ConnectionSpec cs)
	{
		this(cs, DEFAULT_SUBJECTS);
	}
	
	/**
	 * Defines if messages that contains original mail and matchFound returns true
	 *   must be removed from server 
	 */
	public void setExpunge(boolean b)
	{
		purgeMessages = b;
	}
	
	/**
	 * Returns if messages that contains original mail and matchFound returns true
	 *   must be removed from server 
	 */
	public boolean getExpunge()
	{
		return purgeMessages;
	}
	
	/**
	 * Must be overriden to respond what to do when find a match
	 * @return 'true' to delete error message from inbox, 'false' otherwise
	 */
	public abstract boolean matchFound(Part mailOriginal, String error) throws MessagingException;
	
	/**
	 * Joins the subjects into an OR chain, e.g. {"a","b","c"} gives Or(Or(a,b),c). An empty array
	 * leaves the term null, and a null array throws NullPointerException.
	 */
	public void setSubjects(String[] subjects)
	{
		deliveryErrorTerm = null;		
		
		for (int i=0; i<subjects.length; i++)
			if (deliveryErrorTerm != null)
				deliveryErrorTerm = new OrTerm(deliveryErrorTerm, new SubjectTerm(subjects[i]));
			else
				deliveryErrorTerm = new SubjectTerm(subjects[i]);
	}

	/**
	 * Uses the shared default Session with empty properties. Each call replaces the previous store
	 * reference.
	 */
	public void connect() throws Exception
	{	
		java.util.Properties props = new java.util.Properties();
		
		Session session = Session.getDefaultInstance(props, null);
		
		store = session.getStore(connSpec.protocol);
		store.connect(connSpec.host, connSpec.user, connSpec.password);
	}
	
	/**
	 * Valid only after connect(); before that, store is null.
	 */
	public void close() throws MessagingException
	{
		store.close();
	}

	public void check() throws MessagingException, IOException
	{
		Folder inbox = store.getFolder(connSpec.inbox);
		
		// The folder is opened READ_WRITE because check() sets the DELETED flag on messages.
		inbox.open(Folder.READ_WRITE);
		
		try {
			int totalMessages = inbox.getMessageCount();
	    
			log("total messages="+totalMessages);
		
			Message[] msgs = inbox.getMessages();
	    
			// Envelope and flags are fetched in one batch so that reading each subject does not cost a
			// separate server round trip.
			FetchProfile fp = new FetchProfile();
		    fp.add(FetchProfile.Item.ENVELOPE);
		    fp.add(FetchProfile.Item.FLAGS);
	    
		    inbox.fetch(msgs, fp);
		
		    for (int i = 0; i < msgs.length; i++)
		    {
		    	if (check(msgs[i])==true) // delete test message
		    		msgs[i].setFlag(Flags.Flag.DELETED, true);
		    }
		} finally {
		    // Passing true expunges the flagged messages; passing false closes the folder and leaves
		    // them on the server. The folder is closed even when a message fails.
		    inbox.close(getExpunge());
		}
	}
	
	/** This method check a message and perform subtasks, like search original mail
	 *   and callback to matchFound. It can be overrided to perform custom tasks, such
	 *   as extract only the error text, and so on.
	 */
	public boolean check(Message msg) throws MessagingException, IOException
	{
		log ("Checking..."+msg.getSubject());
	    
		if (!msg.match(deliveryErrorTerm))
			return false;
		
		log ("  passed searchTerm!");

    	Part mailOriginal = searchPart(msg, MESSAGE_MIME_TYPE);
    	
    	if (mailOriginal!=null)
    	{
        	// This runs before getContent() below, because the transfer encoding decides how the
        	// attached message is decoded.
        	String [] encoding = mailOriginal.getHeader("Content-Transfer-Encoding");
        	    	
        	if (encoding!=null && encoding.length>0)
        	{
	    		// must be "7bit", not "7 bit"
	    		if (encoding[0].equals("7 bit"))
	    		{
	    			log ("7 space bit found... FIXED!!");
	    			mailOriginal.setHeader("Content-Transfer-Encoding", "7bit");
	    		}        		
        	}
    	}
    	
    	// try to extract original mail
    	if (mailOriginal!=null)
    	{
    		// The content of a message/rfc822 part is the embedded Message, which is why this cast
    		// to Part holds.
    		mailOriginal = (Part) mailOriginal.getContent();
    		
    		// keep only the error text after the "Transcript" line
    		Part texto = searchPart(msg, TEXT_MIME_TYPE);
			// Takes the first text/plain part found depth-first in the notice, not in the attached
			// original. A notice without one gives an empty error text.
			String error = texto != null ? texto.getContent().toString() : "";
			int idx = error.indexOf("Transcript");
			// With idx > 0, a "Transcript" at the very start is not trimmed. If no newline follows
			// it, indexOf returns -1 and substring(0) keeps the whole text. Example:
			// "Failed\nTranscript of session:\n550 no user" becomes "550 no user".
			if (idx > 0)
			{
				idx = error.indexOf("\n",idx+1);
				error = error.substring(idx+1);
			}
    		
    		return matchFound(mailOriginal, error);
    	}
    	else
    	{
        	log ("No se encontro un mensaje adjunto");    		
    	}
    	
    	// Returning false leaves the notice unflagged.
    	return false; // don't delete test message
	}	
	
	private String indent = "";
	
	/**
	 * Debug logging; output is disabled
	 */
	private void log(String s)
	{
	}
	
	/**
	 * Drops the parameters from a content type, e.g. "text/plain; charset=us-ascii" gives
	 * "text/plain". Without ";" the whole string is returned.
	 */
	private String firstItem(String s)
	{
		int i = s.indexOf(";");
		
		if (i >= 0)
			return s.substring(0,i);
		else
			return s;
	}
	
	/**
	 * Get first part in a message that match mimeType given
	 */	
	protected Part searchPart(Part part, String mimeType) throws MessagingException, IOException
	{
		// is the message that we are looking for?
		
		indent += "  ";
		
		log(indent+"searchPart ('"+firstItem(part.getContentType())+"','"+mimeType+"')");
		
		// Checks the part itself first, then its children depth-first, and returns the first match
		// in document order. Only multipart containers are descended into. A message/rfc822 part
		// is not opened here, so parts inside an attached original are never returned.
		if (part.isMimeType(mimeType))
			return part;
		
		// is multipart?
		
		if (part.isMimeType("multipart/*"))
		{
			// yes, message it's probably a multipart container		
		
			Multipart mp = (Multipart) part.getContent();
    	   	
			int count = mp.getCount();
		    
			for (int i = 0; i < count; i++)
			{
				Part found = searchPart(mp.getBodyPart(i),mimeType);
	    			
				if (found!=null)
				{
					log("   found! = "+found.toString());
					return found; // found!
				}
			}
		}
			
		// not found
		
		log(indent+"not found!");
		// Undoes the indentation added on entry. This happens only on the not-found path.
		indent = indent.substring(0,indent.length()-2);
		
		return null;
	}
}
