/*
 * Holds one transaction's amount, short description and date, as text and as milliseconds.
 */
package com.fp2.librarydomain.Utilites;

public class BasicTransaction{
	private double amountCharged;
	private String shortDescription;
	private String date;
	private long dateMillisecs;
}
