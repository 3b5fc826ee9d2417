/*
 * Part of the backend's stand-in (see BackendServer): the box depot. Products come in three types
 * ("1" 环迅, "2" 钱盒, "3" 好哒); each user's stock is the SNs in "depotStock" whose "uid" is that
 * user. Shipping (postGoodsInfo) moves SNs from the sender's stock to a team member's and records
 * the shipment; a pick-up (addBoxInfo) records the request, priced from "depotPrices". The records
 * lists are filtered by a date range ("yyyy-MM-dd", either end may be empty) and paged.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Depot {
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

    static void register(BackendServer server) {
        server.on("getKucunServer", call -> {
            String uid = call.get("uid");
            JsonObject reply = BackendServer.ok("", null);
            reply.addProperty("residueNum", stockCount(server, uid, null, null));
            reply.addProperty("deliveryNum", shippedCount(server, uid, null));
            reply.addProperty("hxResidueNum", stockCount(server, uid, "1", null));
            reply.addProperty("qhResidueNum", stockCount(server, uid, "2", null));
            reply.addProperty("hdResidueNum", stockCount(server, uid, "3", null));
            return reply;
        });
        server.on("getDeliveryList", call -> {
            String uid = call.get("uid");
            JsonArray rows = new JsonArray();
            for (JsonElement element : server.list("depotProducts")) {
                JsonObject product = element.getAsJsonObject();
                if (!product.get("type").getAsString().equals(call.get("type"))) {
                    continue;
                }
                String id = product.get("id").getAsString();
                JsonObject row = new JsonObject();
                row.addProperty("commodityName", product.get("name").getAsString());
                row.addProperty("type", product.get("type").getAsString());
                row.addProperty("residueNum", String.valueOf(stockCount(server, uid, null, id)));
                row.addProperty("deliveryNum", String.valueOf(shippedCount(server, uid, id)));
                row.addProperty("bannerImg", product.get("img").getAsString());
                rows.add(row);
            }
            return BackendServer.ok("", rows);
        });
        server.on("getMyTeamServer", call -> {
            String name = call.get("name").trim();
            JsonArray members = new JsonArray();
            for (JsonElement element : server.list("users")) {
                JsonObject user = element.getAsJsonObject();
                if (user.has("parent") && user.get("parent").getAsString().equals(call.get("uid"))
                        && user.get("username").getAsString().contains(name)) {
                    JsonObject member = new JsonObject();
                    member.addProperty("uid", user.get("uid").getAsString());
                    member.addProperty("username", user.get("username").getAsString());
                    member.addProperty("phone", user.get("phone").getAsString());
                    member.addProperty("isRealname", user.get("is_realname").getAsString());
                    member.addProperty("upCode", user.get("up_code").getAsString());
                    members.add(member);
                }
            }
            JsonObject reply = BackendServer.ok("", BackendServer.page(members, call.getInt("pageNo", 1), call.getInt("pageSize", 10)));
            reply.addProperty("totalNum", members.size());
            return reply;
        });
        server.on("checkSNServer", call -> {
            JsonObject item = server.find("depotStock", "sn", call.get("sn").trim());
            String refusal = snRefusal(server, item, call.get("uid"), call.get("type"));
            return refusal != null ? BackendServer.fail(refusal) : BackendServer.ok("SN可用", null);
        });
        server.on("postGoodsInfo", call -> {
            String uid = call.get("uid");
            JsonObject member = server.user(call.get("toUid"));
            if (member == null || !member.has("parent") || !member.get("parent").getAsString().equals(uid)) {
                return BackendServer.fail("只能发货给自己的团队成员");
            }
            Set<String> sns = new LinkedHashSet<>();
            for (JsonElement element : JsonParser.parseString(call.get("snList")).getAsJsonArray()) {
                sns.add(element.getAsJsonObject().get("snNo").getAsString().trim());
            }
            Set<String> names = new LinkedHashSet<>();
            for (String sn : sns) {
                JsonObject item = server.find("depotStock", "sn", sn);
                String refusal = snRefusal(server, item, uid, call.get("type"));
                if (refusal != null) {
                    return BackendServer.fail(sn + "：" + refusal);
                }
                names.add(server.find("depotProducts", "id", item.get("product").getAsString()).get("name").getAsString());
            }
            JsonArray moved = new JsonArray();
            for (String sn : sns) {
                server.find("depotStock", "sn", sn).addProperty("uid", member.get("uid").getAsString());
                moved.add(sn);
            }
            JsonObject shipment = new JsonObject();
            shipment.addProperty("id", server.nextId("depotShipments"));
            shipment.addProperty("fromUid", uid);
            shipment.addProperty("toUid", member.get("uid").getAsString());
            shipment.addProperty("type", call.get("type"));
            shipment.addProperty("posName", String.join("、", names));
            shipment.add("sns", moved);
            shipment.addProperty("expressType", call.get("comName").trim());
            shipment.addProperty("expressNo", call.get("num").trim());
            shipment.addProperty("boxAddress", call.get("address").trim());
            shipment.addProperty("sendDate", now());
            shipment.addProperty("status", "1");
            server.list("depotShipments").add(shipment);
            return BackendServer.ok("发货成功", null);
        });
        server.on("getExpressType", call -> {
            JsonObject price = server.find("depotPrices", "type", call.get("type"));
            if (price == null) {
                return BackendServer.fail("该机具暂不支持提货");
            }
            JsonObject reply = BackendServer.ok("", null);
            reply.add("data", server.list("depotExpressTypes"));
            reply.add("pay_type", server.list("depotPayTypes"));
            JsonArray prices = new JsonArray();
            prices.add(price);
            reply.add("price", prices);
            return reply;
        });
        server.on("addBoxInfo", call -> {
            String type = call.get("type");
            JsonObject price = server.find("depotPrices", "type", type);
            if (price == null) {
                return BackendServer.fail("该机具暂不支持提货");
            }
            int num = call.getInt("num", 0);
            int min = Integer.parseInt(price.get("min_num").getAsString());
            if (num < min) {
                return BackendServer.fail("数量不能少于" + min);
            }
            JsonObject express = server.find("depotExpressTypes", "value", call.get("expressType"));
            JsonObject pay = server.find("depotPayTypes", "pay_value", call.get("payType"));
            if (express == null || pay == null) {
                return BackendServer.fail("请选择配送方式和支付方式");
            }
            String address = call.get("address").trim();
            if (address.isEmpty() && !express.get("value").getAsString().equals("0")) {
                return BackendServer.fail("收货地址不能为空");
            }
            int amount = num * Integer.parseInt(price.get("price_value").getAsString());
            JsonObject pickup = new JsonObject();
            pickup.addProperty("id", server.nextId("depotPickups"));
            pickup.addProperty("uid", call.get("uid"));
            pickup.addProperty("type", type);
            pickup.addProperty("posName", price.get("name").getAsString());
            pickup.addProperty("posImg", price.get("img").getAsString());
            pickup.addProperty("applyNum", String.valueOf(num));
            pickup.addProperty("entryNum", num);
            pickup.addProperty("amount", String.valueOf(amount));
            pickup.addProperty("payType", pay.get("pay_label").getAsString());
            pickup.addProperty("expressType", express.get("label").getAsString());
            pickup.addProperty("expressNo", "");
            pickup.addProperty("boxAddress", address);
            pickup.addProperty("wareName", price.get("wareName").getAsString());
            pickup.addProperty("applyDate", now());
            pickup.addProperty("sendDate", "");
            pickup.addProperty("status", "0");
            server.list("depotPickups").add(pickup);
            return BackendServer.ok("已提交提货申请", null);
        });
        server.on("getGoddsServer_He", call -> {
            String uid = call.get("uid");
            JsonArray rows = new JsonArray();
            if (call.get("goodsType").equals("1")) {
                for (JsonElement element : server.list("depotShipments")) {
                    JsonObject shipment = element.getAsJsonObject();
                    if (shipment.get("fromUid").getAsString().equals(uid) && inRange(shipment.get("sendDate").getAsString(), call)) {
                        JsonObject member = server.user(shipment.get("toUid").getAsString());
                        JsonObject row = shipment.deepCopy();
                        row.addProperty("userName", member.get("username").getAsString());
                        row.addProperty("phone", member.get("phone").getAsString());
                        row.addProperty("applyNum", String.valueOf(shipment.getAsJsonArray("sns").size()));
                        row.remove("sns");
                        rows.add(row);
                    }
                }
            } else {
                rows = pickups(server, uid, "0", call);
            }
            return records(rows, call);
        });
    }

    /** The user's pick-up requests of the type ("0" any), newest first, within the call's dates. */
    static JsonArray pickups(BackendServer server, String uid, String type, BackendServer.Call call) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("depotPickups")) {
            JsonObject pickup = element.getAsJsonObject();
            if (pickup.get("uid").getAsString().equals(uid) && (type.equals("0") || pickup.get("type").getAsString().equals(type))
                    && inRange(pickup.get("applyDate").getAsString(), call)) {
                rows.add(pickup);
            }
        }
        return rows;
    }

    /** A page of records, newest first; "没有记录" (which the lists take as empty) when there are none at all. */
    static JsonObject records(JsonArray rows, BackendServer.Call call) {
        if (rows.size() == 0) {
            return BackendServer.fail("没有记录");
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newestFirst.add(rows.get(i));
        }
        return BackendServer.ok("", BackendServer.page(newestFirst, call.getInt("pageNo", 1), call.getInt("pageSize", 10)));
    }

    /** Whether the date lies between the call's startDate and endDate (inclusive, either may be empty). */
    static boolean inRange(String date, BackendServer.Call call) {
        String day = day(date);
        String start = day(call.get("startDate"));
        String end = day(call.get("endDate"));
        return day == null || (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0);
    }

    /** "2019-6-1 10:00" as "20190601", or null when the text holds no date. */
    private static String day(String text) {
        Matcher m = DATE.matcher(text);
        if (!m.find()) {
            return null;
        }
        return String.format("%s%02d%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Why the SN can't be shipped by the user as the type, or null when it can. */
    private static String snRefusal(BackendServer server, JsonObject item, String uid, String type) {
        if (item == null) {
            return "SN不存在";
        }
        if (!item.get("uid").getAsString().equals(uid)) {
            return "该SN不在您的库存中";
        }
        JsonObject product = server.find("depotProducts", "id", item.get("product").getAsString());
        if (!product.get("type").getAsString().equals(type)) {
            return "该SN不是所选POS类型";
        }
        return null;
    }

    /** The user's SNs, of a type and/or a product when given. */
    private static int stockCount(BackendServer server, String uid, String type, String productId) {
        int count = 0;
        for (JsonElement element : server.list("depotStock")) {
            JsonObject item = element.getAsJsonObject();
            String product = item.get("product").getAsString();
            if (item.get("uid").getAsString().equals(uid) && (productId == null || productId.equals(product))
                    && (type == null || server.find("depotProducts", "id", product).get("type").getAsString().equals(type))) {
                count++;
            }
        }
        return count;
    }

    /** The SNs the user has shipped, of one product when given. */
    private static int shippedCount(BackendServer server, String uid, String productId) {
        int count = 0;
        for (JsonElement element : server.list("depotShipments")) {
            JsonObject shipment = element.getAsJsonObject();
            if (!shipment.get("fromUid").getAsString().equals(uid)) {
                continue;
            }
            for (JsonElement sn : shipment.getAsJsonArray("sns")) {
                JsonObject item = server.find("depotStock", "sn", sn.getAsString());
                if (productId == null || item != null && item.get("product").getAsString().equals(productId)) {
                    count++;
                }
            }
        }
        return count;
    }
}
