/*
 * Part of the stand-in server (see Server): the MarblePop notice and module banner servers.
 */
package server;

public class Modules {
	static void routes() {
	}
}
