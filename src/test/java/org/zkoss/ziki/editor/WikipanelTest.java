/*
 * Checks how a Wikipanel cuts its text into sections at title markup, how the pattern decides the
 * cut, and how the value is joined back from the sections. Each section's value is its title
 * markup plus its content, so joining the values gives back the text.
 */
package org.zkoss.ziki.editor;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** The rules by which a Wikipanel splits its text into sections and joins them again. */
public class WikipanelTest {
	/**
	 * JUnit makes a new instance for each test, so a pattern set in one test never reaches
	 * another.
	 */
	private final Wikipanel panel = new Wikipanel();

	/** Each section as "title|content|value". */
	private String split(String val) {
		StringBuilder sb = new StringBuilder();
		// getSplitSection returns a raw list, so each element is cast to Section.
		for (Object o : panel.getSplitSection(val)) {
			Section s = (Section) o;
			sb.append('[').append(s.getTitle()).append('|').append(s.getContent()).append('|')
					.append(s.getValue()).append(']');
		}
		return sb.toString();
	}

	@Test
	public void splitsAtTitles() {
		// For "==A==a\n" the title is A, the content is "a\n", and the value keeps "==A==". The
		// text before the first title makes a section with an empty title.
		assertEquals("[|intro\n|intro\n][A|a\n|==A==a\n][B|b|==B==b]", split("intro\n==A==a\n==B==b"));
		// blank text before the first title is dropped
		assertEquals("[A|a|==A==a]", split("  \n==A==a"));
		// a title at the very end has no content
		assertEquals("[A|a|==A==a][End||==End==]", split("==A==a==End=="));
		// no title: one section holds it all; spaces inside the markup make no title
		assertEquals("[|plain == x ==|plain == x ==]", split("plain == x =="));
	}

	@Test
	public void blankTextHasNoSection() {
		assertEquals(0, panel.getSplitSection(null).size());
		assertEquals(0, panel.getSplitSection(" \n").size());
	}

	@Test
	public void patternDecidesTheSplit() {
		// With no pattern no title is found, so the whole text is one untitled section.
		panel.setPattern((java.util.regex.Pattern) null);
		assertEquals("[|==A==a|==A==a]", split("==A==a"));
		// Group 1 of the pattern becomes the title and the whole match opens the section's value.
		panel.setPattern("\\*\\*(.+?)\\*\\*");
		assertEquals("[A|a|**A**a][B|b|**B**b]", split("**A**a**B**b"));
	}

	@Test
	public void valueIsJoinedFromSections() {
		panel.setValue("x\n==A==a\n==B==b");
		assertEquals("x\n==A==a\n==B==b", panel.getValue());
		List sections = panel.getSections();
		assertEquals(3, sections.size());
		// an edit of one section shows in the value
		((Section) sections.get(1)).setValue("==A==changed\n");
		assertEquals("x\n==A==changed\n==B==b", panel.getValue());
		// a new value is split again
		panel.setValue("==C==c");
		assertEquals(1, panel.getSections().size());
		assertEquals("==C==c", panel.getValue());
	}
}
