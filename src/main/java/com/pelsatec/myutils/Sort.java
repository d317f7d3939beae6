package com.pelsatec.myutils;

/**
 * Enum used to specify the value by which items are sorted
 */
public enum Sort {
	/**
	 * Sort by {@link RecyclerItem#getFirstTextValue()}
	 */
	FIRST_TEXT_VALUE,
	/**
	 * Sort by {@link RecyclerItem#getSecondTextValue()}
	 */
	SECOND_TEXT_VALUE,
	/**
	 * Sort by {@link RecyclerItem#getStringId()}
	 */
	STRING_ID,
	/**
	 * Sort by {@link RecyclerItem#getIntId()}
	 */
	INTEGER_ID
}
