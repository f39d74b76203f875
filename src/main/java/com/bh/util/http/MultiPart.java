package com.bh.util.http;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cada una de las partes que aparecen en varios formularios. Si es un campo tipo <i>INPUT TYPE="FILE"</i>,<br> esta clase guarda el archivo en un archivo temporal.<br><br>
 *
 * @see com.bh.util.http.MultiPartParams
 * @see com.bh.util.http.MultiPartFormData
 */
public class MultiPart{
    // Propiedades interesantes
    String name;
    String content;
    boolean isFile = false;
    File localFile = null;
    int length = 0;
    
    // Información útil
    String boundary  = null;
    /**
     * params is read only for file parts.
     */
    MultiPartParams params;
    InputStream is;
    
    /**
     * Reads exactly one part. is must be positioned at the first header line of the part, and
     * afterwards it sits just past the boundary that ends it. The CRLF at the start of boundary is
     * stripped with it, not kept as content.
     */
    public MultiPart(
        InputStream is,
        String boundary,
        MultiPartParams params
        ) throws IOException{
        // Flujo de entrada e info
        this.is = is;
        this.params = params;
        this.boundary = boundary;
        
        // Parsear multipart
        parseHeader();
        
        // Leer contenido
        if(isFile)
            readFile();
        else
            readContents();
    }
    
    /**
     * Analizar una cabeza.
     */    
    private void parseHeader() throws IOException{
        // Leer
        String s = readLine(is);
        
        // Campo del nombre
        int i= s.indexOf("name=\"") + 6;
        // Only the first header line is examined, expected to be Content-Disposition. From
        // `form-data; name="f"; filename="a.txt"`, name is "f" and content is "a.txt".
        int j= s.indexOf("\"",i);
        name= s.substring(i,j);

        // Nombre del archivo
        i= s.indexOf("filename=\"");
        // content holds the client's file name for file parts and the text itself for other
        // fields.
        if (i>0){
            i+= 10;
            j= s.indexOf("\"",i);
            content = s.substring(i,j);
            isFile = true;
        }
        
        // Brincar hasta el siguiente paragrafo
        do{
            // Skips the remaining header lines up to the blank one. readLine also returns "" at
            // end of stream, so the loop ends there too.
            s = readLine(is);
        } while (!s.equals(""));
    }
    
    /**
     * Lee un campo tipo texto.
     */
    private void readContents() throws IOException{
        // Leer contenido
        StringBuffer sb = new StringBuffer(160);
        // Convertir last a bytes para hacerlo más rápido
        byte last[] = boundary.getBytes();
        
        // Leer
        int i=0, c=0;
        // Bytes are stored as chars one to one, so multi-byte text is not decoded. If the stream
        // ends before the boundary, everything read is kept.
        boolean fin = false;
        
        // Recorrer mientras no encuentre el fin
        while (i >= 0 && !fin){
            i = is.read();
            if (i < 0 ) continue;
            
            // Verificar buffer
            sb.append((char)i);
            
            // Verificar fin
            if (last[c]==i){
                // El caracter es parte del last, pedir el siguiente
                c++;
                // fin becomes true once every boundary byte has matched in a row; the boundary is
                // then in sb and is removed below.
                fin = c==last.length;
            } else
                // El caracter puede iniciar el last otra vez, como el CR antes del CRLF
                c = last[0]==i ? 1 : 0;
        }
        
        // Almacenar la información
        if (fin)
            // Retirar el buffer de last
            content = sb.substring(0, sb.length() - last.length);
        else
            // No se encontró el fin
            content = sb.toString();
    }
    
