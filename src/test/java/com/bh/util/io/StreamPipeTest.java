/*
 * Copies 1000 bytes through a StreamPipe thread with a 64-byte buffer. It then checks the output
 * bytes, the count, that the thread has ended and that no exception was kept.
 */
package com.bh.util.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class StreamPipeTest {

	@Test
	public void copiesAndCounts() throws Exception {
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)i;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamPipe pipe = new StreamPipe(new ByteArrayInputStream(data), out, 64);
		pipe.start();
		// Waits up to five seconds for the copying thread to end.
		pipe.join(5000);
		assertArrayEquals(data, out.toByteArray());
		assertEquals(1000, pipe.getCount());
		assertFalse(pipe.stillAlive());
		assertNull(pipe.getException());
	}
}
