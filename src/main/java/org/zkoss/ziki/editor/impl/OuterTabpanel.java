/*
 * On creation, loads the panel's current value into its shared Wikibox, attaches a change
 * listener, and builds the whole-text editor: a Vbox holding an InnerTabbox that wraps that
 * Wikibox, followed by centered Cancel and Save buttons.
 */
package org.zkoss.ziki.editor.impl;

import org.zkoss.ziki.editor.Wikibox;
import org.zkoss.ziki.editor.Wikipanel;
import org.zkoss.ziki.editor.impl.event.WikiboxListenerImpl;
import org.zkoss.zul.Div;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Vbox;

public class OuterTabpanel extends Tabpanel {
	public void onCreate() {
		Wikipanel wikipanel = (Wikipanel) getSpaceOwner();
		Wikibox wiki = wikipanel.getWikibox();
		wiki.setValue(wikipanel.getValue());

		wiki.addEventListener("onChange", new WikiboxListenerImpl());
			
		Vbox vbox = new Vbox();
		vbox.setWidth("100%");
		vbox.setAlign("stretch");
		vbox.setParent(this);
		vbox.appendChild(new InnerTabbox(wikipanel, wiki));

		Div div = new Div();
		div.setAlign("center");
		div.setParent(vbox);

		new CancelButton().setParent(div);
		new SaveButton().setParent(div);
	}

}
