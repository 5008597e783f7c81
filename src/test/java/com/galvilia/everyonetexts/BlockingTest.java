/*
 * Drives the phonebook screen reached from the menu's Button05 and checks which incoming texts get
 * the block message back as an SMS. Before each test, two contacts are installed. assertBlocked
 * and assertNotAnswered each clear the last sent SMS, deliver a "Hi" text, and then inspect what
 * was sent in reply.
 */
package com.galvilia.everyonetexts;

import static com.galvilia.everyonetexts.AutoReplyTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

/**
 * Blocking texts: the contacts ticked on the phonebook screen, or all contacts / all non-contacts,
 * get the block message. The contacts keep numbers as the user typed them; texts come in international form.
 */
public class BlockingTest extends AppTest {

	/**
	 * Compared verbatim with the reply's text, so it must match the app's message character for
	 * character.
	 */
	static final String BLOCKED = "I do not accept Texts from those not in my Contact List.";

	@Before
	public void contacts() {
		TestPhone.install();
		TestPhone.addContact("Ann", "(555) 123-4567");
		TestPhone.addContact("Bob", "555-987-6543");
	}

	/** Answered with the block message. */
	private static void assertBlocked(String from) {
		// Clearing first keeps a reply left over from an earlier text from satisfying the
		// assertions below.
		sms().clearLastSentTextMessageParams();
		TestPhone.text(from, "Hi");
		assertEquals(from, sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(BLOCKED, sms().getLastSentTextMessageParams().getText());
	}

	private static void assertNotAnswered(String from) {
		sms().clearLastSentTextMessageParams();
		TestPhone.text(from, "Hi");
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void tickedContactIsBlocked() {
		phonebook book = next(menu(R.id.Button05), phonebook.class);
		ListView rows = (ListView) book.findViewById(R.id.PhoneBookList);
		rows.getChildAt(0).findViewById(R.id.SelectContactNo).performClick();
		book.findViewById(R.id.backPhoneBook).performClick();

		// Ann's typed "(555) 123-4567" has to be matched against the international "+15551234567".
		// The same sender gets two block replies and then no reply to the third text.
		assertBlocked("+15551234567");
		assertBlocked("+15551234567");
		assertNotAnswered("+15551234567");
		assertNotAnswered("+15559876543");
	}

	@Test
	public void blockAllNonContactsThenAllContacts() {
		phonebook book = next(menu(R.id.Button05), phonebook.class);
		book.findViewById(R.id.BlockUser).performClick();
		book.findViewById(R.id.backPhoneBook).performClick();
		assertBlocked("+15550001111");
		assertNotAnswered("+15559876543");

		book = next(menu(R.id.Button05), phonebook.class);
		// Pressing BlockUser again and then BlockSelect moves the block from non-contacts to
		// contacts. Now Bob is blocked and the unknown number is not.
		book.findViewById(R.id.BlockUser).performClick();
		book.findViewById(R.id.BlockSelect).performClick();
		book.findViewById(R.id.backPhoneBook).performClick();
		assertBlocked("+15559876543");
		assertNotAnswered("+15550001111");
	}
}
