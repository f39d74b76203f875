/*
 * Extends ConnectionMgr to hand out connections from a JNDI DataSource instead of DriverManager.
 * setParameters reads the base settings plus the context factory and DataSource name under the
 * suffix. The first getConnection looks the DataSource up and keeps it, then borrows a connection,
 * passing the configured credentials when a user is set. releaseConnection closes the connection
 * whatever the persistent option says.
 */
package com.bh.util.misc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class MultiConnectionMgr extends ConnectionMgr
{
	/******************** constructor methods ********************/
	
	public MultiConnectionMgr(String fileName, String sufix) throws java.io.IOException
	{
		super(fileName,sufix);
	}
	
	public MultiConnectionMgr(ClassLoader cl, String fileName, String sufix) throws java.io.IOException
	{
		super(cl,fileName,sufix);
	}
	
	/**
	 * The base one-argument setParameters calls the two-argument form with an empty suffix, which
	 * dispatches to the override here, so the JNDI keys are read too.
	 */
	public MultiConnectionMgr(Hashtable parms)
	{
		setParameters(parms);
	}
	
	public MultiConnectionMgr()
	{
			
	}
	
	/******************** methods to set connection parameters ********************/

	protected String initialContextFactory = null;
	protected String dsc = null;
	
	protected Hashtable contextParms = new Hashtable();
	protected DataSource dataSource = null;
	
	public void setParameters(Hashtable parms, String sufix)
	{
		super.setParameters(parms,sufix);
		
		initialContextFactory = (String) parms.get(sufix+"initial_context_factory");
		dsc = (String) parms.get(sufix+"dsc");
		
		// With no factory, InitialContext uses the environment's default factory, such as the one
		// a container provides.
		if (initialContextFactory!=null)
			contextParms.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
	}
	
	/******************** get/release connection methods ********************/
	
	public synchronized Connection getPoolConnection() throws SQLException
	{
		try
		{
			if (dataSource==null)
			{
				Context ctx = new InitialContext(contextParms);
				dataSource = (DataSource) ctx.lookup(dsc);
			}
				
			Connection conn = null;
			
			if (usr!=null)
				conn = dataSource.getConnection(usr, pwd);
			else
				conn = dataSource.getConnection();
			
			return conn;
		}
		catch (NamingException t)
		{
			throw new SQLException("DataSource \""+dsc+"\":no encontrado. "+t.toString());			
		}
	}
	
    /**
     * Returns a connection from the data source looked up via JNDI.
     */
	public Connection getConnection() throws SQLException
	{
		return getPoolConnection();
	}
	
	public synchronized void releaseConnection(Connection conn) throws SQLException
	{
		conn.close();
	}	
	
	
}
