/*
 * Checks how Scale places its minimum, maximum and divisions in each mode, and the expected
 * results of upRound and downRound. It then builds a BarGraph from settings read out of a
 * Properties object and draws it into a 300x200 image. Finally it checks pixel colours inside the
 * bars and the bar index that getValueIndex finds for a point.
 */
package com.bh.util.graph;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Properties;

import org.junit.Test;

public class BarGraphTest {

	@Test
	public void scaleModes() {
		// Over 0..730 the divisions start at 0 and are 200 apart, four in all.
		Scale s = new Scale(0, 730, Scale.MODE_MINMAX);
		assertEquals(0, s.divStart, 0);
		assertEquals(200, s.divHeight, 0);
		assertEquals(4, s.divCount);
		s = new Scale(120, 730, Scale.MODE_MINZERO);
		assertEquals(0, s.min, 0);
		assertEquals(730, s.diff(), 0);
		// ROUND widens 120..730 out to 0..800, and the divisions start at 100.
		s = new Scale(120, 730, Scale.MODE_ROUND);
		assertEquals(800, s.max, 0);
		assertEquals(0, s.min, 0);
		assertEquals(100, s.divStart, 0);
		assertEquals(200, s.divHeight, 0);
		assertEquals(4, s.divCount);
		// With a maximum of 0.372 the rounded maximum is 0.38, and the divisions start at 0.
		s = new Scale(120, 0.372, Scale.MODE_ROUNDMINZERO);
		assertEquals(0.38, s.max, 1e-9);
		assertEquals(0, s.divStart, 0);
		// Expected values: 3.2 rounds up to 4, while 730 rounds down to 700, 7.9 to 7, 0.372 to
		// 0.37 and -4.2 to -5, and 0 stays 0.
		assertEquals(4.0, s.upRound(3.2), 0);
		assertEquals(700.0, s.downRound(730), 0);
		assertEquals(7.0, s.downRound(7.9), 0);
		assertEquals(0.37, s.downRound(0.372), 1e-9);
		assertEquals(0.0, s.downRound(0), 0);
		assertEquals(-5.0, s.downRound(-4.2), 0);
		// Only checks that rounding a positive range does not push min below zero.
		s = new Scale(0.372, 0.9, Scale.MODE_ROUND);
		assertTrue(s.min >= 0);
	}

	@Test
	public void drawsBarsFromGetterSettings() {
		final Properties p = new Properties();
		p.setProperty("graphTitle", "Ventas");
		p.setProperty("rows", "3");
		p.setProperty("value1", "10");
		p.setProperty("value2", "40");
		p.setProperty("value3", "20");
		p.setProperty("label1", "ene");
		p.setProperty("valueAreaColor", "00ff00");
		p.setProperty("scale", "0");
		// GraphProperties reads each setting through a lookup function, here
		// Properties.getProperty, which gives null for a missing key.
		GraphProperties gp = new GraphProperties(p::getProperty);
		// The expected value format groups thousands with a dot and writes decimals after a comma.
		assertEquals("1.234,5", gp.getValueFormat().format(1234.5));
		assertEquals(Color.green, gp.getValueAreaColor());

		BarGraph graph = new BarGraph(gp);
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		graph.setGraphRect(new Rectangle(0, 0, 300, 200));
		Graphics g = img.getGraphics();
		graph.draw(g);
		g.dispose();
		Rectangle b = graph.getChartBounds();
		// xFactor is the pixel width of one bar slot, and bar i starts at b.x + i * slot.
		int slot = (int)graph.getScale().xFactor;
		int bottom = b.y + b.height - 2;
		// the tallest bar is the second; the first stands at min, with no green area
		assertEquals(Color.green.getRGB(), img.getRGB(b.x + slot + slot / 3, bottom));
		assertEquals(Color.green.getRGB(), img.getRGB(b.x + slot + slot / 3, b.y + 5));
		assertEquals(Color.green.getRGB(), img.getRGB(b.x + 2 * slot + slot / 3, bottom));
		assertNotEquals(Color.green.getRGB(), img.getRGB(b.x + 2 * slot + slot / 3, b.y + 5));

		// getValueIndex gives the index of the bar under the point, and -1 left of the chart or
		// past the third slot.
		assertEquals(1, graph.getValueIndex(new Point(b.x + slot + slot / 3, bottom)));
		assertEquals(2, graph.getValueIndex(new Point(b.x + 2 * slot + 2, bottom)));
		assertEquals(-1, graph.getValueIndex(new Point(b.x - 2, bottom)));
		assertEquals(-1, graph.getValueIndex(new Point(b.x + 3 * slot + 1, bottom)));
	}
}
