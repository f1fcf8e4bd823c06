/*
 * Builds an HTML page whose onload submits its only form, a POST to the action URL with one hidden
 * input per map entry in the map's iteration order, after escaping the URL, every name and every
 * value.
 */
package com.renridor.app.util;

import java.util.Map;

/**
 * Builds a page whose form posts the given fields to the gateway as soon as it loads. It is shown
 * with WebView.loadData, so it holds no '#' or '%'.
 */
public class HtmlUtils {

	public static String buildFormParams(Map<String, String> params, String actionUrl) {
		StringBuilder html = new StringBuilder("<html><body onload=\"document.forms[0].submit()\">");
		html.append("<form method=\"post\" action=\"").append(escape(actionUrl)).append("\">");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			html.append("<input type=\"hidden\" name=\"").append(escape(entry.getKey()))
					.append("\" value=\"").append(escape(entry.getValue())).append("\"/>");
		}
		return html.append("</form></body></html>").toString();
	}

	/**
	 * Ampersands are replaced first so the later entities are not escaped twice, and null becomes
	 * an empty value: a&"b becomes a&amp;&quot;b.
	 */
	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("%", "&percnt;").replace("#", "&num;");
	}
}
