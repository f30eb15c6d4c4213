package com.tellanix.m.validate;

/**
 * One input to check with RegexValidator: the field's label (used in the messages), its value,
 * the tag of its rule in R.raw.regexplist, and the title of the message dialog. A rule is
 * required unless built with required false.
 */
public class InputRule {

	private String label;
	private String value;
	private String tagName;
	private String title;
	private boolean required = true;

	public InputRule(String label, String value, String tagName, String title) {
		this.label = label;
		this.value = value;
		this.tagName = tagName;
		this.title = title;
	}

	public InputRule(String label, String value, String tagName, String title, boolean required) {
		this(label, value, tagName, title);
		this.required = required;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public String getTagName() {
		return tagName;
	}

	public String getTitle() {
		return title;
	}

	public boolean isRequired() {
		return required;
	}
}
