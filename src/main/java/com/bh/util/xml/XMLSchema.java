/*
 * Builds one XML element as text in a shared buffer. The constructor opens the root tag, adding an
 * escaped id attribute when one is given. Each add call appends a child element, or a whole nested
 * schema. toString appends the closing tag to a copy of the text, so adds can continue afterwards.
 */
package com.bh.util.xml;

import java.util.Date;

public class XMLSchema 
   {
   StringBuffer sb = new StringBuffer();
   String schemaName;
   
   public XMLSchema(String name, String id)
      {
      schemaName = name;
      sb.append("<");
      sb.append(schemaName);
      if (id!=null)
         {
         sb.append(" id=\"");
         sb.append(escape(id));
         sb.append("\"");
         }
      sb.append(">");
      }

   public XMLSchema(String name)
      {
      this(name, null);
      }

   /**
    * Escapes the markup characters of a text value.
    */
   static String escape(String value)
      {
      // String.valueOf turns null into the text "null". The ampersand is replaced first so that
      // the entities added after it are not escaped again; for example, "<&" becomes "&lt;&amp;".
      return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
      }

   public void add(String field, String value)
      {
      sb.append("<");
      sb.append(field);
      sb.append(">");
      sb.append(escape(value));
      sb.append("</");
      sb.append(field);
      sb.append(">");
      }

   public void add(String field, int value)
      {
      sb.append("<");
      sb.append(field);
      sb.append(">");
      sb.append(""+value);
      sb.append("</");
      sb.append(field);
      sb.append(">");
      }

   public void add(String field, Date value)
      {
      sb.append("<");
      sb.append(field);
      sb.append(">");
      sb.append(value.toString());
      sb.append("</");
      sb.append(field);
      sb.append(">");
      }

   public void add(String field, Number value)
      {
      sb.append("<");
      sb.append(field);
      sb.append(">");
      sb.append(value.toString());
      sb.append("</");
      sb.append(field);
      sb.append(">");
      }

   public void add(String field, boolean value)
      {
      sb.append("<");
      sb.append(field);
      sb.append(">");
      // Booleans are written as 1 or 0, not true or false.
      if (value)
         sb.append("1");
      else
         sb.append("0");
      sb.append("</");
      sb.append(field);
      sb.append(">");
      }

   public void add(XMLSchema value)
      {
      // The nested schema's toString gives its complete element, closing tag included, while its
      // own buffer stays open.
      sb.append(value.toString());
      }

   public String toString()
      {
      // close the element temporarily, then restore the open buffer
      int length = sb.length();
      sb.append("</"+schemaName+">");
      String ret = sb.toString();
      sb.setLength(length);
      return ret;
      }
   }
