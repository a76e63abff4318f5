// Part of the stand-in server: the remote config server (RemoteConfigApi's paths). It gives out an AES
// secret, encrypted with the RSA public key in remoteconfig/public_key.txt (the pair of the initKey that the
// game passes), and the config of remoteconfig/modules.json ({"modules": [...]}, the modules asked for, or
// all), AES/CBC-encrypted with that secret as FTAHttp decrypts it.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class RemoteConfigBackend {
    private static final String IV = "A05B16C27D38E49F";
    private String secret;

    RemoteConfigBackend(StandInServer server) {
        server.handle("/remoteconfig/secret", request -> {
            String publicKey = server.dataFile("/remoteconfig/public_key");
            if (publicKey == null) return null;
            secret = newSecret();
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey(publicKey.trim()));
            return reply(0, Base64.getEncoder().encodeToString(rsa.doFinal(secret.getBytes(StandardCharsets.UTF_8))));
        });
        server.handle("/remoteconfig/config", request -> {
            String modules = server.dataFile("/remoteconfig/modules");
            if (modules == null) return null;
            if (secret == null) return reply(1, "");
            JsonArray asked = JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("module");
            JsonArray chosen = new JsonArray();
            for (JsonElement module : JsonParser.parseString(modules).getAsJsonObject().getAsJsonArray("modules")) {
                if (asked == null || asked.size() == 0 || asked.contains(module.getAsJsonObject().get("name"))) chosen.add(module);
            }
            JsonObject config = new JsonObject();
            config.add("modules", chosen);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return reply(0, Base64.getEncoder().encodeToString(aes.doFinal(config.toString().getBytes(StandardCharsets.UTF_8))));
        });
    }

    /** 32 letters and digits: the AES-256 key as the client pads it. */
    private static String newSecret() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 32; i++) secret.append(chars.charAt(random.nextInt(chars.length())));
        return secret.toString();
    }

    private static PublicKey publicKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    private static String reply(int code, String data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", code == 0 ? "ok" : "no secret");
        reply.addProperty("data", data);
        return new Gson().toJson(reply);
    }
}
