// Stand-in for the carrier's phone API (billing services): the SIP settings of the caller's current account.
package com.telvelix.standin;

import com.google.gson.JsonObject;

class BillingApi
{
    static void register(StandInServer s)
    {
        JsonObject st = s.state;
        s.route("/api/phone/sip/config", r -> {
            JsonObject user = AccountApi.authorized(st, r);
            if (user == null)
                return StandInServer.Reply.error(401, "invalid_token", "Access token required");
            String accountId = user.get("current").getAsString();
            JsonObject account = st.getAsJsonObject("accounts").getAsJsonObject(accountId);
            JsonObject sip = st.getAsJsonObject("sip");
            // The device that asked is the one the account's SIP line is registered to from now on.
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", r.param("deviceId"));
            device.addProperty("deviceSid", r.param("deviceSid"));
            device.addProperty("phoneRadioType", r.param("phoneRadioType"));
            sip.getAsJsonObject("devices").add(accountId, device);
            JsonObject config = new JsonObject();
            config.addProperty("username", account.get("phoneNumber").getAsString());
            config.addProperty("password", sip.getAsJsonObject("passwords").get(accountId).getAsString());
            config.addProperty("domain", sip.get("domain").getAsString());
            config.addProperty("proxy", sip.get("proxy").getAsString());
            config.addProperty("port", sip.get("port").getAsInt());
            return StandInServer.Reply.ok(config);
        });
    }
}
