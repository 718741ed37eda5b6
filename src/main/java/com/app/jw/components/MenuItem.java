package com.app.jw.components;

/**
 * One row of the side menu: its icon and its title.
 */
public class MenuItem {
	/**
	 * Both fields are resource ids: an icon drawable and a title string.
	 */
	int iconDrawableId;
	int titleId;

	public MenuItem(int iconDrawableId, int titleId, int id) {
		this.iconDrawableId = iconDrawableId;
		this.titleId = titleId;
	}

	public int getIconDrawableId() {
		return iconDrawableId;
	}

	public int getTitleId() {
		return titleId;
	}
}
