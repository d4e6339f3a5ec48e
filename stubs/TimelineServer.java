/*
 * A stand-in for Twitter's user-timeline XML service, which is gone. Start it as
 * java stubs/TimelineServer.java PORT TIMELINES_FILE, a file of lines screen_name<TAB>created_at<TAB>text,
 * each user's newest first, reached through proxy settings http.proxyHost and http.proxyPort.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineServer {
	public static void main(String[] args) throws Exception {
		Map<String, List<String[]>> timelines = new HashMap<String, List<String[]>>();
		for (String line : Files.readAllLines(Paths.get(args[1]))) {
			String[] status = line.split("\t", 3);
			timelines.computeIfAbsent(status[0], name -> new ArrayList<String[]>()).add(status);
		}
		
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/statuses/user_timeline.xml", exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
			}
			List<String[]> statuses = timelines.getOrDefault(query.get("screen_name"), new ArrayList<String[]>());
			int count = Integer.parseInt(query.get("count"));
			int page = Integer.parseInt(query.get("page"));
			
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<statuses>\n";
			for (int i = (page - 1) * count; i < Math.min(page * count, statuses.size()); i++) {
				String text = statuses.get(i)[2].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				// Each status carries only created_at and text here, whereas Twitter's status
				// elements also held id, user and other fields.
				xml += "<status><created_at>" + statuses.get(i)[1] + "</created_at><text>" + text + "</text></status>\n";
			}
			byte[] body = (xml + "</statuses>\n").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
