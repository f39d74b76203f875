package com.bh.util.jdbc;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * List editor
 */
public class ListRenderer implements ItemRenderer {
	Hashtable table;
	int items;
	boolean nulls;
	boolean multi;
	String listName;
	String beginTag="";
	String endTag="";
	
	public void setBeginTag(String tag) {
		beginTag = tag;
	}
	public void setEndTag(String tag) {
		endTag = tag;
	}
	
	/**
	 * Creates a ListRenderer.
	 * @param name is the HTML object name.
	 * @param size indicates how many items this list should display
	 * @param ht is the hashtable which keys are the item value (or code) and entries are the item label
	 * @param allowNull indicates that the user can leave this item null
	 * @param multiSelect when true, the item value is appended to the HTML object name
	 */
	public ListRenderer(String name, int size, Hashtable ht, boolean allowNull, boolean multiSelect) {
		table = ht;
		items = size;
		nulls = allowNull;
		listName = name;
		multi = multiSelect;
	}
	
	/**
	 * Creates a ListRendere
	 * @param name is the HTML object name
	 * @param size number of items to show
	 */
	public ListRenderer(String name, int size) {
		this(name,size,new Hashtable(),false,false);
	}
	
	/**
	 * Adds an item to the list
	 * @param code item value
	 * @param label label to display
	 */
	public void put(String code, String label) {
		if (table == null) {
			table = new Hashtable();
		}
		table.put(code, label);
	}
	
	/**
	 * Main method, used to render items
	 */
	public String renderItem(Object value) {
		String r;
		String name;
		Object code;
		Object label;
		
		name = listName;
		if (multi) {
			name += htmlEscape(value.toString());
		}
		
		r=beginTag+"<SELECT NAME=\""+ name + "\" SIZE=" +items+">\n";
		if (nulls) {
			r+="<OPTION VALUE=\"null\">Sin valor</OPTION>\n";
		}
		for (Enumeration k = table.keys(); k.hasMoreElements();) {
			code = k.nextElement();
			label = table.get(code);
			if (value.equals(code) ) {
				r += "<OPTION VALUE=\""+htmlEscape(code.toString())+"\" SELECTED>"+
					htmlEscape(label.toString())+"</OPTION>\n";
			} else {
				r += "<OPTION VALUE=\""+htmlEscape(code.toString())+"\">"+
					htmlEscape(label.toString())+"</OPTION>\n";
			}
		}
		r+="</SELECT>\n" +
			this.endTag;
		return r;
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
