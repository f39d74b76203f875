/*
 * Starts one embedded Jetty server for the whole class, using the real web.xml plus an override
 * descriptor that points servlet init-params at temporary folders. The tests then send real HTTP
 * requests and check bodies, headers and status codes. The temporary tree holds a served file and
 * a download file. It also holds a file outside the served folder, reachable only through a
 * symbolic link, so paths that leave rootDir can be checked to get status 500. All tests share the
 * static server, context and base URL set in start().
 */
package com.bh.util.http;

import static org.junit.Assert.*;

import com.bh.util.misc.demo.Finder;
import com.bh.util.misc.demo.FinderTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The servlets as web.xml declares them, in an embedded Jetty, with real HTTP requests */
public class WebAppTest {

	static Server server;
	static WebAppContext context;
	static File root;
	static String base;

	/**
	 * Creates the folder if needed and writes the text with the platform's default charset.
	 */
	static File write(File dir, String name, String text) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@BeforeClass
	public static void start() throws Exception {
		root = Files.createTempDirectory("webapp").toFile();
		File files = new File(root, "files");
		write(files, "hola.txt", "hola");
		write(new File(root, "downloads"), "reporte.csv", "a,b\n1,2\n");
		write(new File(root, "fuera"), "secreto.txt", "no");
		// The link sits inside files but points at fuera, so a request through it resolves outside
		// rootDir.
		Files.createSymbolicLink(new File(files, "fuera").toPath(), new File(root, "fuera").toPath());
		// Points rootDir and basePath at the temporary folders
		File override = write(root, "override-web.xml", "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"4.0\">"
			+ param("RetrieveFile", "rootDir", files) + param("FolderAlias", "rootDir", files)
			+ param("Descargar", "basePath", new File(root, "downloads")) + "</web-app>");

		// The connector has no port set, so the system picks a free one, which is read back into
		// base after start.
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		server.addConnector(connector);
		context = new WebAppContext();
		// These paths are relative to the working directory, so the test has to run from the
		// project root.
		context.setResourceBase("src/main/webapp");
		context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		// The override descriptor is applied over web.xml, so its init-params take the place of
		// those declared for the named servlets.
		context.setOverrideDescriptor(override.getPath());
		context.setContextPath("/");
		// Classes are looked up in the test's own class loader first.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + connector.getLocalPort();
	}

	/**
	 * Builds one servlet element with one init-param. servlet must match a servlet-name declared
	 * in web.xml for the value to reach that servlet.
	 */
	static String param(String servlet, String name, File value) {
		return "<servlet><servlet-name>" + servlet + "</servlet-name><init-param><param-name>" + name
			+ "</param-name><param-value>" + value.getPath() + "</param-value></init-param></servlet>";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static HttpURLConnection request(String path) throws Exception {
		return (HttpURLConnection)new URL(base + path).openConnection();
	}

	/**
	 * getInputStream throws for error statuses, so this helper is used only where success is
	 * expected, and failures are checked with getResponseCode.
	 */
	static String body(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toString("UTF-8");
	}

	@Test
	public void retrieveFileServletSendsFilesUnderRootDir() throws Exception {
		HttpURLConnection c = request("/files/hola.txt");
		assertEquals("hola", body(c));
		assertTrue(c.getContentType().startsWith("text/plain"));
		// A path through the symbolic link is answered with 500.
		assertEquals(500, request("/files/fuera/secreto.txt").getResponseCode());
	}

	@Test
	public void folderAliasSendsExistingFilesOnly() throws Exception {
		assertEquals("hola", body(request("/alias/hola.txt")));
		// A missing file and a path through the link both get 500.
		assertEquals(500, request("/alias/nada.txt").getResponseCode());
		assertEquals(500, request("/alias/fuera/secreto.txt").getResponseCode());
	}

	@Test
	public void descargarServletSendsAnAttachment() throws Exception {
		// The ../otro part is dropped: the expected body is basePath's reporte.csv, and the
		// attachment header gives only the bare file name.
		HttpURLConnection c = request("/descargar?fileName=../otro/reporte.csv");
		assertEquals("a,b\n1,2\n", body(c));
		assertEquals("attachment;filename=reporte.csv", c.getHeaderField("Content-disposition"));
		// The content length is the 8 bytes of the CSV text.
		assertEquals(8, c.getContentLength());
		assertEquals(500, request("/descargar?fileName=nada.csv").getResponseCode());
	}

	@Test
	public void savePostDataServletSavesMultipartPosts() throws Exception {
		// The test expects the servlet to write the raw request body to this path, and deletes the
		// file in finally even when an assertion fails.
		File saved = new File("\\temp\\upld\\postdata.txt");
		String post = "--XyZ\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\nuno\r\n--XyZ--\r\n";
		HttpURLConnection c = request("/savepost");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		OutputStream os = c.getOutputStream();
		os.write(post.getBytes("UTF-8"));
		os.close();
		try {
			assertEquals("<html><body>Ok.</body></html>", body(c).trim());
			// The saved file must hold the request body byte for byte, boundary lines included.
			assertEquals(post, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		} finally {
			saved.delete();
		}

		// the client goes away before the whole body arrives
		Socket s = new Socket("localhost", new URL(base).getPort());
		// Content-Length promises 1000 bytes, but far fewer arrive before the output is shut, so
		// the body ends early and the answer must not say Ok.
		s.getOutputStream().write(("POST /savepost HTTP/1.1\r\nHost: localhost\r\nContent-Length: 1000\r\n"
			+ "Content-Type: multipart/form-data; boundary=XyZ\r\n\r\n" + post).getBytes("UTF-8"));
		s.shutdownOutput();
		String answer = new String(s.getInputStream().readAllBytes(), "UTF-8");
		s.close();
		// Removes any partial file the cut-off request may have left.
		saved.delete();
		assertFalse(answer, answer.contains("Ok."));

		c = request("/savepost");
		c.setDoOutput(true);
		// A form-encoded post is refused with 500, and nothing is saved.
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write("a=uno".getBytes());
		assertEquals(500, c.getResponseCode());
		assertFalse(saved.exists());
	}

	@Test
	public void initFinderServletLeavesTheFinder() throws Exception {
		// The Finder is expected to have been stored under the finder attribute while the web app
		// started.
		Finder finder = (Finder)context.getServletContext().getAttribute("finder");
		// The same named in-memory database, with FinderTest.SCHEMA appended to the URL, is opened
		// here, and a row inserted through it must show up in findRegiones.
		java.sql.DriverManager.getConnection("jdbc:h2:mem:db1" + FinderTest.SCHEMA, "sa", "").createStatement()
			.execute("insert into regiones values (1, 'Centro')");
		assertEquals("[Centro]", finder.getXHome().findRegiones().toString());
	}
}
