/*
 * Checks query-string parsing into Properties, where a repeated key keeps both values joined by a
 * tab, merging with and without replacement, and single-value lookup by whole name. It also checks
 * URL encoding round trips and HTML entity encoding.
 */
package com.bh.util.http;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class HttpUtilsTest {

	@Test
	public void convertsAndMergesQueryStrings() {
		// Both '&' and ';' separate pairs here, '+' decodes to a space and %26 to '&'.
		Properties p = HttpUtils.convert("a=1&b=dos+tres;a=%26x", "&;");
		assertEquals("1\t&x", p.getProperty("a"));
		assertEquals("dos tres", p.getProperty("b"));
		HttpUtils.merge(p, "b=4", "&", true);
		assertEquals("4", p.getProperty("b"));
		HttpUtils.merge(p, "b=5", "&");
		assertEquals("4\t5", p.getProperty("b"));
		assertEquals("pedro pascal", HttpUtils.getQueryValue("id=3&nombre=pedro+pascal", "nombre", '&'));
		assertEquals("3", HttpUtils.getQueryValue("id=3&nombre=x", "id", '&'));
		// uid only ends with id, so it does not match, and the later id=3 is found.
		assertEquals("3", HttpUtils.getQueryValue("uid=5&id=3", "id", '&'));
		assertNull(HttpUtils.getQueryValue("id=3&nombre=x", "apellido", '&'));
	}

	@Test
	public void encodesAndDecodes() {
		String s = "a b=c&d+e%f?g\n'\"\\/\u00e1";
		String encoded = HttpUtils.httpEncode(s);
		assertEquals("a%20b%3Dc%26d%2Be%25f%3Fg%0A%27%22%5C%2F\u00e1", encoded);
		assertEquals(s, HttpUtils.httpDecode(encoded));
		// null decodes to the empty string, while an escape cut short throws.
		assertEquals("", HttpUtils.httpDecode(null));
		try {
			HttpUtils.httpDecode("abc%2");
			fail();
		} catch (RuntimeException e) {
		}
		assertEquals("&lt;b&gt; &quot;&amp;&quot; a&ntilde;o &aacute;&Ntilde;'", HttpUtils.htmlEncode("<b> \"&\" a\u00f1o \u00e1\u00d1'"));
	}
}
