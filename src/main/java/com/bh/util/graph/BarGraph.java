/*
 * Draws a vertical bar chart from the values and labels in GraphProperties. prepare must run
 * first, and Graph.draw calls it before anything else. It caches font metrics, builds the Scale
 * from the data minimum and maximum, and sizes the chart bounds so that a left gutter remains for
 * the grid labels. The other draw methods and getValueIndex then read those bounds and the Scale's
 * factors.
 */
package com.bh.util.graph;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class BarGraph extends Graph {
	FontMetrics labelFontMetrics=null;
	FontMetrics infoFontMetrics=null;
	FontMetrics titleFontMetrics=null;	
	
	public BarGraph(GraphProperties gp) {
		super(gp);
	}

	/**
	 * Needs at least one value, and the graph rectangle must already be set.
	 */
	public void prepare(Graphics g) {
		GraphProperties prop= getGraphProperties();
		labelFontMetrics= g.getFontMetrics(prop.labelFont);
		infoFontMetrics= g.getFontMetrics(prop.infoFont);
		titleFontMetrics= g.getFontMetrics(prop.titleFont);
		// calculate min and max
		double max=prop.values[0];
		double min=max;
		// The else-if is enough: a value above the current max cannot also be below min.
		for (int i=1;i<prop.values.length;i++) 
			if (max<prop.values[i])
				max=prop.values[i];
			else if (min>prop.values[i])
				min=prop.values[i];
		this.scale=new Scale(min, max, prop.scale);
		Rectangle r= this.getGraphRect();
		Point p1,p2;
		g.setFont(prop.labelFont);
		// calculate size of gutter
		String sValue;
		int n;
		int labelGap=10;
		// The gutter fits the widest of eleven evenly spaced scale values, truncated to long, with
		// a minimum of 10 pixels.
		for (int i=0;i<=10;i++) {
			long value=(long) (scale.min+(10-i)*scale.diff()/10.0);
			sValue=prop.valueFormat.format(value);
			n= labelFontMetrics.stringWidth(sValue);
			if (labelGap<n)
				labelGap=n;
		}
		// Example: a 400x200 rectangle, a 30-pixel gutter, title height 19 and label height 13
		// give bounds from (42,25) to (385,175), that is 343x150. Twelve values then make xFactor
		// 343/12 = 28.
		p1= new Point(labelGap+12, 6+titleFontMetrics.getHeight());
		p2= new Point(r.width-15, r.height-12-labelFontMetrics.getHeight());
		this.setChartBounds( new Rectangle(p1.x, p1.y, p2.x-p1.x, p2.y-p1.y));
		this.scale.xFactor= (int) (((double) chartBounds.width)/prop.values.length);
		this.scale.yFactor= chartBounds.height/scale.diff();		
	}
	
	public void drawValue(Graphics g, int index) {
		Rectangle b= this.getChartBounds();
		Rectangle r= this.getGraphRect();
		GraphProperties prop= this.getGraphProperties();
		double dx= this.scale.xFactor;
		// Bar i starts one pixel into its slot of xFactor pixels. Its top is placed by the value's
		// share of the scale range above scale.min.
		int x=b.x + (int)(dx*index) +1;
		int y= b.y+b.height-(int)((prop.values[index]-scale.min)*b.height/scale.diff());
		//calculate the ancho of bars
		int barwidth= (int) ((dx*2.0)/3.0); 
		g.setColor( prop.valueLineColor );
		g.drawRect(x, y, barwidth, b.y + b.height - y );
		g.setColor( prop.valueAreaColor );
		// The fill is inset by one pixel so the outline stays visible.
		g.fillRect( x+1, y+1, barwidth-1, b.y+b.height-y-1 );
		
		String lab= prop.labels[index];
		// A null label is skipped.
		if ( lab!=null) {
			g.setFont(prop.labelFont);
			g.setColor(prop.labelColor);
			int w= labelFontMetrics.stringWidth(lab);
			int xx= x+barwidth/2;
			// Centres the label under the bar, or pins it to x 0 or to r.width-w when it would run
			// past either edge.
			if (xx-w/2<0)
				xx=0;
			else
				if (xx+w/2>r.width)
					xx=r.width-w;
				else 
					xx=x+1+barwidth/2-w/2;
			g.drawString(lab, xx, b.y+b.height+labelFontMetrics.getHeight());
		}		
	}
	
	public void drawValues(Graphics g) {
		GraphProperties prop= this.getGraphProperties();
		for (int j=0;j<prop.values.length;j++) 
			drawValue(g,j);
	}
	
	public void drawGrid(Graphics g) {
		GraphProperties prop= this.getGraphProperties();
		Rectangle b= this.getChartBounds();
		g.setColor(prop.gridColor);
		String sValue;
		double v;
		int y,j;
		// Without explicit scaleDivs, the lines come from the Scale's divStart, divHeight and
		// divCount.
		if (prop.scaleDivs==null) {
			for (int i=0;i<scale.divCount;i++) {
				// draw horizontal line
				v= i*scale.divHeight+scale.divStart;
				y=b.y+b.height-(int)((v-scale.min)*b.height/scale.diff());				
				g.setColor(prop.gridColor);
				g.drawLine(b.x, y, b.x+b.width, y);
				sValue=prop.valueFormat.format(v);
				j= labelFontMetrics.stringWidth(sValue);
				g.setColor(prop.labelColor);
				// Each value label is right-aligned 5 pixels left of the chart and is never placed
				// left of x 0.
				g.drawString(sValue, Math.max(b.x-j-5,0), 
					y+ labelFontMetrics.getHeight()/2-2);
			}		
			return;
		}		
		for (int i=0;i<prop.scaleDivs.length;i++) {
			v= prop.scaleDivs[i];
			y=b.y+b.height-(int)((v-scale.min)*b.height/scale.diff());				
			g.setColor(prop.gridColor);
			g.drawLine(b.x, y, b.x+b.width, y);
			sValue=prop.valueFormat.format(v);
			j= labelFontMetrics.stringWidth(sValue);
			g.setColor(prop.labelColor);
			g.drawString(sValue, Math.max(b.x-j-5,0), 
				y+ labelFontMetrics.getHeight()/2-2);
		}		
	}
	
	public void drawTitle(Graphics g) {
		GraphProperties prop= this.getGraphProperties();
		Rectangle r= this.getGraphRect();
		if (prop.title!=null) {
			g.setFont(prop.titleFont);
			g.setColor(prop.titleColor);
			int w=titleFontMetrics.stringWidth(prop.title);
			// The title is centred horizontally within the graph rectangle.
			g.drawString(prop.title, (r.width-w+2)/2, 2+titleFontMetrics.getHeight());
		}
	}
	
	public int getValueIndex(Point p) {
		GraphProperties prop= this.getGraphProperties();
		Rectangle b= this.getChartBounds();
		if (!b.contains(p)) {
			return -1;
		}
		// Adds a sixth of a slot before dividing. With b.x 42, xFactor 28 and p.x 100,
		// (100-42-1+4.67)/28 truncates to index 2. The method returns -1 for points outside the
		// bounds or past the last bar.
		int x=(int) ((p.x-b.x-1+this.scale.xFactor/6.0)/scale.xFactor);
		if (x>=prop.values.length) {
			return -1;
		}
		return x;
	}
	
}
