/*
 * Part of the stand-in server (see Server): the community servers.
 */
package server;

public class Community {
	static void routes() {
	}
}
