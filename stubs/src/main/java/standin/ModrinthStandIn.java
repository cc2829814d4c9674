// Replacement for Modrinth's API, not Modrinth: serves only the version listing that HideTag's update check reads.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

/**
 * Started with a port and {@code slug=version,version,...} (newest first), answers GET
 * {@code /v2/project/<slug>/version} with a JSON array of {@code version_number} objects in that order,
 * cut to {@code ?limit=N}; an unknown slug gets 404.
 */
public final class ModrinthStandIn {

    private static final Pattern PATH = Pattern.compile("/v2/project/([^/]+)/version");
    private static final Pattern LIMIT = Pattern.compile("(?:^|&)limit=(\\d{1,9})");

    private ModrinthStandIn() {}

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Modrinth replacement on http://127.0.0.1:" + args[0]);
    }

    /** Serves the listings on 127.0.0.1:{@code port} until stopped. */
    public static HttpServer start(int port, String... projects) throws IOException {
        Map<String, List<String>> versions = new HashMap<>();
        for (String project : projects) {
            String[] parts = project.split("=", 2);
            versions.put(parts[0], List.of(parts[1].split(",")));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
            List<String> listed = path.matches() && "GET".equals(exchange.getRequestMethod()) ? versions.get(path.group(1)) : null;
            if (listed == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String query = exchange.getRequestURI().getQuery();
            Matcher limit = LIMIT.matcher(query == null ? "" : query);
            int count = limit.find() ? Math.min(Integer.parseInt(limit.group(1)), listed.size()) : listed.size();
            byte[] body = listed.subList(0, count).stream().map(version -> "{\"version_number\":\"" + version + "\"}")
                    .collect(Collectors.joining(",", "[", "]")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
