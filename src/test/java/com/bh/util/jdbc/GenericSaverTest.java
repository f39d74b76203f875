/*
 * Drives GenericSaver against table t through a profile that maps each column to a request
 * parameter with a default, a value expression and an optional query for a missing value. The
 * tests insert, update and delete one row, fill a missing key from a query, and check the messages
 * returned for a missing parameter and for database errors. Each call returns null on success.
 */
package com.bh.util.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

public class GenericSaverTest {

	/**
	 * Each row gives the table column, a flag string, the parameter name, a SQL default, a value
	 * expression where $$ stands for the parameter, and a query for a missing value.
	 */
	static final String[][] PERFIL = {
		{"id", "ISN", "id", null, null, null},
		{"name", "C N", "nombre", "'sin nombre'", null, null},
		{"amount", "I N", "monto", "null", "$$*2", null},
	};

	static Properties params(String... kv) {
		Properties p = new Properties();
		for (int i = 0; i < kv.length; i += 2)
			p.setProperty(kv[i], kv[i + 1]);
		return p;
	}

	@Test
	public void insertsUpdatesAndDeletesARow() throws Exception {
		Connection c = DataStoreTest.h2("gs");
		// The quote in O'Hara must come through intact, which the read-back below checks.
		assertNull(new GenericSaver("t", PERFIL, c, params("id", "7", "nombre", "O'Hara", "monto", "4")).insert());
		DataStore ds = DataStoreTest.query(c, "select name, amount from t where id = 7");
		assertEquals("O'Hara", ds.getItemString(0, 0));
		// The expression $$*2 turns monto 4 into 8.
		assertEquals(8.0, ds.getItemDouble(0, 1), 0.001);

		GenericSaver s = new GenericSaver("t", PERFIL, c, params("id", "7"));
		assertNull(s.update());
		// With only id given, name takes its 'sin nombre' default, while amount, whose default is
		// null, is left out of the SET list, and id also forms the where clause.
		assertEquals("update t set id=7, name='sin nombre' where id=7", s.getSql());
		ds = DataStoreTest.query(c, "select name, amount from t where id = 7");
		assertEquals("sin nombre", ds.getItemString(0, 0));

		assertNull(new GenericSaver("t", PERFIL, c, params("id", "7")).delete());
		assertEquals(0, DataStoreTest.query(c, "select * from t where id = 7").getRowCount());
		c.close();
	}

	@Test
	public void sqlDefaultFillsAMissingValue() throws Exception {
		Connection c = DataStoreTest.h2("gsd");
		String[][] perfil = {
			{"id", "I S", "id", "null", null, "select max(id) + 1 from t"},
			{"name", "C  ", "nombre", null, null, null},
		};
		// No id is given, so the query computes max(id) + 1, which is 4 with rows 1 to 3.
		assertNull(new GenericSaver("t", perfil, c, params("nombre", "cuatro")).insert());
		assertEquals("cuatro", DataStoreTest.query(c, "select name from t where id = 4").getItemString(0, 0));
		c.close();
	}

	@Test
	public void reportsMissingParametersAndDatabaseErrors() throws Exception {
		Connection c = DataStoreTest.h2("gse");
		// A missing id and a non-numeric id give the same message.
		assertEquals("Parámetro faltante: id", new GenericSaver("t", PERFIL, c, params("nombre", "x")).delete());
		assertEquals("Parámetro faltante: id", new GenericSaver("t", PERFIL, c, params("id", "abc")).update());

		GenericSaver s = new GenericSaver("t", PERFIL, c, params("id", "1"));
		// Inserting id 1 again breaks the primary key: the answer has a fixed prefix, and
		// getSqlError holds the database text.
		String answer = s.insert();
		assertTrue(answer, answer.startsWith("Error al guardar los datos:<br>"));
		assertTrue(s.getSqlError(), s.getSqlError().contains("PRIMARY KEY"));

		// A table that does not exist makes delete fail with a database error naming it.
		s = new GenericSaver("nada", PERFIL, c, params("id", "1"));
		assertTrue(s.delete().startsWith("Error al borrar los datos:<br>"));
		assertTrue(s.getSqlError(), s.getSqlError().toUpperCase().contains("NADA"));
		c.close();
	}
}
