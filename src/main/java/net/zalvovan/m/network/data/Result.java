/*
 * A mutable holder that the request classes fill from entries of a response's "results" array.
 */
package net.zalvovan.m.network.data;

/**
 * One transaction's answer from the billing server.
 */
public class Result {
	/**
	 * Server result for the transaction; 0 is success. -1 until a response sets it.
	 */
	public int result = -1;
	public String transactionId = null;
	
	public Result(String transactionId) {
		this.transactionId = transactionId;
	}
}
