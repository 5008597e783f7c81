/*
 * Checks two encryption helpers against StandInServer. Values encrypted into a query string must
 * reach the server exactly as typed, and replaceChar's output must be a legal URI that a second
 * pass leaves unchanged.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;

import stubs.StandInServer;

public class encryptionTest extends AppTest {

	@Test
	public void encryptedValuesReachTheServerAsTyped() throws Exception {
		// Each of these characters would otherwise be split, dropped or misread in a query string:
		// space, comma, '#', '&', newline, '%', quotes, a non-ASCII letter and '+'.
		String address = "12 Main St, Apt #4 & 5\n100% \"east\" caf\u00e9+";
		String url = welcomeScreen.url + "AddEditQuickStartSetting.aspx?strUdId=" + encryption.encryptString("dev 1")
				+ "&strAddress=" + encryption.encryptString(address);
		String answer = new DefaultHttpClient().execute(new HttpPost(encryption.replaceChar(url)), new BasicResponseHandler());

		assertEquals("1", answer);
		assertEquals(address, StandInServer.settings("GetQuickSetting", "dev 1").get("Address"));
	}

	@Test
	public void replaceCharMakesRawTextLegalAndLeavesItsOwnOutputAlone() {
		String once = encryption.replaceChar("http://www.portal.example/A.aspx?strCurAdd=1 Main St,\nNew York&t=10:05 PM&v="
				+ encryption.encryptString("a b%c"));

		assertEquals(once, encryption.replaceChar(once));
		// URI.create throws IllegalArgumentException on any illegal character, which fails the
		// test.
		URI.create(once);
	}
}
