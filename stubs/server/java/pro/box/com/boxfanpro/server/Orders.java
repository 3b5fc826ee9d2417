/*
 * Part of the backend's stand-in (see BackendServer): the user's orders ("orders", by type 8 商城,
 * 6 贷款, 5 办卡, 7 积分, each with the fields its list reads), paying a shop order and cancelling
 * one. A shop order's status is "1" 未付款, "2" 已付款, "3" 已发货 or "5" 已取消; a cancelled one is
 * no longer listed. Payments are a billing service: getEPayURL records a new unpaid payment in
 * "orderPayments" and answers 支付宝 (payType 1) with a payment url of the stand-in's own, 盒分
 * (payType 2) with a message and no url; only a test marks one paid, and an unpaid order with a
 * paid payment counts as paid.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class Orders {
    static void register(BackendServer server) {
        server.on("getMyOrderList", call -> {
            if (call.me() == null) {
                return BackendServer.fail("请先登录");
            }
            String status = String.valueOf(call.getInt("status", 0));
            JsonArray rows = new JsonArray();
            for (JsonElement element : server.list("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (!order.get("uid").getAsString().equals(call.get("uid")) || !order.get("type").getAsString().equals(call.get("type"))) {
                    continue;
                }
                JsonObject row = order.deepCopy();
                if (row.get("type").getAsString().equals("8")) {
                    row.addProperty("status", status(server, order));
                    row.addProperty("statusName", statusName(row.get("status").getAsString()));
                }
                if (row.get("status").getAsString().equals("5") || (!status.equals("0") && !row.get("status").getAsString().equals(status))) {
                    continue;
                }
                rows.add(row);
            }
            JsonObject reply = BackendServer.ok("", null);
            reply.add("data", BackendServer.page(rows, call.getInt("pageNo", 1), call.getInt("pageSize", 20)));
            return reply;
        });
        server.on("getEPayURL", call -> {
            JsonObject order = shopOrder(server, "orderNo", call.get("tmId"), call.get("uid"));
            if (order == null) {
                return BackendServer.fail("没有这个订单");
            }
            String refusal = unpaidRefusal(server, order);
            if (refusal != null) {
                return BackendServer.fail(refusal);
            }
            String payType = call.get("payType");
            String payURL = payType.equals("1") ? server.url() + "pay/" + call.get("tmId") + "?channel=alipay" : "";
            JsonObject payment = new JsonObject();
            payment.addProperty("id", server.nextId("orderPayments"));
            payment.addProperty("orderNo", call.get("tmId"));
            payment.addProperty("uid", call.get("uid"));
            payment.addProperty("payType", payType);
            payment.addProperty("amount", order.get("amount").getAsString());
            payment.addProperty("payURL", payURL);
            payment.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            payment.addProperty("status", "0");
            server.list("orderPayments").add(payment);
            if (payURL.isEmpty()) {
                return BackendServer.fail("盒分支付暂未开通，请使用支付宝支付");
            }
            JsonObject reply = BackendServer.ok("请在支付页面完成支付", null);
            reply.addProperty("payURL", payURL);
            return reply;
        });
        server.on("cancelOrder", call -> {
            JsonObject order = shopOrder(server, "id", call.get("id"), call.get("uid"));
            if (order == null) {
                return BackendServer.fail("没有这个订单");
            }
            String refusal = unpaidRefusal(server, order);
            if (refusal != null) {
                return BackendServer.fail(refusal);
            }
            order.addProperty("status", "5");
            return BackendServer.ok("订单已取消", null);
        });
    }

    /** The user's shop order whose field has the value, or null. */
    private static JsonObject shopOrder(BackendServer server, String field, String value, String uid) {
        JsonObject order = server.find("orders", field, value);
        if (order == null || !order.get("type").getAsString().equals("8") || !order.get("uid").getAsString().equals(uid)) {
            return null;
        }
        return order;
    }

    /** Why the order can't be paid or cancelled any more, or null while it is unpaid. */
    private static String unpaidRefusal(BackendServer server, JsonObject order) {
        String status = status(server, order);
        if (status.equals("5")) {
            return "订单已取消";
        }
        return status.equals("1") ? null : "订单已付款";
    }

    /** The order's status, "2" for an unpaid order once a payment for it is paid. */
    private static String status(BackendServer server, JsonObject order) {
        String status = order.get("status").getAsString();
        if (status.equals("1")) {
            for (JsonElement element : server.list("orderPayments")) {
                JsonObject payment = element.getAsJsonObject();
                if (payment.get("orderNo").getAsString().equals(order.get("orderNo").getAsString()) && payment.get("status").getAsString().equals("1")) {
                    return "2";
                }
            }
        }
        return status;
    }

    private static String statusName(String status) {
        switch (status) {
            case "1":
                return "未付款";
            case "2":
                return "已付款";
            case "3":
                return "已发货";
            default:
                return "已取消";
        }
    }
}
