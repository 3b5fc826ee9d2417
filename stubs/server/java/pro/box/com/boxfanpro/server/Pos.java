/*
 * Part of the backend's stand-in (see BackendServer): the user's POS devices ("posDevices", by
 * type "1" 环迅 / "2" 钱盒 / "3" 好哒 and status 0 未激活 / 1 已激活 / 2 已返佣), the box info per
 * user and type ("posBoxInfo"), the 环迅 application and the deposit payment. Payments are a billing
 * service: getPayURL answers a payment url of the stand-in's own with a new unpaid payment in
 * "posPayments", and getPayURLStatus reports its status; only a test changes a payment's status.
 * A device's deposit is due (isdeposit "1", the mark its list shows the pay button for) until a
 * payment for it is paid.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Pos {
    private static final String[] TYPES = {"hd", "3", "hx", "1", "qh", "2"};

    static void register(BackendServer server) {
        server.on("getDituiServer", call -> {
            JsonObject reply = BackendServer.ok("", null);
            for (int i = 0; i < TYPES.length; i += 2) {
                reply.addProperty(TYPES[i] + "NotActiveCount", devices(server, call.get("uid"), TYPES[i + 1], 0).size());
                reply.addProperty(TYPES[i] + "ActiveCount", devices(server, call.get("uid"), TYPES[i + 1], 1).size());
                reply.addProperty(TYPES[i] + "CashbackCount", devices(server, call.get("uid"), TYPES[i + 1], 2).size());
            }
            return reply;
        });
        server.on("getHuanxunList", call -> {
            String uid = call.get("uid");
            JsonArray rows = new JsonArray();
            for (JsonElement element : devices(server, uid, call.get("type"), call.getInt("status", 0))) {
                JsonObject row = element.getAsJsonObject().deepCopy();
                row.addProperty("isdeposit", depositDue(server, row) ? "1" : "0");
                rows.add(row);
            }
            JsonObject reply = BackendServer.ok("", null);
            for (JsonElement element : server.list("posBoxInfo")) {
                JsonObject box = element.getAsJsonObject();
                if (box.get("uid").getAsString().equals(uid) && box.get("type").getAsString().equals(call.get("type"))) {
                    reply.add("boxInfo", box);
                }
            }
            reply.add("tradeList", BackendServer.page(rows, call.getInt("pageNo", 1), call.getInt("pageSize", 5)));
            return reply;
        });
        server.on("postHuanxun", call -> {
            JsonObject user = call.me();
            if (user == null) {
                return BackendServer.fail("请先登录");
            }
            if (!user.get("is_realname").getAsString().equals("1")) {
                return BackendServer.fail("请实名认证后继续操作");
            }
            if (!call.get("code").equals("H" + user.get("up_code").getAsString())) {
                return BackendServer.fail("申请码有误");
            }
            String hxStatus = user.get("hxStatus").getAsString();
            if (!hxStatus.equals("2")) {
                return BackendServer.fail(hxStatus.equals("0") ? "环迅申请审核中" : "您已开通环迅");
            }
            JsonObject application = new JsonObject();
            application.addProperty("id", server.nextId("hxApplications"));
            application.addProperty("uid", user.get("uid").getAsString());
            application.addProperty("code", call.get("code"));
            application.addProperty("createDate", Depot.now());
            server.list("hxApplications").add(application);
            user.addProperty("hxStatus", "0");
            return BackendServer.ok("已提交申请", null);
        });
        server.on("getGoddsServer", call ->
                Depot.records(Depot.pickups(server, call.get("uid"), call.get("goodsType").isEmpty() ? "0" : call.get("goodsType"), call), call));
        server.on("getPayURL", call -> {
            String payType = call.get("payType");
            if (!payType.equals("1") && !payType.equals("2")) {
                return BackendServer.fail("请选择支付方式");
            }
            JsonObject device = server.find("posDevices", "id", call.get("id"));
            if (device == null || !device.get("uid").getAsString().equals(call.get("uid"))) {
                return BackendServer.fail("没有这台机具");
            }
            if (!depositDue(server, device)) {
                return BackendServer.fail("该机具无需缴纳押金");
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("id", server.nextId("posPayments"));
            payment.addProperty("tmId", call.get("id"));
            payment.addProperty("uid", call.get("uid"));
            payment.addProperty("payType", payType);
            payment.addProperty("amount", device.get("deposit").getAsString());
            payment.addProperty("status", "0");
            server.list("posPayments").add(payment);
            JsonObject reply = BackendServer.ok("", null);
            reply.addProperty("payURL", server.url() + "pay/" + call.get("id"));
            return reply;
        });
        server.on("getPayURLStatus", call -> {
            JsonObject payment = latestPayment(server, call.get("tmId"));
            if (payment == null || !payment.get("uid").getAsString().equals(call.get("uid"))) {
                return BackendServer.fail("没有这笔支付");
            }
            JsonObject reply = BackendServer.ok(payment.get("status").getAsString().equals("1") ? "支付成功" : "未支付", null);
            reply.addProperty("status", payment.get("status").getAsString());
            return reply;
        });
    }

    /** The user's devices of the type and status, in seed order. */
    private static JsonArray devices(BackendServer server, String uid, String type, int status) {
        JsonArray found = new JsonArray();
        for (JsonElement element : server.list("posDevices")) {
            JsonObject device = element.getAsJsonObject();
            if (device.get("uid").getAsString().equals(uid) && device.get("type").getAsString().equals(type)
                    && device.get("status").getAsInt() == status) {
                found.add(device);
            }
        }
        return found;
    }

    /** The newest payment asked for the device, or null. */
    static JsonObject latestPayment(BackendServer server, String tmId) {
        JsonObject latest = null;
        for (JsonElement element : server.list("posPayments")) {
            if (element.getAsJsonObject().get("tmId").getAsString().equals(tmId)) {
                latest = element.getAsJsonObject();
            }
        }
        return latest;
    }

    /** Whether the device still owes its deposit: it has one and no payment for it is paid. */
    private static boolean depositDue(BackendServer server, JsonObject device) {
        if (device.get("status").getAsInt() != 0 || !device.get("isdeposit").getAsString().equals("1")) {
            return false;
        }
        for (JsonElement element : server.list("posPayments")) {
            JsonObject payment = element.getAsJsonObject();
            if (payment.get("tmId").getAsString().equals(device.get("id").getAsString()) && payment.get("status").getAsString().equals("1")) {
                return false;
            }
        }
        return true;
    }
}
