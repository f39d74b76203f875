/*
 * Parses a hand-built multipart/form-data body with boundary XyZ. It checks repeated fields, a
 * value ending in a bare CR, the order of keys and an absent name. A file part is saved to a
 * temporary file whose bytes must equal the part's data, and deleteFiles removes it.
 */
package com.bh.util.http;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

public class MultiPartFormDataTest {

	@Test
	public void parsesFieldsAndFileParts() throws Exception {
		// The file data holds a CRLF followed by dashes, text that looks like a boundary line but
		// must not end the part.
		String data = "linea 1\r\n--X-\r\n-final";
		String post = "--XyZ\r\n"
			+ "Content-Disposition: form-data; name=\"nombre\"\r\n\r\nAna\r\n--XyZ\r\n"
			+ "Content-Disposition: form-data; name=\"color\"\r\n\r\nrojo\r\n--XyZ\r\n"
			+ "Content-Disposition: form-data; name=\"color\"\r\n\r\nazul\r\n--XyZ\r\n"
			+ "Content-Disposition: form-data; name=\"nota\"\r\n\r\nfin de linea\r\r\n--XyZ\r\n"
			+ "Content-Disposition: form-data; name=\"archivo\"; filename=\"datos.txt\"\r\n"
			+ "Content-Type: text/plain\r\n\r\n" + data + "\r\n--XyZ--\r\n";
		File dir = Files.createTempDirectory("upld").toFile();
		// The folder, prefix and suffix arguments say where saved parts go, and the suffix shows
		// up at the end of the saved name below.
		MultiPartFormData form = new MultiPartFormData(new ByteArrayInputStream(post.getBytes("ISO-8859-1")),
			new MultiPartParams(1024, 16, dir, "upl", ".bin"));
		assertEquals("Ana", form.getParameter("nombre"));
		assertArrayEquals(new String[] {"rojo", "azul"}, form.getParameterValues("color"));
		// An absent name gives an empty array from getParameterValues but null from getParameter.
		assertEquals(0, form.getParameterValues("nada").length);
		assertNull(form.getParameter("nada"));
		// Only the CRLF before the boundary is removed, so the lone CR stays in the value.
		assertEquals("fin de linea\r", form.getParameter("nota"));
		assertEquals("[nombre, color, color, nota, archivo]", Collections.list(form.keys()).toString());

		MultiPart file = form.get("archivo");
		assertTrue(file.isFile());
		assertFalse(form.get("nombre").isFile());
		// For a file part, getContent gives the client's file name and getLength the number of
		// data bytes.
		assertEquals("datos.txt", file.getContent());
		assertEquals(data.length(), file.getLength());
		assertEquals(data, new String(Files.readAllBytes(file.getFile().toPath()), "ISO-8859-1"));
		assertTrue(file.getFile().getName().endsWith(".bin"));
		form.deleteFiles();
		assertFalse(file.getFile().exists());
	}
}
