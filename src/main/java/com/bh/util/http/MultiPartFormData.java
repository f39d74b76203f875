package com.bh.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Vector de objetos MultiPart. Parsea desde un flujo de entrada un paquete MIME desde una petición HTTP enviado desde <i>getInputStream()</i> en un objeto de tipo ServletRequest.<br><br>
 *
 * @see com.bh.util.http.MultiPart
 * @see com.bh.util.http.MultiPartParams
 */

public class MultiPartFormData{
    // Información para análisis del MultiPart
    protected Vector parts= new Vector();
    
    /**
     * Construye el objeto MultiPartFormData con los parametros por defecto.<br><br>
     *
     * @param is El flujo de entrada enviado desde <i>HttpServletRequest.getInputStream();</i>
     */
    public MultiPartFormData(
        InputStream is
        ) throws IOException{
        // Crear paquete default
        this(
            is,
            new MultiPartParams()
        );
    }
    
    /**
     * Construye el objeto MultiPartFormData.<br><br>
     *
     * @param is El flujo de entrada enviado desde <i>HttpServletRequest.getInputStream();</i>
     * @param params Los parametros de recepción.
     */
    public MultiPartFormData(
        InputStream is,
        MultiPartParams params
    ) throws IOException{
        // Contador
        int count=0;
        
        // Obtener limite de posicion
        String boundary = "\r\n" + MultiPart.readLine(is);
        
        // Proceso de construcción
        while (count>=0){
            // Obtener multi part
            MultiPart p = new MultiPart(is,boundary,params);
            
            // Almacenar parte
            parts.addElement(p);
            
            // Ver si hay mas partes
            String l =  MultiPart.readLine(is);
            
            // EOF
            if (l.equals("--")) break;
        }
    }
    
    /**
     * Devuelve el MultiPart correspondiente.
     * @param name El nombre del campo.
     * @return El objeto MultiPart correspondiente.
     */
    public MultiPart get(
        String name
        ){
        // El MultiPart
        MultiPart p;
        
        // Buscar el nombre
        for (int i=0; i<parts.size(); i++){
            // Obtener objeto Parts
            p = (MultiPart) parts.elementAt(i);
            // Returns the first part with this name. Names are never null, since parseHeader
            // always sets one or throws.
            if (p.getName().equals(name)) return p;
        }
        
        // No se encontró
        return null;
    }
    
    /**
     * Devuelve el contenido de campo.
     * @return El contenido del primer parametro recibido bajo un nombre
     */
    public String getParameter(
        String name
        ){
        // El MultiPart
        MultiPart part = get(name);
        
        // Si el dato no fue proporcionado no es nuestra culpa
        if(part==null)
            return null;
        
        // Devolver resultado
        return part.getContent();
    }
    
    /**
     * Devuelve los contenidos del que tienen el mismo nombre.
     * @param name El nombre del o los campos a analizar
     * @return Todos los valores correspondientes al campo. La longitud del array nunca es nulo, si no se encontraron parametros, será 0.
     */
    public String[] getParameterValues(
        String name
        ){
        // El MultiPart
        MultiPart p;
        
        // Contador de respuestas
        int c= 0;
        
        // Contar partes
        for (int i=0; i<parts.size(); i++){
            // Obtener objeto MultiPart
            p = (MultiPart) parts.elementAt(i);
            // The first pass only counts, so the array is exactly sized, and it is empty, never
            // null, when nothing matches.
            if (p.getName().equals(name)) c++;
        }
        
        // Devolver array
        String[] r= new String[c];
        
        // Llenar array
        c= 0;
        for (int i=0; i<parts.size(); i++){
            // Obtener objeto MultiPart
            p = (MultiPart) parts.elementAt(i);
            // Values keep the order in which the parts arrived. For file parts they are the client
            // file names.
            if (p.getName().equals(name)) r[c++] = p.getContent();

        }
        
        // Regresar respuesta
        return r;
    }
    
    /**
     * Devuelve la lista de elementos en orden.
     * @return El vector resultante de la operación.
     */
    public Enumeration elements(){
        // Parts come in stream order, with duplicates included.
        return parts.elements();
    }
    
    /**
     * Devuelve las llaves de los elementos
     * @return Las llaves del vector
     */
    public Enumeration keys(){
        // One name per part, so a repeated field appears as many times as it was sent.
        Vector v= new Vector();
        
        // Obtener llaves
        for (int i = 0; i < parts.size(); i++){
            // Obtener objeto MultiPart
            MultiPart p = (MultiPart) parts.elementAt(i);
            
            // Agregar
            v.addElement(p.getName());
        }
        
        // Devolver enumeración
        return v.elements();
    }
    
    /**
     * Elimina los archivos temporales de las partes de tipo archivo.<br><br>
     *
     * Si no se llama a esta función cada vez que una aplicación sube un archivo al servidor, se irá llenando el disco duro con basura.
     */
	public void deleteFiles(){
	    MultiPart part;
	    
		// Temporary files are only removed here, and a failed delete is ignored. isFile implies
		// localFile is set, because readFile creates it before reading.
		Enumeration e= parts.elements();

		// Recorrer elementos
		while (e.hasMoreElements()){
			part= (MultiPart)e.nextElement();
			
			// Borrar archivo
			if(part.isFile) part.localFile.delete();
		}
	}
	
}
