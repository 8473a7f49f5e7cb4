// Stand-in for the app's config server (Utils.url), which can't be had here: a loopback HTTP
// server that answers every request with the JSON document in the file it is given.
// Run: java configserver.ConfigServer <config.json> [port]   (port 0 or none picks a free one)
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {
    /**
     * Starts serving the file, read again on each request, and returns the running server; its
     * URL is "http://127.0.0.1:" + server.getAddress().getPort() + "/".
     */
    public static HttpServer start(Path config, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(config);
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
