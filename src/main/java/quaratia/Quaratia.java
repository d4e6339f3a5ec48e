/*
 * Downloads a user's status timeline one page at a time as XML, turns each status into a Pweet
 * holding its text and creation date, and saves or reloads such lists as a local XML file.
 * getTweets does the fetching and appends to a list the caller passes in, and getLatestTweets and
 * getAllTweets build on it and sort the result. Every read and write shares one date formatter,
 * set to UTC in the constructor, so saved dates parse back to the same second.
 */
package quaratia;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import processing.core.PApplet;
import processing.xml.XMLElement;
import processing.xml.XMLWriter;

public class Quaratia {
	PApplet myParent;
	
	String timeline = "http://twitter.com/statuses/user_timeline.xml?screen_name=";
	
	int myVariable = 0;

	int perPage = 100;
	
	/**
	 * The offset is literal text in the pattern, so dates format and parse correctly only because
	 * the constructor sets the UTC zone.
	 */
	DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss +0000 yyyy", Locale.US);
	
	public final String VERSION = "0.1.0";

	
	/**
	 * a Constructor, usually called in the setup() method in your sketch.
	 * 
	 * @param theParent
	 */
	public Quaratia(PApplet theParent) {
		myParent = theParent;
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public void saveTweets(ArrayList<Pweet> tweeperKeeper, String filename) {
		XMLElement xml = new XMLElement();
		xml.setName("twitter"); 
		
		// Each tweet becomes a tweet element with created_at and text children, the names that
		// loadTweets reads back.
		for (Pweet tweet : tweeperKeeper) {
			XMLElement t = new XMLElement();
			t.setName("tweet");
			
			XMLElement date = new XMLElement();
			date.setName("created_at");
			date.setContent(formatter.format(tweet.getDate()));
			t.addChild(date);
			
			XMLElement text = new XMLElement();
			text.setName("text");
			text.setContent(tweet.getText());
			t.addChild(text);
			
			xml.addChild(t);
		}
		
		// dataPath puts the file in the sketch's data folder.
		PrintWriter output = myParent.createWriter(myParent.dataPath(filename));
		XMLWriter writer = new XMLWriter(output);
		try {
			writer.write(xml);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// flush buffered output to the file
			output.close();
		}
	}
	
	public ArrayList<Pweet> loadTweets(String filename) {
		XMLElement tweets = new XMLElement(myParent, filename);
		
		ArrayList<Pweet> tweeperKeeper = new ArrayList<Pweet>();
		Pweet tweet;
		
		// parse all the status nodes!
		for (XMLElement xmltweet : tweets.getChildren()) {
			tweet = new Pweet();

			// parse the tweet object
			String text = xmltweet.getChild("text").getContent();
			tweet.setText(text);
			
			String dateStr = xmltweet.getChild("created_at").getContent();
			// A date that fails to parse is only reported, and the tweet is still added with no
			// date set.
			try {
				Date date = formatter.parse(dateStr);
				tweet.setDate(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			tweeperKeeper.add(tweet);
		}

		return tweeperKeeper;
		
	}

	public int getTweets(String username, int page, ArrayList<Pweet> tweeperKeeper) {
		// Requests one page of perPage statuses, with pages numbered from 1 as the callers use
		// them.
		XMLElement statuses = new XMLElement(this.myParent, this.timeline + username + "&count=" + this.perPage + "&page=" + page);
		int numStatuses = statuses.getChildCount();
		
		Pweet tweet;
		
		// parse all the status nodes!
		for (int i=0; i<numStatuses; i++) {
			tweet = new Pweet();
			XMLElement stat = statuses.getChild(i);

			// parse the tweet object
			String text = stat.getChild("text").getContent();
			tweet.setText(text);
			
			String dateStr = stat.getChild("created_at").getContent();
			try {
				Date date = formatter.parse(dateStr);
				tweet.setDate(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			tweeperKeeper.add(tweet);
		}
		
		// Returns the count for this page, not the list size, so getAllTweets can detect an empty
		// page.
		return numStatuses;
	}
	
	public ArrayList<Pweet> getLatestTweets(String who) {
		ArrayList<Pweet> tweeperKeeper = new ArrayList<Pweet>();
		this.getTweets(who, 1, tweeperKeeper);
		
		// Sorting uses Pweet's natural ordering.
		Collections.sort(tweeperKeeper);
		
		return tweeperKeeper;
	}
	
	public ArrayList<Pweet> getAllTweets(String who) {
		int page = 1;
		// Starts above zero only so the loop runs at least once, and paging stops at the first
		// page with no statuses.
		int numStatuses = 10;
		ArrayList<Pweet> tweeperKeeper = new ArrayList<Pweet>();

		while (numStatuses > 0) {
			numStatuses = this.getTweets(who, page, tweeperKeeper);
			page++;
			
			try {
				// Pauses 100 ms between page requests.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			System.out.println("Downloaded "+numStatuses+" tweets from "+who);
		}
		
		Collections.sort(tweeperKeeper);
		
		return tweeperKeeper;
	}
	
	/**
	 * return the version of the library.
	 * 
	 * @return String
	 */
	public String version() {
		return VERSION;
	}
}
