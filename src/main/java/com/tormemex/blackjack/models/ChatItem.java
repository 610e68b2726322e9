package com.tormemex.blackjack.models;

/**
 * One chat message at the table: its text and its colour, four space-separated fractions in red
 * green blue alpha order (e.g. "1 0 0 1"), as the server sends them.
 */
public class ChatItem {

	private String message;
	/**
	 * Null until setColor is called; kept as the string received, never parsed here.
	 */
	private String color;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