    /**
     * Lee un archivo y lo coloca en un archivo temporal.
     */
    private void readFile() throws IOException{
        // Crear buffer
        localFile = File.createTempFile(
            params.prefix,
            params.sufix,
            params.tmpDir
            );
        // createTempFile needs a prefix of at least three characters. A null suffix gives ".tmp"
        // and a null directory the system temp directory.
        OutputStream os = new BufferedOutputStream(
            new FileOutputStream(localFile),
            params.buffer_size
            );
        
        // Leer y almacenar
        // Convertir last a bytes para hacerlo más rápido
        byte last[] = boundary.getBytes();
        
        // Leer
        int i=0, c=0, total=0;
        // Bytes that match the start of the boundary are held back, not written, until they either
        // complete the boundary or turn out to be data.
        boolean fin = false;
        
        try {
            // Recorrer mientras no encuentre el fin
            while (i >= 0 && !fin){
                i = is.read();
                if (i < 0 ) continue;
                total++;
                
                // Verificar fin
                if (last[c]==i){
                    // El caracter es parte del last, pedir el siguiente
                    c++;
                    fin = c==last.length;
                } else {
                    // No está el fin aquí
                    boolean matched = false;

                    // Existe una coincidencia parcial con el buffer
                    if (c > 0){
                        // Buscar la peor posibilidad que puede hacer coincidir e buffer
                        int worstMatch = c;
                        
                        // Loop. Inicia en 1 porque no queremos ahora la mejor posibilidad, sino sacar la posición de una posibilidad aún peor.
                        for (int k=1; k<c && worstMatch==c; k++){
                            
                            // Obtener posibilidad inicial
                            if (last[0]==last[k]){
                                
                                // Verificar coincidencia
                                boolean found = true;
                                for (int l=k+1; l<c && found; l++)
                                    found = last[l-k]==last[l];
                                
                                // Verificar que ahora se está mejor y que el mejor caracter hace match con el buffer
                                if (found && last[c]==i){
                                    worstMatch=k;
                                    // Aumentar contador
                                    c++;
                                }
                            }
                        }
                        
                        // Almacenar esta adición al buffer
                        os.write(last,0,worstMatch);
                        
                        // Acortar el tamaño de la coincidencia
                        c -= worstMatch;
                        
                        // Se asumió al value más en el algoritmo anterior, hay que compensar
                        if (last[c]==i){
                            c++;
                            matched = true;
                        }
                    }
                    
                    // Verificar el buffer de tamaño
                    // Y después la coincidencia parcial
                    if (total < params.size_limit && !matched) os.write(i);
                }
            }
        } finally {
            // Cerrar buffer, aun si la lectura falla
            os.close();
        }
        
        // Brindar información al cliente
        length = total-last.length;
    }
    
    /**
     * Lee una secuencia de texto con terminación CRLF.
     * @param is El flujo en el cual se leerá el campo.
     * @return La linea sin el delimitador.
     */
    static String readLine(
        InputStream is
        ) throws IOException{
        // Leer contenido
        StringBuffer sb = new StringBuffer(80);
        
        // Información para realizar búsqueda con autómata
        int s=0, c=0;
        
        // Leer
        while (s<2 && c >= 0){
            // Lines end at CR followed by LF. A CR followed by anything else resets the search and
            // stays in the text.
            c = is.read();
            
            // De momento no he llegado al final
            if (c >= 0){
                sb.append((char)c);
                
                // Realizar autómata
                switch (s){
                    // Buscar CR
                    case 0:
                        if (c==0x0D) s++;
                        break;
                    // Buscar LF
                    case 1:
                        if (c==0x0A) s++; else s=0;
                        break;
                    default:
                        // Estado inválido, reiniciar
                        s=0;
                }
            }
        }
        
        // Fin del flujo sin encontrar el delimitador
        if (s != 2) return sb.toString();
        
        // Si no quieren campo, devolverlo vacío
        int l = sb.length();
        // A bare CRLF gives "", which marks the end of part headers. At end of stream the text
        // read so far is returned as is.
        if (l == 2) return "";
        
        // Retirar el CRLF
        return sb.substring(0, l - 2);
    }
    
    /**
     * Devuelve el nombre del campo.
     * @return El <i>name</i> del campo en el formulario.
     */
    public String getName(){
        return name;
    }
    
    /**
     * Devuelve el contenido del campo.
     * @return Dependiendo del tipo, el texto o el nombre real del archivo.
     */
    public String getContent(){
        return content;
    }
    
    /**
     * Devuelve true si el elemento recibido es un campo para subir un archivo.
     * @return True si el campo es un archivo.
     */
    public boolean isFile(){
        return isFile;
    }
    /**
     * Devuelve el archivo temporal.
     * @return El archivo temporal donde se almacena lo subido.
     */
    public File getFile(){
        return localFile;
    }
    
    /**
     * Devuelve la longitud del archivo.
     * @return El número de bytes almacenados en el archivo.
     */
    public int getLength(){
        return length;
    }
}
