package com.bh.util.misc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;

/**
 * Holds JDBC settings read from a property map whose keys start with a prefix. The static
 * getConnectionMgr factories choose the concrete subclass.
 */
public class ConnectionMgr
{
	/******************** constructor methods ********************/

	public ConnectionMgr(String fileName, String prefix) throws java.io.IOException
	{
        // Reads the properties from a filesystem path. Keys are looked up with the prefix
        // prepended.
        java.util.Properties p = new java.util.Properties();
		
        java.io.InputStream is = new java.io.FileInputStream(fileName);
		
        p.load(is);
        is.close();
        setParameters(p,prefix);
    }

	public ConnectionMgr(ClassLoader cl, String fileName, String prefix) throws java.io.IOException
	{
		java.util.Properties p = new java.util.Properties();
		
        // The name is resolved against the class loader's classpath root.
        java.io.InputStream is = cl.getResourceAsStream(fileName);
		
        p.load(is);
        is.close();
        setParameters(p,prefix);		
	}
	
	public ConnectionMgr(Hashtable params)
	{
		setParameters(params);
	}
	
	public ConnectionMgr()
	{
	}
	
	/******************** fields of object initialised by constructor methods ********************/
	
    protected String drv = null;
	protected String url = null;
	protected String usr = null;
	protected String pwd = null;

	public void setParameters(Hashtable params)
	{
		setParameters(params,"");
	}
	
	/**
	 * With prefix "db1." the keys read are "db1.drv", "db1.url", "db1.usr", "db1.pwd" and
	 * "db1.persist". A missing password becomes "". Persistence changes only when the key is
	 * present: "1" turns it on and any other value turns it off.
	 */
	public void setParameters(Hashtable params, String prefix)
	{
		drv = (String) params.get(prefix+"drv");
		url = (String) params.get(prefix+"url");
		usr = (String) params.get(prefix+"usr");
		pwd = (String) params.get(prefix+"pwd");
		
		if (pwd==null)
			pwd = "";
		
		// persistence option
		String persist = (String) params.get(prefix+"persist");
		if (persist!=null)
			setPersistent(persist.equals("1"));
	}

    /******************** persistence option methods ********************/
    
	boolean persistent = false;
	Connection persistentConnection = null;

	/**
	 * This option is for optimizing database connection for frequent update
	 *   and get too often values. 
	 * Is the programmers responsability to close the connection when is not
	 *   used anymore (end of application).
	 */
	public void setPersistent(boolean persistence)
	{
		persistent = persistence;
		
		// Turning persistence off closes the cached connection. Close errors are swallowed so that
		// switching mode never fails.
		if (!persistent)
		{
			// if previous active, close that connection
			if (persistentConnection!=null)
			{
				try
				{
					persistentConnection.close();
				}
				catch (Throwable t)
				{
					// ignore exception
				}
			}
			
			persistentConnection = null;
		}
	}
    
	public boolean isPersistent()
	{
		return persistent;
	}

	/******************** implemented and overridable methods ********************/
    
    public synchronized Connection getJdbcConnection() throws SQLException
	{
		// While persistent, every caller shares the same connection. The method is synchronized so
		// that two callers cannot each open and cache one.
		if (persistent && persistentConnection!=null)
			return persistentConnection;
		
        try
		{
			Connection conn = null;

            // Loads the driver class so that it registers with DriverManager.
            Class.forName(drv);
			
            System.out.println("DriverManager.getConnection("+url+")... "+new Date());
            conn = DriverManager.getConnection(url,usr,pwd);

			// Only a connection opened while persistent is on is cached.
			if (persistent)
				persistentConnection = conn;

			return conn;
		}
        catch(ClassNotFoundException cnf)
		{
            throw new SQLException("No se pudo cargar el driver de conexion \""+drv+"\"!");
		}
	}
    
    /**
     * By default returns a plain JDBC connection.
     * Subclasses override this method to provide pooled connections.
     */
    public Connection getConnection()throws SQLException
   	{
   		return getJdbcConnection();
   	}
    
	/**
	 * In persistent mode the shared connection stays open. Callers should release through this
	 * method rather than closing the connection themselves.
	 */
	public synchronized void releaseConnection(Connection conn) throws SQLException
    {
       	if (!persistent)
       		conn.close();
    }
	
	/******************** dinamic load of correct connection manager class methods ********************/
	
	public static ConnectionMgr getConnectionMgr(Object obj, String fileName, String sufix) throws SQLException
	{
		// Get a connection manager class with their authentication parameters
		// @param obj object of descendant class ("this") 
		// @param fileName name of properties file
		// @param sufix is the custom sufix to search required values in properties file
		
		java.util.Properties prop = new java.util.Properties();
		
		try
		{
			// A relative name resolves against the package of obj's class. Every failure,
			// including the not-found case, is rethrown as a single SQLException.
			java.io.InputStream is = obj.getClass().getResourceAsStream(fileName);
			
			if (is==null)
				throw new SQLException("No se encontro archivo de propiedades de conexion "+fileName
						+" de la clase "+obj.getClass().getName());
			
			prop.load(is);
	        is.close();			
		}
		catch (Throwable t)
		{
			throw new SQLException("Error al leer archivo de propiedades:"+t.getMessage());
		}
		
		return getConnectionMgr(prop,sufix);
	}
	
	/**
	 * The class name comes from sufix+"connectionMgr". If the key is missing or the class cannot
	 * be loaded, a fixed basic class is tried next. If that also fails, an SQLException is thrown.
	 */
	public static ConnectionMgr getConnectionMgr(Hashtable prop, String sufix) throws SQLException
	{
		ConnectionMgr  mgr = null;
		
		String connMgrClassName = (String) prop.get(sufix+"connectionMgr");
			
		try 
		{
			// The class needs a public no-argument constructor.
			mgr = (ConnectionMgr) Class.forName(connMgrClassName).newInstance();
		}
		catch (Throwable t)
		{
			System.out.println("IMPORTANTE: No se pudo cargar dinamicamente la clase de conexion "
					+connMgrClassName+"\r\n"+t
					);
			System.out.println("            se debe revisar la configuracion del archivo de propiedades de la aplicacion.");
			System.out.println("            Se intentara usar las clases de conexion mas basicas (JDBC)");

			connMgrClassName = "com.bh.util.misc.ConnectionMgr";					
			
			try 
			{
				mgr = (ConnectionMgr) Class.forName(connMgrClassName).newInstance();
			}
			catch (Throwable e)
			{
				throw new SQLException("No se pudo cargar la clase basica "+connMgrClassName
					+" de acceso a la base de datos."
					);
			}
		}
		
		// Parameters are applied after instantiation, so a subclass override of setParameters can
		// also read its own keys.
		mgr.setParameters(prop,sufix); // recordar que el "this" tiene propiedades adicionales
		
		return mgr;
		
	}
}
