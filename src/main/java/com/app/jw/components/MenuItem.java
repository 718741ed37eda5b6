package com.app.jw.components;

/**
 * One row of the side menu: its icon, its title and an id of the caller's.
 */
public class MenuItem {
	int iconDrawableId;
	int titleId;
	int id;

	public MenuItem(int iconDrawableId, int titleId, int id) {
		this.iconDrawableId = iconDrawableId;
		this.titleId = titleId;
		this.id = id;
	}

	public int getIconDrawableId() {
		return iconDrawableId;
	}

	public int getTitleId() {
		return titleId;
	}
}
