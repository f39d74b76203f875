package com.bh.util.jdbc;

/**
 * Item renderer for hidden html fields
 */
public class HiddenRenderer implements ItemRenderer {
	boolean show;
	String name;
	String beginTag="";
	String endTag="";
	
	public void setBeginTag(String tag) {
		beginTag = tag;
	}
	public void setEndTag(String tag) {
		endTag = tag;
	}

	/**
	 * Creates a HiddenRenderer.
	 * @param name is the HTML object name.
	 * @param show indicates if the value held in the hidden tag should be printed.
	 */
	public HiddenRenderer(String name, boolean show) {
		this.show = show;
		this.name = name;
	}
	
	/**
	 * Main method, used to render items
	 */
	public String renderItem(Object value) {
		String r;
		
		r = beginTag+"<INPUT TYPE=\"HIDDEN\" NAME=\"" + name + "\" VALUE=\""+ htmlEscape(value.toString()) +"\"> " +
				endTag;
		if (show) {
			r += htmlEscape(value.toString());
		}
		return r+"\n";
	}

	private static String htmlEscape(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&' : sb.append("&amp;"); break;
				case '<' : sb.append("&lt;"); break;
				case '>' : sb.append("&gt;"); break;
				case '"' : sb.append("&quot;"); break;
				case '\'' : sb.append("&#39;"); break;
				default : sb.append(c);
			}
		}
		return sb.toString();
	}
}
