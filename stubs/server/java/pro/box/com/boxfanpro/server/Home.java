/*
 * Part of the backend's stand-in (see BackendServer): the endpoints of this area, the home tab
 * (banners, menu, hot tiles, new items, notices) and the messages tab. The seed (home.json) keeps
 * file and page addresses relative to the server ("reward.pdf", "page/..."); replies give them as
 * the server's own urls.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

    /** A seed address as the app gets it: a file's or a page's url on this server, "" for none. */
    private static String address(BackendServer server, String path, boolean file) {
        if (path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return file ? server.fileUrl(path) : server.url() + path;
    }
}
