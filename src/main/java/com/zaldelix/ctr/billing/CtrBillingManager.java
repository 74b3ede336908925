package com.zaldelix.ctr.billing;

import android.app.Activity;

import com.zaldelix.ctr.CtrView;

import java.util.HashMap;

/**
 * The game's side of a billing channel: the products a channel sells and the two answers that go
 * back to the engine, purchased and purchaseCanceled, which channels call on the GL thread.
 */
public abstract class CtrBillingManager {

	/** A product as the channel bills it: its billing code and its price text. */
	public static class ProductDescription {
		public final String code;
		public final boolean flag;
		public final String price;

		public ProductDescription(String code, boolean flag, String price) {
			this.code = code;
			this.flag = flag;
			this.price = price;
		}
	}

	protected final Activity activity;
	protected final CtrView view;
	/**
	 * Keyed by the game's product id.
	 */
	protected final HashMap<String, ProductDescription> itemList = new HashMap<String, ProductDescription>();
	protected boolean pricesReceived = false;

	public CtrBillingManager(Activity activity, CtrView view) {
		this.activity = activity;
		this.view = view;
	}

	public abstract boolean available();

	public abstract void purchase(String productId);

	public abstract void onPause();

	public abstract void onResume();

	public abstract void restoreTransactions(boolean silentRestore);

	/** The product's price text; null for a product the channel does not sell. */
	public String price(String productId) {
		// An unknown id and a product not yet in the list both give null.
		ProductDescription product = itemList.get(productId);
		return product == null ? null : product.price;
	}

	/** How many units one purchase of the product gives. */
	public int value(String productId) {
		// One unit for every product unless a channel overrides this.
		return 1;
	}

	/** Tells the engine the product was bought. */
	public native void purchased(String productId);

	/** Tells the engine the purchase did not happen. */
	public native void purchaseCanceled(String productId);
}
