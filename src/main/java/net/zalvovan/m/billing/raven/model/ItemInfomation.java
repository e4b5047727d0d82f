/*
 * Reads the item to buy from the JSON that a purchase starts with. The outer class keeps only the
 * product id. The inner AliPay class reads the order fields, is completed through its setters, and
 * then builds the text to sign and the full order text. Being an inner class, AliPay is created
 * through an ItemInfomation instance and keeps its own productId, separate from the outer one.
 */
package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item to buy, read from the JSON that the game hands to IAP.purchase.
 */
public class ItemInfomation {
	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private String productId;

	public ItemInfomation() {
	}

	/**
	 * @param itemInfo JSON with at least "productId"
	 */
	public ItemInfomation(String itemInfo) throws JSONException {
		// getString throws JSONException when "productId" is absent, so this constructor never
		// leaves it null.
		this.productId = new JSONObject(itemInfo).getString("productId");
	}

	public String getProductId() {
		return this.productId;
	}

	/**
	 * An Alipay order: the item JSON carries "productId", "partner", "seller", "subject",
	 * "body", "totalFee", "notifyUrl" and "accessToken" (the merchant's PKCS#8 private key,
	 * Base64, that signs the order).
	 */
	public class AliPay {
		private String productId;
		private String partner;
		private String seller;
		private String subject;
		private String body;
		private String totalFee;
		private String notifyUrl;
		private String accessToken;
		private String applicationId;
		private long transactionId;
		private String sign;

		/**
		 * The first of the eight keys that is missing throws JSONException. applicationId,
		 * transactionId and sign are not read here and stay unset until their setters run.
		 */
		public AliPay(String itemInfo) throws JSONException {
			JSONObject json = new JSONObject(itemInfo);
			this.productId = json.getString("productId");
			this.partner = json.getString("partner");
			this.seller = json.getString("seller");
			this.subject = json.getString("subject");
			this.body = json.getString("body");
			this.totalFee = json.getString("totalFee");
			this.notifyUrl = json.getString("notifyUrl");
			this.accessToken = json.getString("accessToken");
		}

		public String getProductId() {
			return this.productId;
		}

		public String getAccessToken() {
			return this.accessToken;
		}

		public void setApplicationId(String applicationId) {
			this.applicationId = applicationId;
		}

		public void setTransactionId(long transactionId) {
			this.transactionId = transactionId;
		}

		/**
		 * @param sign the order's signature, already URL encoded
		 */
		public void setSign(String sign) {
			this.sign = sign;
		}

		/**
		 * The order fields that are signed; the transaction id is the merchant's order number.
		 */
		public String toSignString() {
			// Run the setters first: before them the text reads app_id="null" and
			// out_trade_no="0". Values are put between quotes as they are, in this fixed order;
			// transactionId 42 gives &out_trade_no="42".
			StringBuilder sb = new StringBuilder();
			sb.append("partner=\"").append(partner).append("\"");
			sb.append("&seller=\"").append(seller).append("\"");
			sb.append("&out_trade_no=\"").append(transactionId).append("\"");
			sb.append("&subject=\"").append(subject).append("\"");
			sb.append("&body=\"").append(body).append("\"");
			sb.append("&total_fee=\"").append(totalFee).append("\"");
			sb.append("&notify_url=\"").append(notifyUrl).append("\"");
			sb.append("&app_id=\"").append(applicationId).append("\"");
			return sb.toString();
		}

		/**
		 * The whole order as handed to Alipay: the signed fields, the signature and its type.
		 */
		public String toEntiryString() {
			// The signed part is rebuilt here, so the fields must not change between making the
			// signature over toSignString and this call.
			return toSignString() + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		}
	}
}
