package org.zkoss.ziki.editor.impl;

import java.util.Iterator;
import java.util.List;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.ziki.editor.Section;
import org.zkoss.ziki.editor.Wikibox;
import org.zkoss.ziki.editor.Wikipanel;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Html;
import org.zkoss.zul.Label;
import org.zkoss.zul.Separator;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabs;
import org.zkoss.zul.Vbox;

/**
 * CancelButton - cancel edit action event listener;
 * 
 */
public class CancelButton extends Button {
	public CancelButton() {
		setLabel(CommonFns.getLabel("app.ziki.cancel"));
	}

	public void onClick(Event event) {
		// The button sits in a Div inside the section's Vbox. The Vbox holds the Section under
		// "section", and null there means the whole-text editor.
		Vbox vbox = (Vbox) getParent().getParent();

		// section mode
		Section section = (Section) vbox.getAttribute("section");

		Wikipanel wikipanel = (Wikipanel) getSpaceOwner();

		// normal section mode
		if (section != null) {

			// Cancel leaves the Section's value untouched. The read view is rebuilt from the last
			// saved content: title, EditButton, bar and rendered HTML.
			vbox.getChildren().clear();

			// whether any section is still being edited
			section.setEdited(false);
			// The panel's preview tab (index 1) stays hidden while any section is still being
			// edited. The scan stops at the first edited section.
			List sections = wikipanel.getSections();
			boolean disabled = false;
			synchronized (sections) {
				Iterator it = sections.iterator();
				while (it.hasNext()) {
					disabled = ((Section) it.next()).isEdited();
					if (disabled)
						break;
				}
			}
			((Tab) ((Tabs) ((Tabbox) wikipanel.getChildren().get(0)).getChildren().get(0)).getChildren().get(1))
					.setVisible(!disabled);

			// click on the section button-normal section mode
			Div div = new Div();
			div.setSclass("edit-btn");
			div.setParent(vbox);

			// section-title
			Label lb = new Label(section.getTitle());
			lb.setSclass("stitle");
			lb.setParent(div);

			new EditButton().setParent(div);

			Separator separator = new Separator();
			separator.setBar(true);
			separator.setParent(vbox);
			Html html = new Html();
			html.setContent(section.getHtml());
			html.setParent(vbox);
		} else {
			// default mode
			// set value from wikipanel
			Wikibox wikibox = wikipanel.getWikibox();
			// Reloads the box from the panel value, which drops any text typed since the last
			// save.
			wikibox.setValue(wikipanel.getValue());

			// mark the inner-tabbox as edited
			InnerTabbox tabbox = (InnerTabbox) wikibox.getParent().getParent().getParent();
			tabbox.setEdited(true);

			// reset the Tabbox ,make use onselect event to ref the Wikibox
			InnerTabpanel innertabpanel = (InnerTabpanel) wikibox.getParent();
			((Tab) innertabpanel.getTabbox().getTabs().getChildren().get(0)).setSelected(false);
			((Tab) innertabpanel.getTabbox().getTabs().getChildren().get(0)).setSelected(true);
			
			// The panel's first tab is shown and selected again.
			Tab tab = (Tab) ((Tabbox) wikipanel.getChildren().get(0)).getTabs().getChildren().get(0);
			tab.setVisible(true);
			tab.setSelected(true);
		}
	}
}
