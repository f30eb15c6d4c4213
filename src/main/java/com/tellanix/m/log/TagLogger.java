/*
 * Builds dot-separated log tags from a chain of parent and child loggers, such as root "a.b" with
 * child "net" giving "a.b.net". Enablement is a three-state Boolean, where null means the value is
 * inherited by walking up the parents. The output methods write straight to android.util.Log under
 * the built tag.
 */
package com.tellanix.m.log;

import android.util.Log;

public class TagLogger {
	private final String tag;
	/**
	 * Null unless set, which tells isEnabled to ask the parent.
	 */
	private Boolean enabled;
	private final TagLogger parent;
	
	private TagLogger(TagLogger parent, String tailTag) {
		this.parent = parent;
		this.tag = (parent == null ? "" : parent.tag + ".") + tailTag;
	}
	
	/**
	 * Root constructor: no parent, the tag is the package name as given, and enabled is explicit.
	 */
	TagLogger(String packageName, boolean enabled) {
		this.parent = null;
		this.tag = packageName;
		this.enabled = enabled;
	}

	public TagLogger child(String tailTag) {
		return new TagLogger(this, tailTag);
	}
	
	public TagLogger child(String tailTag, boolean enabled) {
		TagLogger child = new TagLogger(this, tailTag);
		child.setEnabled(enabled);
		return child;
	}

	/**
	 * 是否启用日志，未设置时沿用父级
	 * @return
	 */
	public boolean isEnabled() {
		// Walks up the parents until one has an explicit value. If none does, it returns false.
		return enabled != null ? enabled : (parent != null ? parent.isEnabled() : false);
	}
	
	/**
	 * Returns the value just stored, not the previous one.
	 */
	public boolean setEnabled(boolean enabled) {
		this.enabled = enabled;
		return enabled;
	}

	public void debug(String logText) {
		Log.d(tag, logText);
	}

	public void info(String logText) {
		Log.i(tag, logText);
	}

	public void error(String logText) {
		Log.e(tag, logText);
	}

	public void error(String logText, Throwable t) {
		Log.e(tag, logText, t);
	}

	@Override
	public String toString() {
		return tag;
	}

}
