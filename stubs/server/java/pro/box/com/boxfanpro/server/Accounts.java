/*
 * Part of the backend's stand-in (see BackendServer): SMS codes, registering, login and image
 * uploads. The SMS gateway's stand-in prints each code on the server's console.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Random;

class Accounts {
    private static final Random random = new Random();

    static void register(BackendServer server) {
        server.on("getCodeServer", call -> {
            String phone = call.get("phone");
            if (phone.length() != 11) {
                return BackendServer.fail("手机号位数不对！");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            server.codes.put(phone, code);
            System.out.println("[SMS] code for " + phone + ": " + code);
            return BackendServer.ok("验证码已发送", null);
        });
        server.on("registerServer", call -> {
            String phone = call.get("phone").trim();
            if (!checkCode(server, phone, call.get("smsCode"))) {
                return BackendServer.fail("验证码错误");
            }
            if (server.find("users", "phone", phone) != null) {
                return BackendServer.fail("该手机号已注册");
            }
            JsonObject referrer = server.find("users", "up_code", call.get("referralCode").trim());
            if (referrer == null) {
                return BackendServer.fail("推荐码不存在");
            }
            if (!call.get("pw").equals(call.get("pwSure"))) {
                return BackendServer.fail("两次密码不一致");
            }
            JsonObject user = new JsonObject();
            String uid = String.valueOf(1000 + server.list("users").size() + 1);
            user.addProperty("uid", uid);
            user.addProperty("username", call.get("name").trim());
            user.addProperty("phone", phone);
            user.addProperty("password", call.get("pw"));
            user.addProperty("amount", "0.00");
            user.addProperty("is_realname", "0");
            user.addProperty("level", "1");
            user.addProperty("hxStatus", "2");
            user.addProperty("isSet", "0");
            user.addProperty("loginType", "1");
            user.addProperty("up_code", "A" + uid);
            user.addProperty("parent", referrer.get("uid").getAsString());
            user.addProperty("bank_card_no", "");
            user.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            server.list("users").add(user);
            server.codes.remove(phone);
            return BackendServer.ok("注册成功", null);
        });
        server.on("loginServer", call -> {
            JsonObject user = server.find("users", "phone", call.get("phone").trim());
            if (user == null || !user.get("password").getAsString().equals(call.get("vcode"))) {
                return BackendServer.fail("账号或密码错误");
            }
            return BackendServer.ok("登录成功", loginData(server, user));
        });
        server.on("uploadServer", call -> {
            JsonObject reply = BackendServer.ok("上传成功", null);
            reply.addProperty("uploadUrl", server.saveUpload(Base64.getMimeDecoder().decode(call.get("img")), "jpg"));
            return reply;
        });
    }

    /** Whether the code is the one last sent to the phone. */
    static boolean checkCode(BackendServer server, String phone, String code) {
        return !code.isEmpty() && code.equals(server.codes.get(phone));
    }

    /** What the app keeps of the user: UserInfo's shape, with the level counts. */
    static JsonObject loginData(BackendServer server, JsonObject user) {
        String uid = user.get("uid").getAsString();
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        shown.remove("payPassword");
        JsonObject data = new JsonObject();
        data.add("user", shown);
        data.addProperty("team", server.url() + "page/team?uid=" + uid);
        data.addProperty("visiting_card", server.url() + "page/visiting_card?uid=" + uid);
        int members = 0;
        for (JsonElement other : server.list("users")) {
            if (uid.equals(other.getAsJsonObject().has("parent") ? other.getAsJsonObject().get("parent").getAsString() : null)) {
                members++;
            }
        }
        JsonObject levelInfo = new JsonObject();
        levelInfo.addProperty("card_cnt", user.has("card_cnt") ? user.get("card_cnt").getAsInt() : 0);
        levelInfo.addProperty("member_cnt", members);
        levelInfo.addProperty("integral_cnt", user.has("integral_cnt") ? user.get("integral_cnt").getAsInt() : 0);
        data.add("levelInfo", levelInfo);
        return data;
    }
}
