/*
 * Part of the stand-in server (see Server): the MarblePop notice and module banner servers. A game
 * must init before the other requests of its module are answered; the notices, popup and exit pages
 * and the banner are made from what the request names (game, client, location), and a picture of
 * any text is drawn at /modules/image.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class Modules {
	/** Games that have done the init of a module, as "module:gamecode". */
	public static final Set<String> inited = new HashSet<>();

	static void routes() {
		synchronized (inited) {
			inited.clear();
		}
		Server.route("/marblepop/init", request -> init("marblepop", request));
		Server.route("/marblepop/notice", request -> answer("marblepop", request, "notices", new JSONArray()
				.put(new JSONObject().put("title", "Notice for " + request.param("gamecode")).put("content", "Client " + request.param("clientid")))));
		Server.route("/marblepop/popup", request -> answer("marblepop", request, "html",
				"<html><body>Popup at " + request.param("location") + "</body></html>"));
		Server.route("/marblepop/exit", request -> answer("marblepop", request, "html",
				"<html><body>See you again (" + request.param("exittype") + ")</body></html>"));
		Server.route("/banner/init", request -> init("banner", request));
		Server.route("/banner/show", request -> answer("banner", request, "image", Server.BASE + "/modules/image?text=" + request.param("location")));
		Server.route("/modules/image", request -> {
			BufferedImage image = new BufferedImage(320, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(Color.WHITE);
			graphics.drawString(String.valueOf(request.param("text")), 8, 26);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			Server.Response response = new Server.Response();
			response.type = "image/png";
			response.body = out.toByteArray();
			return response;
		});
	}

	static Server.Response init(String module, Server.Request request) throws Exception {
		String game = request.param("gamecode");
		if (game == null || game.isEmpty() || request.param("channel") == null)
			return Server.Response.json(new JSONObject().put("code", 65538).put("message", "gamecode and channel are needed"));
		synchronized (inited) {
			inited.add(module + ":" + game);
		}
		return Server.Response.json(new JSONObject().put("code", 0).put("message", module + " ready for " + game));
	}

	/** The answer to a request of an inited game: code 0 with NAME's value; otherwise code 65538. */
	static Server.Response answer(String module, Server.Request request, String name, Object value) throws Exception {
		boolean known;
		synchronized (inited) {
			known = inited.contains(module + ":" + request.param("gamecode"));
		}
		JSONObject json = new JSONObject().put("code", known ? 0 : 65538).put("message", known ? "success" : "not initialized");
		return Server.Response.json(known ? json.put(name, value) : json);
	}
}
