/*
 * Rebuilds a wiki panel's rendered section view after an edit is saved, then notifies the panel
 * with onUpdate. Clicked inside a single section's editor, it replaces that section's box, and its
 * entry in the panel's section list, with the sections split from the edited text at the same
 * position. Clicked from the full source editor, it discards and regenerates every section box
 * from the whole source. Each section box is a Vbox with a title row, an optional EditButton, a
 * separator bar and the section's HTML, and stores its Section under the "section" attribute that
 * the click handler later tests.
 */
package org.zkoss.ziki.editor.impl;

import java.util.Iterator;
import java.util.List;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.ziki.editor.Section;
import org.zkoss.ziki.editor.Wikibox;
import org.zkoss.ziki.editor.Wikipanel;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Html;
import org.zkoss.zul.Label;
import org.zkoss.zul.Separator;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Tabs;
import org.zkoss.zul.Vbox;

/**
 * Button with view mode.
 */
public class SaveButton extends Button {

	public SaveButton() {
		// The caption is looked up from the label key app.ziki.save.
		setLabel(CommonFns.getLabel("app.ziki.save"));
	}

	/**
	 * Two paths: if the box two levels up carries a "section", only that section was
	 * edited; otherwise the whole source view is re-rendered. Both end by sending onUpdate to the
	 * panel synchronously.
	 */
	public void onClick(Event event) {
		final Vbox sectionBox = (Vbox) getParent().getParent();
		// Requires the button's ID space owner to be a Wikipanel; any other owner makes this cast
		// fail.
		final Wikipanel wikipanel = (Wikipanel) getSpaceOwner();

		if (sectionBox.getAttribute("section") != null) {
			/*
			 * Source from editor
			 */
			final Wikibox wiki = ((InnerTabbox) sectionBox.getChildren().get(
					0)).getWikibox();
			final Component container = sectionBox.getParent();
			final List children = container.getChildren();
			int index = children.indexOf(sectionBox);
			// The old section box is detached first, so index now points at the box that followed
			// it, which is where the replacements must go.
			children.remove(index);

			final List sections = wikipanel.getSplitSection(wiki.getValue());
			final List allsections = wikipanel.getSections();
			int idx = allsections.indexOf(sectionBox.getAttribute("section"));
			allsections.remove(idx);
			// The edited section's entry is replaced by however many sections its new text splits
			// into, at its former position; e.g. if the second of three sections now splits into
			// two, the list holds four entries with the new ones at positions 1 and 2.
			allsections.addAll(idx, sections);

			for (Iterator it = sections.iterator(); it.hasNext();) {
				final Section section = (Section) it.next();
				final Vbox vbox = new Vbox();
				vbox.setWidth("100%");
				vbox.setAlign("stretch");
				vbox.setAttribute("section", section);

				final Div div = new Div();
				div.setSclass("edit-btn");
				div.setParent(vbox);

				final Label lb = new Label(section.getTitle());
				lb.setSclass("stitle");
				lb.setParent(div);

				if (wikipanel.isEditable()) {
					new EditButton().setParent(div);
				}

				final Separator sep = new Separator();
				sep.setBar(true);
				sep.setParent(vbox);

				final Html html = new Html();
				html.setParent(vbox);
				html.setContent(section.getHtml());

				// index advances after each insert so the new boxes keep their order; e.g.
				// removing box 1 of 3 leaves 2 children, the first new box goes before child 1 and
				// the second before child 2 (still the old third box); when the edited box was
				// last, index equals the size and each new box is appended.
				if (index == children.size()) {
					index++;
					container.appendChild(vbox);
				} else {
					container.insertBefore(vbox, (Vbox) children.get(index++));
				}
			}

			// disabled becomes true at the first section still marked edited, and the second tab
			// of the panel's outer tabbox stays hidden while that holds.
			boolean disabled = false;
			synchronized (allsections) {
				for (Iterator it = allsections.iterator(); it.hasNext();) {
					disabled = ((Section) it.next()).isEdited();
					if (disabled) {
						break;
					}
				}
			}

			((Tab) ((Tabs) ((Tabbox) wikipanel.getChildren().get(0))
					.getChildren().get(0)).getChildren().get(1))
					.setVisible(!disabled);
			// Keeps the full-text editor in step with the sections just changed, and marks its
			// tabbox edited so its preview is rebuilt.
			final Wikibox wikibox = wikipanel.getWikibox();
			wikibox.setValue(wikipanel.getValue());
			((InnerTabbox) wikibox.getParent().getParent().getParent()).setEdited(true);
		} else {
			/*
			 * Source from source view
			 */
			final Wikibox wikibox = wikipanel.getWikibox();
			// On this path the first tab panel of the outer tabbox is emptied and refilled from
			// the full text, and the section list is replaced to match.
			final Tabpanel tabpanel = (Tabpanel) ((Tabbox) wikipanel
					.getChildren().get(0)).getTabpanels().getChildren().get(0);
			tabpanel.getChildren().clear();

			final List allsections = wikipanel.getSections();
			allsections.clear();
			allsections.addAll(wikipanel.getSplitSection(wikibox.getValue()));

			for (Iterator it = allsections.iterator(); it.hasNext();) {
				final Section section = (Section) it.next();

				final Vbox vbox = new Vbox();
				vbox.setWidth("100%");
				vbox.setAlign("stretch");
				vbox.setAttribute("section", section);

				final Div div = new Div();
				div.setParent(vbox);
				div.setSclass("edit-btn");

				final Label lb = new Label(section.getTitle());
				lb.setSclass("stitle");
				lb.setParent(div);

				if (wikipanel.isEditable()) {
					new EditButton().setParent(div);
				}

				final Separator sep = new Separator();
				sep.setBar(true);
				sep.setParent(vbox);

				final Html html = new Html();
				html.setParent(vbox);
				html.setContent(section.getHtml());

				tabpanel.appendChild(vbox);
			}

			// The first tab of the inner tabbox holding the wikibox is deselected and then
			// reselected, so it ends selected.
			final InnerTabpanel innertabpanel = (InnerTabpanel) wikibox
					.getParent();
			((Tab) innertabpanel.getTabbox().getTabs().getChildren().get(0))
					.setSelected(false);
			((Tab) innertabpanel.getTabbox().getTabs().getChildren().get(0))
					.setSelected(true);

			// The outer first tab, whose panel was just refilled with the section boxes, is shown
			// and selected.
			final Tab tab = (Tab) ((Tabbox) wikipanel.getChildren().get(0))
					.getTabs().getChildren().get(0);
			tab.setVisible(true);
			tab.setSelected(true);
		}

		/*
		 * fire an onUpdate event to wikipanel.
		 */
		Events.sendEvent(wikipanel, new Event("onUpdate", wikipanel, null));
	}
}
