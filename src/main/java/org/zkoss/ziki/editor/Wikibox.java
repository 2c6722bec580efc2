/*
 * A multiline text input component that holds wiki markup and turns it into HTML through a
 * pluggable render engine. The engine is created lazily as a SimpleRenderEngineImpl the first time
 * getRenderEngine or getHtml needs one, unless setRenderEngine supplied one first. Value and text
 * are the same string, with null coerced to an empty string in both directions. Only Wikibutton
 * children are accepted, and the row count is pushed to the client when it changes.
 */
package org.zkoss.ziki.editor;

import java.io.IOException;

import org.zkoss.ziki.editor.impl.SimpleRenderEngineImpl;
import org.zkoss.ziki.editor.util.RenderEngine;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.impl.InputElement;

/**
 * A Wikibox component
 * 
 * 
 */
public class Wikibox extends InputElement {

	private RenderEngine _engine;
	private int _rows = 1;
	
	private void init(){
		if (_engine == null)
			_engine = new SimpleRenderEngineImpl();
	}

	/**
	 * @param engine
	 */
	public void setRenderEngine(RenderEngine engine) {
		_engine = engine;
	}

	public void setValue(String val) throws WrongValueException {
		setText(val);
	}

	public RenderEngine getRenderEngine() {
		init();
		return _engine;
	}

	public String getValue() throws WrongValueException {
		return getText();
	}

	/**
	 * wiki content to html content. Note:html is not stored in server, so use
	 * it every time need it.
	 * 
	 * @return html content
	 */
	public String getHtml() throws WrongValueException {
		init();
		// The HTML is rebuilt from the current text on each call, not cached.
		return _engine.render(getText());
	}

	public int getRows() {
		return _rows;
	}

	public void setRows(int rows) throws WrongValueException {
		if (rows <= 0)
			throw new WrongValueException("Illegal rows: " + rows);
		if (_rows != rows) {
			_rows = rows;
			smartUpdate("rows", Integer.toString(_rows));
		}
	}
	
	public boolean isMultiline() {
        return true;
    }
	
	protected Object coerceFromString(String value) throws WrongValueException {
        return value != null ? value : "";
    }
	
	public String getZclass() {
        return _zclass == null ? "z-wikibox" : _zclass;
    }
	
	protected String coerceToString(Object value) {
        return value != null ? (String) value : "";
    }

    protected void renderProperties(ContentRenderer renderer)
	throws IOException {
		super.renderProperties(renderer);

		// _rows starts at 1, so only larger counts are written when the component is rendered.
		if (_rows > 1)
			renderer.render("rows", _rows);
	}

	// -- Component --//
	public boolean insertBefore(Component child, Component insertBefore) {
		if (!(child instanceof Wikibutton))
			throw new UiException("Unsupported child for Wikibox: " + child);
		return super.insertBefore(child, insertBefore);
	}

	public boolean isChildable() {
		return true;
	}
}
