package com.bh.util.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * This class is used to retrieve data from a ResultSet in a separate Thread.<BR><BR>Sample:<BR>
 * <CODE><PRE>
 * Statement stmt = conn.createStatement();
 * ResultSet rs = stmt.executeQuery("SELECT * FROM MY_TABLE");
 * ParalelRetrieve myPR = new ParalelRetrieve( rs ) {
 *    public Object objectFrom( ResultSet origin ) {
 *		 return origin.getString("MY_COLUMN");
 *	  }
 * };
 * while ( myPR.hasMoreElements() ) { System.out.println( myPR.next() ); }
 * </PRE></CODE>
 * @see ResultSet
 */
public abstract class ParalelRetrieve extends Thread {
	Vector queue=null;
	ResultSet rs=null;
	boolean finished=false;
	RetrieveListener listener=null;
	
	/**
	 * Constructor
	 */
	public ParalelRetrieve(ResultSet rs) {
		this.rs = rs;
		queue = new Vector();
	    start();
	}

	/**
	 * Constructor, allows to attach a listener. It must be used to avoid the
	 * buffering and sequential retrieval of objects from a ResultSet.
	 * @param rs the ResultSet object from which to get the objects.
	 * @param listener the RetrieveListener that should be notified every time
	 * new objects must be sent.
	 */
	public ParalelRetrieve(ResultSet rs, RetrieveListener listener) {
		this.rs = rs;
		this.listener = listener;
		queue = new Vector();
	    start();
	}
	
	/**
	 * Main thread body.
	 */
	public void run() {		
		Object o;
		boolean dontStop;

		if (listener != null) {
			try {
				// don't buffer anything
				dontStop = true;
				while (rs.next() && dontStop) {
					o = this.objectFrom(rs);
					dontStop = listener.rowReceived(this,o);
				}
				listener.noMoreRows(this);
			} catch (Exception e) {
				// an error of objectFrom is passed on as an SQLException too
				listener.sqlException(this,e instanceof SQLException ? (SQLException)e : new SQLException(e));
			}		
	        
		} else {	
			// default bufering mechanism, rows get queued until a ParalelRetrieve.next() is executed.
			try {
	    	    while (rs.next()) {
		    	    o = this.objectFrom(rs);
	   	     		queue.add(o);
					synchronized (this) {
						notifyAll();
					}
	    	    }
	    	    synchronized (this) {
	    	    	finished = true;
	    	    	notifyAll();
	    	    }
	        } catch (Exception e) {
	        	// put in the queue the exception (an error of objectFrom as an SQLException), and exit
	            queue.add(e instanceof SQLException ? e : new SQLException(e));
	            synchronized (this) {
	            	finished = true;
					notifyAll();
	            }
	        }
		}
    	try {
	    	// Close the ResultSet
    	    this.close();
    	} catch (SQLException sqlException) {
    	}
	}
	/**
	 * Used to convert a record into an Object, to queue in this
	 * ParalelRetrieve. This method will be called in a separate Thread.
	 */
	public abstract Object objectFrom(ResultSet origin);

	/**
	 * Closes the resultset.
	 */
	protected void close() throws SQLException {
		rs.close();
		rs = null;
		// Queued rows are kept for the consumer when no listener is used
		if (listener != null) {
	        queue.clear();
	        queue = null;
		}
	}
 
    /**
     * Returns the next Object retrieved from the ResultSet.
	 * This method is not allowed to be used with RetrieveListeners.
     */
    public Object next() throws SQLException {

		if (this.listener != null) {
			throw new UnsupportedOperationException("No puede usarse next() al usar listeners");
		}
		Object o = queue.remove(0);
		if (o instanceof SQLException) {
			throw ((SQLException)o);
		} else { 
			return o;
		}
    }
    
    /**
     * Indicates if more Objects are available
	 * This method is not allowed to be used with RetrieveListeners.
     */
    public synchronized boolean hasMoreElements() {

		if (this.listener != null) {
			throw new RuntimeException("No puede usarse hasMoreElements() al usar listeners");
		}
		// a notify may come for a row that was already taken, so check again
		while (queue.size() == 0 && !finished) {
			try {
				wait();
			} catch (InterruptedException ie) {
				// Termino prematuramente !
				System.out.println("ParalelStatement Interrupted:"+ie.getMessage());
				return false;
			}
		}
    	if ( queue.size() > 0 ) {
    		return true;
		} else {
            return false;
		}
    }
}
