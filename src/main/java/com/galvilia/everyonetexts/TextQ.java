package com.galvilia.everyonetexts;

import android.provider.BaseColumns;

/**
 * Holds table and column names only; the private constructors keep these classes from being
 * instantiated.
 */
public final class TextQ {

	private TextQ() {
		
	}
	
	/**
     * Messages table
     */
	public static final class MessageTemplate implements BaseColumns { 
		
		private MessageTemplate() {} 
		
		/** The default sort order for this table */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";
		
		// Columns Bundled Messages
		public static final String MessageText = "message";		// Message text
		public static final String CREATED_DATE  = "created";	// Creation date
		public static final String MODIFIED_DATE = "modified";	// Modification date
	}
	
	/**
     * Blocked contacts table
     */
	public static final class BlockUser implements BaseColumns { 
		
		private BlockUser() {}
		
		/** The default sort order for this table */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";
		
		// Columns Contact Information
		public static final String ContactId = "contactid";		// Contact ID
		public static final String ContactName = "name";		// Contact name
		public static final String ContactNumber = "number";	// Contact number
		
	}

}
