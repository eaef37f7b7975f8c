// Stand-in for the carrier's plan service (billing): available and current data plans, voice plans and
// bundles per account, and switching them.
package com.telvelix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * State under "plans": "data", "voice" and "bundles" are the plans on sale; "accounts" maps an account
 * id to its current plans: "data" and "voice" hold a plan id, "bundle" a bundle sku (each may be absent).
 */
class PlanApi
{
    static void register(StandInServer s)
    {
        JsonObject st = s.state;
        s.route("/api/plans", r -> available(st, r, "data"));
        s.route("/api/voiceplans", r -> available(st, r, "voice"));
        s.route("/api/plan", r -> current(st, r, "data", "id"));
        s.route("/api/voiceplan", r -> current(st, r, "voice", "id"));
        s.route("/api/plan/change/([^/]+)", r -> change(st, r));
        s.route("/api/bundle/plan/current", r -> current(st, r, "bundles", "sku"));
        s.route("/api/bundle/plan/available", r -> availableBundles(st, r));
        s.route("/api/bundle/plan/replace/([^/]+)", r -> replaceBundle(st, r));
    }

    /** The current plans of the account the request's user has in focus, or null without a valid token. */
    static JsonObject account(JsonObject st, StandInServer.Request r)
    {
        JsonObject user = AccountApi.authorized(st, r);
        if (user == null)
            return null;
        JsonObject accounts = st.getAsJsonObject("plans").getAsJsonObject("accounts");
        String id = user.get("current").getAsString();
        if (!accounts.has(id))
            accounts.add(id, new JsonObject());
        return accounts.getAsJsonObject(id);
    }

    private static StandInServer.Reply unauthorized()
    {
        return StandInServer.Reply.error(401, "invalid_token", "Access token required");
    }

    /** The entry of the kind ("data", "voice" or "bundles") whose key field equals value, or null. */
    static JsonObject find(JsonObject st, String kind, String key, String value)
    {
        for (JsonElement e : st.getAsJsonObject("plans").getAsJsonArray(kind))
            if (e.getAsJsonObject().get(key).getAsString().equals(value))
                return e.getAsJsonObject();
        return null;
    }

    private static StandInServer.Reply available(JsonObject st, StandInServer.Request r, String kind)
    {
        if (account(st, r) == null)
            return unauthorized();
        return StandInServer.Reply.ok(st.getAsJsonObject("plans").getAsJsonArray(kind));
    }

    /** The account's current plan of the kind; 404 when it has none. */
    private static StandInServer.Reply current(JsonObject st, StandInServer.Request r, String kind, String key)
    {
        JsonObject account = account(st, r);
        if (account == null)
            return unauthorized();
        String slot = kind.equals("bundles") ? "bundle" : kind;
        JsonObject plan = account.has(slot) ? find(st, kind, key, account.get(slot).getAsString()) : null;
        if (plan == null)
            return StandInServer.Reply.error(404, "no_plan", "The account has no current " + slot + " plan");
        return StandInServer.Reply.ok(plan);
    }

    /** Makes the data or voice plan with the path's id the account's current one of its kind. */
    private static StandInServer.Reply change(JsonObject st, StandInServer.Request r)
    {
        JsonObject account = account(st, r);
        if (account == null)
            return unauthorized();
        String id = r.match.group(1);
        for (String kind : new String[]{"data", "voice"})
        {
            JsonObject plan = find(st, kind, "id", id);
            if (plan != null)
            {
                account.add(kind, plan.get("id"));
                return StandInServer.Reply.ok(plan);
            }
        }
        return StandInServer.Reply.error(404, "plan_not_found", "No plan " + id);
    }

    /** The bundles on sale but the account's current one. */
    private static StandInServer.Reply availableBundles(JsonObject st, StandInServer.Request r)
    {
        JsonObject account = account(st, r);
        if (account == null)
            return unauthorized();
        JsonArray list = new JsonArray();
        for (JsonElement e : st.getAsJsonObject("plans").getAsJsonArray("bundles"))
            if (!e.getAsJsonObject().get("sku").equals(account.get("bundle")))
                list.add(e);
        return StandInServer.Reply.ok(list);
    }

    /** Makes the bundle with the path's sku the account's current one; success false for an unknown sku. */
    private static StandInServer.Reply replaceBundle(JsonObject st, StandInServer.Request r)
    {
        JsonObject account = account(st, r);
        if (account == null)
            return unauthorized();
        JsonObject bundle = find(st, "bundles", "sku", r.match.group(1));
        if (bundle != null)
            account.add("bundle", bundle.get("sku"));
        JsonObject reply = new JsonObject();
        reply.addProperty("success", bundle != null);
        return StandInServer.Reply.ok(reply);
    }
}
