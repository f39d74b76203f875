package com.bh.util.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Envía archivos localizados en el directorio indicado por el parámetro de inicio <i>rootDir</i>, según el PathInfo de la petición.<br><br>
 *
 * El tipo mime se obtiene del contexto del servlet; si no se conoce se usa <i>application/octet-stream</i>.
 */

public class FolderAlias extends HttpServlet {
    /**
     * Both fields are set once in init and shared by all requests.
     */
    String rootDir;
	File fRootDir;
    
    public FolderAlias() {
    }
    public void init(){
        rootDir = getInitParameter("rootDir");
		fRootDir = new File(rootDir);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        try{
			// A request without path info makes this constructor throw NullPointerException, which
			// the catch below wraps like any other failure.
			File file= new File(fRootDir, req.getPathInfo());
			// Verificar que el archivo solicitado esté bajo el directorio raíz
			if(!isUnder(fRootDir, file))
				throw new ServletException("El archivo solicitado no se encuentra bajo el directorio ra\u00edz.");
			// Verificar que el archivo solicitado exista
            if(file.exists() && file.canRead())
                sendFile(file.getAbsolutePath(), res);
            else throw new ServletException("El archivo de destino ha sido borrado o no es legible!");
        } catch (Exception e){
            throw new ServletException("Problema al descargar contenido de carpeta...", e);
        }
    }    

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The separator is
     * appended so that /data/rootX does not count as under /data/root. The root itself counts as
     * under.
     */
    private static boolean isUnder(File base, File file) throws IOException{
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) return true;
        if (!basePath.endsWith(File.separator)) basePath += File.separator;
        return filePath.startsWith(basePath);
    }

    /**
     * Escribe el contenido de un archivo en un HttpServletResponse.
     * @param fileName Archivo origen.
     * @param res Respuesta de destino.
     * @return Número de bytes transferidos.
     */
    public int sendFile(String fileName, HttpServletResponse res) throws ServletException, IOException{
		// Obtener tipo mime por medio del servlet
		String mimeType = getServletContext().getMimeType(fileName);
		// Unknown extensions are sent as generic binary.
		if (mimeType == null) mimeType = "application/octet-stream";
		res.setContentType(mimeType);
		OutputStream os = res.getOutputStream();
		InputStream is = new FileInputStream(fileName);
        boolean alive = true;
        byte[] b = new byte[8192]; // Utilizar buffer de 8K
		int bytesTransferred = 0;
        // A read or write error closes the file and is thrown, so a truncated file is not taken
        // for a whole one.
        while(alive){
            try{
                int num = is.read(b);
				// Validar transferencia
                if(num<1)
					// Fin del archivo
                    alive = false;
                else {
					// Transferencia de datos una vez más
                    bytesTransferred += num;
                    os.write(b,0,num);
                    // Each block is flushed so the client receives data while the file is still
                    // being read.
                    os.flush();
                }
            } catch (IOException e){
                alive=false;
                is.close();
                throw e;
            }
        }
		// Cerrar flujo origen
        try{
            is.close();
        } catch (IOException e){
            // Close errors become a ServletException without the original cause.
            throw new ServletException("No se pudo cerrar archivo fuente!");
        }
		// Cerrar flujo de respuesta
        try{
            os.close();
			return bytesTransferred;
        } catch (IOException e){
            throw new ServletException("No se pudo cerrar respuesta!");
		}
    }
}
