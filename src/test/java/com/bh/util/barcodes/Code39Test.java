/*
 * Draws Code 39 barcodes into a 400x40 image and counts the dark runs on its middle row. Each
 * character must give five bars, including the start and stop stars and the optional check
 * character, and strings with a star or lowercase letters must be refused.
 */
package com.bh.util.barcodes;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class Code39Test {

	/** Number of dark bars crossed along the middle line */
	static int bars(BufferedImage img) {
		int n = 0;
		boolean dark = false;
		for (int x = 0; x < img.getWidth(); x++) {
			// Only the low byte of the pixel is compared, and a run of dark pixels counts once, at
			// its left edge.
			boolean d = (img.getRGB(x, img.getHeight() / 2) & 0xff) < 128;
			if (d && !dark)
				n++;
			dark = d;
		}
		return n;
	}

	static BufferedImage print(String s, boolean check, boolean[] ok) {
		BufferedImage img = new BufferedImage(400, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// print's boolean result goes out through ok, because the helper's return value is the
		// image.
		ok[0] = new Code39().print(g, s, new Rectangle(0, 0, 400, 40), check);
		g.dispose();
		return img;
	}

	@Test
	public void drawsFiveBarsPerCharacter() {
		boolean[] ok = new boolean[1];
		// "*AB*": four characters of five bars each
		assertEquals(20, bars(print("AB", false, ok)));
		assertTrue(ok[0]);
		// the check character 'L' adds five more
		assertEquals(25, bars(print("AB", true, ok)));
		assertEquals('L', new Code39().getCheckDigit("AB"));
	}

	@Test
	public void refusesStarsAndUnknownCharacters() {
		boolean[] ok = new boolean[1];
		print("A*B", false, ok);
		assertFalse(ok[0]);
		print("ab", false, ok);
		assertFalse(ok[0]);
	}
}
