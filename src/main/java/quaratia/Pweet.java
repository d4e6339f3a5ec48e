/*
 * A tweet value: text, null until set, and a creation date that defaults to construction time;
 * ordering compares only the dates.
 */
package quaratia;

import java.util.Date;

public class Pweet implements Comparable<Pweet> {
	String text;
	
	Date date = new Date();
	
	public String getText() {
		return text;
	}
	
	public void setText(String theText) {
		text = theText;
	}
	
	public Date getDate() {
		return date;
	}
	
	public void setDate(Date theDate) {
		date = theDate;
	}
	
	/**
	 * Orders tweets by date, oldest first.
	 */
	public int compareTo(Pweet other) {
		return date.compareTo(other.date);
	}
}
