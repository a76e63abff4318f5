// Part of the stand-in server: the payment order server (FTPHttpAgency's paths). It creates orders, answers
// a verification from the order it created (the store's own check of the purchase token is not rebuilt:
// a token is taken as valid), confirms each status update it is sent, and lists the subscriptions of the
// user_id and platform asked for from the data file pay/subs.json (none: an empty list).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class PayBackend {
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    PayBackend(StandInServer server) {
        server.handle("/pay/order", request -> {
            JsonObject order = JsonParser.parseString(request.body).getAsJsonObject();
            String id = "order-" + nextId.incrementAndGet();
            orders.put(id, order);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            return ok(data);
        });
        server.handle("/pay/verify", request -> {
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            JsonObject order = orders.get(body.get("id").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("result", order == null ? -1 : 0);
            data.addProperty("transaction_id", body.get("order_id").getAsString());
            if (order != null) {
                data.addProperty("id", body.get("id").getAsString());
                data.addProperty("shipped", "0");
                data.addProperty("is_test_order", "1");
                data.addProperty("user_id", order.get("user_id").getAsString());
                data.addProperty("product_id", order.get("product_id").getAsString());
                data.addProperty("order_type", order.get("product_type").getAsString());
                data.addProperty("base_price", order.get("base_price").getAsInt());
                data.addProperty("price", order.get("base_price").getAsInt());
                data.addProperty("currency", "USD");
                data.addProperty("ext", order.has("ext") ? order.get("ext").getAsString() : "");
            }
            return ok(data);
        });
        server.handle("/pay/status", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("list")) {
                JsonObject done = new JsonObject();
                done.addProperty("id", element.getAsJsonObject().get("id").getAsString());
                done.addProperty("status", true);
                list.add(done);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        server.handle("/pay/subs", request -> {
            JsonObject asked = JsonParser.parseString(request.body).getAsJsonObject();
            String subs = server.dataFile("/pay/subs");
            JsonArray list = new JsonArray();
            for (JsonElement sub : subs == null ? new JsonArray() : JsonParser.parseString(subs).getAsJsonArray()) {
                if (sub.getAsJsonObject().get("user_id").equals(asked.get("user_id"))
                        && sub.getAsJsonObject().get("platform").equals(asked.get("platform"))) {
                    list.add(sub);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("message", "");
            return ok(data);
        });
    }

    private static String ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return new Gson().toJson(reply);
    }
}
