// Part of the stand-in server: the ad servers. /shunt assigns the user (user_id) to a group from shunt.json
// ({"groups": {user_id: group}, "default": group}); /order (order.json) and /order/ad (order/ad.json) answer
// the config of the ad spaces asked for ("ads": [{"id"}]), or all of them when none are named; the /track
// replies come from their data files.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

class AdBackend {
    AdBackend(StandInServer server) {
        server.handle("/shunt", request -> {
            String data = server.dataFile("/shunt");
            if (data == null) return null;
            JsonObject shunt = JsonParser.parseString(data).getAsJsonObject();
            String user = JsonParser.parseString(request.body).getAsJsonObject().get("user_id").getAsString();
            JsonObject groups = shunt.getAsJsonObject("groups");
            JsonObject group = new JsonObject();
            group.addProperty("group", groups != null && groups.has(user) ? groups.get(user).getAsString()
                    : shunt.get("default").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "0");
            reply.add("data", group);
            return new Gson().toJson(reply);
        });
        server.handle("/order", request -> {
            String data = server.dataFile("/order");
            if (data == null) return null;
            JsonObject config = JsonParser.parseString(data).getAsJsonObject();
            config.addProperty("id", UUID.randomUUID().toString());
            config.add("ads", asked(request, config.getAsJsonArray("ads")));
            return new Gson().toJson(config);
        });
        server.handle("/order/ad", request -> {
            String data = server.dataFile("/order/ad");
            if (data == null) return null;
            JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
            JsonObject config = reply.getAsJsonObject("data");
            config.addProperty("id", UUID.randomUUID().toString());
            config.add("ads", asked(request, config.getAsJsonArray("ads")));
            return new Gson().toJson(reply);
        });
    }

    /** The spaces of the config that the request asks for; all when it names none. */
    private static JsonArray asked(StandInServer.Request request, JsonArray spaces) {
        JsonElement ads = JsonParser.parseString(request.body).getAsJsonObject().get("ads");
        if (ads == null || !ads.isJsonArray()) return spaces;
        Set<String> ids = new HashSet<>();
        for (JsonElement ad : ads.getAsJsonArray()) ids.add(ad.getAsJsonObject().get("id").getAsString());
        JsonArray chosen = new JsonArray();
        for (JsonElement space : spaces) {
            if (ids.contains(space.getAsJsonObject().get("id").getAsString())) chosen.add(space);
        }
        return chosen;
    }
}
