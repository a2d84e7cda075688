package com.quametor.veryevent;

/** An entry of the city, month and category choosers: id, name and its index letter. */
public class SortModel {
	public String id;
	public String name;
	public String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
