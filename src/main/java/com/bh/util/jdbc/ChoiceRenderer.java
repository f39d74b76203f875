package com.bh.util.jdbc;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * Un ItemRenderer para manejar elementos representables como grupo de botones.
 * Los muestra como botones, el boton correspondiente al Element actual se muestra
 * "pulsado".-
 * Los botones son de la forma: <br>
 * <INPUT TYPE="RADIO" NAME="Printer" VALUE="id">Titulo<br>
 * Al definir un ChoiceRenderer, hay que definir un 'name' comun para todas
 * las instancias, el cual se utilizara para identificar, como parametro, la eleccion.
 * Tambien se cargan la tabla, compuesta por pares items y labels, un numero basico de lineas
 * (items por linea) y eventualmente texto adicional al principio, y al final.<br>
 * La forma mas corta:
 * <code> 
   ChoiceRenderer c = new ChoiceRenderer("InterruptFrequency",6);
   c.put("0","Poco frecuente");
   c.put("1","Frecuente");
   model.setColumnRenderer(column,c);
 * </code>
*/

public class ChoiceRenderer implements ItemRenderer {

  Hashtable table;

  int items;

  boolean nulls;

  boolean multi;

  String listName;

  String beginTag = "";

  String endTag = "";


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


  /**
   * @param name String : que parametro se utilizara en el POST
   * @param i int : items por linea
   * @param ht Hashtable : pares codigo / titulo a mostrar
   * @param an boolean: si admite selecccion vacia
   * @param multiname boolean: si al nombre se le agrega el valor del item
   */

  public ChoiceRenderer(String name, int i, Hashtable ht, boolean an, boolean multiname) {
    table = ht;
    items = i;
    nulls = an;
    multi = multiname;
    listName = name;
  }	
  
  /**	
   * @param name String : que parametro se utilizara en el POST
   * @param i int : items por linea
    */

  public ChoiceRenderer(String name, int i) {
    this(name, i, new Hashtable(), false, false);
  }

  public void put(String code, String label) {
    if (table == null) table = new Hashtable();
    table.put(code, label);
  }

  /**
   *  En base a la data suministrada en el constructor, dice como se imprime en
   * un formulario HTML el parametro.
   * @return java.lang.String : la forma textual en la pagina.
   * @param o Element Object: valor almacenado en el recordset
   */

  public String renderItem(Object o) {
    String name;
    Object code;
    Object lab;
    String r = beginTag;
    name = listName;
    if (multi) name += o.toString();
    if (nulls) r += "<INPUT TYPE=\"RADIO\" NAME=\""+name+"\" VALUE=\"null\">Sin valor<BR>\n";
    int i = 0;
    Enumeration k = table.keys();
    while (k.hasMoreElements()) {
      i++;
      code = k.nextElement();
      lab = table.get(code);
      if (o.equals(code))
        r += "<INPUT TYPE=\"RADIO\" NAME=\""+name+"\" VALUE=\""+code.toString()+"\" CHECKED=\"YES\">"+lab.toString()+"\n";
      else
        r += "<INPUT TYPE=\"RADIO\" NAME=\""+name+"\" VALUE=\""+code.toString()+"\">"+lab.toString()+"\n";
      if (i % items == 0) r+= "<BR>";
    }
    r += endTag;
    return r;
  }
}
