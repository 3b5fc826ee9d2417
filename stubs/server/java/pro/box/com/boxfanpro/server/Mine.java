/*
 * Part of the backend's stand-in (see BackendServer): the endpoints of this area, the mine tab and
 * its settings (service phones, pay password, bank card, real-name application, feedback, login
 * password). The seed (mine.json) holds the service phones, the bank table (card-number prefixes
 * of six digits or more to bank names) and earlier feedback.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Mine {
    static void register(BackendServer server) {
        server.on("getServicePhone", call -> BackendServer.ok("", server.list("mine_service_phones")));
        server.on("setPayPwServer", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            return setPayPassword(me, call.get("pw"), call.get("pwSure"));
        });
        server.on("forgetPayServer", call -> {
            String phone = call.get("phone").trim();
            JsonObject me = call.me() != null ? call.me() : server.find("users", "phone", phone);
            if (me == null) {
                return BackendServer.fail("手机号与账号不符");
            }
            if (!Accounts.checkCode(server, phone, call.get("smsCode").trim())) {
                return BackendServer.fail("验证码错误");
            }
            JsonObject reply = setPayPassword(me, call.get("pw"), call.get("pwSure"));
            if (reply.get("code").getAsString().equals("1")) {
                server.codes.remove(phone);
            }
            return reply;
        });
        server.on("getBankName", call -> {
            String bankName = bankOf(server, call.get("cardNo").replace(" ", ""));
            if (bankName == null) {
                return BackendServer.fail("无对应银行");
            }
            JsonObject reply = BackendServer.ok("", null);
            reply.addProperty("bankName", bankName);
            return reply;
        });
        server.on("updateBank", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            String cardNo = call.get("cardNo").replace(" ", "");
            String bankName = call.get("bankName").trim();
            String phone = call.get("phone").trim();
            if (!phone.isEmpty() && !phone.matches("[0-9]{11}")) {
                return BackendServer.fail("手机号位数不对！");
            }
            me.addProperty("bank_card_no", cardNo);
            me.addProperty("bank_name", bankName);
            me.addProperty("bank_phone", phone);
            if (!call.get("imgUrl").isEmpty()) { // "" when no new photo was chosen
                me.addProperty("bank_card_img", call.get("imgUrl"));
            }
            return BackendServer.ok("更新成功", null);
        });
        server.on("realNameServer", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            String status = me.get("is_realname").getAsString();
            if (status.equals("1")) {
                return BackendServer.fail("已经实名认证过");
            }
            if (status.equals("2")) {
                return BackendServer.fail("实名认证审核中...");
            }
            String[][] photos = {{"idcardFront", "请上传身份证正面照片"}, {"idcardBack", "请上传身份证反面照片"},
                    {"holdIdcard", "请上传手持身份证照片"}, {"bankCardImg", "请上传银行卡正面照片"}};
            for (String[] photo : photos) {
                if (call.get(photo[0]).trim().isEmpty()) {
                    return BackendServer.fail(photo[1]);
                }
            }
            if (call.get("name").trim().isEmpty()) {
                return BackendServer.fail("请填写真实姓名");
            }
            if (!call.get("idcardNo").trim().matches("[0-9]{17}[0-9Xx]|[0-9]{15}")) {
                return BackendServer.fail("身份证号格式不对");
            }
            JsonObject application = new JsonObject();
            application.addProperty("id", server.nextId("mine_realname_applications"));
            application.addProperty("uid", me.get("uid").getAsString());
            for (String field : new String[]{"idcardFront", "idcardBack", "holdIdcard", "bankCardImg", "name", "phone", "idcardNo", "bankCardNo"}) {
                application.addProperty(field, call.get(field).trim());
            }
            application.addProperty("status", "2");
            application.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            server.list("mine_realname_applications").add(application);
            me.addProperty("is_realname", "2");
            return BackendServer.ok("提交成功，等待审核", null);
        });
        server.on("sugServer", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            String content = call.get("content").trim();
            if (content.isEmpty()) {
                return BackendServer.fail("请输入反馈内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", server.nextId("mine_feedback"));
            feedback.addProperty("uid", me.get("uid").getAsString());
            feedback.addProperty("content", content);
            feedback.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            server.list("mine_feedback").add(feedback);
            return BackendServer.ok("感谢您的反馈", null);
        });
        server.on("updatePwServer", call -> {
            JsonObject me = call.me();
            if (me == null) {
                return BackendServer.fail("请先登录");
            }
            if (!me.get("password").getAsString().equals(call.get("oldPw"))) {
                return BackendServer.fail("原密码错误");
            }
            String newPw = call.get("newPw");
            if (newPw.trim().isEmpty()) {
                return BackendServer.fail("请输入新密码");
            }
            me.addProperty("password", newPw);
            return BackendServer.ok("修改成功", null);
        });
    }

    private static JsonObject setPayPassword(JsonObject user, String pw, String pwSure) {
        if (pw.trim().isEmpty()) {
            return BackendServer.fail("请输入密码");
        }
        if (!pw.equals(pwSure)) {
            return BackendServer.fail("两次密码不一致");
        }
        user.addProperty("payPassword", pw);
        user.addProperty("isSet", "1");
        return BackendServer.ok("设置成功", null);
    }

    /** The bank of the longest prefix in the table that the card number starts with, or null. */
    private static String bankOf(BackendServer server, String cardNo) {
        String bank = null;
        int longest = 0;
        JsonElement table = server.state.get("mine_bank_bins");
        if (table == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : table.getAsJsonObject().entrySet()) {
            if (cardNo.startsWith(entry.getKey()) && entry.getKey().length() > longest) {
                longest = entry.getKey().length();
                bank = entry.getValue().getAsString();
            }
        }
        return bank;
    }
}
