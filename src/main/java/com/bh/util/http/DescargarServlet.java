package com.bh.util.http;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Descarga un archivo generalmente producto de una consulta reciente.</p>
 * Contiene soporte para enviar el archivo comprimido en formato GZIP (desactivado).
 */

public class DescargarServlet extends HttpServlet {
    public DescargarServlet() {
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // El nombre a mostrar como archivo
        String basePath = getInitParameter("basePath");
        // Solo el ultimo elemento del nombre, para que el archivo quede en basePath
        String fileName = new File(req.getParameter("fileName")).getName();
        try{
            File fResourceDir = new File(basePath);
            File file = new File(fResourceDir ,fileName);
            // Comprobar que el archivo todavía existe
            if(file.exists() && file.canRead()){
                // Determinar si el cliente acepta compresión GZIP
                String acceptEncoding = req.getHeader("Accept-Encoding");
                boolean useGzip=false;
                if (acceptEncoding!=null && acceptEncoding.indexOf("gzip") >= 0)
                    useGzip=true;
                // The header check is overwritten here, so the gzip branch never runs, as the
                // class doc says.
                useGzip=false;
                if(useGzip){
                    // Activar compresión GZIP, enviando manualmente el archivo
                    res.setHeader("Content-Encoding", "gzip");
                    // No Content-length is set here, since the compressed size is not known before
                    // sending.
                    res.setHeader("Content-disposition", "attachment;filename="+ fileName);
                    java.io.OutputStream os = res.getOutputStream();
                    GZIPOutputStream gzos=new GZIPOutputStream(os);
                    sendFile(file.getAbsolutePath(), gzos);
                    // Closing the GZIP stream writes its trailer, so it must come before closing
                    // the response stream.
                    gzos.close();
                    os.close();
                } else {
                    // Transferir sin comprimir
                    res.setContentType("application/octet-stream");
                    res.setHeader("Content-disposition", "attachment;filename="+ fileName);
                    // The length is the file size on disk, which matches only because this branch
                    // sends the bytes unchanged.
                    res.setHeader("Content-length", String.valueOf(file.length()));
                    java.io.OutputStream os = res.getOutputStream();
                    sendFile(file.getAbsolutePath(), os);
                    os.flush();
                    os.close();
                }
            } else {
                throw new ServletException("El archivo de destino ha sido borrado o no es legible!");
            }
        } catch (Exception e){
            // Every failure, including the ServletException thrown above, reaches the container
            // wrapped in this one.
            throw new ServletException("Problema al descargar...", e);
        }
   }    

    /**
     * Copies in 4 KB blocks until read returns -1 and closes only the input, also when the copy
     * fails. The caller owns and closes output.
     */
    private void sendFile(String fileName, java.io.OutputStream output) throws java.io.IOException{
        // Crear buffer de 4K
        byte[] buffer = new byte[4096];
        
        // Flujo de entrada al archivo
        BufferedInputStream input = new 
            BufferedInputStream(new FileInputStream(fileName));
        
        // Transferir de flujo al otro
        int i=0;
        
        // Transferir específicamente al otro
        try {
            while ((i = input.read(buffer, 0, 4096)) != -1)
                output.write(buffer, 0, i);
        } finally {
            // Cerrar el flujo de entrada
            input.close();
        }
    }
    
}
