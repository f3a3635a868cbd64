// Stand-in for the vendor's web services: the news feed, the analytics collector, the activation service and the
// update site (a p2 repository: the files of the folder release/ beside the feed).
// Usage: java VendorServer.java <port> <feed.json> <log file> [port file]   (port 0 picks a free one)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class VendorServer {

	static Path log;

	static synchronized void record(String line) throws IOException {
		try (FileWriter w = new FileWriter(log.toFile(), StandardCharsets.UTF_8, true)) {
			w.write(line.replace('\n', ' ').replace('\r', ' ') + "\n");
			w.flush();
		}
	}

	static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		Path feed = Path.of(args[1]);
		log = Path.of(args[2]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/feed", ex -> {
			if (Files.isRegularFile(feed)) {
				answer(ex, 200, "application/json; charset=UTF-8", Files.readAllBytes(feed));
			} else {
				answer(ex, 404, "text/plain", "no feed".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/collect", ex -> {
			record("analytics " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/activation", ex -> {
			record("activation " + ex.getRequestURI().getPath());
			answer(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		});
		Path release = feed.resolveSibling("release");
		server.createContext("/release/", ex -> {
			Path file = release.resolve(ex.getRequestURI().getPath().substring("/release/".length()));
			boolean found = release.equals(file.getParent()) && Files.isRegularFile(file);
			record("update " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (found ? " 200" : " 404"));
			byte[] body = found && !"HEAD".equals(ex.getRequestMethod()) ? Files.readAllBytes(file) : new byte[0];
			answer(ex, found ? 200 : 404, "application/xml", body);
		});
		server.start();
		int port = server.getAddress().getPort();
		System.out.println("VendorServer listening on port " + port);
		System.out.flush();
		if (args.length > 3) {
			Files.writeString(Path.of(args[3]), Integer.toString(port));
		}
	}
}
