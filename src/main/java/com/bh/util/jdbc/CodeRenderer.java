package com.bh.util.jdbc;

import java.util.Hashtable;

/** Un ItemRenderer para "pintar" algo que era de una manera, de forma que sea mas bonito
 */
public class CodeRenderer implements ItemRenderer {

  Hashtable table;

  String listName;

  String beginTag;

  String endTag;

  /**
   * Permite cambiar los texto de tags insertados antes y despues de los elementos
   * que muestra en pantalla.
   */
  
  public void setBeginTag(String s) {
    beginTag = s;
  }

  public void setEndTag(String s) {
    endTag = s;
  }

  public CodeRenderer(String name, Hashtable ht) {
    table = ht;
    listName = name;
  }	
  
  public CodeRenderer(String name) {
    this(name, new Hashtable());
    }

  public void put(String code, String label) {
    table.put(code, label);
  }

  /* (non-Javadoc)
   * @see com.bh.util.jdbc.ItemRenderer#renderItem(java.lang.Object)
   */

   public String renderItem(Object o) {
    Object r;
    r = table.get(o);
    if (r == null)
       return "null";
    else 
       return r.toString();
  }
}
