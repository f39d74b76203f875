/*
 * Wraps a ConnectionMgr chosen from properties under a suffix, passes connection requests and
 * releases to it, and reads new ids from a database sequence procedure.
 */
package com.bh.util.misc;

import java.sql.Connection;

public class BasicHome {
    protected ConnectionMgr mgr = null;

    public BasicHome(java.util.Properties prop, String sufix)throws java.sql.SQLException {
        if (mgr == null)
            mgr = ConnectionMgr.getConnectionMgr(prop, sufix);
    }

    public Connection getConnection()throws java.sql.SQLException {
        return mgr.getConnection();
    }

    public void releaseConnection(Connection conn)throws java.sql.SQLException {
        mgr.releaseConnection(conn);
    }

    protected int getNewId(java.sql.Statement stmt, String table, String field)
	throws java.sql.SQLException	{
        // quotes in the table name are doubled to keep the literal intact
        String lastSQL = "execute sp_secuencia_get '"+String.valueOf(table).replace("'", "''")+"'";
        int newId = 1;
        java.sql.ResultSet rs = stmt.executeQuery(lastSQL);
        // The new id is the first column of the first row; the initial 1 is never returned, since
        // a missing row makes getInt throw.
        rs.next();
        newId = rs.getInt(1);
        rs.close();
        return newId;
    }
}
