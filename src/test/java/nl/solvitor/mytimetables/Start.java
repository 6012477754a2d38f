package nl.solvitor.mytimetables;

import org.junit.Test;

/**
 * Starts the app from its launcher activity, Main, as the device would, and prints what Main's
 * list shows: each row's name, then its departures. Not a test: the README's start command runs it.
 */
public class Start extends AppTest {
	@Test
	public void start() {
		startMain();
		System.out.println("== " + main.getTitle());
		for (String row : rows()) {
			System.out.println(row);
		}
	}
}
