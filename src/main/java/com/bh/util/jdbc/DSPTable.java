/*
 * Turns a whitespace-separated keyword schema into layout flags, then present writes every row of
 * a DSTableModel as HTML: table rows, cards with one field per line, or plain text separated by
 * <BR> or <P>. Integer and decimal SQL types are formatted with '.' grouping and ',' decimals and
 * right-aligned in table cells; other types use the model's getItemRepresentation, and nulls print
 * nullString. setOptions adds attribute text to the TABLE tag and to header and data cells.
 */
package com.bh.util.jdbc;

import java.io.PrintWriter;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.StringTokenizer;

/** A DSPresentator for a simple table.<p>
 * 
 * Numeric columns are right aligned.<p>
 * This DSPresentator build the schema with a single parameter.<br>
 */

public class DSPTable implements DSPresentator {

  boolean useTable;

  boolean useTableTag = true;

  int tableBorder;

  boolean useCards;

  boolean showText;

  int rowMode;

  //  1: cada registro termina con <BR>
  //  2: cada registro en un parrafo nuevo

  boolean showTitles;

  String nullString = "";

  String trOptions;

  String tdOptionsH;

  String tdOptionsR;

  DecimalFormat intFormateer;

  DecimalFormat numFormateer;

  /**
   * A prefix of scale + 6 characters gives the decimal pattern: scale 2 takes 8 characters,
   * "#,##0.00"; the array length caps output at 13 decimals.
   */
  char[] pattern = {'#', ',', '#', '#', '0', '.', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};

  /**
   * Returns the index of the first character at or below space from i, throwing
   * StringIndexOutOfBoundsException if the string ends first; beginToken skips the other way.
   */
  public int endToken(String s, int i) {
    while (s.charAt(i) > ' ') i++;
    return i;
  }

  public int beginToken(String s, int i) {
    while (s.charAt(i) <= ' ') i++;
    return i;
  }

  public DSPTable(String schema) {

    StringTokenizer st = new StringTokenizer(schema, " \n\r\t");

    String mod;

    while (st.hasMoreTokens()) {

      // Keywords match case-insensitively and unknown tokens are skipped; the values after BORDER
      // and ROWMODE must be present and be integers, or nextToken or parseInt throws.
      mod = st.nextToken().toUpperCase();

      if (mod.equals("USETABLE")) {
        useTable = true;
        continue;
      }
      if (mod.equals("BORDER")) {
        mod = st.nextToken();
        tableBorder = Integer.parseInt(mod);
        continue;
      }
      if (mod.equals("SHOWTITLES")) {
        showTitles = true;
        continue;
      }
      if (mod.equals("ROWMODE")) {
        mod = st.nextToken();
        rowMode = Integer.parseInt(mod);
        continue;
      }
      if (mod.equals("NULLS_AS")) {
        // valor entre comillas, puede contener espacios
        nullString = st.nextToken();
        // Joins tokens until one ends with a quote, then drops the first and last characters:
        // NULLS_AS "no data" yields tokens "no and data" that become no data. A lone quote token
        // does not end the loop, and a missing closing quote runs out of tokens and throws.
        while (!nullString.endsWith("\"") || nullString.length() <= 1)
          nullString += " " + st.nextToken();
        nullString = nullString.substring(1, nullString.length() - 1);
        continue;
      }

      if (mod.equals("USECARDS")) {
        useCards = true;
        continue;
      }

      if (mod.equals("NOTABLETAG")) {
        useTableTag = false;
        continue;
      }

    }

    trOptions = "";
    tdOptionsH = "";
    tdOptionsR = "";

    // Example: 1234567 prints as 1.234.567, and 1234.5 with scale 2 as 1.234,50.
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    dfs.setGroupingSeparator('.');
    dfs.setDecimalSeparator(',');

    intFormateer = new DecimalFormat("#,##0", dfs);
    numFormateer = new DecimalFormat("#,##0.00", dfs);

  }

