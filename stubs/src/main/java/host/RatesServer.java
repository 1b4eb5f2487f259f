// Stand-in for the FX rates server: answers GET .../latest?base=X with its table of rates rebased to X,
// in the shape {"amount":1.0,"base":"X","date":"...","rates":{"EUR":0.9,...}}.
// Started as: RatesServer PORT CUR=RATE ... (for example 8089 USD=1 EUR=0.9).
package host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

public final class RatesServer {
    public static void main(String[] args) throws Exception {
        Map<String, Double> table = new TreeMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=");
            table.put(kv[0].toUpperCase(), Double.parseDouble(kv[1]));
        }
        HttpServer server = start(Integer.parseInt(args[0]), table);
        System.out.println("Rates server on http://127.0.0.1:" + server.getAddress().getPort() + "/latest");
    }

    public static HttpServer start(int port, Map<String, Double> table) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
            String base = query.startsWith("base=") ? query.substring(5).toUpperCase() : "EUR";
            Double unit = table.get(base);
            Map<String, Double> rates = new TreeMap<>();
            if (unit != null) table.forEach((c, r) -> { if (!c.equals(base)) rates.put(c, r / unit); });
            byte[] body = (unit == null ? "{\"message\":\"not found\"}"
                    : new Gson().toJson(Map.of("amount", 1.0, "base", base, "date", LocalDate.now().toString(), "rates", rates)))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(unit == null ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }
}
