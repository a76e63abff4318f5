// Part of the stand-in server: the customer service's feedback server. /feedback/message/new answers
// {"new_message": ...} for the playerId of the query, from the data file feedback/message/new.json, which keys
// the players by id ({"player-1": true}); a player not in it has no new message.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class CustomerBackend {
    CustomerBackend(StandInServer server) {
        server.handle("/feedback/message/new", request -> {
            String data = server.dataFile("/feedback/message/new");
            JsonObject players = data == null ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
            String player = "";
            for (String param : String.valueOf(request.query).split("&")) {
                if (param.startsWith("playerId=")) player = param.substring("playerId=".length());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("new_message", players.has(player) && players.get(player).getAsBoolean());
            return reply.toString();
        });
    }
}
