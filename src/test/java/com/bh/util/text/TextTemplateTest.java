/*
 * Tests a template that replaces ${name} references with values taken from Properties, or from an
 * object's getters and methods, with a second Properties as defaults. In lenient mode unknown
 * references become empty, while strict mode throws a ParseException giving the line and
 * character.
 */
package com.bh.util.text;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.util.Properties;

import org.junit.Test;

public class TextTemplateTest {

	/**
	 * Offers a plain getter, a boolean is-getter, a plain method returning an object for dotted
	 * paths, and a getter that returns null.
	 */
	public static class Cliente {
		public String getNombre() { return "Ana"; }
		public boolean isActivo() { return true; }
		public Cliente socio() { return new Cliente(); }
		public Object getVacio() { return null; }
	}

	@Test
	public void fillsVariablesFromProperties() throws Exception {
		Properties p = new Properties();
		p.setProperty("nombre", "Ana");
		p.setProperty("a.b", "punto");
		TextTemplate t = new TextTemplate(new ByteArrayInputStream("Hola ${nombre}, ${a.b} $$5 ${falta}$x".getBytes()));
		// Here "$$" gives "$", the unknown ${falta} gives nothing, "$x" without braces is copied
		// as it stands, and "a.b" is read as a single key containing a dot.
		assertEquals("Hola Ana, punto $5 $x", t.generate(p));
		Properties d = new Properties();
		d.setProperty("falta", "defecto");
		assertEquals("Hola Ana, punto $5 defecto$x", t.generate(p, d));
	}

	@Test
	public void fillsVariablesFromGettersAndDottedNames() throws Exception {
		TextTemplate t = new TextTemplate("${nombre} ${activo} ${socio.nombre} ${otro.x}");
		Properties d = new Properties();
		d.setProperty("otro.x", "def");
		// socio.nombre calls socio() and then getNombre; otro.x is not found on the object, so it
		// comes from the defaults.
		assertEquals("Ana true Ana def", t.generate(new Cliente(), d));
		// Without defaults the unresolved reference becomes empty, which leaves the trailing
		// space.
		assertEquals("Ana true Ana ", t.generate(new Cliente()));
	}

	@Test
	public void strictModeReportsWhereTheFaultIs() throws Exception {
		TextTemplate t = new TextTemplate("uno\nab ${falta}");
		t.setStrinct(true);
		try {
			t.generate(new Cliente());
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("(l\u00ednea 2, car\u00e1cter 4)"));
		}
		// This template is not made strict, yet the line break inside the second reference still
		// throws; the null from getVacio, which comes earlier, does not.
		t = new TextTemplate("${vacio} ${nom\nbre}");
		try {
			t.generate(new Cliente());
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("cambio de l\u00ednea"));
		}
		t = new TextTemplate("fin ${nombre");
		// In lenient mode an unclosed reference is copied as text, while strict mode reports it.
		assertEquals("fin ${nombre", t.generate(new Cliente()));
		t.setStrinct(true);
		try {
			t.generate(new Cliente());
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("referencia incompleta"));
		}
	}
}
