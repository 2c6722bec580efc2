/*
 * Marks the plain-text editor's enclosing InnerTabbox, three parents above the Wikibox that fired
 * onChange, as edited; all other events are ignored.
 */
package org.zkoss.ziki.editor.impl.event;

import org.zkoss.ziki.editor.Wikibox;
import org.zkoss.ziki.editor.impl.InnerTabbox;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

/**
 * Event listener on Wikibox for plain text editor.
 */
public class WikiboxListenerImpl implements EventListener {

	public void onEvent(Event event) {
		if (event.getName().equals("onChange")) {
			final Wikibox box = (Wikibox) event.getTarget();
			((InnerTabbox) box.getParent().getParent().getParent())
					.setEdited(true);
		}
	}

	public boolean isAsap() {
		return true;
	}
}
