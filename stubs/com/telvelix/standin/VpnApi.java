// Stand-in for the VPN service's servers: its account API (licMobile acts, services, setup_connection), the
// filtering DNS server named in its server list (this server itself) and the partner API that keeps VPN orders.
package com.telvelix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class VpnApi
{
    private static final Pattern SERVICE_PARAM = Pattern.compile("services\\[([^\\]]+)\\]");
    private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

    static void register(StandInServer s)
    {
        JsonObject st = s.state;
        s.route("/mobile/licMobile", r -> licMobile(s, r));
        s.route("/service/get", r -> {
            JsonObject account = deviceAccount(st, r);
            if (account == null)
                return fail("0011", "Authentication failed");
            JsonObject reply = success();
            reply.add("services", services(st, account));
            return StandInServer.Reply.ok(reply);
        });
        s.route("/service/set", r -> {
            JsonObject account = deviceAccount(st, r);
            return account == null ? fail("0011", "Authentication failed") : setServices(st, account, r);
        });
        s.route("/setup_connection", r -> setupConnection(s, r));
        s.route("/set_services\\.php", r -> {
            JsonObject account = byLogin(st, r.param("login"));
            return account == null ? fail("0015", "No account for this login") : setServices(st, account, r);
        });
        s.route("/temporarily_stop_services\\.php", r -> {
            JsonObject account = byLogin(st, r.param("login"));
            if (account == null)
                return fail("0015", "No account for this login");
            long now = System.currentTimeMillis();
            for (Map.Entry<String, String> e : r.params.entrySet())
            {
                Matcher m = SERVICE_PARAM.matcher(e.getKey());
                if (!m.matches())
                    continue;
                if (!account.getAsJsonObject("enabled").has(m.group(1)))
                    return fail("0020", "Service " + m.group(1) + " is not enabled");
                account.getAsJsonObject("paused").addProperty(m.group(1), now + Long.parseLong(e.getValue()) * 1000);
            }
            return StandInServer.Reply.ok(success());
        });
        s.route("/reset_temporarily_stop\\.php", r -> {
            JsonObject account = byLogin(st, r.param("login"));
            if (account == null)
                return fail("0015", "No account for this login");
            account.add("paused", new JsonObject());
            return StandInServer.Reply.ok(success());
        });
        s.route("/partner", r -> partner(st, r));
    }

    // region account API (licMobile)

    private static StandInServer.Reply licMobile(StandInServer s, StandInServer.Request r)
    {
        JsonObject st = s.state;
        String act = String.valueOf(r.param("act"));
        if ("encrypt_password".equals(act))
        {
            JsonObject reply = success();
            reply.addProperty("encrypted_password", encrypt(r.param("email"), r.param("password")));
            return StandInServer.Reply.ok(reply);
        }
        if ("init".equals(act))
            return StandInServer.Reply.ok(init(s));
        if ("log_vpn_error".equals(act))
        {
            JsonObject error = new JsonObject();
            error.addProperty("email", r.param("email"));
            error.addProperty("devid", r.param("devid"));
            error.addProperty("osname", r.param("osname"));
            // the body is the error list as a JSON string
            error.add("errors", JsonParser.parseString(JsonParser.parseString(r.body).getAsString()));
            vpn(st).getAsJsonArray("errors").add(error);
            return StandInServer.Reply.ok(success());
        }
        JsonObject account = account(st, r.param("email"));
        if (account == null)
            return fail("0015", "Account can not be located");
        if ("get_savings_stats".equals(act) || "save_data_usage".equals(act))
        {
            if (device(account, r.param("devid")) == null)
                return fail("0011", "Authentication failed");
            return "save_data_usage".equals(act) ? saveDataUsage(account, r) : savingsStats(account, r);
        }
        if (!encrypt(account.get("email").getAsString(), account.get("password").getAsString()).equals(r.param("encrypted_password")))
            return fail("0014", "Incorrect password");
        JsonObject device = device(account, r.param("devid"));
        switch (act)
        {
            case "profile":
                return StandInServer.Reply.ok(profile(account));
            case "register":
            {
                if (device == null)
                {
                    JsonArray devices = account.getAsJsonArray("devices");
                    if (devices.size() >= account.get("deviceLimit").getAsInt())
                        return fail("9905", "Device limit reached");
                    device = new JsonObject();
                    device.addProperty("devid", r.param("devid"));
                    device.addProperty("device_name", r.param("devname"));
                    device.addProperty("serial", "SN-" + account.get("login").getAsString() + "-" + (devices.size() + 1));
                    devices.add(device);
                }
                return StandInServer.Reply.ok(success());
            }
            case "getserial":
            {
                if (device == null)
                    return fail("0011", "Device is not registered");
                JsonObject reply = success();
                reply.addProperty("serial", device.get("serial").getAsString());
                return StandInServer.Reply.ok(reply);
            }
            case "usage":
            {
                if (device == null || !device.get("serial").getAsString().equals(r.param("serial")))
                    return fail("0011", "Authentication failed");
                return StandInServer.Reply.ok(usage(account, Integer.parseInt(r.param("span"))));
            }
            default:
                return fail("9999", "Unknown act " + act);
        }
    }

    private static JsonObject init(StandInServer s)
    {
        JsonObject vpn = vpn(s.state);
        JsonArray list = new JsonArray();
        for (JsonElement e : vpn.getAsJsonArray("clusters"))
        {
            // every server of the list is this server: it answers the DNS servers' routes too
            JsonObject server = new JsonObject();
            server.addProperty("hostname", LOOPBACK + ":" + s.port());
            server.addProperty("ip", LOOPBACK);
            server.addProperty("cluster", e.getAsJsonObject().get("name").getAsString());
            list.add(server);
        }
        JsonObject location = new JsonObject();
        location.addProperty("ip", LOOPBACK);
        JsonObject result = new JsonObject();
        result.add("clusters", vpn.get("clusters").deepCopy());
        result.add("vpnlist", list);
        result.add("new_server_list_version", vpn.get("serverListVersion"));
        result.add("location", location);
        JsonObject reply = success();
        reply.add("result", result);
        return reply;
    }

    private static JsonObject profile(JsonObject account)
    {
        JsonArray devlist = new JsonArray();
        for (JsonElement d : account.getAsJsonArray("devices"))
        {
            JsonObject device = new JsonObject();
            device.add("devid", d.getAsJsonObject().get("devid"));
            device.add("device_name", d.getAsJsonObject().get("device_name"));
            devlist.add(device);
        }
        JsonObject reply = success();
        reply.add("login", account.get("login"));
        reply.add("devlist", devlist);
        reply.addProperty("existing_device_count", devlist.size());
        reply.add("user_device_limit", account.get("deviceLimit"));
        reply.addProperty("has_password", true);
        return reply;
    }

    /** Sessions that started in the last span days; those not ended are the active ones. */
    private static JsonObject usage(JsonObject account, int spanDays)
    {
        long since = System.currentTimeMillis() / 1000 - spanDays * 86400L;
        JsonArray sessions = new JsonArray(), active = new JsonArray();
        for (JsonElement e : account.getAsJsonArray("sessions"))
        {
            JsonObject session = e.getAsJsonObject();
            if (session.get("start").getAsLong() < since)
                continue;
            sessions.add(session);
            if (session.get("end").getAsLong() == 0)
                active.add(session);
        }
        JsonObject reply = success();
        reply.add("sessions", sessions);
        reply.add("active_sessions", active);
        return reply;
    }

    private static StandInServer.Reply saveDataUsage(JsonObject account, StandInServer.Request r)
    {
        for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray())
            account.getAsJsonArray("traffic").add(e);
        return StandInServer.Reply.ok(success());
    }

    /** consumed: the data of the type's records in [from, to]; savings: the "saved" records' data there. */
    private static StandInServer.Reply savingsStats(JsonObject account, StandInServer.Request r)
    {
        long from = Long.parseLong(r.param("from")), to = Long.parseLong(r.param("to"));
        float consumed = 0, savings = 0;
        for (JsonElement e : account.getAsJsonArray("traffic"))
        {
            JsonObject t = e.getAsJsonObject();
            if (t.get("from").getAsLong() < from || t.get("to").getAsLong() > to)
                continue;
            if (t.get("type").getAsString().equals(r.param("type")))
                consumed += t.get("data").getAsFloat();
            if ("saved".equals(t.get("type").getAsString()))
                savings += t.get("data").getAsFloat();
        }
        JsonObject reply = success();
        reply.addProperty("consumed", consumed);
        reply.addProperty("savings", savings);
        return StandInServer.Reply.ok(reply);
    }

    // endregion

    // region services and connection

    /** The service list with each service's state for the account: active while enabled and not paused. */
    private static JsonArray services(JsonObject st, JsonObject account)
    {
        JsonArray result = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : vpn(st).getAsJsonArray("services"))
        {
            JsonObject service = e.getAsJsonObject().deepCopy();
            String id = service.get("id").getAsString();
            JsonElement settings = account.getAsJsonObject("enabled").get(id);
            JsonElement paused = account.getAsJsonObject("paused").get(id);
            boolean active = settings != null && (paused == null || paused.getAsLong() <= now);
            service.addProperty("active", active ? 1 : 0);
            if (settings != null && !settings.getAsString().isEmpty())
                service.add("user_settings", settings);
            result.add(service);
        }
        return result;
    }

    /** Enables exactly the services the request names (services[id]=settingId:value,...). */
    private static StandInServer.Reply setServices(JsonObject st, JsonObject account, StandInServer.Request r)
    {
        JsonObject enabled = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet())
        {
            Matcher m = SERVICE_PARAM.matcher(e.getKey());
            if (!m.matches())
                continue;
            if (service(st, m.group(1)) == null)
                return fail("0020", "Unknown service " + m.group(1));
            enabled.addProperty(m.group(1), e.getValue());
        }
        account.add("enabled", enabled);
        return StandInServer.Reply.ok(success());
    }

    /**
     * Opens a session of the device on the gateway it names (one of the listed servers): earlier open
     * sessions of the device end, and the reply carries the gateway's credentials for this session.
     */
    private static StandInServer.Reply setupConnection(StandInServer s, StandInServer.Request r)
    {
        JsonObject account = account(s.state, r.param("email"));
        if (account == null || !encrypt(account.get("email").getAsString(), account.get("password").getAsString()).equals(r.param("encrypted_password")))
            return fail("0011", "Authentication failed");
        JsonObject device = device(account, r.param("devid"));
        if (device == null)
            return fail("0011", "Device is not registered");
        if (!(LOOPBACK + ":" + s.port()).equals(r.param("vpnhost")))
            return fail("9906", "Unknown server " + r.param("vpnhost"));
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : account.getAsJsonArray("sessions"))
        {
            JsonObject session = e.getAsJsonObject();
            if (session.get("devid").getAsString().equals(device.get("devid").getAsString()) && session.get("end").getAsLong() == 0)
                session.addProperty("end", now);
        }
        JsonObject session = new JsonObject();
        session.add("devid", device.get("devid"));
        session.add("device_name", device.get("device_name"));
        session.addProperty("start", now);
        session.addProperty("end", 0);
        session.addProperty("bytes", 0);
        session.addProperty("vpnhost", r.param("vpnhost"));
        session.addProperty("compression", r.param("services[10]"));
        account.getAsJsonArray("sessions").add(session);

        JsonObject glossary = new JsonObject();
        glossary.addProperty("hostname", r.param("vpnhost"));
        glossary.add("username", account.get("login"));
        glossary.addProperty("password", UUID.randomUUID().toString());
        glossary.addProperty("port", 4500);
        glossary.addProperty("profile", "ikev2-eap");
        JsonObject reply = success();
        reply.addProperty("encrypted", 1);
        reply.addProperty("client_ip", LOOPBACK);
        reply.add("new_server_list_version", vpn(s.state).get("serverListVersion"));
        reply.add("glossary", glossary);
        return StandInServer.Reply.ok(reply);
    }

    // endregion

    // region partner API

    /** Orders of web-safe VPN accounts: retrieve by e-mail, create (with its VPN account), change the sku. */
    private static StandInServer.Reply partner(JsonObject st, StandInServer.Request r)
    {
        JsonObject partner = st.getAsJsonObject("vpnPartner");
        if (!partner.get("distributor_id").getAsString().equals(r.param("distributor_id"))
                || !partner.get("distributor_password").getAsString().equals(r.param("distributor_password")))
            return partnerFail("Invalid distributor");
        JsonArray orders = partner.getAsJsonArray("orders");
        String act = String.valueOf(r.param("act"));
        if ("retrieve_order".equals(act) || "create_order".equals(act))
        {
            JsonObject order = null;
            for (JsonElement e : orders)
                if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(String.valueOf(r.param("email_address"))))
                    order = e.getAsJsonObject();
            if ("retrieve_order".equals(act))
                return order == null ? partnerFail("No order for " + r.param("email_address")) : orderReply(order);
            if (order != null || account(st, r.param("email_address")) != null)
                return partnerFail("E-mail address already in use");
            order = new JsonObject();
            order.addProperty("token", UUID.randomUUID().toString());
            order.addProperty("email", r.param("email_address"));
            order.addProperty("sku", r.param("sku"));
            orders.add(order);
            JsonObject account = new JsonObject();
            account.addProperty("email", r.param("email_address"));
            account.addProperty("password", r.param("user_password"));
            account.addProperty("login", r.param("email_address").replaceAll("@.*", "") + "-" + orders.size());
            account.addProperty("deviceLimit", Integer.parseInt(r.param("device_num")));
            for (String list : new String[]{"devices", "sessions", "traffic"})
                account.add(list, new JsonArray());
            account.add("enabled", new JsonObject());
            account.add("paused", new JsonObject());
            vpn(st).getAsJsonArray("accounts").add(account);
            return orderReply(order);
        }
        if ("modify_sku".equals(act))
        {
            for (JsonElement e : orders)
                if (e.getAsJsonObject().get("token").getAsString().equals(r.param("token")))
                {
                    e.getAsJsonObject().addProperty("sku", r.param("sku"));
                    return orderReply(e.getAsJsonObject());
                }
            return partnerFail("Unknown token");
        }
        return partnerFail("Unknown act " + act);
    }

    private static StandInServer.Reply orderReply(JsonObject order)
    {
        JsonObject reply = success();
        reply.add("token", order.get("token"));
        reply.add("sku", order.get("sku"));
        return StandInServer.Reply.ok(reply);
    }

    private static StandInServer.Reply partnerFail(String message)
    {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "fail");
        reply.addProperty("statusmsg", message);
        return StandInServer.Reply.ok(reply);
    }

    // endregion

    // region state

    private static JsonObject vpn(JsonObject st)
    {
        return st.getAsJsonObject("vpnService");
    }

    static JsonObject account(JsonObject st, String email)
    {
        for (JsonElement a : vpn(st).getAsJsonArray("accounts"))
            if (email != null && email.equalsIgnoreCase(a.getAsJsonObject().get("email").getAsString()))
                return a.getAsJsonObject();
        return null;
    }

    private static JsonObject byLogin(JsonObject st, String login)
    {
        for (JsonElement a : vpn(st).getAsJsonArray("accounts"))
            if (a.getAsJsonObject().get("login").getAsString().equals(login))
                return a.getAsJsonObject();
        return null;
    }

    private static JsonObject device(JsonObject account, String devid)
    {
        for (JsonElement d : account.getAsJsonArray("devices"))
            if (d.getAsJsonObject().get("devid").getAsString().equals(devid))
                return d.getAsJsonObject();
        return null;
    }

    /** The account of the request's email when the request's devid is one of its devices. */
    private static JsonObject deviceAccount(JsonObject st, StandInServer.Request r)
    {
        JsonObject account = account(st, r.param("email"));
        return account == null || device(account, r.param("devid")) == null ? null : account;
    }

    private static JsonObject service(JsonObject st, String id)
    {
        for (JsonElement e : vpn(st).getAsJsonArray("services"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id))
                return e.getAsJsonObject();
        return null;
    }

    /** The encrypted form of a password the other acts take: SHA-256 of e-mail and password, in hex. */
    private static String encrypt(String email, String password)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (String.valueOf(email).toLowerCase() + ":" + password).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject success()
    {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    private static StandInServer.Reply fail(String code, String message)
    {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("code", code);
        o.addProperty("message", message);
        return StandInServer.Reply.ok(o);
    }

    // endregion
}
