package quaratia;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import processing.core.PApplet;

public class QuaratiaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	Quaratia quaratia;
	
	@Before
	public void setUp() {
		PApplet sketch = new PApplet();
		sketch.sketchPath = folder.getRoot().getPath();
		quaratia = new Quaratia(sketch);
	}
	
	@Test
	public void savedTweetsLoadBackFromTheDataFolder() {
		ArrayList<Pweet> tweets = new ArrayList<Pweet>();
		for (String text : new String[] { "fish & <chips>", "older" }) {
			Pweet tweet = new Pweet();
			tweet.setText(text);
			tweet.setDate(new Date(1278000000000L - 9000000000L * tweets.size()));
			tweets.add(tweet);
		}
		quaratia.saveTweets(tweets, "saved.xml");
		assertTrue(new File(folder.getRoot(), "data/saved.xml").isFile());
		
		ArrayList<Pweet> loaded = quaratia.loadTweets("saved.xml");
		assertEquals(2, loaded.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(tweets.get(i).getText(), loaded.get(i).getText());
			assertEquals(tweets.get(i).getDate(), loaded.get(i).getDate());
		}
	}
	
	@Test
	public void unparsableDateKeepsTheTweet() throws Exception {
		new File(folder.getRoot(), "data").mkdir();
		PrintWriter out = new PrintWriter(new File(folder.getRoot(), "data/bad.xml"));
		out.print("<twitter><tweet><created_at>soon</created_at><text>kept</text></tweet></twitter>");
		out.close();
		
		ArrayList<Pweet> loaded = quaratia.loadTweets("bad.xml");
		assertEquals(1, loaded.size());
		assertEquals("kept", loaded.get(0).getText());
	}
}
