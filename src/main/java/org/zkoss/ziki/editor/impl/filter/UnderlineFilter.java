/*
 * Radeox regex replace filter whose pattern is looked up under the locale key filter.underline,
 * and marked cacheable.
 */
package org.zkoss.ziki.editor.impl.filter;

import org.radeox.filter.CacheFilter;
import org.radeox.filter.regex.LocaleRegexReplaceFilter;

public class UnderlineFilter extends LocaleRegexReplaceFilter implements CacheFilter {

	protected String getLocaleKey() {
		return "filter.underline";
	}
	
}
