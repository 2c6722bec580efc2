/*
 * Only supplies the bundle key; matching and replacing are inherited from the Radeox locale regex
 * filter, and CacheFilter is a marker interface.
 */
package org.zkoss.ziki.editor.impl.filter;

import org.radeox.filter.CacheFilter;
import org.radeox.filter.regex.LocaleRegexReplaceFilter;

/**
 * Renders the external link "[alias|link]" as a link to link that reads alias. The pattern and
 * replacement come from the locale bundle under "filter.link".
 */
public class LinkFilter extends LocaleRegexReplaceFilter implements CacheFilter {

	protected String getLocaleKey() {
		return "filter.link";
	}

}
