/*
 * Part of the backend's stand-in (see BackendServer): the endpoints of this area, the home tab
 * (banners, menu, hot tiles, new items, notices) and the messages tab. The seed (home.json) keeps
 * file and page addresses relative to the server ("reward.pdf", "page/..."); replies give them as
 * the server's own urls, and page() serves those pages.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Home {
    static void register(BackendServer server) {
        server.on("getBannerInfo", call -> items(server, "home_banners", 0));
        server.on("getIndextMenu", call -> items(server, "home_menu", 0));
        // num: how many tiles or rows the screen shows.
        server.on("getIndextHot", call -> items(server, "home_hot", call.getInt("num", 0)));
        server.on("getIndextNew", call -> items(server, "home_new", call.getInt("num", 0)));
        server.on("getNoctiServer", call -> {
            StringBuilder notices = new StringBuilder();
            for (JsonElement notice : server.list("home_notices")) {
                if (notices.length() > 0) {
                    notices.append(',');
                }
                notices.append(notice.getAsJsonObject().get("content").getAsString());
            }
            JsonObject reply = BackendServer.ok("", null);
            reply.addProperty("roll_msg", notices.toString());
            return reply;
        });
        server.on("getMsgServer", call -> {
            if (call.me() == null) {
                return BackendServer.fail("请先登录");
            }
            String uid = call.get("uid");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement element : server.list("home_messages")) {
                if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                    mine.add(element.getAsJsonObject());
                }
            }
            // Newest first.
            mine.sort(Comparator.comparingLong((JsonObject m) -> m.get("create_time").getAsLong()).reversed());
            JsonArray sys = new JsonArray();
            JsonArray team = new JsonArray();
            for (JsonObject message : mine) {
                (message.get("type").getAsString().equals("team") ? team : sys).add(message);
            }
            JsonObject data = new JsonObject();
            data.add("sys_msg", sys);
            data.add("team_msg", team);
            return BackendServer.ok("", data);
        });
    }

    /** The list's items by their sort number, the first count of them (all for count < 1). */
    private static JsonObject items(BackendServer server, String key, int count) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : server.list(key)) {
            all.add(element.getAsJsonObject());
        }
        all.sort(Comparator.comparingInt((JsonObject item) -> Integer.parseInt(item.get("sort").getAsString())));
        JsonArray data = new JsonArray();
        for (JsonObject item : all) {
            if (count > 0 && data.size() == count) {
                break;
            }
            JsonObject shown = item.deepCopy();
            for (String field : new String[]{"imgPath", "pdfPath", "posterPath"}) {
                shown.addProperty(field, address(server, item.get(field).getAsString(), true));
            }
            shown.addProperty("url", address(server, item.get("url").getAsString(), false));
            data.add(shown);
        }
        return BackendServer.ok("", data);
    }

    /**
     * The html of a page BrowserActivity opens, built from the state, or null for none: a home
     * item's page ("activity?id=1", "loan?id=1": its name and remarks), the user's card
     * ("visiting_card?uid=": name and phone) or team ("team?uid=": its members). Its script shows
     * the app's share button and shares the page from the app's user; 返回 closes the screen.
     */
    static String page(BackendServer server, String name, Map<String, String> params) {
        String title = null;
        StringBuilder text = new StringBuilder();
        JsonObject user = server.user(String.valueOf(params.get("uid")));
        if (name.equals("visiting_card") && user != null) {
            title = "我的名片";
            text.append(user.get("username").getAsString()).append(' ').append(user.get("phone").getAsString());
        } else if (name.equals("team") && user != null) {
            title = "我的团队";
            for (String uid : Team.team(server, user.get("uid").getAsString())) {
                text.append(server.user(uid).get("username").getAsString()).append(' ');
            }
        } else {
            String url = "page/" + name + "?id=" + params.get("id");
            for (String key : new String[]{"home_banners", "home_menu", "home_hot", "home_new"}) {
                for (JsonElement element : server.list(key)) {
                    JsonObject item = element.getAsJsonObject();
                    if (title == null && item.get("url").getAsString().equals(url)) {
                        title = item.get("name").getAsString();
                        text.append(item.get("remarks").getAsString());
                    }
                }
            }
        }
        if (title == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p id=\"text\">" + text.toString().replace("&", "&amp;").replace("<", "&lt;") + "</p>"
                + "<button onclick=\"box.backFunction()\">返回</button><script>box.isShowShare(true);"
                + "box.shareFunction(location.href + '&from=' + box.getUidFromApp(), document.title,"
                + " document.getElementById('text').textContent);</script></body></html>";
    }

    /** A seed address as the app gets it: a file's or a page's url on this server, "" for none. */
    private static String address(BackendServer server, String path, boolean file) {
        if (path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return file ? server.fileUrl(path) : server.url() + path;
    }
}
