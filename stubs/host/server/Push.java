/*
 * Part of the stand-in server (see Server): the push client's server (nsp2). It keeps each
 * device's registration (by device key) in memory: a registration stores it, an update changes the
 * push info of a registered device, a read report marks the service's pushes to it read.
 */
package server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Push {
	/** Registered devices by device key: the fields last sent for each. */
	public static final Map<String, Map<String, String>> devices = new HashMap<>();

	static void routes() {
		devices.clear();
		Server.route("/nsp2/registration", request -> {
			devices.put(request.param("deviceKey"), new HashMap<>(request.params));
			return answer(0, "registered", request.param("deviceKey"));
		});
		Server.route("/nsp2/update", request -> {
			Map<String, String> device = devices.get(request.param("deviceKey"));
			if (device == null)
				return answer(404, "device not registered", request.param("deviceKey"));
			device.putAll(request.params);
			return answer(0, "updated", request.param("deviceKey"));
		});
		Server.route("/nsp2/read", request -> {
			Map<String, String> device = devices.get(request.param("deviceKey"));
			if (device == null)
				return answer(404, "device not registered", request.param("deviceKey"));
			device.put("read_" + request.param("serviceCode"), "all");
			return answer(0, "read", request.param("deviceKey"));
		});
	}

	private static Server.Response answer(int result, String message, String deviceKey) throws Exception {
		return Server.Response.of(result == 0 ? 200 : result, "application/json; charset=utf-8", String.valueOf(new JSONObject().put("result", result).put("message", message).put("deviceKey", deviceKey)));
	}
}
