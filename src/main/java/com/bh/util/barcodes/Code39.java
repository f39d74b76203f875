/*
 * Draws Code 39 barcodes onto an AWT Graphics. print wraps the text in '*' delimiters, optionally
 * adding a check character first, and passes the result to draw. draw looks up each character's
 * position in code39Chars, takes the code39Patterns entry at that same index, and paints its bars
 * left to right inside the rectangle. The narrow-bar width comes from defaultNarrow, or is fitted
 * to the rectangle width through getMinWidth when that is 0.
 */
package com.bh.util.barcodes;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Code39 {
	Color barColor=Color.black;
	Color spaceColor=Color.white;

	public void setBarColor(Color c) {
		barColor=c;
	}

	public void setSpaceColor(Color c) {
		spaceColor=c;
	}	

	final static String code39Chars="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";
	/**
	 * There is one nine-element entry for each character of code39Chars, matched by index. An 'n'
	 * element is one narrow unit wide and any other letter is three.
	 */
	final static String[] code39Patterns={
					"nnnwwnwnn", "wnnwnnnnw", "nnwwnnnnw", "wnwwnnnnn", 
					"nnnwwnnnw", "wnnwwnnnn", "nnwwwnnnn", "nnnwnnwnw", 
					"wnnwnnwnn", "nnwwnnwnn", "wnnnnwnnw", "nnwnnwnnw", 
					"wnwnnwnnn", "nnnnwwnnw", "wnnnwwnnn", "nnwnwwnnn", 
					"nnnnnwwnw", "wnnnnwwnn", "nnwnnwwnn", "nnnnwwwnn", 
					"wnnnnnnww", "nnwnnnnww", "wnwnnnnwn", "nnnnwnnww", 
					"wnnnwnnwn", "nnwnwnnwn", "nnnnnnwww", "wnnnnnwwn", 
					"nnwnnnwwn", "nnnnwnwwn", "wwnnnnnnw", "nwwnnnnnw", 
					"wwwnnnnnn", "nwnnwnnnw", "wwnnwnnnn", "nwwnwnnnn", 
					"nwnnnnwnw", "wwnnnnwnn", "nwwnnnwnn", "nwnwnwnnn", 
					"nwnwnnnwn", "nwnnnwnwn", "nnnwnwnwn", "nwnnwnwnn"
					};
	
	/**
	 * Adds up the code39Chars positions and takes the sum modulo 43, so the result is one of the
	 * first 43 characters and is never '*'. For "12" the sum 1+2=3 selects '3'.
	 */
	char getCheckDigit(String s) {
		int sum=0;
		for (int i=0;i<s.length();i++)
			sum+=code39Chars.indexOf(s.charAt(i));	
		return code39Chars.charAt(sum%43);
	}
	
	int defaultNarrow=0;
	
	void setDefaultNarrow(int n) {
		defaultNarrow=n;	
	}
		
	public int getMinWidth(int codeLen) {
		// Each character spans 16 narrow units: nine elements, three of them wide, plus a gap. The
		// two extra characters leave margin room. For 20 characters this gives 352, so a 380-pixel
		// rectangle gets narrow 1.
		return (codeLen+2)*16;
	}
	
	protected boolean draw(Graphics g, String s, Rectangle r) {
		g.setColor(spaceColor);
		g.fillRect(r.x, r.y, r.width, r.height);
		int narrow=defaultNarrow;
		int x=r.x;
		if (narrow==0) {
			narrow=r.width/getMinWidth(s.length());
			if (narrow<1)
				narrow=1;
		}
		// Leaves a 15-unit quiet zone before the first character.
		x+=15*narrow;	
		for (int i=0;i<s.length();i++) {
			int k=code39Chars.indexOf(s.charAt(i));
			// Returns false on a character outside code39Chars; bars for the earlier characters
			// are already painted by then.
			if (k<0)
				return false;
			String pattern=code39Patterns[k];
			// Elements alternate, starting with a bar.
			boolean isBar=true;
			for (int j=0;j<pattern.length();j++) {
				int width=pattern.charAt(j)=='n'?1:3;
				g.setColor(isBar?barColor:spaceColor);
				// Only bars are painted; spaces show the background filled at the start.
				if (isBar)
					g.fillRect(x, r.y, narrow*width, r.height);
				x+=narrow*width;
				isBar=!isBar;
			}
			// Adds a one-narrow gap between characters.
			x+=narrow;
		}
		return true;
	}
	
	public boolean print(Graphics g, String s, Rectangle r) {
		return print(g, s, r, false);
	}
	
	public boolean print(Graphics g, String s, Rectangle r, boolean includeCheck) {
		// El caracter * no se admite
		if (s.indexOf('*')>=0)
			return false;
		// '*' is refused because it marks start and stop. The check character is computed from the
		// text without the delimiters.
		StringBuffer sb=new StringBuffer(s);
		if (includeCheck)
			sb.append(getCheckDigit(s));
		sb.insert(0,'*');
		sb.append('*');
		return draw(g, sb.toString(), r);
	}
	
	/**
	 * Renders a sample number in blue on yellow into a 400x75 image and writes it out as a JPEG.
	 */
	public static void main(String[] args) throws Exception {
		int height=75;
		int width=400;

		BufferedImage image=new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g=image.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		
		Rectangle marco= new Rectangle(10, 10, width-20, height-20);
		Code39 c=new Code39();
		c.setSpaceColor(Color.yellow);
		c.setBarColor(Color.blue);
		c.print(g, "051887013000036290", marco);
		g.dispose();
		
		OutputStream os= new FileOutputStream("/CODE.JPG");
		JPEGImageEncoder encoder= JPEGCodec.createJPEGEncoder(os);
		encoder.encode(image);
		os.flush();
		os.close();
	}
	
}
