// Stand-in for the FX rates server: GET .../latest?base=X answers its table rebased to X, as
// {"amount":1.0,"base":"X","date":"...","rates":{"EUR":0.9,...}}. Run: RatesServer PORT CUR=RATE ...
package host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.*;

public final class RatesServer {
    public static void main(String[] args) throws Exception {
        Map<String, Double> table = new TreeMap<>();
        for (String a : Arrays.copyOfRange(args, 1, args.length)) table.put(a.split("=")[0], Double.parseDouble(a.split("=")[1]));
        start(Integer.parseInt(args[0]), table);
    }

    public static HttpServer start(int port, Map<String, Double> table) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String base = String.valueOf(ex.getRequestURI().getQuery()).replace("base=", "");
            Map<String, Double> rates = new TreeMap<>();
            table.forEach((c, r) -> { if (!c.equals(base) && table.containsKey(base)) rates.put(c, r / table.get(base)); });
            byte[] body = new Gson().toJson(Map.of("amount", 1.0, "base", base, "date", LocalDate.now().toString(), "rates", rates)).getBytes();
            ex.sendResponseHeaders(table.containsKey(base) ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }
}
