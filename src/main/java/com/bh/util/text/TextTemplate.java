package com.bh.util.text;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
* Plantilla de texto con variables de la forma ${variable}.
* <pre>
* La forma de utilizar es:
*	1. Construye la plantilla a partir de un archivo, un InputStream o un String con el
*	contenido de la plantilla:
*		TextTemplate cear = new TextTemplate(new File("plantilla.txt"));
*
*	2. Define el objeto que contiene las variables:
*		cear.setProperties(obj);
*
*	3. Genera el mensaje:
*		msg = cear.generate();
*
*	o para todo junto:
*		msg = cear.generate(obj);
*
*	La secuencia $$ produce un $ literal.
*	Si las propiedades son un Properties, la variable se busca como clave.
*	En otro caso se resuelve por reflexion invocando getVariable(), isVariable() o variable()
*	y luego toString() sobre el objeto retornado. Los nombres con puntos se resuelven en cadena
*	(a.b equivale a getA().getB()).
*	Si la variable no se encuentra se busca en las propiedades por defecto.
* </pre>
*/
public class TextTemplate {
	
	/**
	 * MessageFormat patterns. {0} is the line and {1} is the column of the '$' that opens the
	 * variable.
	 */
	private final String STATE_ERR_MSG = "Se encontr\u00f3 una referencia incompleta a una variable en la linea {0}, caracter {1}.";
	private final String INVALID_VAR    = "Una variable no puede incluir cambio de l\u00ednea (\\n). Al parecer la variable comienza en la l\u00ednea {0}, car\u00e1cter {1}.";
	private final String VAR_NOT_FOUND  = "La variable no se encontr\u00f3 en la lista de variables. (l\u00ednea {0}, car\u00e1cter {1}).";
	
	private String template = null;
	private Object lastProps = null;
	/**
	 * setProperties clears this cache, so generate() returns the same text until setProperties is
	 * called again.
	 */
	private String lastResult = null;
	private Properties defaultProperties = null;
	private boolean strict = false; // Estricto, requiere definicion de variables, sino lanza excepcion.
	
	public TextTemplate(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		readTemplate(is);
		is.close();
	}
	
	/**
	 * The stream is not closed here, so the caller still owns it.
	 */
	public TextTemplate(InputStream is) throws IOException{
		readTemplate(is);
	}
	
	public TextTemplate(String t) throws IOException {
		template = t;
	}

	/**
	* Indica si se deben validar todas las variables obligatoriamente. Por defecto la generacion
	* no falla si no se encuentra una variable en la cadena de reemplazo al buscar la variable
	* pero si se define como strict, al no encontrarse se lanza una excepcion.
	*/	
	public void setStrinct(boolean b) {
		strict = b;
	}
	
	/**
	* Lee un template desde un InputStream.
	*	
	* @param is Flujo de entrada para los contenidos del template. Los contenidos se
	*			interpretan con la codificacion por defecto.
	*/
	public void readTemplate(InputStream is) throws IOException {
		Reader r = new InputStreamReader(is);
		StringBuffer sb = new StringBuffer(1024);
		char[] buffer = new char[1024];
		for (int nread = r.read(buffer); nread > 0; nread = r.read(buffer)){
			sb.append(buffer, 0, nread);
		}
		
		template = sb.toString();
	}
	
	/**
	* Construye el texto a partir del template informado en el constructor o en el ultimo
	* leido mediante el metodo readTemplate(InputStream).
	*/	
	public String build() throws ParseException {
		// The edits are made on a copy. After each deletion or replacement, i is moved so scanning
		// goes on after the new text, and inserted values are never scanned for ${...}.
		StringBuffer result = new StringBuffer(template);
		// Estados: 0 recibiendo texto, 1 se leyo $,
		// 2 recibiendo nombre de variable.
		int s = 0;
		int begin = 0, i;
		int numLines = 1;
		int lineIdx = 0, beginIdx=0, idx = 0;	
		for (i = 0; i < result.length(); i++) {
			char c = result.charAt(i);
			// idx counts each template character once, 1-based, whatever the edits do. In
			// "ab\n${x" the '$' has idx 4 and lineIdx is 3, so the column is 1.
			idx ++;
			switch (c) {
				case '$':
					if (s == 0 ) {
						// begin is a position in result. beginIdx uses the original template
						// numbering for messages.
						begin = i;
						beginIdx = idx;	
						s = 1;
					}
					else if (s == 1) {
						// Secuencia $$, remover un $
						result.deleteCharAt(i);
						// Steps back so the character shifted into position i is not skipped.
						i--;
						s = 0;
					}
					else
						s = 0;
					break;
				case '{':
					// '{' only counts right after '$', so "$x{" stays plain text.
					if (s == 1)
						s++;
					break;
				case '}':
					if (s == 2) {
						// The name may be empty. "${}" gives "".
						String name  = result.substring(begin + 2, i);
						String value = translate(name);
						// A missing value becomes empty text unless strict.
						if (value == null) {
							if (strict) 
								throw new ParseException(createMsg(VAR_NOT_FOUND, numLines, beginIdx - lineIdx), idx);
							value = "";
						}
						result.replace(begin, i + 1, value);
						// Continuar con el caracter siguiente al valor reemplazado
						i  = begin + value.length() - 1;
					}
					s = 0;
					break;
				default:
					// A newline inside "${...}" always throws, even when not strict.
					if (s == 2) {
						if (c == '\n')
							throw new ParseException(createMsg(INVALID_VAR, numLines, beginIdx - lineIdx), idx);
					}
					else
						s = 0;
					if (c == '\n') {
						numLines++;
						lineIdx = idx;
					}
					break;
			}
		}
		// An unclosed "${..." or a trailing "$" stays as literal text unless strict.
		if (strict && (s != 0))
			throw new ParseException(createMsg(STATE_ERR_MSG, numLines, beginIdx -  lineIdx), idx);

		return result.toString();
	}
	/**
	* Sustituye los valores de campos con formato dado.
	*/
	private String createMsg(String msg, int l, int c){
		Object args[] = new Object[2];
		args[0] = new Integer(l);
		args[1] = new Integer(c);
		return MessageFormat.format(msg, args);
	}

