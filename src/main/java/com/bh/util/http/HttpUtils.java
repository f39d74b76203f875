package com.bh.util.http;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Colección de métodos útiles para convertir strings con datos de formularios en forma de GET (Query String) u otros pares <i>variable=valor</i> separados por delimitadores.<br><br>
 *
 * Características de las funciones de conversión:<br><br>
 *
 * <b>Acumulables</b><br>
 * Si encuentra una variable que ya haya sido definida y no se pide sobrescribir, concatena el valor anterior con el nuevo separados por tabulaciones <i>\t</i><br><br>
 *
 * <b>Traducen códigos de caracteres</b><br>
 * Los caracteres codificados como <i>%hh</i> y el signo <i>+</i> se traducen a sus caracteres originales.<br><br>
 *
 * <b>Proveen funciones de codificación Html</b><br>
 * Transforman texto plano a su equivalente HTML, por ejemplo é a <i>&amp;eacute;</i> y Ñ a <i>&amp;Ntilde;</i>.<br><br>
 *
 * @see com.bh.util.http.MultiPartFormData
 * @see com.bh.util.http.MultiPart
 */
public final class HttpUtils {
    //====================
    //= Conversiones de memoria a representación para MIME
    //====================

    /**
     * Esta función determina el value de una variable dentro de un query-string.<br>
     * Los query-string tienen como patron <i>Variable=Valor</i>, donde suponiendo que uno de los queries es
     * <i>nombre=pedro pascal</i>, para obtener el valor se pondría <i>getQueryValue(query, "nombre", '&')</i>.
     *
     * @param queryString El query string completo que contiene todas las variables.
     * @param varName El nombre de la variable a examinar.
     * @param delimiter El separador entre variables.
     * @return El value de la variable, o null si no está en el query string.
     */
    public static String getQueryValue(String queryString,String varName, char delimiter){
        // Buscar value en el query string, solo al inicio o tras un delimitador
        int i = (delimiter+queryString).indexOf(delimiter+varName+'=');
        if (i < 0) return null;
        i += varName.length()+1;
        int j = queryString.indexOf(delimiter, i);
        // La última variable no lleva delimitador
        if (j < 0) j = queryString.length();
        return httpDecode(queryString.substring(i,j));
    }

    /**
     * Esta función convierte cualquier porción de datos en una objeto <i>Propiedades</i><br><br>
     *
     * @param query
     * @param delims
     * @return La propiedad creada
     */
    public static Properties convert (
        String query,
        String delims){
        // Crear propiedad
        Properties p = new Properties();
        
        // Llenarlo
        merge(p,query,delims);
        
        // Regresar el objeto
        return  p;
    }
    
    /**
     * Esta función agrega los parametros de un MultiPart o QUERY_STRING a un objeto de Properties existente, acumulando los valores repetidos.
     * @param vars
     * @param query
     * @param delims
     */
    public static void merge(
        Properties vars,
        String query,
        String delims
        ){
        // Repeated names are joined with tabs rather than replaced. delims is a set of single
        // delimiter characters for StringTokenizer, so "&;" splits on either and empty tokens are
        // skipped.
        merge(vars,query,delims,false);
    }

    /**
     * Esta función tiene la misma funcionalidad que <i>convert()</i>, salvo que será agregada a un objeto <i>Properties</i> existente.<br><br>
     *
     * @param p
     * @param query
     * @param delims
     * @param override Si es false, los valores repetidos se concatenan separados por tabulación.
     */
    public static void merge(
        Properties p,
        String query,
        String delims,
        boolean override
        ){
        // Generar tokenizer
        StringTokenizer st = new StringTokenizer(
            query,
            delims
            );
        
        // Tokenizar
        while (st.hasMoreTokens()){
            // El par de identificador y valor
            String pair= st.nextToken();
            
            // Posición del signo igual
            int i =  pair.indexOf('=');
            // Una variable sin signo igual queda con valor vacío
            if (i < 0) { pair += "="; i = pair.length()-1; }
            
            // Tomar información, omitir espacios en blanco
            String var= pair.substring(0,i).trim();
            // Name and value are trimmed before decoding, so
            // encoded spaces survive but literal ones at the ends do not. The name itself is never
            // decoded.
            String val= pair.substring(i+1).trim();
            
            // Ingresar información en las propiedades
            String pre = (String)p.get(var);
            // The earlier value is already decoded, so "a=1&a=2" stores "1\t2". With override the
            // last value wins.
            if (pre!=null && !override)
                p.put(
                    var,
                    pre+"\t"+httpDecode(val));
            else
                p.put(var,httpDecode(val));
        }
    }
    
    
    //=============================
    //= Codificador de caracteres acentuados
    //=============================
    
