package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the news server, which can't be had: serves the files of a news folder (stubs/news
 * unless told otherwise) on this machine. In .json and .html files "{base}" becomes this server's own
 * address, so the news points at images and pages served here.
 * Start from the project's root: java stubs/server/NewsServer.java [folder] [port]
 */
public class NewsServer {

    private final HttpServer server;
    private final File folder;

    public NewsServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url(String name) {
        return "http://localhost:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
        int status = 404;
        if (file.isFile()) {
            status = 200;
            body = Files.readAllBytes(file.toPath());
            if (file.getName().matches(".*\\.(json|html)")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", url("")).getBytes(StandardCharsets.UTF_8);
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        NewsServer server = new NewsServer(new File(args.length > 0 ? args[0] : "stubs/news"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("urgent news: " + server.url("urgentNews.json") + "  web news: " + server.url("webNews.html"));
    }
}
