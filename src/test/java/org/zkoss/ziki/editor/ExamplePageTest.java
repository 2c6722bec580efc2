/*
 * Drives the example page end to end in a headless browser and checks the page's text and
 * elements. A Jetty on a free port serves the web app, and one browser is shared by every test.
 * Each test reloads the page and then works only through clicks and typing. After each click,
 * settle polls ZK's client until no request is running, so every assertion reads the page as the
 * server last updated it. Elements are picked by the visible ones under a component's id, so an
 * index counts only what is shown at that moment.
 */
package org.zkoss.ziki.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

/**
 * The jobs of the example page, done in Debian's chromium against the example web app in a Jetty
 * that the test starts.
 */
public class ExamplePageTest {
	private static Server server;
	private static ChromeDriver browser;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port; open reads the real port back from the
		// connector.
		server = new Server(0);
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		// Classes come from the test's own classpath before the web app's, so the app runs the
		// code under test.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		// A fixed window size keeps the layout the same from run to run, and isDisplayed depends
		// on that layout.
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1200,1600");
		browser = new ChromeDriver(options);
	}

	@AfterClass
	public static void stop() throws Exception {
		// The browser is null if its constructor threw in start, so this check keeps quit from
		// failing.
		if (browser != null)
			browser.quit();
		server.stop();
	}

	@Before
	public void open() throws Exception {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// Reloads the page before every test and waits for the requests of that load.
		browser.get("http://localhost:" + port + "/");
		settle();
	}

	/** Waits until ZK has no request in progress. */
	private static void settle() throws InterruptedException {
		// The first pause gives a request that the last action started time to begin before
		// polling starts.
		Thread.sleep(300);
		// Polls at most 100 times, 100 ms apart, so the wait is capped at about ten seconds plus
		// the first pause, and then returns without failing. The script reports busy while zAu is
		// not yet defined or while zAu.processing() returns a value that is neither null nor
		// false.
		for (int i = 0; i < 100 && (Boolean) browser.executeScript(
				"return !window.zAu || zAu.processing() != null && zAu.processing() !== false;"); i++)
			Thread.sleep(100);
	}

	/** The element of the component with this id in the page. */
	private static WebElement byId(String id) {
		// jq with '$' looks up a ZK component by its id, and [0] takes its DOM element.
		return (WebElement) browser.executeScript("return jq('$" + id + "')[0];");
	}

	/** The visible elements that match the selector, within the component with this id. */
	private static List<WebElement> shown(String id, String css) {
		List<WebElement> list = new ArrayList<WebElement>();
		for (WebElement e : byId(id).findElements(By.cssSelector(css)))
			if (e.isDisplayed())
				list.add(e);
		return list;
	}

	private static void click(WebElement e) throws InterruptedException {
		// Every click can send a request to the server, so settle runs before the caller reads the
		// page again.
		e.click();
		settle();
	}

	private static WebElement button(String id, String label) {
		for (WebElement e : shown(id, "button"))
			if (e.getText().equals(label))
				return e;
		// Fails the test with the missing label rather than returning null.
		throw new AssertionError("no button " + label);
	}

	private static String texts(List<WebElement> list) {
		List<String> texts = new ArrayList<String>();
		for (WebElement e : list)
			texts.add(e.getText());
		// List.toString gives the "[a, b]" form that the assertions compare against.
		return texts.toString();
	}

	/** The shown section titles; the section before the first title has none. */
	private static String titles() {
		return texts(shown("panel", ".stitle"));
	}

	private static String saved() {
		// Carriage returns are removed so the comparisons can use "\n" alone.
		return byId("saved").getText().replace("\r", "");
	}

	@Test
	public void view() {
		assertEquals("[Introduction, Markup]", titles());
		String text = byId("panel").getText();
		assertTrue(text, text.contains("Some text before the first title."));
		assertEquals("bold", shown("panel", "b.bold").get(0).getText());
		assertEquals("if (a < b) return;", shown("panel", "pre").get(0).getText());
		assertEquals(2, shown("panel", ".z-tab").size());

		assertTrue(byId("viewer").getText().matches("(?s)Preview\\s+Read only\\s+This panel has no Edit button."));
		assertEquals(0, shown("viewer", "button").size());
		assertEquals(1, shown("viewer", ".z-tab").size());
	}

	@Test
	public void editSection() throws Exception {
		// Tab indexes count only the tabs shown now, so the same index can point at another tab
		// after each click.
		click(shown("panel", ".z-tab").get(1));
		click(shown("panel", ".z-tab").get(3)); // the whole text's preview
		click(shown("panel", ".z-tab").get(0));
		// Button 0 belongs to the untitled section before the first title, so 1 is the
		// Introduction's.
		click(shown("panel", "button").get(1)); // the Introduction's Edit
		List<WebElement> tabs = shown("panel", ".z-tab");
		assertEquals("[Preview, Edit, Preview]", texts(tabs));
		WebElement box = shown("panel", "textarea").get(0);
		// A section's value starts with its own title markup and keeps the blank line that follows
		// it.
		assertEquals("==Introduction==\nZiki shows wiki text as sections, and each can be edited alone.\n\n",
				box.getAttribute("value"));

		box.clear();
		// The new text holds two titles, so after Save the one section becomes Intro and Added.
		box.sendKeys("==Intro==\n##new## text\n==Added==\nmore\n");
		// The section's Preview tab renders the unsaved text in the box.
		click(tabs.get(2));
		assertEquals("new", shown("panel", "b.bold").get(0).getText());
		click(button("panel", "Save"));
		assertEquals("[Intro, Added, Markup]", titles());
		assertTrue(saved(), saved().startsWith("Some text before the first title.\n==Intro==\n##new## text\n"
				+ "==Added==\nmore\n==Markup==\n"));
		// Two tabs again means the section editor closed on Save.
		assertEquals(2, shown("panel", ".z-tab").size());
		click(shown("panel", ".z-tab").get(1));
		click(shown("panel", ".z-tab").get(2));
		click(shown("panel", ".z-tab").get(3));
		assertEquals("[Intro, Added, Markup]", titles());
		click(shown("panel", ".z-tab").get(0));

		// Button 2 is now Added's, because the save split the Introduction into two sections.
		click(shown("panel", "button").get(2)); // the Added's Edit
		shown("panel", "textarea").get(0).sendKeys("dropped");
		click(button("panel", "Cancel"));
		assertEquals("[Intro, Added, Markup]", titles());
		// Cancel drops the typed text, so it never reaches the panel.
		assertFalse(byId("panel").getText().contains("dropped"));
		assertEquals(2, shown("panel", ".z-tab").size());
	}

	@Test
	public void editWholeText() throws Exception {
		click(shown("panel", ".z-tab").get(1));
		WebElement box = shown("panel", "textarea").get(0);
		assertTrue(box.getAttribute("value").startsWith("Some text before the first title.\n==Introduction==\n"));
		assertEquals(5, shown("panel", "img.z-wikibutton").size());

		// Typing lands at the end of the text, so the new section comes after Markup.
		box.sendKeys("==Last==\nend");
		click(button("panel", "Save"));
		assertEquals("[Introduction, Markup, Last]", titles());
		assertTrue(saved(), saved().endsWith("{code}if (a < b) return;{code}\n==Last==\nend"));

		click(shown("panel", ".z-tab").get(1));
		// box still refers to the same textarea, which is reused when the edit tab opens again.
		box.sendKeys("dropped");
		click(button("panel", "Cancel"));
		assertEquals("[Introduction, Markup, Last]", titles());
		click(shown("panel", ".z-tab").get(1));
		// After Cancel the box shows the saved text again and not the dropped one.
		assertTrue(box.getAttribute("value").endsWith("==Last==\nend"));
	}

	@Test
	public void toolbar() throws Exception {
		click(shown("panel", ".z-tab").get(1));
		WebElement box = shown("panel", "textarea").get(0);
		// Selects "Some", characters 0 to 4, and button 0 wraps the selection in ##, which gives
		// "##Some## text before".
		browser.executeScript("arguments[0].setSelectionRange(0, 4);", box);
		click(shown("panel", "img.z-wikibutton").get(0));
		// Position 9 falls right after "##Some## ", so with nothing selected the button inserts
		// "##Bold Text##" there.
		browser.executeScript("arguments[0].setSelectionRange(9, 9);", box);
		click(shown("panel", "img.z-wikibutton").get(0));
		assertTrue(box.getAttribute("value").startsWith("##Some## ##Bold Text##text before"));
		click(button("panel", "Save"));
		assertTrue(saved(), saved().startsWith("##Some## ##Bold Text##text before"));
	}

	@Test
	public void standaloneWikibox() throws Exception {
		WebElement box = shown("box", "textarea").get(0);
		box.sendKeys("x ");
		// With the caret after "x ", the button inserts its text at that point.
		click(shown("box", "img").get(0));
		assertEquals("x ##Bold Text##", box.getAttribute("value"));
		click(byId("show"));
		assertEquals("x <b class=\"bold\">Bold Text</b>", byId("html").getAttribute("innerHTML"));
	}
}
