package com.bh.util.jdbc;

import java.sql.Connection;
import java.util.Properties;

/**
 * Encapsula la forma generica de guardar los datos intercambiados entre una forma HTML y un Recordset.
 */
public class GenericSaver {
	public static final int ACTION_INSERT = 1;
	public static final int ACTION_UPDATE = 2;

	private static final String nullString = "null";

	/** Nombre de la tabla en donde guardar los cambios */
	protected String table;

	/** Arreglo de parámetros a utilizar para contruir el SQL */
	protected String perfil[][];

	protected Connection conn;

	/**
	 * Manejador para hacer el update.
	 */
	protected SQLReader reader;

	/** Sentencia SQL ejecutada */
	protected String sqlString;
	
	/** En caso de error en el save, error de sql en la base de datos */
	protected String sqlError;
	
	/** Valores ya procesados */
	protected String valores[];

	/** Parametros enviados a la página */
	protected Properties htmlParams;
	
	public String getSql() {
		return sqlString;
	}
	
	public String getSqlError() {
		return sqlError;
	}
	
	/**
	 * @param table Nombre de la tabla en donde guardar los cambios
	 * @param columns Lista de columnas y la opcion omision<br>
	 *   ([][0]): Nombre de las columnas en la tabla en donde guardar los datos<br>
	 *   ([][1]): Letras de control.<br>
	 *      Posicion 0: C->Cadena, I->Numerico <br>
	 *      Posicion 1: S->Columna Unica <br>
     *      Posicion 2: N-> No requiere valor, si es null entonces no se incluye en la lista
	 *   ([][2]): Identificador de la variable que trae el valor
	 *   ([][3]): Valor por omision si el campo viene en blanco
	 *   ([][4]): Expresion evaluada si el valor cambio<br>
	 *            para ser sustituido por el equivalente a $x donde 'x' es el digito
	 *			 correspondiente al indice del campo a sustituir comenzando por '0'.
	 *			 Sólo se pueden obtener los parametros que esxisten a la izquierda
	 *			 de el que se procesa. Tambien otro valor especial es '$$' para indicar
	 *			 el valor del parametro que se está procesando.
	 *   ([][5]): SQL para obtener el valor por omision si el campo queda nulo
	 * @param conn Conexion obtenida con el driver JDBC.
	 * @param htmlParams Parametros enviados a la página
	 */
	public GenericSaver(String table, String [][]columns, Connection conn, Properties htmlParams) {
		this.table = table;
		perfil = columns;
		this.htmlParams = htmlParams;
		valores = new String[columns.length];
		this.conn = conn;
		this.reader = new SQLReader(conn);
	}

	protected String getDBResult(String sql) {
		DataStore ds;
		Object o;
		String res;

		res = GenericSaver.nullString;
		o = reader.executeQuery(sql);
		if (o == null || o instanceof SQLError) {
			return res;
		}
		ds = (DataStore)o;
		if (ds.getRowCount() > 0) {
			res = ds.getItemString(0, 0);
		}
		return res;
	}
	
	/**
	 * Borra el registro en la tabla de acuerdo a las anotaciones de
	 * <I>perfil</I>.
	 */
	public String delete() {
		StringBuffer sql;
		boolean previo;
		SQLError err;
		String stop;
		
		sqlError = null;
		// Obtiene todos los parametros
		for (int i = 0; i < perfil.length; i++) {
			if (perfil[i][1].charAt(1) == 'S') {
				switch(perfil[i][1].charAt(0)) {
					case 'C' : valores[i] = getParamString(perfil[i][2]); break;
					case 'I' : valores[i] = getParamInt(perfil[i][2]); break;
				}
				
				if (valores[i].equals("null")) {
					return "Parámetro faltante: " + perfil[i][2];
				}
			}
		}
		// Método a redefinir por las clases que hereden esta clase
		stop = beforeDelete();
		if (stop != null) {
			return stop;
		}
		sql = new StringBuffer(120);
		sql.append("delete " + table + "  where ");
		previo = false;
		for (int i = 0; i < perfil.length; i++) {
			if (perfil[i][1].charAt(1) == 'S') {
				if (previo) {
					sql.append(" and ");
				}
				previo = true;
				sql.append(perfil[i][0] + "=" + valores[i]);
			}
		}
		sqlString = sql.toString();
		err = reader.executeCommand(sqlString);
		if (err.code != 0) {
			this.sqlError = err.text;
			return "Error al borrar los datos:<br>" + err.text;
		}
		return null;
	}

