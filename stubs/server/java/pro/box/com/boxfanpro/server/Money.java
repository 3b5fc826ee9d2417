/*
 * Part of the backend's stand-in (see BackendServer): withdrawals, income, transfers and the
 * second mode's wallet. Balances are the users' "amount"; a withdrawal lowers it and adds a record
 * to "withdrawals", a transfer checks the pay password and moves money between two users, adding a
 * record to "transfers". Income records ("incomes") carry their kind 1-4 (办卡/积分/环迅/贷超) and
 * the wallet's records ("trades") a flag, "1" in and "2" out. hhApplyWithdraw pays out the user's
 * settled tasks (She's "tasks", taker status "5"): it moves them to PAID_OUT and adds a "trades"
 * record. "employedInfo" holds each uid's status for getEmployedInfo. Seed: seed/money.json.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Money {
    /** The income kinds by ShouRuActivity's tab index; 0 is every kind. */
    static final String[] INCOME_KINDS = {"全部", "办卡", "积分", "环迅", "贷超"};
    /** A taker's status (see She) once hhApplyWithdraw has paid the settled ("5") task out. */
    static final String PAID_OUT = "6";

    static void register(BackendServer server) {
        server.on("getInvoiceType", call -> {
            JsonObject reply = BackendServer.ok("", null);
            reply.add("type", server.list("invoiceTypes").deepCopy());
            reply.add("tips", server.list("withdrawTips").deepCopy());
            return reply;
        });
        server.on("applyWithdraw", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            BigDecimal amount = amount(call.get("amount"));
            if (amount == null || amount.signum() <= 0) {
                return BackendServer.fail("请输入提现金额！");
            }
            if (amount.compareTo(amount(me.get("amount").getAsString())) > 0) {
                return BackendServer.fail("余额不足，无法提现");
            }
            JsonObject type = server.find("invoiceTypes", "type", call.get("type"));
            // The second type is the one with an invoice: it is posted, so it needs its tracking
            // number and the uploaded image.
            boolean invoice = server.list("invoiceTypes").get(0) != type;
            if (invoice && call.get("orderNo").trim().isEmpty()) {
                return BackendServer.fail("请输入发票快递单号");
            }
            if (invoice && call.get("imgUrl").trim().isEmpty()) {
                return BackendServer.fail("请上传发票图片");
            }
            BigDecimal left = amount(me.get("amount").getAsString()).subtract(amount);
            me.addProperty("amount", text(left));
            JsonObject record = new JsonObject();
            record.addProperty("id", server.nextId("withdrawals"));
            record.addProperty("uid", me.get("uid").getAsString());
            record.addProperty("amount", text(amount));
            record.addProperty("type", call.get("type"));
            record.addProperty("orderNo", call.get("orderNo").trim());
            record.addProperty("imgUrl", call.get("imgUrl").trim());
            record.addProperty("apply_time", String.valueOf(System.currentTimeMillis() / 1000));
            record.addProperty("examine_time", "");
            record.addProperty("status", "0");
            record.addProperty("residual_amount", text(left));
            server.list("withdrawals").add(record);
            return BackendServer.ok("提现申请已经提交", null);
        });
        server.on("getWithdrawRecord", call -> {
            JsonObject reply = BackendServer.ok("", null);
            reply.add("data", newestFirst(mine(server.list("withdrawals"), call.get("uid"), "uid"), "apply_time"));
            return reply;
        });
        server.on("getShouruList", call -> {
            int kind = call.getInt("type", 0);
            JsonArray found = new JsonArray();
            for (JsonObject income : mine(server.list("incomes"), call.get("uid"), "uid")) {
                int incomeKind = income.get("type").getAsInt();
                if (kind != 0 && incomeKind != kind) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("uid", income.get("uid").getAsString());
                // The list titles each row with tradeType, so it carries the kind's name.
                row.addProperty("tradeType", INCOME_KINDS[incomeKind]);
                row.addProperty("tradeName", income.get("tradeName").getAsString());
                row.addProperty("tradeAmount", income.get("tradeAmount").getAsString());
                row.addProperty("createDate", income.get("createDate").getAsString());
                row.addProperty("flag", "1");
                found.add(row);
            }
            JsonObject reply = BackendServer.ok("", null);
            reply.add("data", BackendServer.page(sortNewest(found, "createDate"), call.getInt("pageNo", 1), call.getInt("pageSize", 20)));
            return reply;
        });
        server.on("accountServer", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            if (!me.has("payPassword") || !me.get("payPassword").getAsString().equals(call.get("payPw"))) {
                return BackendServer.fail("支付密码错误");
            }
            JsonObject to = server.user(call.get("toUid"));
            if (to == null) {
                return BackendServer.fail("请选择联系人");
            }
            BigDecimal amount = amount(call.get("amount"));
            if (amount == null || amount.signum() <= 0) {
                return BackendServer.fail("金额不正确");
            }
            BigDecimal balance = amount(me.get("amount").getAsString());
            if (amount.compareTo(balance) > 0) {
                return BackendServer.fail("余额不足");
            }
            me.addProperty("amount", text(balance.subtract(amount)));
            to.addProperty("amount", text(amount(to.get("amount").getAsString()).add(amount)));
            JsonObject record = new JsonObject();
            record.addProperty("id", server.nextId("transfers"));
            record.addProperty("fromUid", me.get("uid").getAsString());
            record.addProperty("toUid", to.get("uid").getAsString());
            record.addProperty("amount", text(amount));
            record.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
            server.list("transfers").add(record);
            return BackendServer.ok("转账成功", null);
        });
        server.on("getAccountList", call -> {
            String uid = call.get("uid");
            String month = call.get("month").trim();
            boolean all = month.isEmpty() || month.equals("全部");
            BigDecimal in = BigDecimal.ZERO;
            BigDecimal out = BigDecimal.ZERO;
            JsonArray rows = new JsonArray();
            for (JsonElement element : server.list("transfers")) {
                JsonObject transfer = element.getAsJsonObject();
                boolean incoming = transfer.get("toUid").getAsString().equals(uid);
                boolean outgoing = transfer.get("fromUid").getAsString().equals(uid);
                String date = transfer.get("createDate").getAsString();
                if (!(incoming || outgoing) || !(all || date.startsWith(month))) {
                    continue;
                }
                BigDecimal amount = amount(transfer.get("amount").getAsString());
                JsonObject other = server.user(transfer.get(incoming ? "fromUid" : "toUid").getAsString());
                String otherName = other == null ? "" : other.get("username").getAsString();
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("createDate", date);
                row.addProperty("tradeName", (incoming ? "收到转账-" : "转账给-") + otherName);
                row.addProperty("tradeAmount", text(incoming ? amount : amount.negate()));
                row.addProperty("flag", incoming ? "1" : "2");
                row.addProperty("otherid", otherName);
                rows.add(row);
                if (incoming) {
                    in = in.add(amount);
                } else {
                    out = out.add(amount);
                }
            }
            JsonObject reply = BackendServer.ok("", null);
            reply.addProperty("entryMoney", text(in));
            reply.addProperty("outMoney", text(out));
            reply.add("data", sortNewest(rows, "createDate"));
            return reply;
        });
        server.on("getNewTradeRecord", call -> {
            String from = call.get("beDate").trim();
            String to = call.get("endDate").trim();
            BigDecimal income = BigDecimal.ZERO;
            BigDecimal withdrawal = BigDecimal.ZERO;
            JsonArray found = new JsonArray();
            for (JsonObject trade : mine(server.list("trades"), call.get("uid"), "uid")) {
                String day = trade.get("createDate").getAsString().substring(0, 10);
                if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) {
                    continue;
                }
                if (trade.get("flag").getAsString().equals("1")) {
                    income = income.add(amount(trade.get("tradeAmount").getAsString()));
                } else {
                    withdrawal = withdrawal.add(amount(trade.get("tradeAmount").getAsString()));
                }
                found.add(trade);
            }
            JsonObject reply = BackendServer.ok("", null);
            reply.addProperty("income", text(income));
            reply.addProperty("withdrawal", text(withdrawal));
            reply.addProperty("count", String.valueOf(found.size()));
            reply.add("data", BackendServer.page(sortNewest(found, "createDate"), call.getInt("page", 1), call.getInt("pageSize", 10)));
            return reply;
        });
        server.on("getEmployedInfo", call -> {
            JsonObject info = server.find("employedInfo", "uid", call.get("uid"));
            JsonObject reply = BackendServer.ok("", null);
            reply.addProperty("status", info == null ? "0" : info.get("status").getAsString());
            reply.addProperty("readMessage", info == null || !info.has("readMessage") ? "" : info.get("readMessage").getAsString());
            return reply;
        });
        server.on("hhApplyWithdraw", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            String uid = me.get("uid").getAsString();
            JsonObject employed = server.find("employedInfo", "uid", uid);
            if (employed == null || !employed.get("status").getAsString().equals("4")) {
                return BackendServer.fail("请前往活体认证后再提现");
            }
            List<JsonObject> chosen = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (String id : call.get("taskIds").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject task = server.find("tasks", "id", id.trim());
                if (task == null || !task.has("takers") || !field(task.getAsJsonObject("takers"), uid).equals("5")) {
                    return BackendServer.fail("任务不可提现，请刷新后重试");
                }
                if (!chosen.contains(task)) {
                    chosen.add(task);
                    sum = sum.add(amount(task.get("taskAmount").getAsString()));
                }
            }
            for (JsonObject task : chosen) {
                task.getAsJsonObject("takers").addProperty(uid, PAID_OUT);
            }
            JsonObject trade = new JsonObject();
            trade.addProperty("id", server.nextId("trades"));
            trade.addProperty("uid", uid);
            trade.addProperty("tradeName", "任务提现（" + chosen.size() + "个任务）");
            trade.addProperty("tradeAmount", text(sum));
            trade.addProperty("tradeType", "2");
            trade.addProperty("flag", "2");
            trade.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
            server.list("trades").add(trade);
            return BackendServer.ok("提现成功，共" + text(sum) + "元", null);
        });
    }

    /** The list's objects whose field is the uid. */
    static List<JsonObject> mine(JsonArray list, String uid, String field) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list) {
            if (uid.equals(field(element.getAsJsonObject(), field))) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    static JsonArray newestFirst(List<JsonObject> objects, String dateField) {
        JsonArray array = new JsonArray();
        for (JsonObject object : objects) {
            array.add(object);
        }
        return sortNewest(array, dateField);
    }

    /** A copy sorted by the date field, latest first (dates as sortable text or epoch seconds). */
    static JsonArray sortNewest(JsonArray array, String dateField) {
        List<JsonElement> items = new ArrayList<>();
        array.forEach(items::add);
        items.sort((a, b) -> {
            String x = field(a.getAsJsonObject(), dateField);
            String y = field(b.getAsJsonObject(), dateField);
            return x.length() != y.length() ? y.length() - x.length() : y.compareTo(x);
        });
        JsonArray sorted = new JsonArray();
        items.forEach(sorted::add);
        return sorted;
    }

    static String field(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    /** A money text as a number, or null when it is none. */
    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
