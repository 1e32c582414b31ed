package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the network platform's sign-in service, which is not rebuilt: for one client, the
 * sign-in page (/authorize), the token endpoint (/token) and the account endpoint (/account) that
 * the companion library's web clients use. Codes and tokens are made at random and kept in memory.
 * Start: java stubs/server/SigninServer.java port clientId clientSecret
 */
public class SigninServer {

    private final HttpServer server;
    private final String clientId;
    private final String clientSecret;
    /** "code ", "refresh " or "access " followed by what was issued, to the user it was issued for */
    private final Map<String, String> grants = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public SigninServer(int port, String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/authorize", this::authorize);
        server.createContext("/token", this::token);
        server.createContext("/account", this::account);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Asks for a user name; signing in redirects with a fresh code, an empty name with an error. */
    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String redirect = params.get("redirect_uri");
        String user = params.get("user");
        if (!clientId.equals(params.get("client_id")) || redirect == null) {
            reply(exchange, 400, "text/plain", "unknown client");
        } else if (user == null) {
            reply(exchange, 200, "text/html", "<html><body><form action=\"/authorize\">"
                    + hidden("client_id", clientId) + hidden("redirect_uri", redirect)
                    + "User name <input name=\"user\"> <input type=\"submit\" value=\"Sign in\"></form></body></html>");
        } else {
            exchange.getResponseHeaders().set("Location",
                    redirect + (user.isEmpty() ? "?error=access_denied" : "?code=" + issue("code ", user)));
            reply(exchange, 302, "text/plain", "");
        }
    }

    /** A valid code or refresh token of this client, with its secret, gives new tokens once. */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String grant = params.get("grant_type");
        String key = "authorization_code".equals(grant) ? "code " + params.get("code")
                : "refresh_token".equals(grant) ? "refresh " + params.get("refresh_token") : "";
        String user = clientId.equals(params.get("client_id")) && clientSecret.equals(params.get("client_secret"))
                ? grants.remove(key) : null;
        if (user == null) {
            reply(exchange, 400, "application/json", "{\"error\": \"invalid_grant\"}");
        } else {
            reply(exchange, 200, "application/json", "{\"access_token\": \"" + issue("access ", user)
                    + "\", \"refresh_token\": \"" + issue("refresh ", user) + "\", \"token_type\": \"bearer\"}");
        }
    }

    /** The user's ID for a valid access token. */
    private void account(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String user = authorization != null && authorization.startsWith("Bearer ")
                ? grants.get("access " + authorization.substring(7)) : null;
        if (user == null) {
            reply(exchange, 401, "application/json", "{\"error\": \"invalid_token\"}");
        } else {
            reply(exchange, 200, "application/json",
                    "{\"accountId\": \"" + user.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        }
    }

    private String issue(String kind, String user) {
        String value = new BigInteger(130, random).toString(32);
        grants.put(kind + value, user);
        return value;
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value.replace("&", "&amp;").replace("\"", "&quot;") + "\">";
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new SigninServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("sign-in server on http://localhost:" + args[0] + "/");
    }
}
