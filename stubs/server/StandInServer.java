package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's web API and for the weather service, which can't be had here. It answers
 * on loopback every address of com.app.jw.constants.URLS from the data files in data/ and serves
 * the images and the PDF in files/. "{base}" in the data stands for this server's own address.
 *
 * Run: java -cp GSON_JAR stubs/server/StandInServer.java [port]   (port 8086 by default)
 */
public class StandInServer {
	static final File HOME = new File(System.getProperty("standin.home", "stubs/server"));
	static final long DAY = 24 * 3600;

	final String base;
	final JsonArray comarcas, categorias, puntos, weather;

	StandInServer(String base) throws IOException {
		this.base = base;
		comarcas = read("comarcas.json");
		categorias = read("categorias.json");
		puntos = read("puntos.json");
		weather = read("weather.json");
	}

	JsonArray read(String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(HOME, "data/" + name).toPath()), StandardCharsets.UTF_8);
		return new Gson().fromJson(text.replace("{base}", base), JsonArray.class);
	}

	/** Starts the server on loopback (port 0: any free port) and returns its base address. */
	public static String start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		final StandInServer server = new StandInServer(base);
		http.createContext("/", exchange -> {
			try {
				server.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		http.start();
		return base;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8086));
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		boolean signedIn = exchange.getRequestHeaders().getFirst("api_token") != null;

		if (path.startsWith("/files/")) {
			File file = new File(HOME, "files/" + new File(path).getName());
			if (!file.isFile()) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			String type = file.getName().endsWith(".pdf") ? "application/pdf" : "image/png";
			send(exchange, 200, type, Files.readAllBytes(file.toPath()));
			return;
		}
		JsonElement answer;
		switch (path) {
		case "/api/comarcas":
			answer = comarcas;
			break;
		case "/api/categorias":
			answer = categorias;
			break;
		case "/api/puntos":
			answer = filter(query);
			break;
		case "/api/puntos/propuesta":
			answer = inBox(Double.parseDouble(query.get("top")), Double.parseDouble(query.get("right")),
					Double.parseDouble(query.get("bottom")), Double.parseDouble(query.get("left")));
			break;
		case "/api/notas":
		case "/api/puntos/user":
			// No user of the data has notes or places of their own.
			if (!signedIn) {
				send(exchange, 401, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			answer = new JsonArray();
			break;
		case "/weather":
			// This stub ignores units and the API key and returns the file's values as they are,
			// whereas the weather service requires a key and converts temperatures to the units
			// asked for.
			answer = weather(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
			break;
		case "/forecast/daily":
			answer = forecast(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
					Integer.parseInt(query.getOrDefault("cnt", "3")));
			break;
		default:
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** The places of the given category, district and locale whose name or description holds every word. */
	JsonArray filter(Map<String, String> query) {
		JsonArray found = new JsonArray();
		// The app sends "+" for the spaces between words.
		String[] words = query.getOrDefault("descripcion", "").toLowerCase(Locale.ROOT).trim().split("[+\\s]+");
		for (JsonElement element : puntos) {
			JsonObject punto = element.getAsJsonObject();
			if (!same(query.get("categoria_id"), punto.getAsJsonObject("categoria").get("id"))
					|| !same(query.get("comarca_id"), punto.getAsJsonObject("comarca").get("id"))
					|| !same(query.get("locale"), punto.get("locale")))
				continue;
			String text = (punto.get("name").getAsString() + " " + punto.get("descripcion").getAsString())
					.toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String word : words)
				all &= text.contains(word);
			if (all)
				found.add(punto);
		}
		return found;
	}

	/** Ids are numbers: another value fails the request. */
	static boolean same(String wanted, JsonElement value) {
		if (wanted == null || wanted.isEmpty())
			return true;
		return value.getAsJsonPrimitive().isNumber() ? Integer.parseInt(wanted) == value.getAsInt()
				: wanted.equals(value.getAsString());
	}

	JsonArray inBox(double top, double right, double bottom, double left) {
		JsonArray found = new JsonArray();
		for (JsonElement element : puntos) {
			JsonObject address = element.getAsJsonObject().getAsJsonObject("direccion");
			double lat = address.get("latitud").getAsDouble(), lon = address.get("longitud").getAsDouble();
			if (lat <= top && lat >= bottom && lon <= right && lon >= left)
				found.add(element);
		}
		return found;
	}

	/** The reading of the station nearest to the position. */
	JsonObject nearest(double lat, double lon) {
		JsonObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (JsonElement element : weather) {
			JsonObject station = element.getAsJsonObject();
			double dLat = station.get("lat").getAsDouble() - lat, dLon = station.get("lon").getAsDouble() - lon;
			if (dLat * dLat + dLon * dLon < bestDistance) {
				bestDistance = dLat * dLat + dLon * dLon;
				best = station;
			}
		}
		return best;
	}

	static JsonArray condition(String description, String icon) {
		JsonObject condition = new JsonObject();
		condition.addProperty("description", description);
		condition.addProperty("icon", icon);
		JsonArray array = new JsonArray();
		array.add(condition);
		return array;
	}

	JsonObject weather(double lat, double lon) {
		JsonObject station = nearest(lat, lon);
		JsonObject main = new JsonObject();
		main.add("temp", station.get("temp"));
		main.add("humidity", station.get("humidity"));
		main.add("pressure", station.get("pressure"));
		JsonObject wind = new JsonObject();
		wind.add("speed", station.get("wind"));
		JsonObject answer = new JsonObject();
		answer.add("name", station.get("name"));
		answer.add("main", main);
		answer.add("wind", wind);
		answer.add("weather", condition(station.get("description").getAsString(), station.get("icon").getAsString()));
		return answer;
	}

	/** The next days' forecast of the nearest station, each day at noon UTC. */
	JsonObject forecast(double lat, double lon, int count) {
		JsonArray days = nearest(lat, lon).getAsJsonArray("days");
		long today = System.currentTimeMillis() / 1000 / DAY * DAY;
		JsonArray list = new JsonArray();
		for (int i = 0; i < count && i < days.size(); i++) {
			JsonObject reading = days.get(i).getAsJsonObject();
			JsonObject temp = new JsonObject();
			temp.add("day", reading.get("temp"));
			JsonObject day = new JsonObject();
			day.addProperty("dt", today + (i + 1) * DAY + DAY / 2);
			day.add("temp", temp);
			day.add("weather", condition(reading.get("description").getAsString(), reading.get("icon").getAsString()));
			list.add(day);
		}
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		return answer;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
