// Stand-in for the carrier's account API (account overview): account info, plan balances, switching the focused account, and the orders and usage services keyed by account reference.
package com.telvelix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the entries under "accounts": besides the basic fields (accountId, accountName, phoneNumber,
 * useType, accountExternalRefId) an account holds its country, daysUntilBillingDate, entitlements,
 * accountStatusAndMessage, "plans" (the usage the balance call returns; names and prices come from
 * the current plans that PlanApi keeps, as does the bundle), "orders", "package" (phone activity) and "promo" (data activity). The user's "current"
 * names the focused account; switching changes it.
 */
class OverviewApi
{
    private static final String[] BASIC = {"accountId", "accountName", "phoneNumber", "useType", "accountExternalRefId"};

    static void register(StandInServer s)
    {
        JsonObject st = s.state;
        s.route("/api/phone/account/info", r -> {
            JsonObject user = AccountApi.authorized(st, r);
            return user == null ? unauthorized() : StandInServer.Reply.ok(accountInfo(st, r, user));
        });
        s.route("/api/balance", r -> {
            JsonObject user = AccountApi.authorized(st, r);
            return user == null ? unauthorized() : StandInServer.Reply.ok(balance(st, r, current(st, user)));
        });
        s.route("/api/account/switch", r -> {
            JsonObject user = AccountApi.authorized(st, r);
            if (user == null)
                return unauthorized();
            if (!owns(user, r.param("accountId")))
                return StandInServer.Reply.error(404, "account_not_found", "No account " + r.param("accountId"));
            user.addProperty("current", r.param("accountId"));
            return StandInServer.Reply.ok(basic(account(st, r.param("accountId"))));
        });
        s.route("/api/account/([^/]+)/orders", r -> byReference(st, r, "orders"));
        s.route("/api/account/([^/]+)/usage/phone-activity/current", r -> byReference(st, r, "package"));
        s.route("/api/account/([^/]+)/usage/data-activity/current", r -> byReference(st, r, "promo"));
    }

    private static StandInServer.Reply unauthorized()
    {
        return StandInServer.Reply.error(401, "invalid_token", "Access token required");
    }

    private static JsonObject account(JsonObject st, String id)
    {
        return st.getAsJsonObject("accounts").getAsJsonObject(id);
    }

    private static JsonObject current(JsonObject st, JsonObject user)
    {
        return account(st, user.get("current").getAsString());
    }

    private static boolean owns(JsonObject user, String accountId)
    {
        for (JsonElement id : user.getAsJsonArray("accounts"))
            if (id.getAsString().equals(accountId))
                return true;
        return false;
    }

    private static JsonObject basic(JsonObject account)
    {
        JsonObject b = new JsonObject();
        for (String field : BASIC)
            if (account.has(field))
                b.add(field, account.get(field));
        return b;
    }

    /** The focused account with the user's details, its main voice plan and the user's accounts. */
    private static JsonObject accountInfo(JsonObject st, StandInServer.Request r, JsonObject user)
    {
        JsonObject account = current(st, user);
        JsonObject info = basic(account);
        for (String field : new String[]{"email", "firstName", "lastName"})
            info.add(field, user.get(field));
        for (String field : new String[]{"country", "daysUntilBillingDate", "entitlements", "accountStatusAndMessage"})
            if (account.has(field))
                info.add(field, account.get(field));
        info.addProperty("isCurrentPlanBundle", PlanApi.account(st, r).has("bundle"));
        for (JsonElement plan : account.getAsJsonArray("plans"))
            if ("MAIN".equals(string(plan.getAsJsonObject(), "voicePlanType")))
                info.add("voiceplan", plan);
        JsonArray accounts = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("accounts"))
            accounts.add(basic(account(st, id.getAsString())));
        info.add("accounts", accounts);
        return info;
    }

    /**
     * The account's plan balances, each named and priced after the account's current plan of its
     * kind in the plan state (PlanApi), so a switched plan shows here too.
     */
    private static JsonArray balance(JsonObject st, StandInServer.Request r, JsonObject account)
    {
        JsonArray plans = account.getAsJsonArray("plans").deepCopy();
        JsonObject current = PlanApi.account(st, r);
        for (JsonElement e : plans)
        {
            JsonObject plan = e.getAsJsonObject();
            String kind = "DATA_PLAN".equals(string(plan, "type")) ? "data" : "voice";
            JsonObject sold = current.has(kind) ? PlanApi.find(st, kind, "id", current.get(kind).getAsString()) : null;
            if (sold != null)
                for (String field : new String[]{"name", "sku", "price"})
                    plan.add(field, sold.get(field));
        }
        return plans;
    }

    /** The field of the user's account whose accountExternalRefId is the path's first group. */
    private static StandInServer.Reply byReference(JsonObject st, StandInServer.Request r, String field)
    {
        JsonObject user = AccountApi.authorized(st, r);
        if (user == null)
            return unauthorized();
        for (JsonElement id : user.getAsJsonArray("accounts"))
        {
            JsonObject account = account(st, id.getAsString());
            if (r.match.group(1).equals(string(account, "accountExternalRefId")) && account.has(field))
                return StandInServer.Reply.ok(account.get(field));
        }
        return StandInServer.Reply.error(404, "not_found", "No " + field + " for account " + r.match.group(1));
    }

    private static String string(JsonObject o, String field)
    {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
