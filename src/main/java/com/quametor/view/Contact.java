package com.quametor.view;

/**
 * A place of the city pickers: its name, the section (sort key) it is listed under, its city id
 * and a short description (des).
 */
public class Contact {
	public String des;
	private String name;
	private String sortKey;
	private String city_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
}
