package com.bh.util.http;

import java.io.File;

/**
 * Parametros para configurar la recepción de información por medio de <i>multipart/form-data</i> tales como tamaño de los campos, directorios y prefijos para almacenamiento del archivo, entre otros.<br><br>
 *
 * @see com.bh.util.http.MultiPart
 * @see com.bh.util.http.MultiPartFormData
 */

public class MultiPartParams{
    /**
     * Crear el objeto de configuración de Paquete vacío.<br><br>
     *
     * Se establece el tamaño de los campos en 10MB.
     */
    public MultiPartParams(){
    }
    /**
     * Crear el objeto de configuración de Paquete con todos sus parametros.
     *
     * @param size_limit Tamaño máximo de cada campo.
     * @param buffer_size Tamaño del buffer al leer el archivo.
     * @param tmpDir Directorio temporal de creación.
     * @param prefix Prefijo del archivo a crear.
     * @param suffix Sufijo (Extensión) del archivo a crear.
     */
    public MultiPartParams(
        int size_limit,
        int buffer_size,
        File tmpDir,
        String prefix,
        String suffix
        ){
        // Caps the bytes written per file part, 10,485,760 by default. Text fields are not limited
        // by it.
        this.size_limit = size_limit;
        // Buffer of the BufferedOutputStream for each temp file, and it must be positive.
        this.buffer_size = buffer_size;
        // null places temp files in the system temp directory.
        this.tmpDir = tmpDir;
        // File.createTempFile requires at least three characters here.
        this.prefix = prefix;
        // Stored in sufix, and null gives ".tmp".
        this.sufix = suffix;
    }
    
    /**
     * El tamaño máximo ("Hard Limit") que podrá tener el paquete.
     *
     * @see com.bh.util.http.MultiPart
     * @see com.bh.util.http.MultiPartFormData
     */
     public int size_limit = 10 * 1024 * 1024;
    
    /**
     * El tamaño del buffer en bytes para campos de tipo archivo.
     * @see com.bh.util.http.MultiPartFormData
     */
    public int buffer_size = 8 * 1024;
    
    /**
     * El directorio en el cual se almacenará el archivo. Por default se mantiene el directorio temporal.
     * @see com.bh.util.http.MultiPart
     * @see com.bh.util.http.MultiPartFormData
     */
    public File tmpDir = null;
    
    /**
     * El prefijo del nombre del archivo.
     * @see com.bh.util.http.MultiPart
     * @see com.bh.util.http.MultiPartFormData
     */
    public String prefix = "upld_";
    
    /**
     * El sufijo del nombre del archivo.
     * @see com.bh.util.http.MultiPart
     * @see com.bh.util.http.MultiPartFormData
     */
     public String sufix = null;
}