	/**
	 * Inserta un registro en la tabla de acuerdo a las anotaciones de
	 * <I>perfil</I>.
	 */
	public String insert() {
		return save(GenericSaver.ACTION_INSERT);
	}

	/**
	 * Se hace el update en la tabla de acuerdo a las anotaciones de
	 * <I>perfil</I>.
	 */
	public String update() {
		return save(GenericSaver.ACTION_UPDATE);
	}

	/**
	 * Codigo comun a un insert o un update
	 */
	protected String save(int forceAction)
	{
		SQLError err;
		StringBuffer sql;
		int action;
		String stop;
		boolean esNull, esPrevio;
		
		sqlError = null;
		action = forceAction;
		// Obtiene todos los parametros
		for (int i = 0; i < perfil.length; i++) {
			switch(perfil[i][1].charAt(0)) {
				case 'C' : valores[i] = getParamString(perfil[i][2]); break;
				case 'I' : valores[i] = getParamInt(perfil[i][2]); break;
			}
			esNull = valores[i].equals(GenericSaver.nullString);
			if (perfil[i][3] == null && esNull) {
				return "Parámetro faltante: " + perfil[i][2];
			} else if (esNull) {
				// Tomar el valor por omisión
			 	valores[i] = perfil[i][3];
			}
			esNull = valores[i].equals(GenericSaver.nullString);
			if (esNull && perfil[i][1].charAt(1) == 'S') {
				// Un campo único incorrecto
				if (action != ACTION_INSERT) {
					return "Parámetro faltante: " + perfil[i][2];
				}
			}
			if (perfil[i][4] != null && !valores[i].equals(perfil[i][3])) {
				// Formatear el valor para obtener una SQL válida
				StringBuffer tmp;
				String template;

				tmp = new StringBuffer(100);
				template = perfil[i][4];
				for (int j = 0; j < template.length(); j++) {
					if (template.charAt(j) == '$') {
						int index;
						
						if (template.charAt(j + 1) == '$') {
							index = i;
						} else {
							index = template.charAt(j + 1) - '0';
						}
						tmp.append(valores[index]);
						j++;
					} else {
						tmp.append(template.charAt(j));
					}
				}
				valores[i] = tmp.toString();
			}
			if (esNull && perfil[i][5] != null) {
				// Obtener el valor por omision usando SQL
				valores[i] = getDBResult(perfil[i][5]);
				esNull = valores[i].equals(GenericSaver.nullString);
				if (esNull) {
					return "No se pudo obtener un valor por omision "
							+ "usando SQL para: " + perfil[i][2];
				}
			}
		}
		action = getAction(action);
		if (action == ACTION_INSERT) {
			stop = beforeInsert();
		} else {
			stop = beforeUpdate();
		}
		if (stop != null) {
			return stop;
		}
		sql = new StringBuffer(512);
		if (action == ACTION_INSERT) {
			sql.append("insert into " + table + " (");
			esPrevio = false;
			for (int i = 0; i < perfil.length; i++) {
				if ((perfil[i][0] != null) 
							&& (perfil[i][1].charAt(2) != 'N' 
									|| !valores[i].equals(GenericSaver.nullString))) {
					if (esPrevio) sql.append(", ");
					esPrevio = true;
					sql.append(perfil[i][0]);
				}
			}
			sql.append(") values (");
			esPrevio = false;
			for (int i = 0; i < perfil.length; i++) {
				if ((perfil[i][0] != null)
							&& (perfil[i][1].charAt(2) != 'N'
									|| !valores[i].equals(GenericSaver.nullString))) {
					if (esPrevio) {
						sql.append(", ");
					}
					esPrevio = true;
					sql.append(valores[i]);
				}
			}
			sql.append(")");
		} else {
			sql.append("update " + table + " set ");
			esPrevio = false;
			for (int i = 0; i < perfil.length; i++) {
				if ((perfil[i][0] != null) 
							&& (perfil[i][1].charAt(2) != 'N'
									|| !valores[i].equals(GenericSaver.nullString))) {
					if (esPrevio) sql.append(", ");
					esPrevio = true;
					sql.append(perfil[i][0] + "=" + valores[i]);
				}
			}
			sql.append(" where ");
			esPrevio = false;
			for (int i = 0; i < perfil.length; i++) {
				if (perfil[i][1].charAt(1) == 'S') {
					if (esPrevio) sql.append(" and ");
					esPrevio = true;
					sql.append(perfil[i][0] + "=" + valores[i]);
				}
			}
		}
		sqlString = sql.toString();
		err = reader.executeCommand(sqlString);
		if (err.code != 0) {
			this.sqlError = err.text;
			return "Error al guardar los datos:<br>" + err.text;
		}
		return null;
	}

