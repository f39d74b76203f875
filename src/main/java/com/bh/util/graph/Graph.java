/*
 * Base class for charts. draw runs prepare, then paints the border, background, grid, chart frame,
 * values and title in that order, so bars cover grid lines and the title is painted last. The
 * graph rectangle must be set through setGraphRect before draw. Subclasses fill in chartBounds and
 * scale inside prepare.
 */
package com.bh.util.graph;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class Graph {
	private GraphProperties graphProperties;
	private Rectangle graphRect=null;
	Rectangle chartBounds=null;
	boolean graphRectDirty=true;
	protected Scale scale= null;
	
	public Graph(GraphProperties gp) {
		graphProperties=gp;
	}
	
	public abstract void prepare(Graphics g);

	public Rectangle getChartBounds() {
		return chartBounds;
	}

	public void setChartBounds(Rectangle bounds) {
		chartBounds = bounds;
	}

	public void draw(Graphics g) {
		prepare(g);
		GraphProperties prop= getGraphProperties();
		Rectangle r=getGraphRect();
		g.setColor(prop.borderColor);
		// The border and background are drawn from 0,0 at the rectangle's size; its x and y are
		// ignored.
		g.drawRect(0, 0, r.width-1, r.height-1);
		g.setColor(prop.backgroundColor);
		g.fillRect(1, 1, r.width-3, r.height-3);
		drawGrid(g);
		g.setColor(prop.gridColor);
		Rectangle b= getChartBounds();
		g.drawRect(b.x, b.y, b.width, b.height);
		drawValues(g);
		drawTitle(g);
	}

	public abstract void drawTitle(Graphics g);

	public abstract void drawGrid(Graphics g);

	public abstract void drawValues(Graphics g);

	public abstract void drawValue(Graphics g, int index);
	
	public abstract int getValueIndex(Point p);

	public GraphProperties getGraphProperties() {
		return graphProperties;
	}

	public Rectangle getGraphRect() {
		return graphRect;
	}
	public void setGraphRect(Rectangle graphRect) {
		this.graphRect = graphRect;
		graphRectDirty= true;
	}

	public Scale getScale() {
		return scale;
	}
	
}
