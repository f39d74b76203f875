package com.bh.util.jdbc;

/**
 * Interface used in column renderers or editors, which indicate how an item
 * value or a field value must be rendered or edited.
 */
public interface ItemRenderer {
	public void setBeginTag(String tag);
	public void setEndTag(String tag);
	/**
	 * Main method, used to render items
	 */
	public String renderItem(Object value);
}