  public void setOptions(String tr, String tdH, String tdR) {
    trOptions  = tr;
    tdOptionsH = tdH;
    tdOptionsR = tdR;
  }

  public void present(PrintWriter out, DSTableModel dt) {

    int cols = dt.getColumnCount();

    // NOTABLETAG leaves out the TABLE tags so the rows can go inside a table the caller opens.
    if (useTable && useTableTag) out.println("<TABLE BORDER="+tableBorder+" "+trOptions+">");

    // Cards put titles beside each field instead, so the header row is only for row-per-record
    // tables.
    if (useTable && showTitles && !useCards) {
      out.println("<tr>");
      for (int i = 0; i < cols; i++) {
        out.println("<td "+tdOptionsH+">"+dt.getColumnLabel(i)+"</td>");
      }
      out.println("</tr>");
    }

    int rows = dt.getRowCount();
    for (int i = 0; i < rows; i++) {
      // en modo tarjeta cada campo ya es una fila
      if (useTable && !useCards) out.println("<tr>");
      for (int j = 0; j < cols; j++) {
        boolean esNumero = false;
        String value = "";
        Object objVal = dt.getValueAt(i, j);
        if (objVal != null) {
          switch (dt.getColumnType(j)) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
              esNumero = true;
              // For numeric column types the value must be a Number, or the cast throws
              // ClassCastException.
              value = intFormateer.format(((Number) objVal).longValue());
              break;
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
              esNumero = true;
              short p = dt.getColumnScale(j);
              // Scale 0 or below falls back to long formatting, which truncates: 12.7 prints as
              // 12.
              if (p > 0) {
                numFormateer.applyPattern(new String(pattern, 0, Math.min(p + 6, pattern.length)));
                value = numFormateer.format(((Number) objVal).doubleValue());
              }
              else
                value = intFormateer.format(((Number) objVal).longValue());
              break;
            default :
              esNumero = false;
              value = dt.getItemRepresentation(i, j);
              break;
          }
        } 
        else
          value = nullString;
        if (!useCards) 
          {
          // In plain rowMode 2 the first field opens a paragraph that the row end closes with
          // </P>.
          if (!useTable && j == 0 && rowMode == 2)
             out.print("<P>");
          if (useTable) 
            {
            try {
              if (esNumero)
                out.println("<td "+tdOptionsR+" align=\"right\">"+value+"</td>");
              else
                out.println("<td "+tdOptionsR+">"+value+"</td>");              
              } 
            catch (Exception e) {}
            }
          else
            out.print(value + " ");
        }
        else
         { // modo tarjeta: un campo por linea
           if (!useTable && j == 0 && rowMode == 2)
             out.print("<P>");
           if (useTable)
            {
             // In table card mode each field becomes its own row with an optional label cell.
             out.print("<tr>"); 
             if (showTitles)
               out.print("<td "+tdOptionsH+">"+dt.getColumnLabel(j)+":</td>");
             out.println("<td "+tdOptionsR+">"+value+"</td></tr>"); 
            } 
          else
            {
            // Plain cards end each field with <P> in rowMode 2, otherwise with <BR>.
            if (rowMode == 2)
               out.print("<P>");
            if (showTitles)
             out.print(dt.getColumnName(j) + ":");
           out.print(value);
           if (rowMode == 2)
             out.println("<P>");
           else 
             out.println("<BR>");
          }
         }
      }
      // Row terminators: </tr> for table rows, </P> or <BR> for plain rowMode 2 or 1, and a bare
      // newline for cards or any other mode.
      if (useTable && !useCards)
        out.println("</tr>");
      else if (rowMode == 2 && !useCards)
         out.println("</P>");
        else if (!useCards && rowMode == 1)
         out.println("<BR>");
       else
        out.println("");
    }
    if (useTable && useTableTag) out.println("</table>");
  }
}
