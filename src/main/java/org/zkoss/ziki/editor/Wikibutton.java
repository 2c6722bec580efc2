/*
 * A toolbar button that may only sit inside a Wikibox and carries the markup to insert: an image,
 * a tooltip, a prefix and postfix to wrap text with, and sample text. The constructors and setters
 * map null to an empty string. Each setter sends a client update only when the value actually
 * changes, while renderProperties sends the full set when the button is first drawn. The tooltip
 * always goes out under both alt and title.
 */
package org.zkoss.ziki.editor;

import java.io.IOException;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.impl.XulElement;

/**
 * Wikibutton - The button on the Wikibox. This button will compose wiki text for Wikibox.
 * 
 * Wikibutton also stores the tag prefix and postfix and sampletext, which are rendered
 * to the client to compose tag text.
 */
public class Wikibutton extends XulElement {

	private String _image = ""; // image source
	private String _tooltiptext = ""; // tooltip
	private String _prefix = ""; // prefix tag text ,eg: ##,[
	private String _postfix = ""; // postfix tag text ,eg: ##,]
	private String _sampletext = ""; // sampletext for tag text , eg: alias|link

	public Wikibutton() {
	}

	public Wikibutton(String image, String prefix, String postfix, String tooltiptext, String sampletext) {
		_image = image == null ? "" : image;
		_prefix = prefix == null ? "" : prefix;
		_postfix = postfix == null ? "" : postfix;
		_tooltiptext = tooltiptext == null ? "" : tooltiptext;
		_sampletext = sampletext == null ? "" : sampletext;
	}

	public String getImage() {
		return _image;
	}

	public String getPostfix() {
		return _postfix;
	}

	public String getPrefix() {
		return _prefix;
	}

	public String getSampletext() {
		return _sampletext;
	}

	public String getTooltiptext() {
		return _tooltiptext;
	}

	public void setImage(String image) {
		if (image == null)
			image = "";
		if (!image.equals(_image)) {
			_image = image;
			// The image path is sent through the current execution's encodeURL rather than raw, so
			// paths such as ~./ziki/img/bold.gif are encoded before they reach the client.
			smartUpdate("src", Executions.getCurrent().encodeURL(image));
		}
	}

	public void setPostfix(String postfix) {
		if (postfix == null)
			postfix = "";
		if (!postfix.equals(_postfix)) {
			_postfix = postfix;
			smartUpdate("postfix", postfix);
		}
	}

	public void setPrefix(String prefix) {
		if (prefix == null)
			prefix = "";
		if (!prefix.equals(_prefix)) {
			_prefix = prefix;
			smartUpdate("prefix", prefix);
		}
	}

	public void setSampletext(String sampletext) {
		if (sampletext == null)
			sampletext = "";
		if (!sampletext.equals(_sampletext)) {
			_sampletext = sampletext;
			smartUpdate("sampletext", sampletext);
		}
	}

	public void setTooltiptext(String tooltiptext) {
		if (tooltiptext == null)
			tooltiptext = "";
		if (!tooltiptext.equals(_tooltiptext)) {
			_tooltiptext = tooltiptext;
			smartUpdate("alt", tooltiptext);
			smartUpdate("title", tooltiptext);
		}
	}

	// -- Component --//
	public void setParent(Component parent) {
		// A null parent is allowed so the button can be detached; any parent other than a Wikibox
		// throws.
		if (parent != null && !(parent instanceof Wikibox))
			throw new UiException("Unsupported parent for wikibutton: " + parent);
		super.setParent(parent);
	}

	public boolean isChildable() {
		// Returning false means no child component can be added to a button.
		return false;
	}

	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		renderer.render("alt", _tooltiptext);
		renderer.render("title", _tooltiptext);
		// Uses the desktop's execution, so the button must be attached to a desktop when it is
		// rendered.
		renderer.render("src", getDesktop().getExecution().encodeURL(_image != null ? _image : ""));
		renderer.render("prefix", getPrefix());
		renderer.render("postfix", getPostfix());
		renderer.render("sampletext", getSampletext());
	}
}
