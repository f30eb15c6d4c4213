package com.tellanix.m.biz.safecenter.model;

/**
 * Plain data holder for one help item: its title, content and a selected flag. Setters accept any
 * value.
 */
public class SafeCenterInfo {

	private String title;
	private String content;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelected() {
		return selected;
	}
}
