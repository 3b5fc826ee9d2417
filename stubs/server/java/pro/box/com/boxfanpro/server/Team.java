/*
 * Part of the backend's stand-in (see BackendServer): the endpoints of this area, the team screens.
 * A user's team is the users whose "parent" is the user, and theirs, down the whole tree. The seed
 * (team.json) holds the trades made through each user's machines (team_trades: uid, date,
 * commodityName, amount, rate, showName the merchant). A member's own flow is that member's trades;
 * a member's team flow is the trades of the member and the member's whole team. Flows are grouped by
 * month and, within a month, into one row per day and product, whose trades getTeamDetail lists.
 * Only the asking user and the user's team may be looked at.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Team {
    static void register(BackendServer server) {
        server.on("getInitMyTeamvalues", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            JsonArray members = new JsonArray();
            members.add(memberInfo(me));
            for (JsonObject member : children(server, uid(me))) {
                members.add(memberInfo(member));
            }
            List<String> team = team(server, uid(me));
            double amount = 0;
            for (JsonObject trade : trades(server, team)) {
                amount += trade.get("amount").getAsDouble();
            }
            JsonObject data = new JsonObject();
            data.add("first_member", members);
            data.addProperty("third_member", String.format("%.2f", amount));
            data.addProperty("fourth_member", String.valueOf(team.size()));
            return BackendServer.ok("", data);
        });
        server.on("getPersonalTradeFlow", call -> flow(server, call, false));
        server.on("getMyTradeFlow", call -> flow(server, call, true));
        server.on("getTeamDetail", call -> {
            List<String> uids = scope(server, call, "1".equals(call.get("index")));
            if (uids == null) {
                return BackendServer.fail(call.me() == null ? "请先登录" : "只能查看自己团队的交易");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject trade : trades(server, uids)) {
                if (trade.get("date").getAsString().equals(call.get("tradeDate"))
                        && trade.get("commodityName").getAsString().equals(call.get("commodityName"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("showName", trade.get("showName").getAsString());
                    row.addProperty("tradeAmount", trade.get("amount").getAsDouble());
                    row.addProperty("tradeDate", trade.get("date").getAsString());
                    row.addProperty("commodityName", trade.get("commodityName").getAsString());
                    row.addProperty("rate", trade.get("rate").getAsString());
                    rows.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("flowList", rows);
            return BackendServer.ok("", data);
        });
        server.on("getMyTeam", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            JsonArray first = new JsonArray();
            JsonArray second = new JsonArray();
            for (JsonObject member : children(server, uid(me))) {
                first.add(teamInfo(member, me));
                for (JsonObject next : children(server, uid(member))) {
                    second.add(teamInfo(next, member));
                }
            }
            JsonObject data = new JsonObject();
            data.add("first_member", first);
            data.add("second_member", second);
            return BackendServer.ok("", data);
        });
    }

    /** The month flow of a member (own trades, or with the member's team), as MyTeamAct reads it. */
    private static JsonObject flow(BackendServer server, BackendServer.Call call, boolean withTeam) {
        List<String> uids = scope(server, call, withTeam);
        if (uids == null) {
            return BackendServer.fail(call.me() == null ? "请先登录" : "只能查看自己团队的交易");
        }
        // Newest month and day first; one row per day and product.
        TreeMap<String, TreeMap<String, List<JsonObject>>> months = new TreeMap<>(Collections.reverseOrder());
        for (JsonObject trade : trades(server, uids)) {
            String date = trade.get("date").getAsString();
            String month = date.substring(0, 4) + "年" + date.substring(5, 7) + "月";
            months.computeIfAbsent(month, k -> new TreeMap<>(Collections.reverseOrder()))
                    .computeIfAbsent(date + " " + trade.get("commodityName").getAsString(), k -> new ArrayList<>())
                    .add(trade);
        }
        JsonObject flowMap = new JsonObject();
        for (Map.Entry<String, TreeMap<String, List<JsonObject>>> month : months.entrySet()) {
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> day : month.getValue().entrySet()) {
                double amount = 0;
                for (JsonObject trade : day.getValue()) {
                    amount += trade.get("amount").getAsDouble();
                }
                JsonObject first = day.getValue().get(0);
                JsonObject row = new JsonObject();
                row.addProperty("showName", day.getKey());
                row.addProperty("tradeDate", first.get("date").getAsString());
                row.addProperty("commodityName", first.get("commodityName").getAsString());
                row.addProperty("tradeAmount", Math.round(amount * 100) / 100.0);
                row.addProperty("num", day.getValue().size());
                // Every row is a day of one product, so its trades can be listed.
                row.addProperty("canGoNextPage", 1);
                rows.add(row);
            }
            flowMap.add(month.getKey(), rows);
        }
        JsonObject data = new JsonObject();
        data.add("flowMap", flowMap);
        return BackendServer.ok("", data);
    }

    /**
     * The uids whose trades a call about memberUid covers: the member, and with withTeam the
     * member's team too; null when nobody is logged in or the member is neither the user nor in
     * the user's team.
     */
    private static List<String> scope(BackendServer server, BackendServer.Call call, boolean withTeam) {
        JsonObject me = call.me();
        String member = call.get("memberUid");
        if (me == null || server.user(member) == null
                || !(member.equals(uid(me)) || team(server, uid(me)).contains(member))) {
            return null;
        }
        List<String> uids = new ArrayList<>();
        uids.add(member);
        if (withTeam) {
            uids.addAll(team(server, member));
        }
        return uids;
    }

    /** The users whose parent is the uid, in the seed's order. */
    private static List<JsonObject> children(BackendServer server, String uid) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement element : server.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has("parent") && user.get("parent").getAsString().equals(uid)) {
                children.add(user);
            }
        }
        return children;
    }

    /** The uids of the whole team under the uid, level by level. */
    static List<String> team(BackendServer server, String uid) {
        List<String> team = new ArrayList<>();
        for (int i = -1; i < team.size(); i++) {
            for (JsonObject child : children(server, i < 0 ? uid : team.get(i))) {
                if (!team.contains(uid(child)) && !uid(child).equals(uid)) {
                    team.add(uid(child));
                }
            }
        }
        return team;
    }

    /** The trades made by the uids, in the order they were recorded. */
    private static List<JsonObject> trades(BackendServer server, List<String> uids) {
        List<JsonObject> trades = new ArrayList<>();
        for (JsonElement element : server.list("team_trades")) {
            if (uids.contains(element.getAsJsonObject().get("uid").getAsString())) {
                trades.add(element.getAsJsonObject());
            }
        }
        return trades;
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    /** A member as MyTeamInfo.Info reads it (numbers for uid, status and create_time). */
    private static JsonObject memberInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", Integer.parseInt(uid(user)));
        info.addProperty("username", user.get("username").getAsString());
        info.addProperty("status", Integer.parseInt(user.get("is_realname").getAsString()));
        info.addProperty("create_time", Long.parseLong(user.get("create_time").getAsString()));
        return info;
    }

    /** A member as TeamInfo.Info reads it: status "1" verified, "0" not (yet). */
    private static JsonObject teamInfo(JsonObject user, JsonObject parent) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", uid(user));
        info.addProperty("username", user.get("username").getAsString());
        info.addProperty("create_time", user.get("create_time").getAsString());
        info.addProperty("status", "1".equals(user.get("is_realname").getAsString()) ? "1" : "0");
        info.addProperty("up_code", parent.get("up_code").getAsString());
        return info;
    }
}
