/*
 * Reads the question bank once in start. For each request it decodes the form body, lowercases its
 * values and filters the bank by them; main starts the server on the port given as its first
 * argument.
 */
package questionserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the question server, which can't be had here. It listens on a loopback port and
 * answers a POST of my_year and subject_choosed to getWAECQUESTIONS.php with the JSON array of the
 * questions of stubs/server/questions.json whose year and subject equal them, lowercased; an empty
 * array where none match. Any other path answers 404.
 */
public class QuestionServer {

    static final String PATH = "/mysqlsqlitesync/Waec_question/getWAECQUESTIONS.php";

    public static HttpServer start(int port) throws IOException {
        JsonArray bank = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/questions.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().equals(PATH)) {
                answer(exchange, 404, "Not Found");
                return;
            }
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8").toLowerCase());
                }
            }
            JsonArray questions = new JsonArray();
            for (JsonElement element : bank) {
                JsonObject question = element.getAsJsonObject();
                if (question.get("year").getAsString().toLowerCase().equals(form.get("my_year"))
                        && question.get("subject").getAsString().toLowerCase().equals(form.get("subject_choosed"))) {
                    questions.add(question);
                }
            }
            answer(exchange, 200, questions.toString());
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Question server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