	/**
	 * Reescribir este metodo para validar antes de ejecutar el update.
	 * Se invoca despues de procesar los valores de <I>perfil</I>.
	 * Regresa nulo si todo es OK, o el mensaje de error en otro caso.
	 */
	protected String beforeUpdate() {
		return null;
	}

	/**
	 * Reescribir este metodo para validar antes de ejecutar el delete.
	 * Se invoca despues de procesar los valores de <I>perfil</I>.
	 * Regresa nulo si todo es OK, o el mensaje de error en otro caso.
	 */
	protected String beforeDelete() {
		return null;
	}

	/**
	 * Reescribir este metodo para validar antes de ejecutar el insert.
	 * Se invoca despues de procesar los valores de <I>perfil</I>.
	 * Regresa nulo si todo es OK, o el mensaje de error en otro caso.
	 */
	protected String beforeInsert() {
		return null;
	}

	/**
	 * Obtiene el valor de un Parametro en el formato de cadena
	 * Regresa la cadena <B>null</B> indicando que no se encontro el parámetro
	 */
	public String getParamString(String name) {
		String val;

		val = this.htmlParams.getProperty(name);
		if (val == null || val.equals("null") || val.equals("")) {
			return GenericSaver.nullString;
		}
		return "'" + stringQuote(val) + "'";
	}

	/**
	 * Obtiene el valor de un Parametro en el formato numérico
	 * Regresa la cadena <B>null</B> indicando que no se encontro el parámetro
	 * o que no es un número
	 */
	public String getParamInt(String name) {
		String val;

		val = this.htmlParams.getProperty(name);
		if (val == null || val.equals("null") || val.equals("")) {
			return GenericSaver.nullString;
		}
		// Sólo se aceptan números para no alterar la sentencia SQL
		if (!val.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)")) {
			return GenericSaver.nullString;
		}
		return val;
	}

	/**
	 * Duplica las comillas simples para usar la cadena dentro de una literal SQL
	 */
	public String stringQuote(String s) {
		int i;
		StringBuffer sb;

		sb = new StringBuffer(s);
		for (i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '\'') {
				sb.insert(i + 1, "'");
				i++;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Permite reescribir la forma de obtener el ACTION utilizado para guardar
	 * en la base de datos. Se invoca con el valor de <I>forceAction</I> antes de
	 * <i>beforeInsert()</i> o <i>beforeUpdate()</i>.
	 * @return alguna de las constantes ACTION_INSERT o ACTION_UPDATE
	 */
	public int getAction(int defaultAction) {
		return defaultAction;
	}
}
