package com.tormemex.blackjack.models;

/**
 * One gift of the gift catalogue: its server id, its price in chips and its image URL.
 */
public class GiftItem {

	/**
	 * Plain holder with no checks: fields stay 0, 0 and null until set.
	 */
	private int id;
	private float amount;
	private String imageUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
