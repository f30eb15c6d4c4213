/*
 * Checks user input against regex rules stored in the raw XML resource regexplist and shows a
 * message dialog for the first problem found. Each InputRule names an XML element by tag; that
 * element's pattern attribute is the regex, and its tip attribute is appended to the rule's label
 * as the error text. validate checks one rule, and validateAll checks a list in order and stops at
 * the first failure. Both parse the XML again on every call and return false after showing any
 * dialog.
 */
package com.tellanix.m.validate;

import android.content.Context;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.log.LogUtils;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RegexValidator {
	public static boolean validate(Context context, InputRule inputRule) {
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuild = domfac.newDocumentBuilder();
			// The stream is closed in finally even when parsing fails.
			InputStream is = context.getResources().openRawResource(R.raw.regexplist);
			Document doc;
			try {
				doc = dombuild.parse(is);
			} finally {
				is.close();
			}
			Element root = doc.getDocumentElement();
			// Takes the first element with the rule's tag. If there is none, node is null, the
			// later pattern lookup throws, and the catch turns that into the regexpfaile dialog.
			Element node = inputRule == null ? null : (Element) root.getElementsByTagName(inputRule.getTagName()).item(0);
			if (inputRule == null) {
				DialogManager.getInstance().showMessageWithListener(
						context, 
						context.getResources().getString(R.string.input_error), 
						context.getResources().getString(R.string.regexpfaile), null);
				return false;

			} else if (!"".equals(inputRule.getValue()) && inputRule.getValue() != null) {
				// A required value must match the whole pattern, because String.matches anchors
				// both ends; for example, the pattern \d{6} rejects both "12345a" and "1234567".
				if (inputRule.isRequired() && inputRule.getValue() != null) {
					// 必填项需通过正则校验
					if (!inputRule.getValue().matches(node.getAttribute("pattern"))) {
						DialogManager.getInstance().showMessageWithListener(
								context, 
								inputRule.getTitle(), 
								inputRule.getLabel() + node.getAttribute("tip"), null);
						return false;
					}
				} else if ("".equals(inputRule.getValue()) || inputRule.getValue() == null) {
					DialogManager.getInstance().showMessageWithListener(
							context, 
							inputRule.getTitle(),
							context.getResources().getString(R.string.pleaseinput) + inputRule.getLabel(), null);
					return false;
				}
				// 数据校验正则验证已通过
				return true;
			} else {// 未输入内容
				// An empty or null value fails whether or not the rule is required.
				DialogManager.getInstance().showMessageWithListener(
						context, 
						inputRule.getTitle(),
						context.getResources().getString(R.string.pleaseinput) + inputRule.getLabel(), null);
				return false;
			}
		} catch (Exception e) {
			// Parsing and lookup failures show the generic regexpfaile message and are logged.
			DialogManager.getInstance().showMessageWithListener(context, inputRule.getTitle(),
					context.getResources().getString(R.string.regexpfaile), null);
			LogUtils.logException(e);
		}
		return false;

	}

	public static boolean validateAll(Context context, List<InputRule> inputRuleArray) {
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuild = domfac.newDocumentBuilder();
			InputStream is = context.getResources().openRawResource(R.raw.regexplist);
			Document doc;
			try {
				doc = dombuild.parse(is);
			} finally {
				is.close();
			}
			Element root = doc.getDocumentElement();

			// Rules are checked in list order and the first failure ends the loop, so only one
			// dialog appears; an empty list returns true.
			for (int i = 0; i < inputRuleArray.size(); i++) {
				InputRule inputRule = inputRuleArray.get(i);
				Element node = inputRule == null ? null : (Element) root.getElementsByTagName(inputRule.getTagName()).item(0);

				if (inputRule == null) {
					DialogManager.getInstance().showMessageWithListener(context, 
							context.getResources().getString(R.string.input_error),
							context.getResources().getString(R.string.regexpfaile), null);
					return false;
				} else if (inputRule.isRequired() && ("".equals(inputRule.getValue()) || inputRule.getValue() == null)) {
					DialogManager.getInstance().showMessageWithListener(
							context,
							context.getResources().getString(R.string.input_error),
							context.getResources().getString(R.string.pleaseinput) + inputRule.getLabel(), null);
					return false;
				} else if (inputRule.isRequired() && inputRule.getValue() != null
						&& !(inputRule.getValue().matches(node.getAttribute("pattern")))) {
					DialogManager.getInstance().showMessageWithListener(context,
							context.getResources().getString(R.string.input_error),
							inputRule.getLabel() + node.getAttribute("tip"), null);
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			// Any exception, such as a tag missing from the XML, shows regexpfaile, is logged, and
			// leads to false.
			DialogManager.getInstance().showMessageWithListener(
					context,
					context.getResources().getString(R.string.input_error),
					context.getResources().getString(R.string.regexpfaile), null);
			LogUtils.logException(e);
		}
		return false;
	}
}
