/*
 * Holds a punch-card number as an int that defaults to 0, and a time kept as unparsed text.
 */
package com.beltanex.ccit.domain;

public class PunchCardDto {
	private int punchCardNumber;
	private String punchCardTime;
	public int getPunchCardNumber() {
		return punchCardNumber;
	}
	public void setPunchCardNumber(int punchCardNumber) {
		this.punchCardNumber = punchCardNumber;
	}
	public String getPunchCardTime() {
		return punchCardTime;
	}
	public void setPunchCardTime(String punchCardTime) {
		this.punchCardTime = punchCardTime;
	}
	

}
