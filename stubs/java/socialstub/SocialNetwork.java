/*
 * Stand-in for the Facebook and Twitter sign-in and post services, which are not rebuilt here.
 * It talks to no server: its sign-in page shows a PIN, any PIN signs in, and the posts are kept
 * in memory.
 */
package socialstub;

import java.util.ArrayList;
import java.util.List;

public enum SocialNetwork {
	FACEBOOK, TWITTER;

	private final List<String> posts = new ArrayList<String>();

	/**
	 * The page where the user signs in and reads the PIN to type back.
	 */
	public String signInPage() {
		return "data:text/html,<p>Signed in to " + name() + " (stand-in). Type any PIN.</p>";
	}

	public boolean signIn(String pin) {
		return pin != null && pin.trim().length() > 0;
	}

	public synchronized void post(String text) {
		posts.add(text);
	}

	public synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}
}
