/*
 * Renders DataStore and DataView contents to HTML through DSPTable schema strings. The checks
 * cover table, card and plain row modes, titles, the text shown for null, number formats and HTML
 * escaping. It also checks that column renderers draw their form controls, and that a DataView
 * shows and writes back chosen columns. All tests share one H2 connection holding table t, opened
 * once in open().
 */
package com.bh.util.jdbc;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DSPTableTest {

	static Connection c;

	@BeforeClass
	public static void open() throws Exception {
		c = DataStoreTest.h2("dsp");
	}

	@AfterClass
	public static void close() throws Exception {
		c.close();
	}

	static DataStore rows() throws Exception {
		// Multiplying by 1000 makes the values show the thousands dot: n is 1.000 to 3.000, and
		// amount is 1.500,00 or 3.250,00 with its two-place scale.
		return DataStoreTest.query(c, "select id * 1000 as n, name, amount * 1000 as amount from t order by id");
	}

	static String present(String schema, DSTableModel m) {
		StringWriter w = new StringWriter();
		PrintWriter out = new PrintWriter(w);
		new DSPTable(schema).present(out, m);
		out.flush();
		// Line ends are normalised so the expected strings can use a bare newline on any platform.
		return w.toString().replace("\r\n", "\n");
	}

	@Test
	public void tableModeWritesTitlesAndFormatsNumbers() throws Exception {
		String html = present("USETABLE BORDER 1 SHOWTITLES NULLS_AS \"sin dato\"", rows());
		assertTrue(html, html.startsWith("<TABLE BORDER=1 >\n<tr>\n<td >N</td>\n<td >NAME</td>\n<td >AMOUNT</td>\n</tr>\n<tr>\n"));
		// Numeric cells are right-aligned, integers show no decimals, and amount keeps two.
		assertTrue(html, html.contains("<td  align=\"right\">1.000</td>\n<td >uno</td>\n<td  align=\"right\">1.500,00</td>\n</tr>\n"));
		// Text items are HTML-escaped, and the null amount of the second row prints as the
		// NULLS_AS text.
		assertTrue(html, html.contains("<td >d&lt;s&gt;</td>\n<td >sin dato</td>\n"));
		assertTrue(html, html.endsWith("</tr>\n</table>\n"));
		// With NOTABLETAG no TABLE tag appears.
		assertFalse(present("USETABLE NOTABLETAG", rows()).contains("TABLE"));
		// the pattern holds 13 decimals at most
		assertTrue(present("USETABLE", DataStoreTest.query(c, "select cast(1.5 as decimal(30, 15)) as x")).contains(">1,5000000000000<"));
	}

	@Test
	public void cardAndPlainModes() throws Exception {
		String cards = present("USETABLE USECARDS SHOWTITLES", rows());
		assertTrue(cards, cards.contains("<tr><td >NAME:</td><td >tres</td></tr>\n"));
		// Without USETABLE, card mode writes each item as a P paragraph of label and value.
		String plain = present("USECARDS SHOWTITLES ROWMODE 2", rows());
		assertTrue(plain, plain.contains("<P>N:1.000<P>\n<P>NAME:uno<P>\n"));
		// ROWMODE 1 puts each row on one line ending in BR, and ROWMODE 2 wraps it in P.
		assertTrue(present("ROWMODE 1 NULLS_AS \"-\"", rows()).startsWith("1.000 uno 1.500,00 <BR>\n2.000 d&lt;s&gt; - <BR>\n"));
		assertTrue(present("ROWMODE 2", rows()).startsWith("<P>1.000 uno 1.500,00 </P>\n"));
	}

	@Test
	public void renderersDrawTheirColumn() throws Exception {
		DataStore ds = DataStoreTest.query(c, "select name from t order by id");
		Hashtable names = new Hashtable();
		names.put("uno", "Uno");
		// CodeRenderer replaces a code with its entry in the table, and tres, which has no entry,
		// shows as null.
		ds.setColumnRenderer(0, new CodeRenderer("n", names));
		assertEquals("Uno", ds.getItemRepresentation(0, 0));
		assertEquals("null", ds.getItemRepresentation(2, 0));

		ChoiceRenderer choice = new ChoiceRenderer("n", 1);
		choice.put("uno", "Uno");
		choice.setBeginTag("[");
		choice.setEndTag("]");
		ds.setColumnRenderer(0, choice);
		// ChoiceRenderer writes a radio button, checked for the item's value, between the begin
		// and end tags.
		assertEquals("[<INPUT TYPE=\"RADIO\" NAME=\"n\" VALUE=\"uno\" CHECKED=\"YES\">Uno\n<BR>]", ds.getItemRepresentation(0, 0));
		assertSame(choice, ds.getColumnRenderer(0));

		ListRenderer list = new ListRenderer("n", 1, new Hashtable(names), true, true);
		ds.setColumnRenderer(0, list);
		// The SELECT name is the prefix n followed by the escaped item, and an option for null
		// labelled Sin valor comes first.
		assertEquals("<SELECT NAME=\"nd&lt;s&gt;\" SIZE=1>\n<OPTION VALUE=\"null\">Sin valor</OPTION>\n"
			+ "<OPTION VALUE=\"uno\">Uno</OPTION>\n</SELECT>\n", ds.getItemRepresentation(1, 0));

		ds.setColumnRenderer(0, new HiddenRenderer("n", true));
		// HiddenRenderer writes a hidden input, and with true it also shows the escaped value.
		assertEquals("<INPUT TYPE=\"HIDDEN\" NAME=\"n\" VALUE=\"d&lt;s&gt;\"> d&lt;s&gt;\n", ds.getItemRepresentation(1, 0));
	}

	@Test
	public void dataViewShowsChosenColumns() throws Exception {
		DataStore ds = rows();
		DataView v = new DataView(ds);
		// View columns follow the addField order, so amount is view column 0 and name is view
		// column 1.
		v.addField(new DSField(ds, 2));
		v.addField(new DSField(ds, 1));
		assertEquals(2, v.getColumnCount());
		assertEquals(3, v.getRowCount());
		assertEquals("AMOUNT", v.getColumnLabel(0));
		assertEquals(ds.getColumnScale(2), v.getColumnScale(0));
		assertEquals("tres", v.getItemString(2, 1));
		assertEquals(3250.0, v.getItemDouble(2, 0), 0.001);
		// Setting a value through the view writes to the underlying DataStore.
		v.setValueAt("otro", 2, 1);
		assertEquals("otro", ds.getItemString(2, 1));
		assertTrue(present("USETABLE", v).contains("<td  align=\"right\">3.250,00</td>\n<td >otro</td>"));
	}
}
