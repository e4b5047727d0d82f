/*
 * Part of the stand-in server (see Server): the billing server.
 */
package server;

public class Billing {
	static void routes() {
	}
}
