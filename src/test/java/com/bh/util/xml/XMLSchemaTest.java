/*
 * Tests XMLSchema, which builds an element with an optional id attribute and child elements from
 * strings, numbers, booleans, dates and nested XMLSchema objects, rendered by toString.
 */
package com.bh.util.xml;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

public class XMLSchemaTest {

	@Test
	public void buildsNestedElements() {
		XMLSchema doc = new XMLSchema("cliente", "7");
		doc.add("nombre", "Ana");
		doc.add("edad", 30);
		doc.add("saldo", new BigDecimal("12.50"));
		doc.add("activo", true);
		doc.add("moroso", false);
		Date d = new Date(0);
		doc.add("alta", d);
		XMLSchema dir = new XMLSchema("direccion");
		dir.add("calle", "Mayor");
		doc.add(dir);
		dir.add("numero", 5);
		// Booleans are written as 1 and 0, the BigDecimal keeps its scale as "12.50", and the Date
		// is written with Date.toString.
		String expected = "<cliente id=\"7\"><nombre>Ana</nombre><edad>30</edad><saldo>12.50</saldo>"
			+ "<activo>1</activo><moroso>0</moroso><alta>" + d + "</alta>"
			+ "<direccion><calle>Mayor</calle></direccion></cliente>";
		assertEquals(expected, doc.toString());
		// A second toString gives the same text, so rendering does not change the element.
		assertEquals(expected, doc.toString());
		// numero was added to dir after dir went into doc, yet doc's output shows only calle: the
		// parent keeps what the child held when it was added.
		assertEquals("<direccion><calle>Mayor</calle><numero>5</numero></direccion>", dir.toString());
		XMLSchema nota = new XMLSchema("nota", "a&\"b");
		nota.add("texto", "1 < 2 & 3 > 2");
		// & < and > are escaped in text, and & and " in the attribute.
		assertEquals("<nota id=\"a&amp;&quot;b\"><texto>1 &lt; 2 &amp; 3 &gt; 2</texto></nota>", nota.toString());
	}
}
