/*
 * Part of the stand-in server (see Server): the game server that BpNetwork talks to. It is not the
 * game: it answers each packet posted to /game with the same bytes.
 */
package server;

public class Game {
	static void routes() {
		Server.route("/game", request -> {
			Server.Response response = new Server.Response();
			response.type = "application/octet-stream";
			response.body = request.body;
			return response;
		});
	}
}
