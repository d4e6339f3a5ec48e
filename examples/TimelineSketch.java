/*
 * An example sketch: reads every page of a user's timeline, saves it in the data folder, loads it
 * back and prints it. The screen name is its argument.
 */
import processing.core.PApplet;
import quaratia.Pweet;
import quaratia.Quaratia;

public class TimelineSketch extends PApplet {
	public void setup() {
		Quaratia quaratia = new Quaratia(this);
		quaratia.saveTweets(quaratia.getAllTweets(args[0]), args[0] + ".xml");
		for (Pweet tweet : quaratia.loadTweets(args[0] + ".xml")) {
			println(tweet.getDate() + "  " + tweet.getText());
		}
		println("Quaratia " + quaratia.version());
		exit();
	}
	
	public static void main(String[] args) {
		// PApplet.main takes the sketch class name first; the arguments after it, here the screen
		// name, reach setup as args.
		PApplet.main(concat(new String[] { "TimelineSketch" }, args));
	}
}
