/*
 * Part of the backend's stand-in (see BackendServer): the social-insurance application and the salary
 * calculator's cities. getCityServer gives the region tree (province, city, district) with each
 * area's bases and rates, and the monthly amounts worked out from them; getCityServer2 the
 * calculator's cities with their personal rates; file_post keeps the signed agreement's PDF, posted
 * as multipart form data; addInsure checks an application's area, type and conditions against the
 * tree and its photo uploads, and records it.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Social {
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    static void register(BackendServer server) {
        server.on("getCityServer", call -> {
            JsonArray provinces = new JsonArray();
            for (JsonElement element : server.list("socialRegions")) {
                JsonObject province = element.getAsJsonObject().deepCopy();
                for (JsonElement city : province.getAsJsonArray("children")) {
                    withAmounts(city.getAsJsonObject());
                    if (city.getAsJsonObject().has("children")) {
                        for (JsonElement district : city.getAsJsonObject().getAsJsonArray("children")) {
                            withAmounts(district.getAsJsonObject());
                        }
                    }
                }
                provinces.add(province);
            }
            JsonObject data = new JsonObject();
            data.add("dataList", provinces);
            return BackendServer.ok("", data);
        });
        server.on("getCityServer2", call -> {
            JsonObject data = new JsonObject();
            data.add("dataList", server.list("socialCities").deepCopy());
            return BackendServer.ok("", data);
        });
        server.on("file_post", call -> {
            Map<String, byte[]> parts = multipart(call);
            String uid = parts.containsKey("uid") ? new String(parts.get("uid"), StandardCharsets.UTF_8).trim() : "";
            if (server.user(uid) == null) {
                return BackendServer.fail("请先登录");
            }
            String url = server.saveUpload(parts.get("pdf"), "pdf");
            JsonObject agreement = new JsonObject();
            agreement.addProperty("uid", uid);
            agreement.addProperty("url", url);
            server.list("socialAgreements").add(agreement);
            JsonObject reply = BackendServer.ok("上传成功", null);
            reply.addProperty("message", "上传成功");
            reply.addProperty("uploadUrl", url);
            return reply;
        });
        server.on("addInsure", call -> {
            JsonObject user = call.me();
            if (user == null) {
                return BackendServer.fail("请先登录");
            }
            String[] area = area(server, call.get("infoId"));
            if (area == null) {
                return BackendServer.fail("请选择参保地区");
            }
            int type = call.getInt("type", 0);
            if (type < 1 || type > 3) {
                return BackendServer.fail("请选择代缴类型");
            }
            int conditions = call.getInt("conditions", 0);
            if (conditions < 1 || conditions > 2) {
                return BackendServer.fail("请选择参保条件");
            }
            if (call.get("idcardZheng").isEmpty() || call.get("idcardFan").isEmpty()) {
                return BackendServer.fail("请上传身份证照片");
            }
            if (call.get("bankZheng").isEmpty() || call.get("bankFan").isEmpty()) {
                return BackendServer.fail("请上传银行卡照片");
            }
            String uid = user.get("uid").getAsString();
            JsonObject application = new JsonObject();
            application.addProperty("id", server.nextId("socialApplications"));
            application.addProperty("uid", uid);
            for (String field : new String[]{"name", "idCard", "phone", "bankNo", "bankname", "adr",
                    "idcardZheng", "idcardFan", "bankZheng", "bankFan", "otherUrl", "infoId"}) {
                application.addProperty(field, call.get(field).trim());
            }
            application.addProperty("province", area[0]);
            application.addProperty("city", area[1]);
            application.addProperty("area", area[2]);
            application.addProperty("type", String.valueOf(type));
            application.addProperty("conditions", String.valueOf(conditions));
            application.addProperty("monthAmount", area[2 + type]);
            application.addProperty("status", "0");
            application.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            server.list("socialApplications").add(application);
            return BackendServer.ok("提交成功，请等待审核", null);
        });
    }

    /** The area's monthly amounts, each base times its rate, added to the area's figures. */
    private static void withAmounts(JsonObject area) {
        double sb = number(area, "sbzdjs");
        double gjj = number(area, "gjjzdjs");
        double sbqy = sb * number(area, "sbqybl");
        double sbgr = sb * number(area, "sbgrbl");
        double gjjqy = gjj * number(area, "gjjqybl");
        double gjjgr = gjj * number(area, "gjjgrbl");
        area.addProperty("sbqyje", money(sbqy));
        area.addProperty("sbgrje", money(sbgr));
        area.addProperty("sbhjje", money(sbqy + sbgr));
        area.addProperty("gjjqyje", money(gjjqy));
        area.addProperty("gjjgrje", money(gjjgr));
        area.addProperty("gjjhjje", money(gjjqy + gjjgr));
        area.addProperty("hjje", money(sbqy + sbgr + gjjqy + gjjgr));
    }

    private static double number(JsonObject object, String field) {
        try {
            return Double.parseDouble(object.get(field).getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /**
     * The area with the infoId (a city without districts or a district): province, city, district
     * name, then its monthly social, fund and total amounts; null when there is none.
     */
    private static String[] area(BackendServer server, String infoId) {
        for (JsonElement p : server.list("socialRegions")) {
            JsonObject province = p.getAsJsonObject();
            for (JsonElement c : province.getAsJsonArray("children")) {
                JsonObject city = c.getAsJsonObject().deepCopy();
                JsonArray districts = city.has("children") ? city.getAsJsonArray("children") : new JsonArray();
                JsonObject found = null;
                String district = "";
                if (districts.size() == 0 && infoId.equals(city.get("infoId").getAsString())) {
                    found = city;
                }
                for (JsonElement d : districts) {
                    if (infoId.equals(d.getAsJsonObject().get("infoId").getAsString())) {
                        found = d.getAsJsonObject();
                        district = found.get("name").getAsString();
                    }
                }
                if (found != null) {
                    withAmounts(found);
                    return new String[]{province.get("province").getAsString(), city.get("areaName").getAsString(), district,
                            found.get("sbhjje").getAsString(), found.get("gjjhjje").getAsString(), found.get("hjje").getAsString()};
                }
            }
        }
        return null;
    }

    /** The parts of a multipart/form-data body by their field name. */
    static Map<String, byte[]> multipart(BackendServer.Call call) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = call.contentType;
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || !type.startsWith("multipart/form-data")) {
            return parts;
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            Matcher name = PART_NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
