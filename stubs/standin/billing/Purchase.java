/*
 * Billing stand-in (see Billing.java): the answer to one purchase. Written for this project, not any
 * vendor's code.
 */
package standin.billing;

/**
 * isPaid() is false for a purchase that was not paid (the stand-in's normal answer); then the
 * receipt and signature are null.
 */
public class Purchase {

	private final String productId;
	private final boolean paid;
	private final String receipt;
	private final String signature;

	Purchase(String productId, boolean paid, String receipt, String signature) {
		this.productId = productId;
		this.paid = paid;
		this.receipt = receipt;
		this.signature = signature;
	}

	public String getProductId() {
		return productId;
	}

	public boolean isPaid() {
		return paid;
	}

	public String getReceipt() {
		return receipt;
	}

	public String getSignature() {
		return signature;
	}
}
