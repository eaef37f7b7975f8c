// Stand-in for the carrier's account API (sign-in service): tokens, password reset, push registration.
package com.telvelix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

class AccountApi
{
    static void register(StandInServer s)
    {
        JsonObject st = s.state;
        s.route("/api/auth/token", r -> token(st, r));
        s.route("/api/user/password/reset", r -> {
            if (user(st, "email", r.param("email")) == null)
                return StandInServer.Reply.error(404, "user_not_found", "No account for " + r.param("email"));
            st.getAsJsonArray("resetRequests").add(r.param("email"));
            return new StandInServer.Reply(200, "");
        });
        s.route("/api/push/register", r -> {
            JsonObject user = authorized(st, r);
            if (user == null)
                return StandInServer.Reply.error(401, "invalid_token", "Access token required");
            JsonObject push = new JsonObject();
            push.addProperty("email", user.get("email").getAsString());
            push.addProperty("pushToken", r.param("pushToken"));
            push.addProperty("pushDeviceType", r.param("pushDeviceType"));
            st.getAsJsonArray("pushTokens").add(push);
            return new StandInServer.Reply(200, "");
        });
    }

    /** The user whose field equals value, or null. */
    static JsonObject user(JsonObject st, String field, String value)
    {
        for (JsonElement u : st.getAsJsonArray("users"))
            if (value != null && value.equalsIgnoreCase(u.getAsJsonObject().get(field).getAsString()))
                return u.getAsJsonObject();
        return null;
    }

    /** The user that the request's access token (query accessToken or Authorization header) belongs to, or null. */
    static JsonObject authorized(JsonObject st, StandInServer.Request r)
    {
        String token = r.param("accessToken");
        if (token == null && r.header("Authorization") != null)
            token = r.header("Authorization").replaceFirst("^Bearer ", "");
        JsonElement email = token == null ? null : st.getAsJsonObject("tokens").get(token);
        return email == null ? null : user(st, "email", email.getAsString());
    }

    private static StandInServer.Reply token(JsonObject st, StandInServer.Request r)
    {
        JsonObject client = st.getAsJsonObject("client");
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (client.get("id").getAsString() + ":" + client.get("secret").getAsString()).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(r.header("Authorization")))
            return StandInServer.Reply.error(401, "invalid_client", "Invalid client credentials");
        JsonObject user = null;
        if ("password".equals(r.param("grant_type")))
        {
            user = user(st, "email", r.param("username"));
            if (user != null && !user.get("password").getAsString().equals(r.param("password")))
                user = null;
        }
        else if ("refresh_token".equals(r.param("grant_type")))
        {
            JsonElement email = st.getAsJsonObject("tokens").get(r.param("refresh_token"));
            user = email == null ? null : user(st, "email", email.getAsString());
        }
        if (user == null)
            return StandInServer.Reply.error(400, "invalid_grant", "Invalid user credentials");
        JsonObject token = new JsonObject();
        for (String kind : new String[]{"access_token", "refresh_token"})
        {
            String value = UUID.randomUUID().toString();
            st.getAsJsonObject("tokens").add(value, new JsonPrimitive(user.get("email").getAsString()));
            token.addProperty(kind, value);
        }
        token.addProperty("expires_in", 315360000L);
        token.addProperty("token_type", "bearer");
        return StandInServer.Reply.ok(token);
    }
}