    /**
     * Descodifica una cadena de valores, transformada con <b>httpEncode</b>.<br>
     *
     * Traduce las secuencias <i>%hh</i> a su caracter y el signo <i>+</i> a un espacio.<br>
     *
     * @param value La cadena a decodificar.
     * @return La cadena sin valores especiales.
     */
    public static String httpDecode(
        String value // Cadena a decodificar
        ){
        // Valor nulo, devolver cadena vacía
        if (value==null) return "";
        
        // Crear memoria para el resultado
        StringBuffer result= new StringBuffer(value.length());
        
        // Buscar decodificación
        String Hex= "0123456789ABCDEF";
        // Each %hh becomes one char from 0 to 255, so multi-byte sequences are not combined:
        // "%C3%A9" yields two chars.
        int len= value.length();
        for (int i= 0; i<len; i++){
            // A '+' turns into a space, so a literal plus must arrive as %2B.
            char c= value.charAt(i);
            
            // Realizar proceso
            if (c== '%'){
                // Cerciorarse que el string sea válido
                if (i+2>=len) throw new RuntimeException("String demasiado corto al analizar %hh.:"+ value.substring(Math.max(i-40,0),len));
                
                // Convertir
                c= (char)(Hex.indexOf(Character.toUpperCase(value.charAt(i+1)))*16+Hex.indexOf(Character.toUpperCase(value.charAt(i+2))));
                
                // Agregar caracter
                result.append(c);
                
                //Brincarse los 2 caracteres extras
                i+=2;
            }
            // Sustituir +
            else if (c== '+')
                result.append(" ");
            else
                // Normal
                result.append(c);
        }
        
        // Regresar resultado final
        return result.toString();
    }
    
    /**
     * Transforma una cadena con caracteres especiales a su hexadecimal.<br>
     *
     * @param value La cadena a transformar.
     * @return El resultado de la conversión.
     */
    public static String httpEncode(
        String value // Valor a codificar
        ){
        // Devolver cadena vacía
        if (value==null)return "";
        
        // Crear memoria para el resultado
        StringBuffer result= new StringBuffer(value.length()*3+100);
        
        // Convertir
        String Hex= "0123456789ABCDEF";
        // Only the characters in Ext are escaped, and everything else, including accented letters,
        // is copied unchanged. A space becomes "%20", not '+', and httpDecode reverses both forms.
        String Ext= " =&+%?\n\t\r\0'\"\\/";
        for (int i= 0; i<value.length(); i++){
            
            // Obtener caracter a convertir
            char c= value.charAt(i);
            
            // Convertir a hexadecimal, regresar valor especial
            int p= Ext.indexOf(c);
            if (p<0)
                // Normal
                result.append(c);
            else {
                result.append("%");
                // The two hex digits are c/16 and c%16, which works because every Ext character is
                // below 256: '&' (38) gives "%26".
                result.append(Hex.charAt(c/16));
                result.append(Hex.charAt(c%16));
            }
        }
        return result.toString();
    }
    
    /**
     * Transforma una cadena con caracteres especiales a su representación HTML.
     *
     * @param value La cadena a transformar.
     * @return El resultado de la conversión.
     */
    public static String htmlEncode(
        String value // Valor a codificar
        ){
        // Devolver cadena vacía
        if (value==null)return "";
        
        // Crear memoria para el resultado
        StringBuffer result= new StringBuffer(value.length()*3+100);
        
        // Convertir
        // Ext and Chg are parallel. The index found in Ext selects the entity in Chg, so both must
        // keep the same order and length (15). Only these characters are replaced, so uppercase
        // accented vowels and the apostrophe pass through.
        String Ext= "<>\"&\u00e1\u00e9\u00ed\u00f3\u00fa\u00bf\u00a1\u00ac\u00b0\u00f1\u00d1";
        String Chg[] ={"&lt;","&gt;","&quot;","&amp;","&aacute;","&eacute;","&iacute;","&oacute;","&uacute;","&iquest;","&iexcl;","&not;","&deg;","&ntilde;","&Ntilde;"};
        for (int i= 0; i<value.length(); i++){
            
            // Obtener caracter a convertir
            char c= value.charAt(i);
            
            // Buscar caracter especial
            int p= Ext.indexOf(c);
            if (p<0)
                // Normal
                result.append(c);
            else
                // Entidad HTML
                result.append(Chg[p]);
        }
        return result.toString();
    }
    
}
