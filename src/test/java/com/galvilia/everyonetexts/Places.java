/*
 * Robolectric shadow that replaces the two blocking Geocoder lookups with a fixed table of four US
 * places. A name lookup must match a place's first address line exactly, character for character.
 * A coordinate lookup must match both latitude and longitude with exact double equality. An
 * unknown name or point gives an empty list, never null, and every matching place is returned.
 */
package com.galvilia.everyonetexts;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the platform's geocoding service (Robolectric's ShadowGeocoder leaves the blocking name
 * lookup to the platform, a 15 s time-out): known places, found by exact address line or by coordinates.
 */
@Implements(Geocoder.class)
public class Places {
	/**
	 * Lines are compared with equals, so the New York entries only match when written with no
	 * spaces after the commas. The two New York entries differ by a few ten-thousandths of a
	 * degree, so a reverse lookup finds exactly one of them.
	 */
	private static final Address[] KNOWN = {
			place("1 Main St, Springfield", 39.7817, -89.6501, "Springfield", "Illinois"),
			place("5 Oak Ave, Peoria", 40.6936, -89.589, "Peoria", "Illinois"),
			place("350 5th Ave,New York,NY,10118", 40.7484, -73.9857, "New York", "New York"),
			place("20 W 34th St,New York,NY,10001", 40.7486, -73.9848, "New York", "New York") };

	/**
	 * Every place gets the US locale, country name and code; only the line, coordinates, city and
	 * state vary.
	 */
	private static Address place(String line, double lat, double lon, String city, String state) {
		Address a = new Address(Locale.US);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lon);
		a.setLocality(city);
		a.setAdminArea(state);
		a.setCountryName("United States");
		a.setCountryCode("US");
		return a;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> found = new ArrayList<>();
		// A linear scan is enough for four entries; the list keeps the table's order.
		for (Address a : KNOWN)
			if (a.getAddressLine(0).equals(name)) found.add(a);
		return found;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lon, int max) {
		List<Address> found = new ArrayList<>();
		// Coordinates have to be the same double literals as the table, so a parsed "39.7817"
		// matches but a rounded or computed value does not.
		for (Address a : KNOWN)
			if (a.getLatitude() == lat && a.getLongitude() == lon) found.add(a);
		return found;
	}
}
