/*
 * Stand-in for the old JDK's JPEG encoder (com.sun.image.codec.jpeg), gone from Java 17 and
 * served by no registry. It hands the image on to javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGImageEncoder {
	private OutputStream os;

	JPEGImageEncoder(OutputStream os) {
		this.os = os;
	}

	public void encode(BufferedImage image) throws IOException {
		if (!ImageIO.write(image, "jpeg", os))
			throw new IOException("No JPEG writer for this image");
	}
}
