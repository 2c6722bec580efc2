/*
 * Click handler that switches one section's display box into edit mode. It marks the Section
 * stored on the enclosing Vbox as edited, replaces the box's children with an InnerTabbox editor
 * plus Cancel and Save buttons, and hides the second tab of the panel's first Tabbox while
 * editing.
 */
package org.zkoss.ziki.editor.impl;

import org.zkoss.xel.fn.CommonFns;
import org.zkoss.ziki.editor.Section;
import org.zkoss.ziki.editor.Wikipanel;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Vbox;

public class EditButton extends Button {

	public EditButton() {
		setLabel(CommonFns.getLabel("app.ziki.edit"));
	}

	public void onClick(Event event) {
		// get the textarea vBox
		Vbox vbox = (Vbox) getParent().getParent();
		// inner tabbox
		InnerTabbox tabbox = new InnerTabbox(getSpaceOwner(), vbox);
		((Section) vbox.getAttribute("section")).setEdited(true);

		// corresponding Event of Cancel and Save
		vbox.getChildren().clear();
		vbox.appendChild(tabbox);
		Div div = new Div();
		div.setAlign("center");
		div.setParent(vbox);

		new CancelButton().setParent(div);
		new SaveButton().setParent(div);

		// get the preview tab
		((Tab) ((Tabbox) ((Wikipanel) vbox.getSpaceOwner()).getChildren().get(0)).getTabs().getChildren().get(1))
				.setVisible(false);
	}

}
