/*
 * Runs an in-memory HTTP service on loopback: `start` builds one account per login:password pair,
 * and each request to /portal is parsed in `handle` and dispatched by command byte in `answer`.
 * `answer` is synchronized, so concurrent requests take turns on the shared account map and lists.
 * A profile save keeps up to 49 bytes of name and 49 bytes of data in a 100-byte block. Stored
 * items are read back by list index, and their names come from each item's leading UTF string.
 * Every reply, error or not, goes out with status 200.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Portal server (not the real service): a small HTTP server on loopback that
 * answers the commands the phone sends, from what it stored while it runs. A request body is the
 * command byte, then user, password, device and parameter (writeUTF), the data length (-1 for none)
 * and the data. Usage: PortalStub PORT LOGIN:PASSWORD...
 */
public final class PortalStub {
    /** What the Portal keeps for one login. */
    static final class Account {
        final String password;
        byte[] profile = new byte[100];
        final List<byte[]> waypoints = new ArrayList<>();
        final List<byte[]> tracks = new ArrayList<>();
        Account(String password) { this.password = password; }
    }

    final Map<String, Account> accounts = new HashMap<>();

    public static HttpServer start(int port, String... logins) throws IOException {
        PortalStub portal = new PortalStub();
        for (String login : logins) {
            String[] parts = login.split(":", 2);
            portal.accounts.put(parts[0], new Account(parts[1]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/portal", portal::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String[] logins = new String[args.length - 1];
        System.arraycopy(args, 1, logins, 0, logins.length);
        start(Integer.parseInt(args[0]), logins);
        System.out.println("Portal stand-in on http://127.0.0.1:" + args[0] + "/portal");
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            byte command = in.readByte();
            String user = in.readUTF(), password = in.readUTF();
            in.readUTF(); // device id
            String param = in.readUTF();
            int length = in.readInt();
            byte[] data = new byte[Math.max(length, 0)];
            in.readFully(data);
            reply = answer(command, user, password, param, data);
        } catch (IOException e) {
            reply = text("ERR: bad request");
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized byte[] answer(byte command, String user, String password, String param, byte[] data)
            throws IOException {
        Account account = accounts.get(user);
        if (account == null || !account.password.equals(password)) return text("ERR: wrong login or password");
        switch (command) {
            case 0x0B: return account.profile;
            case 0x0C:
                byte[] profile = new byte[100];
                byte[] name = param.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(name, 0, profile, 0, Math.min(name.length, 49));
                System.arraycopy(data, 0, profile, 50, Math.min(data.length, 49));
                account.profile = profile;
                return text("OK");
            case 3: return store(account.waypoints, data);
            case 0: return store(account.tracks, data);
            case 8:
            case 7:
                Account recipient = accounts.get(param);
                if (recipient == null) return text("ERR: unknown login " + param);
                return store(command == 8 ? recipient.waypoints : recipient.tracks, data);
            case 5: return names(account.waypoints);
            case 2: return names(account.tracks);
            case 4:
            case 1:
                List<byte[]> items = command == 4 ? account.waypoints : account.tracks;
                try {
                    return items.get(Integer.parseInt(param));
                } catch (RuntimeException e) {
                    return text("ERR: no item " + param);
                }
            default: return text("ERR: unknown command " + command);
        }
    }

    /** Stores an item; one whose name the list already holds is stored too, with a warning. */
    private static byte[] store(List<byte[]> items, byte[] item) throws IOException {
        String name = name(item);
        boolean known = false;
        for (byte[] other : items) known |= name(other).equals(name);
        items.add(item);
        return text(known ? "WAR: " + name + " was already on the Portal" : "OK");
    }

    /** The item names, each in a 50-character field. */
    private static byte[] names(List<byte[]> items) throws IOException {
        StringBuilder list = new StringBuilder();
        for (byte[] item : items) list.append(String.format("%-50.50s", name(item)));
        return text(list.toString());
    }

    /** Waypoints and tracks both begin with their name (writeUTF). */
    private static String name(byte[] item) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(item)).readUTF();
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
