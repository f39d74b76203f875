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
 * Envía archivos ubicados bajo el directorio indicado por el parámetro de inicio <i>rootDir</i>, según el PathInfo (o, en su defecto, el ServletPath) de la petición.<br><br>
 *
 * El tipo mime se obtiene del contexto del servlet; si no se conoce se usa <i>application/octet-stream</i>.
 */

public class RetrieveFileServlet extends HttpServlet {
    /**
     * Set once in init from the rootDir parameter and used as a plain string prefix.
     */
    protected String rootDir = null;

    /**
     * Inicializar el servlet con los parametros de inicio:<br><br>
     * <table border=1>
     *  <tr><td><b>rootDir</b></td><td>Directorio raíz de los archivos.</td></tr>
     * </table><br><br>
     *
     * @see com.bh.util.http.RetrieveFileServlet#rootDir
     */
    public void init() throws ServletException{
        rootDir = getInitParameter("rootDir");
    }

    /**
    * Procesa la petición actual y devuelve la respuesta.
    * @param req El objeto petición.
    * @param res El objeto respuesta.
    * @exception javax.servlet.ServletException si exista un error.
    * @exception java.io.IOException si exista un error.
    * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest,javax.servlet.http.HttpServletResponse)
    */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // POST requests are served exactly like GET.
        doGet(req, res);
    }
    /**
    * Procesa la petición actual y devuelve la respuesta.
    * @param req El objeto petición.
    * @param res El objeto respuesta.
    * @exception javax.servlet.ServletException si exista un error.
    * @exception java.io.IOException si exista un error.
    * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest,javax.servlet.http.HttpServletResponse)
    */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {

        // Obtener nombre del recurso
        String fileName = req.getPathInfo();
        // With no path info, as with extension mappings, the servlet path such as "/docs/a.pdf" is
        // used instead.
        if(fileName == null)
            fileName = req.getServletPath();
        
        // Anteponer el directorio raíz
        fileName = rootDir + fileName;

        // Verificar que el archivo esté bajo el directorio raíz
        if(!isUnder(new File(rootDir + File.separator), new File(fileName))){
            // Reached when the canonical path leaves rootDir, for example "/srv/files/../etc/x".
            throw new ServletException("El archivo solicitado no se encuentra bajo el directorio ra\u00edz.");
        }
        
        // Verificar los privilegios
        boolean valido = true;
        if(!valido){
            throw new ServletException("El usario no tiene permiso para acceder a esta informaci\u00f3n.");
        }
        
        // Regresar archivo a flujo binario
        sendFile(fileName, res);
    }
    
    /**
     * Canonical comparison with an appended separator, so /srv/filesX does not count as under
     * /srv/files. The root itself counts as under.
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

        // Headers are set before anything is written, since they cannot change once the response
        // is committed.
        OutputStream os = res.getOutputStream();

        // Abrir archivo y transferir datos
        InputStream is = new FileInputStream(fileName);
        // A missing file has already made FileInputStream throw FileNotFoundException, which
        // reaches the container unwrapped.
        boolean alive = true;
        byte[] b = new byte[8192]; // Utilizar buffer de 8K

        // Contador de bytes transferidos
        int bytesTransferred = 0;
        
        // A read or write error closes the file and reaches the container, so the transfer fails.
        while(alive){
            try{
                int num = is.read(b);

                // Validar transferencia
                if(num<1){
                    alive = false;
                } else {
                    // Transferencia de datos una vez más
                    // Mandar info...
                    bytesTransferred += num;
                    os.write(b,0,num);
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
