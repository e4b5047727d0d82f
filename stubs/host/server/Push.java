/*
 * Part of the stand-in server (see Server): the push client's server (nsp2).
 */
package server;

public class Push {
	static void routes() {
	}
}
