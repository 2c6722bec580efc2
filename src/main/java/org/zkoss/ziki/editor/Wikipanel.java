package org.zkoss.ziki.editor;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zkoss.lang.Objects;
import org.zkoss.lang.Strings;
import org.zkoss.zk.ui.HtmlMacroComponent;

/**
 * The Wikipanel uses a Wikibox to edit Wiki text and preview html text.
 * The text is split into sections which can be edited one by one.
 * A default Wikibox is created if none is set.
 * 
 * 
 */
public class Wikipanel extends HtmlMacroComponent {

	private String _val;
	private Wikibox _wbox;
	/**
	 * Group 1 is the section title: one non-space character, or text that starts and ends with
	 * non-space. For example "==Intro==" gives "Intro", while "== Intro ==" does not match. The
	 * lookarounds reject an "==" that touches another "=" on its outer side.
	 */
	private Pattern _pattern = Pattern.compile("(?<!=)==(([^\\p{Space}])|([^\\p{Space}].*?[^\\p{Space}]))==(?!=)");
	private int _outerrow = 35; //the default Wikibox rows in the OuterTabpanel
	private int _innerrow = 10; //the default Wikibox rows in the Tabpanel
	private boolean _editable = true; // readOnly,could edit by default 	
	private boolean _compiled;
	/**
	 * This list is synchronized, and iteration over it also locks on the list itself.
	 */
	private List _sections = Collections.synchronizedList(new LinkedList());

	/**
	 * set the Wikibox used by this panel.
	 */
	public void setWikibox(Wikibox wbox){
		synchronized (this){
			if(!Objects.equals(_wbox, wbox)){
				_wbox = wbox;
			}
		}
	}
	
	/**
	 * set the actual rows to display of Wikibox in outer Tabpanel. 
	 *(not WikiboxRows).
	 * This is the Wikibox that edits the whole content. 
	 */
	public void setOuterWikiboxRows(int outerrow){
		_outerrow = outerrow;
	}
	/**
	 * get the actual rows to display of Wikibox in outer Tabpanel. 
	 * (not WikiboxRows)
	 */
	public int getOuterWikiboxRows(){
		return _outerrow;
	}
	
	/**
	 * set the actual rows to display of Wikibox in Tabpanel which edit only one Section content. 
	 * (not WikiboxRows)
	 */
	public void setInnerWikiboxRows(int innerrow){
		_innerrow = innerrow;
	}
	/**
	 * get the actual rows to display of Wikibox in Tabpanel which edit only one Section content. 
	 * (not WikiboxRows)
	 */
	public int getInnerWikiboxRows(){
		return _innerrow;
	}
	
	public Wikibox getWikibox(){
		synchronized (this){
			// The default box is built lazily under the panel's lock.
			if(_wbox == null)
				_wbox = getDefaultWikibox();
		}
		return _wbox;
	}
	
	protected Wikibox getDefaultWikibox() {
		// default Wikibox tag
		Wikibox box = new Wikibox();
		//The OuterTabpanel rows to display
		box.setRows(getOuterWikiboxRows());
		// The width is copied once, when the box is built.
		box.setWidth(getWidth());
		// Prefix and postfix are the markup each button puts around the text. For example, bold
		// wraps it in "##". The hr button has only a prefix.
		box.appendChild(new Wikibutton("~./ziki/img/bold.gif", "##", "##", "Bold text", "Bold Text"));
		box.appendChild(new Wikibutton("~./ziki/img/italic.gif", "~~", "~~", "Italic text", "Italic text"));
		box.appendChild(new Wikibutton("~./ziki/img/underline.gif", "__", "__", "UnderLine text", "UnderLine Text"));
		box.appendChild(new Wikibutton("~./ziki/img/hr.gif", "----", "", "Horizontal ruler", ""));
		box.appendChild(new Wikibutton("~./ziki/img/link.gif", "[", "]", "External Link ruler", "alias|link"));
		return box;
	}
	
	public void addWikibutton(Wikibutton wbtn){
		getWikibox().appendChild(wbtn);
	}
	
	/**
	 * set the Wiki-Panel to be editable, or readOnly.
	 * @param editable 
	 */
	public void setEditable(boolean editable){
		_editable = editable;
	}
	public boolean isEditable(){
		return _editable;
	}
	/**
	 * set Pattern when spilt and merge sections.Used to find a regex split style.
	 * value - "(?<!=)==(([^\\p{Space}])|([^\\p{Space}].*?[^\\p{Space}]))==(?!=)"
	 */
	public void setPattern(Pattern pattern){
		_pattern = pattern;
	}
	
