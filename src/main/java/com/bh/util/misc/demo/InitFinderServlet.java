package com.bh.util.misc.demo;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * A servlet for (one time) initialization of
 * the application finder.
 */
public class InitFinderServlet extends HttpServlet {

  public void init() throws ServletException {

    // Read the servlet config parameters and turn
    // it into a regular properties
    Properties ht = new Properties();
    Enumeration e = getInitParameterNames();
    while(e.hasMoreElements()) {
      String k = (String)e.nextElement();
      String v = getInitParameter(k);
      ht.put(k,v);
    }

    // Initialize the finder.
    try {
      Finder finder = new Finder(ht);
      // Other components look the Finder up under the context attribute name "finder".
      getServletContext().setAttribute("finder",finder);
      System.out.println("Finder inicializado Ok.");
    } catch (Throwable t) {
      // A failure leaves the servlet unavailable, so the container reports it at start.
      System.err.println("InitFinderServlet falló "+
      " al iniciar Finder: "+t.getMessage());
      throw new ServletException("No se pudo iniciar Finder", t);
    }

  }

}
