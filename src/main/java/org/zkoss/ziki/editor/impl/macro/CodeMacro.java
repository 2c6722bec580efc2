package org.zkoss.ziki.editor.impl.macro;

import java.io.IOException;
import java.io.Writer;

import org.radeox.macro.LocalePreserved;
import org.radeox.macro.parameter.MacroParameter;

/**
 * Display the content as preformatted code.
 * Usage: <code>[{code:style=...;class=...;}]</code>.
 * Both style and class are optional. If you omit both of them,
 * a default style is assumed.
 */
public class CodeMacro extends LocalePreserved {
    public String getLocaleKey() {
        return "macro.code";
    }

    public void execute(Writer out, MacroParameter params) throws IllegalArgumentException, IOException {
		String style = params.get("style", 0);
		String clx = params.get("class", 1);
		final String content = params.getContent();
		// With neither attribute given, a bordered default style is used; with only a class, style
		// becomes empty so encodeAttr never receives null.
		if (style == null && clx == null)
			style = "border:1px solid #AAAABB;margin-left:20px;padding:3px;";
		else if(style==null) style="";
		
		// These characters are registered before replace(content) runs, so they take effect for
		// this content.
		this.addSpecial('<');
		  //quote to prevent interpreting issue
		this.addSpecial('{');
		this.addSpecial('}');
		this.addSpecial('*');
		this.addSpecial('-');
		this.addSpecial('\\');
		
		// Both attribute values are escaped, so a quote in either cannot end the attribute early.
		out.write("<div style=\"" + encodeAttr(style) + "\" "
				+ (clx ==null ? "":"class=\"" + encodeAttr(clx) + "\"" ) + "><pre>");
		out.write(replace(content));
		out.write("</pre></div>");
	}

	/**
	 * Escapes the five HTML-sensitive characters, e.g. a"b<c becomes a&quot;b&lt;c; s must not be
	 * null.
	 */
	private static String encodeAttr(String s) {
		final StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); ++i) {
			final char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
