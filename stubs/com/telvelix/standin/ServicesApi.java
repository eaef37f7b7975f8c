// Stand-in for the carrier's value-added services API (billing): the services on sale, the services an
// account subscribes to, and subscribing to one.
package com.telvelix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * State under "services": "catalogue" lists the services on sale, each with the entitlement it gives;
 * "accounts" maps an account id to the skus it subscribes to. Subscribing also adds the service's
 * entitlement to the account's "entitlements" under the top-level "accounts" (read by the account info).
 */
class ServicesApi
{
    static void register(StandInServer s)
    {
        JsonObject st = s.state;
        s.route("/api/services", r -> list(st, r, false));
        s.route("/api/service", r -> list(st, r, true));
        s.route("/service/add/([^/]+)", r -> add(st, r));
    }

    /** The skus the request's user's account in focus subscribes to, or null without a valid token. */
    private static JsonArray subscriptions(JsonObject st, StandInServer.Request r)
    {
        JsonObject user = AccountApi.authorized(st, r);
        if (user == null)
            return null;
        JsonObject accounts = st.getAsJsonObject("services").getAsJsonObject("accounts");
        String id = user.get("current").getAsString();
        if (!accounts.has(id))
            accounts.add(id, new JsonArray());
        return accounts.getAsJsonArray(id);
    }

    /** A catalogue entry as the API sends it: without the entitlement it gives. */
    private static JsonObject reply(JsonObject service)
    {
        JsonObject out = service.deepCopy();
        out.remove("entitlement");
        return out;
    }

    /**
     * The services the account subscribes to, each wrapped as {"service": {...}}, or the services on
     * sale that it does not subscribe to yet.
     */
    private static StandInServer.Reply list(JsonObject st, StandInServer.Request r, boolean subscribed)
    {
        JsonArray skus = subscriptions(st, r);
        if (skus == null)
            return StandInServer.Reply.error(401, "invalid_token", "Access token required");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.getAsJsonObject("services").getAsJsonArray("catalogue"))
        {
            JsonObject service = e.getAsJsonObject();
            if (skus.contains(service.get("sku")) != subscribed)
                continue;
            if (subscribed)
            {
                JsonObject wrapped = new JsonObject();
                wrapped.add("service", reply(service));
                out.add(wrapped);
            }
            else
                out.add(reply(service));
        }
        return StandInServer.Reply.ok(out);
    }

    /** Subscribes the account to the service with the path's sku and gives the account its entitlement. */
    private static StandInServer.Reply add(JsonObject st, StandInServer.Request r)
    {
        JsonArray skus = subscriptions(st, r);
        if (skus == null)
            return StandInServer.Reply.error(401, "invalid_token", "Access token required");
        String sku = r.match.group(1);
        JsonObject service = null;
        for (JsonElement e : st.getAsJsonObject("services").getAsJsonArray("catalogue"))
            if (e.getAsJsonObject().get("sku").getAsString().equals(sku))
                service = e.getAsJsonObject();
        if (service == null)
            return StandInServer.Reply.error(404, "service_not_found", "No service " + sku);
        if (skus.contains(new JsonPrimitive(sku)))
            return StandInServer.Reply.error(409, "already_subscribed", "The account already has " + sku);
        skus.add(sku);
        String id = AccountApi.authorized(st, r).get("current").getAsString();
        JsonObject account = st.getAsJsonObject("accounts").getAsJsonObject(id);
        if (!account.has("entitlements"))
            account.add("entitlements", new JsonArray());
        JsonPrimitive entitlement = service.getAsJsonPrimitive("entitlement");
        if (!account.getAsJsonArray("entitlements").contains(entitlement))
            account.getAsJsonArray("entitlements").add(entitlement);
        return StandInServer.Reply.ok(reply(service));
    }
}