	/**
	* Obtiene el texto correspondiente de una variable.
	*
	* @param n Nombre de la propiedad cuyo significado es buscado.
	* @return Valor de la variable o <b>null</b> en caso que no exista la variable.
	*/
	protected String translate(String n) {
	
		// A Properties object is looked up with the whole name, dots included, as one key.
		// Defaults are used only when the key is missing.
		if (lastProps instanceof Properties) {
			String s = ((Properties)lastProps).getProperty(n);
			if (s == null) {
				if (defaultProperties == null)
					return null;
				s = defaultProperties.getProperty(n);
			}
			return s;
		}
		// Each dot-separated segment is tried as getX(), isX() and then x(), using only methods
		// declared by the object's own class. An empty name gives no segments, so the object's own
		// toString() is returned.
		Object o = lastProps;
		StringTokenizer st = new StringTokenizer(n, ".");
		Class[] noArgs = new Class[0];
		while (st.hasMoreTokens()) {
			// A null part way through a path gives the text "null", which is not treated as
			// missing, so strict does not fail on it.
			if (o == null)
				return "null";
			String t = st.nextToken();
			// StringTokenizer never returns empty tokens, so substring(0,1) is safe, and "a..b"
			// reads as "a.b".
			String methodName = new StringBuffer("get").append(t.substring(0,1).toUpperCase()).append(t.substring(1)).toString();
			Method m = null;
			try {
				m = o.getClass().getDeclaredMethod(methodName, noArgs);
			} catch (Exception e){
			}
			if (m == null){
				methodName = new StringBuffer("is").append(t.substring(0,1).toUpperCase()).append(t.substring(1)).toString();			
				try {
					m = o.getClass().getDeclaredMethod(methodName, noArgs);
				} catch (Exception e){
				}
			}
			if (m == null){
				methodName = t;
				try {
					m = o.getClass().getDeclaredMethod(methodName, noArgs);
				} catch (Exception e){
				}
			}
			// When a segment has no method, the whole dotted name is looked up in the defaults,
			// not the segment.
			if (m == null) {
				if (defaultProperties == null)
					return null;
				o = defaultProperties.getProperty(n);
				if (o != null)
					return o.toString();
				return null;
			}
			try {
				o = m.invoke(o, noArgs);
			} catch (Exception e){				
				// A getter that throws or cannot be invoked counts as a missing variable.
				return null;
			}
		}
		if (o == null)
			return null;
		return o.toString();
	}
	
	/**
	* Asigna las propiedades con un objeto cualquiera.
	*/	
	public void setProperties(Object o) {
		lastProps = o;
		lastResult = null;
	}
	
	/**
	* Genera un mensaje de acuerdo a las propiedades definidas en una llamada
	* previa a {@link #setProperties(java.lang.Object) setProperties}.<br> 
	* @return String con el texto para el mensaje construido.
	* @exception ParseException Falla de conversion en la plantilla.
	**/
	public String generate() throws ParseException {
		if (lastProps == null)
			throw new NullPointerException("Propiedades deben ser asignadas antes de llamar generate()");
		// The template is built once per setProperties call.
		if (lastResult == null)
			lastResult = build();

		return lastResult;
	}
	
	/**
	* Genera un mensaje de acuerdo a las propiedades definidas en el objeto.
	* @param props Objeto conteniendo los campos de definen la plantilla del mensaje.
	* @return String con el texto para el mensaje construido.
	* @exception ParseException Falla de conversion en la plantilla.
	**/
	public String generate(Object props) throws ParseException {
		// Clears any defaults left over from an earlier generate(Object, Properties) call.
		defaultProperties = null;
		setProperties(props);
		return generate();
	}
	
	/**
	* Genera un mensaje de acuerdo a las propiedades definidas en el objeto pero que se busquen en el objeto primero y sino se encuentra directamente en el objeto de propiedades por defecto.
	*
	* @param props Objeto conteniendo los campos de definen la plantilla del mensaje.
	* @param defaultProperties Propiedades por defecto.
	* @return String con el texto para el mensaje construido.
	* @exception ParseException Falla de conversion en la plantilla.
	**/
	public String generate(Object props, Properties defaultProperties) throws ParseException{
		this.defaultProperties = defaultProperties;
		setProperties(props);
		return generate();
	}
}
