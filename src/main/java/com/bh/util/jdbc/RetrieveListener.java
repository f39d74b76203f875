package com.bh.util.jdbc;

import java.sql.SQLException;

/**
 * Receives the objects that a ParalelRetrieve reads, instead of buffering them.
 */
public interface RetrieveListener {
	/** @return false to stop the reading */
	public boolean rowReceived(ParalelRetrieve origin, Object o);
	public void noMoreRows(ParalelRetrieve origin);
	public void sqlException(ParalelRetrieve origin, SQLException e);
}
