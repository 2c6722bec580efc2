/*
 * Holds one split-out part of a Wikipanel's text: a title, the content that gets rendered, and the
 * value the panel joins back into its full text. Rendered HTML is cached and rebuilt only after
 * setContent changes the content.
 */
package org.zkoss.ziki.editor;

import org.zkoss.lang.Objects;

/**
 * The Content Division for Wikipanel
 * 
 */
public class Section {
	private String _title = "";
	private String _content = "";
	private boolean _edited;
	private boolean _compiled;
	private String _value = "";
	private String _html = "";
	private Wikipanel _panel;

	public Section(Wikipanel panel) {
		_panel = panel;
	}

	public String getHtml() {
		return render();
	}

	private String render() {
		if (!_compiled) {
			// Locks the render engine object held by the panel's Wikibox, which every section of
			// that panel reaches through the same call.
			synchronized (_panel.getWikibox().getRenderEngine()) {
				_html = _panel.getWikibox().getRenderEngine().render(getContent());
				_compiled = true;
			}
		}
		return _html;
	}

	public void setContent(String content) {
		if (!Objects.equals(_content, content)) {
			_compiled = false;
			_content = content;
		}
	}

	public String getContent() {
		return _content;
	}
	

	public void setValue(String value) {
		if(!Objects.equals(_value, value))
			_value = value;
	}

	public String getValue() {
		return _value;
	}
	

	public void setTitle(String title) {
		_title = title;
	}

	public String getTitle() {
		return _title;
	}

	public void setEdited(boolean edited) {
		_edited = edited;
	}

	public boolean isEdited() {
		return _edited;
	}
}
