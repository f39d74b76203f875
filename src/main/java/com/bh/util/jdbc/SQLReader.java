package com.bh.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Ejecuta sentencias SQL sobre una conexion y entrega sus resultados.
 */
public class SQLReader {
	protected Connection conn;

	public SQLReader(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Ejecuta una consulta.
	 * @return un DataStore con el resultado, o un SQLError si la base de datos la rechaza.
	 */
	public Object executeQuery(String sql) {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			return new DataStore(stmt.executeQuery(sql));
		} catch (SQLException e) {
			return error(e);
		} finally {
			close(stmt);
		}
	}

	/**
	 * Ejecuta un insert, update o delete.
	 * @return un SQLError con <I>code</I> 0 si se ejecuto bien.
	 */
	public SQLError executeCommand(String sql) {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			return new SQLError(0, null);
		} catch (SQLException e) {
			return error(e);
		} finally {
			close(stmt);
		}
	}

	/** El codigo del driver, o -1 si el driver no da ninguno */
	private static SQLError error(SQLException e) {
		return new SQLError(e.getErrorCode() != 0 ? e.getErrorCode() : -1, e.getMessage());
	}

	private static void close(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
		}
	}
}
