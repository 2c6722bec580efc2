package org.zkoss.ziki.editor.impl;

import java.util.Iterator;
import java.util.List;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.ziki.editor.Section;
import org.zkoss.ziki.editor.Wikibox;
import org.zkoss.ziki.editor.Wikipanel;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Div;
import org.zkoss.zul.Html;
import org.zkoss.zul.Label;
import org.zkoss.zul.Separator;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Tabpanels;
import org.zkoss.zul.Tabs;
import org.zkoss.zul.Vbox;

public class InnerTabbox extends Tabbox {

	private Wikibox _wikibox;
	private String _wikivalue;
	private boolean _edited;
	/**
	 * Starts true, so the first time the preview tab is selected it is built.
	 */
	private boolean _outdated = true;

	/**
	 * @param idspace the owning Wikipanel
	 * @param o a Wikibox, or a Vbox holding a section
	 */
	public InnerTabbox(IdSpace idspace, Component o) {
		if (idspace instanceof Wikipanel) {
			Wikipanel wikipanel = (Wikipanel) idspace;

			setWidth(wikipanel.getWidth());
			setStyle(wikipanel.getStyle());
			
			// tabs construct
			Tabs tabs = new Tabs();
			// Tab order matters. Index 0 is edit and index 1 is preview, and onSelect relies on
			// index 1.
			Tab tab = new Tab(CommonFns.getLabel("app.ziki.edit"));
			tab.setSelected(true);
			tab.setParent(tabs);

			Tab tab2 = new Tab(CommonFns.getLabel("app.ziki.preview"));
			tab2.setParent(tabs);
			tabs.setParent(this);

			// each tab needs a tabpanel
			Tabpanels tabpanels = new Tabpanels();
			tabpanels.setParent(this);

			// use when Object o is the Wikibox itself.
			if (o instanceof Wikibox) {
				InnerTabpanel in = new InnerTabpanel((Wikibox) o);
				setWikibox((Wikibox) o);
				in.appendChild(o);
				in.setParent(tabpanels);
			}
			// use when Object o is an instance of Vbox which contains
			// wiki content.
			else if (o instanceof Vbox) {
				InnerTabpanel in = new InnerTabpanel((Vbox) o);
				setWikibox(in.getWikibox());
				in.setParent(tabpanels);
			}

			// The preview panel starts empty and is filled in onSelect.
			Tabpanel tabpanel = new Tabpanel();
			tabpanel.setParent(tabpanels);
		} else
			throw new IllegalArgumentException("Not a legal class: " + idspace);
	}

	public void setEdited(boolean edited) {
		if (_edited == edited)
			return;
		_edited = edited;
		// Marking the tabbox edited sets it to rebuild the preview. Setting the same state again
		// does nothing.
		if (edited && !_outdated) {
			synchronized (this) {
				_outdated = true;
			}
		}
	}

	public boolean isEdited() {
		return _edited;
	}

	public void setWikibox(Wikibox wikibox) {
		_wikibox = wikibox;
	}

	public Wikibox getWikibox() {
		return _wikibox;
	}

	/**
	 * The preview is rebuilt only when it is selected after an edit. Otherwise the previous
	 * preview is kept. The flags are cleared first.
	 */
	public void onSelect(Event event) {
		// if the preview is outdated, rebuild it
		if (getSelectedIndex() == 1 && _outdated) {
			// clean the data
			synchronized (this) {
				_outdated = false;
				_edited = false;
			}
			// clean the origin wiki content
			Tabpanel tabpanel = getSelectedPanel();
			
			// Splits the box's current text, not the panel's sections. Unsaved edits are
			// previewed, and the panel's sections stay unchanged.
			List list = ((Wikipanel) getSpaceOwner()).getSplitSection(getWikibox().getValue());

			Iterator it = list.iterator();
			// clean the tab browser context.
			tabpanel.getChildren().clear();
			while (it.hasNext()) {
				// init
				Section section = (Section) it.next();

				Vbox vbox = new Vbox();
				vbox.setWidth("100%");
				Div div = new Div();
				div.setParent(vbox);
				Label lb = new Label(section.getTitle());
				lb.setSclass("stitle");
				lb.setParent(div);
				Separator sep = new Separator();
				sep.setBar(true);
				sep.setParent(vbox);

				Html html = new Html();
				html.setParent(vbox);
				html.setContent(section.getHtml());

				tabpanel.appendChild(vbox);
			}
		}

	}

}
