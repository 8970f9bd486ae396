/*
 * Stand-in for the account ticket server at JXSDK.SDK_HOST + JXSDK.SDK_NET_FUNC: a plain HTTP
 * server on 127.0.0.1 that keeps its accounts in memory. It answers the form-encoded POSTs of the
 * SDK's actions with {"code","id","mark","jxuid","otheruid","tagid"}: code 0 with the account, or
 * code 1 (and the reason in mark) where the account, link or password does not fit.
 *   guest             makes an account
 *   othersdklogin     finds or makes the account that othersdkuid is linked to
 *   guestbind         links othersdkuid to the account of jxuid
 *   settagpassword    sets the transfer password of the account with the transfer ID tagid
 *   getbytagpassword  finds the account of tagid and tagpassword
 * Run alone: java ... ticketserver.TicketServer [port]
 */
package ticketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Each request body is split into form fields, then answered under one lock, so the three account
 * maps stay in step across server threads; accounts last only as long as this object.
 */
public class TicketServer {
    public static final String PATH = "/jxsdk/getTicket";
    private static final String TAG_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private static class Account {
        int id;
        String jxuid;
        String tagid;
        String tagpassword;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byJxuid = new HashMap<>();
    private final Map<String, Account> byOtheruid = new HashMap<>();
    private final Map<String, Account> byTagid = new HashMap<>();

    /** Starts listening on 127.0.0.1; port 0 takes a free one. */
    public TicketServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** What JXSDK.SDK_HOST is set to for this server. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Pairs without '=' or with an empty name are skipped, and a repeated name keeps its last
        // value.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] answer = answer(params).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized String answer(Map<String, String> params) {
        String action = String.valueOf(params.get("action"));
        String otheruid = params.get("othersdkuid");
        Account account;
        switch (action) {
            case "guest":
                return json(0, "ok", newAccount(), "");
            case "othersdklogin":
                if (otheruid == null || otheruid.isEmpty()) {
                    return json(1, "no othersdkuid", null, "");
                }
                account = byOtheruid.get(otheruid);
                if (account == null) {
                    account = newAccount();
                    byOtheruid.put(otheruid, account);
                }
                return json(0, "ok", account, otheruid);
            case "guestbind":
                account = byJxuid.get(params.get("jxuid"));
                if (account == null || otheruid == null || otheruid.isEmpty()) {
                    return json(1, "no such account", null, "");
                }
                Account linked = byOtheruid.get(otheruid);
                if (linked != null && linked != account) {
                    return json(1, "linked to another account", null, "");
                }
                byOtheruid.put(otheruid, account);
                return json(0, "ok", account, otheruid);
            case "settagpassword":
                account = byTagid.get(params.get("tagid"));
                String password = params.get("tagpassword");
                if (account == null || password == null || password.isEmpty()) {
                    return json(1, "no such transfer ID", null, "");
                }
                account.tagpassword = password;
                return json(0, "ok", account, "");
            case "getbytagpassword":
                account = byTagid.get(params.get("tagid"));
                if (account == null || account.tagpassword == null || !account.tagpassword.equals(params.get("tagpassword"))) {
                    return json(1, "transfer ID and password do not fit", null, "");
                }
                return json(0, "ok", account, "");
            default:
                return json(1, "unknown action " + action, null, "");
        }
    }

    private Account newAccount() {
        Account account = new Account();
        // Ids count up from 1 in the order accounts are made, so the first guest on a fresh server
        // gets id 1.
        account.id = byJxuid.size() + 1;
        account.jxuid = "jx" + UUID.randomUUID().toString().replace("-", "");
        // A tag ID is eight characters drawn from the 32-character set, drawn again while byTagid
        // already holds it.
        do {
            StringBuilder tagid = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                tagid.append(TAG_CHARS.charAt(random.nextInt(TAG_CHARS.length())));
            }
            account.tagid = tagid.toString();
        } while (byTagid.containsKey(account.tagid));
        byJxuid.put(account.jxuid, account);
        byTagid.put(account.tagid, account);
        return account;
    }

    private static String json(int code, String mark, Account account, String otheruid) {
        try {
            return new JSONObject().put("code", code).put("id", account == null ? 0 : account.id).put("mark", mark)
                    .put("jxuid", account == null ? "" : account.jxuid).put("otheruid", otheruid)
                    .put("tagid", account == null ? "" : account.tagid).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        // Without an argument the port is 8080.
        TicketServer server = new TicketServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ticket server stand-in: SDK_HOST=" + server.getHost());
    }
}
