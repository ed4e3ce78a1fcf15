package com.vellefen.brand.bean;

/**
 * A photo category (channel) a user can pick: its id, its name and whether it is checked in a
 * chooser.
 */
public class Category {
	private int id;
	private String name;
	/**
	 * Selection state in the interest choosers; false until the user toggles it.
	 */
	public boolean checked;

	public Category() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
