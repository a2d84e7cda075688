package com.quametor.entity;

/**
 * A row of the older lists (an event, a talk, an order, ...). The field meanings vary by list;
 * every text field starts as "" so rows read back from the database or built from partial JSON
 * can be compared without null checks. n_mark is the row's key in the favourites and calendar
 * tables.
 */
public class Listitem extends Entity {
	private static final long serialVersionUID = 1L;
	public String nid = "";
	public String title = "";
	public String des = "";
	public String icon = "";
	public String n_mark = "";
	public String show_type = "";
	public String author = "";
	public String other = "";
	public String other1 = "";
	public String other2 = "";
	public String other3 = "";
	public String u_date = "";
	public String ishead = "";
	public String share_image = "";
	public String sa = "";
	public String isad = "";
	public String list_type = "";
	public Integer sugfrom = 0;

	/** Sets the row's key from its id, so the same event always gets the same key. */
	public void getMark() {
		n_mark = String.valueOf(nid);
	}
}