	/**
	 * set String pattern when spilt and merge sections.Used to find a regex split style.
	 */
	public void setPattern(String regex){
		setPattern(Pattern.compile(regex));
	}
	public Pattern getPattern(){
		return _pattern;
	}
	/**
	 * @param val - set the text of Wikibox
	 */
	public void setValue(String val) {
		// Only a changed value drops _compiled, which makes the next getSections split the text
		// again.
		if (!Objects.equals(_val, val)) {
			synchronized (this) {
				 _val = val;
				_compiled = false;
			}
		}
	}
	/**
	 * returns the content joined from the sections once they are built,
	 * otherwise the value as set.
	 */
	public String getValue() {
		// Once sections exist, the value is the join of their values, so section edits show up
		// here. Sections "==A==x" and "==B==y" give "==A==x==B==y".
		return _compiled ? getRealValue() : _val;
	}
	
	/**
	 * getRealValue - get really content.
	 * Return type: String real content compile from sections.
	 */
	private String getRealValue(){
		
		StringBuffer sb = new StringBuffer();
		// With no sections the result is "".
		if (!_sections.isEmpty()) {
			synchronized (_sections) {
				Iterator it = _sections.iterator();
				while (it.hasNext()) {
					Section section = (Section) it.next();
					sb.append(section.getValue());
				}
			}
		}
		return sb.toString();
	}
	/**
	 * convert text to Section to get the List type.
	 */
	public List getSections() {
		if (!_compiled) {
			synchronized (this) {
				_compiled = true;
				// Old sections are cleared before the split of the current value is added.
				if (!_sections.isEmpty()) {
					_sections.clear();
				}
			}

			_sections.addAll(getSplitSection(_val));
		}
		return _sections;
	}
	
	/**
	 * getSplitSection - split string to sections
	 * You may override it wen you need a new-style divide
	 * @param val - content 
	 */
	public List getSplitSection(String val) {
		// Null or blank text gives an immutable empty list, so no section is created.
		if(Strings.isBlank(val))
			return Collections.EMPTY_LIST;
		// use synchronized List for multi-thread key
		List list = Collections.synchronizedList(new LinkedList());

		if (_pattern != null) {

			Matcher m = _pattern.matcher(val);
			// contents[0] is the text before the first title, and it is "" when the text starts
			// with a title. split drops trailing empty strings, so "a==T==b==U==" gives ["a","b"],
			// and title U has no entry.
			String[] contents = _pattern.split(val);
			int i = 0;
			while (m.find()) {
				// text before the first title becomes its own section unless blank
				if (i == 0) {
					// i is both the contents index and the step counter. The first pass uses
					// contents[0], so titles pair with contents[1] onward. Blank text before the
					// first title is dropped, and the joined value then starts at that title.
					if (i != m.start() && (!Strings.isBlank(contents[i]))) {
						Section section = new Section(this);
						section.setValue(contents[i]);
						section.setContent(contents[i]);
						list.add(section);
					}
					i++;
				}

				// sections of split contents
				Section section = new Section(this);
				if (i < contents.length) {
					section.setTitle(m.group(1));
					section.setContent(contents[i]);
					// The value keeps the title markup, so joining values rebuilds the text.
					// "==T==body" gives title "T", content "body" and value "==T==body".
					section.setValue(new StringBuffer().append(m.group()).append(contents[i]).toString());
				}
				else{
					// if user just type title,then the content should be just typed title
					section.setTitle(m.group(1));
					// A title at the very end has no content entry. Its content stays "" and its
					// value is just the markup.
					section.setValue(m.group());
				}
				list.add(section);
				i++;
			}
			
			// the wiki does not have title
			// if no title is found, the whole text is contents[0]
			if (list.isEmpty() && contents.length == 1) {
				Section section = new Section(this);
				section.setValue(contents[0]);
				section.setContent(contents[0]);
				list.add(section);
			}
		} 
		else {
			// not split section,just one piece of Section.
			Section section = new Section(this);
			// With a null pattern the text is never split.
			section.setValue(val);
			section.setContent(val);
			list.add(section);
		}
		return list;
	}
}
