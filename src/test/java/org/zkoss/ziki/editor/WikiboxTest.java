/*
 * Checks a Wikibox's rule for rows and the rule that a Wikibox and a Wikibutton accept each other
 * only, both through the component API without a page.
 */
package org.zkoss.ziki.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

/** What a Wikibox and its Wikibuttons accept. */
public class WikiboxTest {

	@Test
	public void rowsMustBePositive() {
		Wikibox box = new Wikibox();
		box.setRows(5);
		assertEquals(5, box.getRows());
		// Zero is rejected, and the assertion after it shows the last valid value is kept.
		try {
			box.setRows(0);
			fail();
		} catch (WrongValueException expected) {
		}
		assertEquals(5, box.getRows());
	}

	@Test
	public void boxTakesOnlyButtonsAndButtonOnlyABox() {
		Wikibox box = new Wikibox();
		Wikibutton button = new Wikibutton();
		box.appendChild(button);
		assertEquals(box, button.getParent());
		try {
			box.appendChild(new Label());
			fail();
		} catch (UiException expected) {
		}
		try {
			new Wikibutton().setParent(new Div());
			fail();
		} catch (UiException expected) {
		}
		// Setting a null parent detaches the button, so the box becomes empty.
		button.setParent(null);
		assertEquals(0, box.getChildren().size());
	}
}
