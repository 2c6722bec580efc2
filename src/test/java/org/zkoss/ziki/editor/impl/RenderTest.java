/*
 * Renders wiki markup through the engine that a Wikibox builds and compares the exact HTML,
 * including the code macro's attribute handling. It also checks that the filter and macro lists
 * load in order from their provider files, and that each list is cached.
 */
package org.zkoss.ziki.editor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.zkoss.ziki.editor.Wikibox;
import org.zkoss.ziki.editor.impl.filter.LinkFilter;
import org.zkoss.ziki.editor.impl.filter.MacroFilter;
import org.zkoss.ziki.editor.impl.filter.UnderlineFilter;
import org.zkoss.ziki.editor.impl.macro.CodeMacro;
import org.zkoss.ziki.editor.util.Services;

/** The markup through the engine that a Wikibox builds. */
public class RenderTest {
	private String render(String wiki) {
		// A new Wikibox each time, so no call shares an engine with another.
		return new Wikibox().getRenderEngine().render(wiki);
	}

	@Test
	public void rendersMarkup() {
		Wikibox box = new Wikibox();
		// In Java "x\\\\y" is x\\y in the wiki text, which renders as a line break, and the blank
		// line before z becomes a paragraph.
		box.setValue("##b## ~~i~~ __u__ [Home|http://example.com]\n----\nx\\\\y\n\nz");
		assertEquals("<b class=\"bold\">b</b> <i class=\"italic\">i</i> <u class=\"underline\">u</u>"
				+ " <a href=\"http://example.com\">Home</a>\n<hr class=\"line\"/>\nx<br/>y"
				+ "<p class=\"paragraph\"/>z", box.getHtml());
		// Markup characters are escaped as numeric entities: '<' as &#60; and '&' as &#38;.
		assertEquals("a &#60; b &#38; c", render("a < b & c"));
	}

	@Test
	public void rendersCodeMacro() {
		assertEquals("<div style=\"border:1px solid #AAAABB;margin-left:20px;padding:3px;\" >"
				+ "<pre>a &#60; b</pre></div>", render("{code}a < b{code}"));
		// Parameters are split at '|'. A given style takes the place of the default bordered
		// style, and class is added next to it.
		assertEquals("<div style=\"color:red\" class=\"box\"><pre>x</pre></div>",
				render("{code:style=color:red|class=box}x{code}"));
		// A quote inside a parameter value is escaped as &quot;, so it cannot close the attribute.
		assertTrue(render("{code:style=a\"b}x{code}").startsWith("<div style=\"a&quot;b\" >"));
	}

	@Test
	public void loadsProviderLists() {
		List filters = Services.getProviders("~./ZikiFilter");
		// The same list object comes back on the second call, so the lists are loaded once and
		// cached.
		assertSame(filters, Services.getProviders("~./ZikiFilter"));
		assertTrue(filters.get(1) instanceof MacroFilter);
		assertTrue(filters.get(filters.size() - 2) instanceof UnderlineFilter);
		// The order is fixed by the list file, and the link filter comes last, just after the
		// underline filter.
		assertTrue(filters.get(filters.size() - 1) instanceof LinkFilter);
		assertTrue(Services.getProviders("~./ZikiMacro").get(0) instanceof CodeMacro);
		// An unknown list gives an empty list rather than null.
		assertEquals(0, Services.getProviders("~./NoSuchList").size());
	}
}
