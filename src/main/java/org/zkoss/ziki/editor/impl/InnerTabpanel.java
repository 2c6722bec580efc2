package org.zkoss.ziki.editor.impl;

import org.zkoss.ziki.editor.Section;
import org.zkoss.ziki.editor.Wikibox;
import org.zkoss.ziki.editor.Wikipanel;
import org.zkoss.ziki.editor.impl.event.WikiboxListenerImpl;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Vbox;

public class InnerTabpanel extends Tabpanel{

	private Wikibox _wiki;
	public InnerTabpanel(Wikibox wiki){
		_wiki = wiki;
	}
	
	/**
	 * use when need to edit one wiki section.
	 * @param vbox includes Section. 
	 */
	public InnerTabpanel(Vbox vbox){
		// edit the section in a copy of the panel's Wikibox
		Wikipanel wikipanel = (Wikipanel)vbox.getSpaceOwner();
		// Edits go into a clone, so the panel's main Wikibox and its value stay as they are. The
		// clone takes the section's value and the inner row count.
		_wiki = (Wikibox)wikipanel.getWikibox().clone();
		
		_wiki.setValue(((Section) vbox.getAttribute("section")).getValue());
		_wiki.setRows(wikipanel.getInnerWikiboxRows());
		_wiki.addEventListener("onChange", new WikiboxListenerImpl());
		
		_wiki.setParent(this);
		
	}
	
	public Wikibox getWikibox(){
		return _wiki;
	}

}
