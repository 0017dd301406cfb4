// Stand-in for the app server's red-dot endpoints (part start): the red-dot nodes that the server has put up
// (none until a test puts one), each answered to an account until that account has clicked it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * /reddot/v1/query: the nodes the server holds (RedDotNode's fields) that the asking account has not clicked, with
 * the node tree's version. /reddot/v1/click: records the account's click on a node it holds (data true).
 * Accounts are told apart by the account name of their OCLOUD-TOKEN.
 */
public final class RedDotHandlers {
    private static final Map<String, JsonObject> NODES = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> CLICKED = new ConcurrentHashMap<>();
    private static final AtomicInteger TREE_VERSION = new AtomicInteger();

    private RedDotHandlers() {
    }

    /** Puts up a red-dot node (its nodeId, parentNodeId, grade, times ...); the tree's version goes up. */
    public static void put(JsonObject node) {
        NODES.put(node.get("nodeId").getAsString(), node);
        TREE_VERSION.incrementAndGet();
    }

    public static void install(CloudServer s) {
        s.route("/reddot/v1/query", r -> {
            Set<String> clicked = CLICKED.getOrDefault(account(r), Set.of());
            JsonArray nodes = new JsonArray();
            NODES.forEach((id, node) -> {
                if (!clicked.contains(id)) nodes.add(node);
            });
            JsonObject data = new JsonObject();
            data.add("redDotNodes", nodes);
            data.addProperty("treeVersion", TREE_VERSION.get());
            return CloudServer.Response.json(ConfigHandlers.ok(data));
        });
        s.route("/reddot/v1/click", r -> {
            String id = JsonParser.parseString(r.text()).getAsJsonObject().get("nodeId").getAsString();
            boolean held = NODES.containsKey(id);
            if (held) CLICKED.computeIfAbsent(account(r), a -> ConcurrentHashMap.newKeySet()).add(id);
            return CloudServer.Response.json(ConfigHandlers.ok(new com.google.gson.JsonPrimitive(held)));
        });
    }

    private static String account(CloudServer.Request r) {
        String name = com.heytap.usercenter.AccountCenterProvider.accountNameOf(r.headers.getOrDefault("ocloud-token", ""));
        return name == null ? "" : name;
    }
}
