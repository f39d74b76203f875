package com.bh.util.jdbc;

/**
 * Resultado de una sentencia SQL: <I>code</I> es 0 si se ejecuto bien,
 * en otro caso <I>text</I> lleva el mensaje de la base de datos.
 */
public class SQLError {
	public int code;
	public String text;

	public SQLError(int code, String text) {
		this.code = code;
		this.text = text;
	}
}
