/*
 * Pairs a numeric response code with a message for every store call. The IAPResponse constants
 * supply the standard pairs, and isSuccess treats codes 0 and 1 as success.
 */
package net.zalvovan.m.billing.raven.refer;

/**
 * Result of a store call: a response code and a message.
 */
public class IAPResult {
	
	/**
	 * Response codes of the store calls, each with its default message.
	 */
	public enum IAPResponse {
		RESPONSE_OK(0, "OK"),
		/**
		 * The store purchase is done and goes on to verification and consume.
		 */
		RESPONSE_CONTINUE(1, "Purchased, continue to verify"),
		PURCHASE_CANCELD(2, "Purchase canceled"),
		PARAMETER_INVALIDATE(3, "Invalid parameter"),
		INITIALIZE_FAIL(4, "Initialize failed"),
		MARKET_ERROR(5, "Market error"),
		NO_SUPPORTED_API(6, "Not supported by this store"),
		EXCEPTION_OCCURE(7, "Exception occurred");
		
		private int response;
		private String message;
		
		private IAPResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}
		
		public int getResponse() {
			return response;
		}
		
		public String getMessage() {
			return message;
		}
	}
	
	private int response;
	private String message;
	
	/**
	 * Copies the constant's code and default message, so the result holds no reference to the
	 * enum.
	 */
	public IAPResult(IAPResponse response) {
		this(response.getResponse(), response.getMessage());
	}
	
	/**
	 * Any code is accepted; a custom code of 0 or 1 counts as success just like the matching
	 * constants.
	 */
	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}
	
	public int getResponse() {
		return response;
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * True for RESPONSE_OK and RESPONSE_CONTINUE.
	 */
	public boolean isSuccess() {
		// Compares codes, not constants, so RESPONSE_CONTINUE (1) is also success: the store step
		// passed even though verification and consume are still to come.
		return response == IAPResponse.RESPONSE_OK.getResponse()
				|| response == IAPResponse.RESPONSE_CONTINUE.getResponse();
	}
	
	public boolean isFailure() {
		return !isSuccess();
	}
	
	@Override
	public String toString() {
		return "IAPResult: " + response + " " + message;
	}
}
