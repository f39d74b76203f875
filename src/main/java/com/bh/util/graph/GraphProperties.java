/*
 * Holds the colors, fonts, number formats and data arrays that BarGraph reads directly. The
 * no-argument constructor keeps built-in sample data of twelve values. The Getter constructor
 * instead reads each setting by string key, keeps the default where a key is absent, and requires
 * rows and every numbered value key. The setters store the given references without copying them.
 */
package com.bh.util.graph;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class GraphProperties {
	//
	// colores
	//
	Color titleColor=Color.red;
	Color gridColor=Color.gray;
	Color backgroundColor=Color.white;
	Color borderColor=Color.black;
	Font titleFont= new Font("Arial", Font.BOLD, 16);
	String title= "Titulo";	
	Color labelColor= Color.black;
	Font labelFont= new Font("Arial", Font.PLAIN, 10);
	NumberFormat valueFormat= new DecimalFormat("0");
	Color valueLineColor= Color.blue;
	Color valueAreaColor= new Color(224,224,224);
	Color infoBgColor= Color.yellow;
	Color infoColor= Color.green;
	Color infoBorderColor= Color.darkGray;
	Font infoFont= new Font("Arial", Font.BOLD, 11);	
	NumberFormat porcentFormat= new DecimalFormat("0%");
	/**
	 * Passed as the third argument to the Scale constructor in BarGraph.prepare.
	 */
	int scale= 1;
	int infoMode= 1;
	int varMode= 0;
	NumberFormat varFormat= new DecimalFormat("0");
	Color hilightColor=  Color.red;
	/**
	 * values and labels are parallel arrays. BarGraph takes the label for bar i from labels[i], so
	 * labels needs at least as many entries as values.
	 */
	double[] values=
		new double[]{120,12,3123,232,231,354,123,123,13,1200,600,3232};
	String[] labels=
		new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"};
	/**
	 * When null, BarGraph.drawGrid takes its lines from the Scale instead.
	 */
	double[] scaleDivs=null;
	
	public GraphProperties() {
	}
	
	public GraphProperties( Getter g ) {
		// A missing graphTitle leaves title null, so no title is drawn.
		title= g.get("graphTitle");
		String s;
		s= g.get("titleColor");
		// Each color is replaced only when its key is present, and is decoded as hex RGB.
		if ( s!=null ) 
			titleColor= decodeRGB(s);
		s= g.get("hilightColor");
		if ( s!=null ) 
			hilightColor= decodeRGB(s);
		s= g.get("gridColor");
		if ( s!=null ) 
			gridColor= decodeRGB(s);
		s= g.get("backgroundColor");
		if ( s!=null ) 
			backgroundColor= decodeRGB(s);
		s= g.get("borderColor");
		if ( s!=null ) 
			borderColor= decodeRGB(s);
		s= g.get("valueLineColor");
		if ( s!=null ) 
			valueLineColor= decodeRGB(s);
		s= g.get("valueAreaColor");
		if ( s!=null ) 
			valueAreaColor= decodeRGB(s);
		s= g.get("labelColor");
		if ( s!=null ) 
			labelColor= decodeRGB(s);
		s= g.get("infoBgColor");
		if ( s!=null ) 
			infoBgColor= decodeRGB(s);
		s= g.get("infoColor");
		if ( s!=null ) 
			infoColor= decodeRGB(s);
		s= g.get("infoBorderColor");
		if ( s!=null ) 
			infoBorderColor= decodeRGB(s);
		String fontName= g.get("labelFontName");
		// If a font name or size is missing, a default is used. A size that is not an integer
		// makes parseInt throw NumberFormatException.
		if (fontName==null)
			fontName= "Arial";
		String fontSize= g.get("labelFontSize"); 
		if (fontSize==null)
			fontSize= "9";
		labelFont= new Font(fontName, Font.PLAIN, Integer.parseInt(fontSize)); 
		fontName= g.get("infoFontName");
		if (fontName==null)
			fontName= "Arial bold";
		fontSize= g.get("infoFontSize"); 
		if (fontSize==null)
			fontSize= "10";
		infoFont= new Font(fontName, Font.BOLD, Integer.parseInt(fontSize)); 
		fontName= g.get("titleFontName");
		if (fontName==null)
			fontName= "Arial bold";
		fontSize= g.get("titleFontSize"); 
		if (fontSize==null)
			fontSize= "12";
		titleFont= new Font(fontName, Font.BOLD, Integer.parseInt(fontSize)); 
		DecimalFormatSymbols dfs= new DecimalFormatSymbols();
		// With these symbols the default "#,##0.0" pattern formats 1234.5 as "1.234,5".
		dfs.setGroupingSeparator('.');
		dfs.setDecimalSeparator(',');
		s= g.get("valueFormat");
		if ( s==null) {
			s= "#,##0.0";
		}
		valueFormat= new DecimalFormat(s, dfs);
		s= g.get("rows");
		// rows is required: if the key is absent, parseInt(null) throws NumberFormatException.
		int rows= Integer.parseInt(s);
		values= new double[rows];
		labels= new String[rows];
		// Keys are numbered from 1, so rows 3 reads label1 to label3 and value1 to value3 into
		// indices 0 to 2. A missing value key makes the Double constructor throw
		// NullPointerException. A missing label stays null and is not drawn.
		for (int j=0;j<rows;j++) {
			labels[j]= g.get( new StringBuffer("label").append(j+1).toString());
			values[j]= new Double( g.get( new StringBuffer("value").append(j+1).toString())).doubleValue();
		}
		String paramNumSD= g.get("scaleDivs");
		// scaleDivs gives the number of grid lines, read from the lowercase keys scalediv1 to
		// scaleDivN.
		if (paramNumSD!=null) {
			int numSD= Integer.parseInt(paramNumSD);
			scaleDivs= new double[numSD];
			for (int j=0;j<numSD;j++)
				scaleDivs[j]= new Double( g.get( new StringBuffer("scalediv").append(j+1).toString())).doubleValue();
		}
		s= g.get("scale");
		if (s!=null)
			scale= Integer.parseInt(s);
		s= g.get("infoMode");
		if (s!=null)
			infoMode= Integer.parseInt(s);
		s= g.get("varMode");
		if (s!=null)
			varMode= Integer.parseInt(s);
		s= g.get("varFormat");
		if (s==null)
			s="00.0%";
		// The percent pattern multiplies by 100, so 0.052 with the default "00.0%" becomes
		// "05,2%".
		varFormat= new DecimalFormat(s, dfs);
	}

	public static Color decodeRGB(String s) {
		// Parses a hex RGB string as one int, so "ff0000" gives opaque red.
		return new Color(Integer.parseInt(s, 16));
	}	
	
	/**
	 * Returns the string value stored under a key, or null when the key is absent, as the
	 * constructor expects.
	 */
	public interface Getter {
		public String get(String key);
	}

	public String[][] getPropertyInfo()
	{
		// Each row is a key, type and description triple. The constructor does not read this
		// table.
		String[][] info=
		{
			{ "graphTitle", "string", "The title of bar graph.  Default is 'Sin título'" },
			{ "titleColor", "int", "The number of Data (X-axis) to display" },
			{ "markerColor", "int", "The number of Data (X-axis) to display" },
			{ "gridColor", "int", "The number of Data (X-axis) to display" },
			{ "backgroundColor", "int", "The number of Data (X-axis) to display" },
			{ "borderColor", "int", "The number of Data (X-axis) to display" },
			{ "lineColor", "int", "The number of Data (X-axis) to display" },
			{ "barColor", "int", "The number of Data (X-axis) to display" },
			{ "labelColor", "int", "The number of Data (X-axis) to display" },
			{ "infoBgColor", "int", "The number of Data (X-axis) to display" },
			{ "infoColor", "int", "The number of Data (X-axis) to display" },
			{ "infoBorderColor", "int", "The number of Data (X-axis) to display" },
			{ "labelFontName", "int", "The number of Data (X-axis) to display" },
			{ "labelFontSize", "int", "The number of Data (X-axis) to display" },
			{ "infoFontName", "int", "The number of Data (X-axis) to display" },
			{ "infoFontSize", "int", "The number of Data (X-axis) to display" },
			{ "titleFontName", "int", "The number of Data (X-axis) to display" },
			{ "titleFontSize", "int", "The number of Data (X-axis) to display" },
			{ "valueFormat", "int", "The number of Data (X-axis) to display" },
			{ "rows", "int", "The number of Data (X-axis) to display" },
			{ "label#", "int", "The number of Data (X-axis) to display" },
			{ "value#", "double", "The number of Data (X-axis) to display" },
			{ "scale", "int", "The number of Data (X-axis) to display" },
			{ "infoMode", "int", "The number of Data (X-axis) to display" },
			{ "varMode", "string", "Subsitute a number for #.  color of bar # in hex rgb.  Default is ffffff." },
			{ "varFormat", "string", "Subsitute a number for #.  X-Axis value name #.  Default is ''." },
			{ "scaleDivs", "int", "The number of scale grid lines. Default is automatic (no variable)" },
			{ "scaleDivs#", "double", "Subsitute a number for #.  Y-Axis scale line value." },
		};
		return info;
	}	
	
	public double[] getScaleDivs() {
		return scaleDivs;
	}
	public void setScaleDivs(double[] scaleDivs) {
		// Stores the array as given. Passing null goes back to grid lines derived from the Scale.
		this.scaleDivs = scaleDivs;
	}
	public String[] getLabels() {
		return labels;
	}
	public void setLabels(String[] labels) {
		// Stores the array as given; it must cover every index of values.
		this.labels = labels;
	}
	public double[] getValues() {
		return values;
	}
	public void setValues(double[] values) {
		// Must not be empty, because prepare reads values[0]. The Scale and bounds are rebuilt
		// from the new array at the next draw.
		this.values = values;
	}
	public Color getHilightColor() {
		return hilightColor;
	}
	public void setHilightColor(Color hilightColor) {
		this.hilightColor = hilightColor;
	}
	public NumberFormat getVarFormat() {
		return varFormat;
	}
	public void setVarFormat(NumberFormat varFormat) {
		this.varFormat = varFormat;
	}
	public int getVarMode() {
		return varMode;
	}
	public void setVarMode(int varMode) {
		this.varMode = varMode;
	}
	public int getInfoMode() {
		return infoMode;
	}
	public void setInfoMode(int infoMode) {
		this.infoMode = infoMode;
	}
	public int getScale() {
		return scale;
	}
	public void setScale(int scale) {
		// Read only when prepare builds the Scale, so a change takes effect at the next draw.
		this.scale = scale;
	}
	public NumberFormat getPorcentFormat() {
		return porcentFormat;
	}
	public void setPorcentFormat(NumberFormat porcentFormat) {
		this.porcentFormat = porcentFormat;
	}
	public Font getInfoFont() {
		return infoFont;
	}
	public void setInfoFont(Font infoFont) {
		this.infoFont = infoFont;
	}
	public Color getInfoBorderColor() {
		return infoBorderColor;
	}
	public void setInfoBorderColor(Color infoBorderColor) {
		this.infoBorderColor = infoBorderColor;
	}
	public Color getInfoColor() {
		return infoColor;
	}
	public void setInfoColor(Color infoColor) {
		this.infoColor = infoColor;
	}
	public Color getInfoBgColor() {
		return infoBgColor;
	}
	public void setInfoBgColor(Color infoBgColor) {
		this.infoBgColor = infoBgColor;
	}
	public Color getValueAreaColor() {
		return valueAreaColor;
	}
	public void setValueAreaColor(Color valueAreaColor) {
		this.valueAreaColor = valueAreaColor;
	}
	public Color getValueLineColor() {
		return valueLineColor;
	}
	public void setValueLineColor(Color valueLineColor) {
		this.valueLineColor = valueLineColor;
	}
	public NumberFormat getValueFormat() {
		return valueFormat;
	}
	public void setValueFormat(NumberFormat valueFormat) {
		// Affects both the gutter width computed in prepare and the grid labels.
		this.valueFormat = valueFormat;
	}
	public Font getLabelFont() {
		return labelFont;
	}
	public void setLabelFont(Font labelFont) {
		// The font metrics are fetched again in each prepare, so the chart bounds follow a new
		// label font.
		this.labelFont = labelFont;
	}
	public Color getLabelColor() {
		return labelColor;
	}
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		// null suppresses the title.
		this.title = title;
	}
	public Font getTitleFont() {
		return titleFont;
	}
	public void setTitleFont(Font titleFont) {
		this.titleFont = titleFont;
	}
	public Color getBorderColor() {
		return borderColor;
	}
	public void setBorderColor(Color borderColor) {
		// Color of the one-pixel outline around the graph rectangle.
		this.borderColor = borderColor;
	}
	public Color getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(Color backgroundColor) {
		// Fills the area inside the border.
		this.backgroundColor = backgroundColor;
	}
	public Color getGridColor() {
		return gridColor;
	}
	public void setGridColor(Color gridColor) {
		// Graph.draw also uses this color for the frame around the chart bounds.
		this.gridColor = gridColor;
	}
	public Color getTitleColor() {
		return titleColor;
	}
	public void setTitleColor(Color titleColor) {
		// Used only when title is non-null.
		this.titleColor = titleColor;
	}
}
