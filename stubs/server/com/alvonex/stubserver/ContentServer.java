// Stand-in for the content servers the app names (update.example, files.example, www.bookhost.example),
// which can't be had here: an HTTP proxy on this machine that serves the files kept under
// stubs/server/files/<host>/<path>, and 404 for anything else. The app reaches it through the JVM
// settings http.proxyHost=127.0.0.1 and http.proxyPort.
package com.alvonex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {
    private static HttpServer server;

    /** Starts the server once on the port of http.proxyPort, serving the folder root. */
    public static synchronized void start(Path root) throws IOException {
        if (server != null) return;
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
    }

    /** Serves root, or while the system property contentserver.root is set the folder it names (a test's own files). */
    private static void serve(HttpExchange exchange, Path root) throws IOException {
        if (System.getProperty("contentserver.root") != null) root = Paths.get(System.getProperty("contentserver.root"));
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Path file = root.resolve(host + uri.getPath()).normalize();
        byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
