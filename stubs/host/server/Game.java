/*
 * Part of the stand-in server (see Server): the game server that BpNetwork talks to.
 */
package server;

public class Game {
	static void routes() {
	}
}
