/*
 * Accepts multipart form posts and copies the raw request body, unparsed, into one fixed file,
 * then answers with a minimal HTML page. The copy runs through StreamPipe in the request thread,
 * and any read or write error it recorded is rethrown as a ServletException. A debugging main
 * reparses a saved body with JavaMail through a file-backed DataSource with a fixed boundary and
 * prints each part.
 */
package com.bh.util.http;

import com.bh.util.io.StreamPipe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeMultipart;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Guarda el cuerpo crudo de un post multipart en un archivo fijo.
 * El main lee un post guardado y muestra sus partes.
 */

public class SavePostDataServlet extends HttpServlet {

  public void doPost(HttpServletRequest req, HttpServletResponse res) 
  throws ServletException, IOException {
    
    String content_type = req.getContentType();

    // The test is a substring match, so a null header or any type not containing
    // multipart/form-data is rejected before anything is written.
    if (content_type == null || content_type.indexOf("multipart/form-data") < 0) {
      throw new ServletException
	("So se encontro un formulario en formato multipart");
    }
    // Each post truncates and rewrites this same file, so only the latest body is kept.
    File f = new File("\\temp\\upld\\postdata.txt");
    FileOutputStream os = new FileOutputStream(f);
    StreamPipe sp = new StreamPipe(req.getInputStream(), os);
    // run() is called directly rather than start(), so the copy finishes in this thread before the
    // error check below; StreamPipe closes both streams itself when its loop ends.
    sp.run();
    os.close();
    // Un error de lectura o escritura deja el archivo incompleto
    if (sp.getException() != null)
      throw new ServletException("No se pudo guardar el post", sp.getException());

    PrintWriter out = res.getWriter();
	out.println("<html><body>Ok.</body></html>");
	out.close();
  }

  /**
   * Solo para depuracion: decodifica un post multipart guardado
   * y muestra el tipo y contenido de cada parte.
   */
  
  public static void main(String[] args) throws Exception {
	  String fileName = "C:\\temp\\upld\\pd.txt";
      Properties props = new Properties();
	  Session.getDefaultInstance(props, null);
      DataSource ds = new MyDataSource(fileName); 
      // MimeMultipart splits the stream using the boundary from MyDataSource.getContentType, so
      // that boundary must match the one written in the saved body.
      MimeMultipart m = new MimeMultipart(ds);
      int bc = m.getCount();
      for(int i = 0;i < bc;i++) {
    	  BodyPart bp = m.getBodyPart(i);
    	  System.out.println(""+i+":");
    	  System.out.println(bp.getContentType());
    	  System.out.println(bp.getContent());
    	  System.out.println("");
      }
  }  
  
  static class MyDataSource implements DataSource {
    
    String fname;
    
    public MyDataSource(String fn) { fname = fn; }
    
    public String  getContentType() {
    	return "multipart/form-data; boundary=\"---------------------------7d23621be02e4\""; 
    	}
    
    public InputStream getInputStream() throws IOException {
      return new FileInputStream(fname);
    }
    
    public String getName() { 
    	return ""; 
    }
    
    /**
     * Writes are refused, so the saved post can only be read through this source.
     */
    public OutputStream getOutputStream() throws IOException {
      throw new IOException
	("post form data file does not allow overwrite!");
    }
  }
}
