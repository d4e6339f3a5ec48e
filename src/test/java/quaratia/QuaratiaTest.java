/*
 * Runs Quaratia against the stub timeline server, started once per class and reached through JVM
 * proxy properties. Each test gets a fresh PApplet whose sketch path is a temporary folder, so
 * files go to its data subfolder. Setting perPage to 2 splits the four expected processing tweets
 * over two pages.
 */
package quaratia;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;
import stubs.TimelineServer;

public class QuaratiaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	Quaratia quaratia;
	
	@BeforeClass
	public static void startTimelineServer() throws Exception {
		// A German locale and a GMT+9 zone make date handling run away from English and UTC
		// defaults.
		Locale.setDefault(Locale.GERMAN);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+9"));
		// Port 0 lets the system pick a free port, and closing the socket frees it for the server
		// to bind.
		ServerSocket socket = new ServerSocket(0);
		String port = "" + socket.getLocalPort();
		socket.close();
		TimelineServer.main(new String[] { port, "stubs/timelines.txt" });
		// These proxy settings send HTTP connections to the local server, whatever host the URL
		// names.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", port);
	}
	
	static List<String> texts(List<Pweet> tweets) {
		return tweets.stream().map(Pweet::getText).collect(Collectors.toList());
	}
	
	@Before
	public void setUp() {
		PApplet sketch = new PApplet();
		sketch.sketchPath = folder.getRoot().getPath();
		quaratia = new Quaratia(sketch);
		quaratia.perPage = 2;
	}
	
	@Test
	public void getTweetsAppendsOnePage() {
		ArrayList<Pweet> tweets = new ArrayList<Pweet>();
		tweets.add(new Pweet());
		// Page 2 at two per page holds the third and fourth newest tweets, which are appended
		// after the blank Pweet in the order served.
		assertEquals(2, quaratia.getTweets("processing", 2, tweets));
		assertEquals(Arrays.asList(null, "Drawing with XML feeds", "Hello, world"), texts(tweets));
	}
	
	@Test
	public void latestTweetsAreTheFirstPageOldestFirst() {
		ArrayList<Pweet> latest = quaratia.getLatestTweets("processing");
		assertEquals(Arrays.asList("Version 1.2 is out", "Fish & <chips> for the sketch"), texts(latest));
		// Epoch milliseconds make this check independent of the default zone.
		assertEquals(1275642000000L, latest.get(0).getDate().getTime());
	}
	
	@Test
	public void allTweetsSpanEveryPageOldestFirst() {
		assertEquals(Arrays.asList("Hello, world", "Drawing with XML feeds", "Version 1.2 is out",
				"Fish & <chips> for the sketch"), texts(quaratia.getAllTweets("processing")));
	}
	
	@Test
	public void savedTweetsLoadBackFromTheDataFolder() {
		ArrayList<Pweet> tweets = new ArrayList<Pweet>();
		for (String text : new String[] { "fish & <chips>", "older" }) {
			Pweet tweet = new Pweet();
			tweet.setText(text);
			// The second date is 9,000,000,000 ms, about 104 days, before the first, so the list
			// runs newest first and loading must keep that order.
			tweet.setDate(new Date(1278000000000L - 9000000000L * tweets.size()));
			tweets.add(tweet);
		}
		quaratia.saveTweets(tweets, "saved.xml");
		assertTrue(new File(folder.getRoot(), "data/saved.xml").isFile());
		
		ArrayList<Pweet> loaded = quaratia.loadTweets("saved.xml");
		assertEquals(texts(tweets), texts(loaded));
		for (int i = 0; i < 2; i++) {
			assertEquals(tweets.get(i).getDate(), loaded.get(i).getDate());
		}
	}
	
	@Test
	public void unparsableDateKeepsTheTweet() throws Exception {
		PrintWriter out = new PrintWriter(new File(folder.newFolder("data"), "bad.xml"));
		out.print("<twitter><tweet><created_at>soon</created_at><text>kept</text></tweet></twitter>");
		out.close();
		assertEquals(Arrays.asList("kept"), texts(quaratia.loadTweets("bad.xml")));
	}
}
