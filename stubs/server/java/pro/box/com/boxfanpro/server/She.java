/*
 * Part of the backend's stand-in (see BackendServer): the second mode's part-time tasks and
 * messages. A task of the "tasks" list holds its own fields (id, taskName, taskAmount,
 * taskCondition, officeName, issuer, taskDetail) and "takers", each taker's status by uid: 1
 * applied, 2 enrolled, 3 in progress, 4 done, 5 settled, 6 paid out (Money's hhApplyWithdraw; the
 * screens see it as settled); a user who is not a taker sees "0" (open).
 * The seed gives each task "daysAgo" instead of a date: the first read sets its createDate that
 * many days before today, so today's tasks stay today's. The user moves a task 0→1 (apply, once
 * real-named), 2→3 and 3→4; enrolling (1→2) and settling (4→5) are the issuer's.
 * "sheMsgs" holds the messages, each for one uid or, with uid "", for everyone.
 */
package pro.box.com.boxfanpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class She {
    static void register(BackendServer server) {
        server.on("getTaskDay", call -> {
            String today = LocalDate.now().toString();
            String keyword = call.get("keyword").trim();
            JsonArray data = new JsonArray();
            for (JsonObject task : tasks(server)) {
                if (task.get("createDate").getAsString().startsWith(today) && task.get("taskName").getAsString().contains(keyword)) {
                    data.add(shown(task, call.get("uid")));
                }
            }
            return BackendServer.ok("", data);
        });
        server.on("getTask", call -> {
            String uid = call.get("uid");
            // flag "0": the asking user's tasks (MyTaskActivity, TiSheActivity); otherwise every
            // task, as the task hall lists them to apply for (PartJobActivity)
            boolean mine = call.get("flag").equals("0");
            String status = call.get("status").trim();
            String month = call.get("month").trim();
            JsonArray taskList = new JsonArray();
            TreeSet<String> months = new TreeSet<>();
            for (JsonObject task : tasks(server)) {
                String own = statusOf(task, uid);
                if ((mine && own.equals("0")) || (!status.isEmpty() && !status.equals(own))) {
                    continue;
                }
                String taskMonth = task.get("createDate").getAsString().substring(0, 7);
                months.add(taskMonth);
                if (month.isEmpty() || month.equals(taskMonth)) {
                    taskList.add(shown(task, uid));
                }
            }
            JsonArray monthList = new JsonArray();
            for (String m : months.descendingSet()) {
                monthList.add(m);
            }
            JsonObject data = new JsonObject();
            data.add("taskList", taskList);
            data.add("monthList", monthList);
            return BackendServer.ok("", data);
        });
        server.on("getTaskDetail", call -> {
            JsonObject task = task(server, call.get("id"));
            if (task == null) {
                return BackendServer.fail("任务不存在");
            }
            return BackendServer.ok("", shown(task, call.get("uid")));
        });
        server.on("updateTaskStatus", call -> {
            JsonObject user = call.me();
            if (user == null) {
                return BackendServer.fail("请先登录");
            }
            JsonObject task = task(server, call.get("id"));
            if (task == null) {
                return BackendServer.fail("任务不存在");
            }
            String uid = user.get("uid").getAsString();
            String from = statusOf(task, uid);
            String to = call.get("status");
            if (to.equals("1") && !user.get("is_realname").getAsString().equals("1")) {
                return BackendServer.fail("请实名认证后继续操作");
            }
            if (!(from.equals("0") && to.equals("1")) && !(from.equals("2") && to.equals("3")) && !(from.equals("3") && to.equals("4"))) {
                return BackendServer.fail(from.equals("0") ? "请先申请该任务" : "任务当前状态不能变更");
            }
            task.getAsJsonObject("takers").addProperty(uid, to);
            return BackendServer.ok(to.equals("1") ? "申请成功" : "操作成功", null);
        });
        server.on("getSheMsg", call -> {
            List<JsonObject> msgs = new ArrayList<>();
            for (JsonElement element : server.list("sheMsgs")) {
                JsonObject msg = element.getAsJsonObject();
                String to = msg.get("uid").getAsString();
                if (to.isEmpty() || to.equals(call.get("uid"))) {
                    msgs.add(msg);
                }
            }
            msgs.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
            JsonArray data = new JsonArray();
            for (JsonObject msg : msgs) {
                data.add(msg);
            }
            return BackendServer.ok("", data);
        });
    }

    /** The tasks, newest first, each with its createDate and takers. */
    static List<JsonObject> tasks(BackendServer server) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonElement element : server.list("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (task.has("daysAgo")) {
                task.addProperty("createDate", LocalDate.now().minusDays(task.remove("daysAgo").getAsInt()) + " 09:00:00");
            }
            if (!task.has("takers")) {
                task.add("takers", new JsonObject());
            }
            tasks.add(task);
        }
        tasks.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
        return tasks;
    }

    static JsonObject task(BackendServer server, String id) {
        for (JsonObject task : tasks(server)) {
            if (task.get("id").getAsString().equals(id)) {
                return task;
            }
        }
        return null;
    }

    /** The user's status for the task, "0" when the user has not taken it. */
    static String statusOf(JsonObject task, String uid) {
        JsonObject takers = task.getAsJsonObject("takers");
        return takers.has(uid) ? takers.get(uid).getAsString() : "0";
    }

    /** The task as the user sees it: its fields, the user's taskStatus, and finishFlag "1" when the user can move it on. */
    private static JsonObject shown(JsonObject task, String uid) {
        JsonObject shown = task.deepCopy();
        shown.remove("takers");
        String status = statusOf(task, uid);
        shown.addProperty("taskStatus", status.equals("6") ? "5" : status);
        shown.addProperty("finishFlag", status.equals("2") || status.equals("3") ? "1" : "0");
        shown.addProperty("uid", uid);
        return shown;
    }
}
