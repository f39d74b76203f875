/*
 * Stand-in for the old JDK's JPEG codec (com.sun.image.codec.jpeg), gone from Java 17 and
 * served by no registry. Only what this project calls; the encoding is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
	public static JPEGImageEncoder createJPEGEncoder(OutputStream os) {
		return new JPEGImageEncoder(os);
	}
}
