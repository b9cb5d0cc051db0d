/*
 * A plain stand-in for the ad server, which is an outside service and not part of this project.
 * It listens on 127.0.0.1 and answers each GET with a file from one folder, picked by the request's
 * host and path: <folder>/<host><path>, and, where the query has a sid (the ad request
 * /sp_ad/sp/AppAdXml.jsp), <folder>/<host><path>/<sid>. Anything else gets 404. The library reaches
 * it through the JVM's http.proxyHost/http.proxyPort, so it sees the full URL. Each request is
 * printed with the yichaadv-* and yichaad-* headers that came with it.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AdServerStub {
    private final Path folder;
    private final PrintStream log;
    private final HttpServer server;

    /** Starts serving folder on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public AdServerStub(final Path folder, final PrintStream log) throws IOException {
        this.folder = folder;
        this.log = log;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", this::answer);
        this.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(this.server.getAddress().getPort()));
    }

    private void answer(final HttpExchange exchange) throws IOException {
        final URI uri = exchange.getRequestURI();
        final String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String name = host + uri.getPath();
        final String query = uri.getQuery() == null ? "" : uri.getQuery();
        for (final String pair : query.split("&")) {
            if (pair.startsWith("sid=")) {
                name += "/" + pair.substring(4);
            }
        }
        final Map<String, String> headers = new TreeMap<>();
        for (final Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (header.getKey().toLowerCase().startsWith("yichaad")) {
                headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
            }
        }
        final Path file = this.folder.resolve(name);
        final boolean found = Files.isRegularFile(file);
        this.log.println(exchange.getRequestMethod() + " http://" + host + uri.getRawPath()
                + (query.isEmpty() ? "" : "?" + query) + " -> " + (found ? name : "404") + " " + headers);
        final byte[] body = found ? Files.readAllBytes(file) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        this.server.stop(0);
    }
}
