/*
 * Sets up routes on a CloudStub that answer in place of a sleep cloud service. Replies are built
 * with Gson from state held by the stub under cloud.state keys, and from sleep_reports.json.
 * data() reparses that file on each use, with {host} replaced. A caller is identified by looking
 * up the accessToken parameter in AccountRoutes' token map. userId() answers CODE_TOKEN_INVALID
 * when no user is found. required(), intParam() and day() answer CODE_BAD_REQUEST for a missing or
 * malformed parameter. Night figures come only from BleRoutes.nights for the relate device ids
 * given.
 */
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud's sleep service: reports that the cloud computes from the nights the relate devices
 * synced (summary, day report and its curves, analysis, week and month figures, history of
 * scores; worked out by {@link Night}, a day without records has none; only the sleep types and
 * the best bedtime are fixed advice from data/sleep_reports.json), the sleep test (questions
 * from the data file; the user's answers kept in memory and the report worked out from their
 * scores), mood and food records, the message centre (state "sleep.messages": userId ->
 * messages, put there by whoever sends a message, see {@link #addMessage}), feedback (state
 * "sleep.feedback"), the bedroom scene (run status, execution logs and the user's custom scenes),
 * the app's newest version, push binding and device online status (state
 * "sleep.onlineDevices": device ids that are online).
 */
public final class SleepRoutes {

    public static final int CODE_TOKEN_INVALID = 100010101;
    public static final int CODE_BAD_REQUEST = 100021005;

    private SleepRoutes() {
    }

    public static void register(CloudStub cloud) {
        // ---- sleep test
        cloud.route("v1/app/csleep/question/getTotal", call -> {
            // Logged out, nobody has tested yet.
            String userId = optionalUserId(cloud, call);
            JsonObject flag = new JsonObject();
            flag.addProperty("testFlag", reports(cloud).containsKey(userId) ? 1 : 0);
            flag.addProperty("total", answers(cloud).containsKey(userId) ? answers(cloud).get(userId).size() : 0);
            return flag;
        });
        cloud.route("v1/app/csleep/question/getQuestion", call -> data(cloud).get("questions"));
        cloud.route("v1/app/csleep/question/getTestReport", call -> {
            String userId = userId(cloud, call);
            Map<String, JsonObject> given = answers(cloud).computeIfAbsent(userId, k -> new LinkedHashMap<>());
            given.put(required(call, "questionId"), answerOf(call.params));
            JsonObject report = report(cloud, new ArrayList<>(given.values()));
            // The last question closes the test: the report is kept and the answers start afresh.
            if ("1".equals(call.param("lastFlag")) || given.size() >= questionCount(cloud)) {
                reports(cloud).put(userId, report);
                given.clear();
            }
            return report;
        });
        cloud.route("v1/app/csleep/question/getReport", call -> {
            JsonObject report = reports(cloud).get(userId(cloud, call));
            return report == null ? JsonNull.INSTANCE : report;
        });
        cloud.route("v1/app/csleep/question/getSynchReport", call -> {
            List<JsonObject> list = answerList(required(call, "questionList"));
            if (list.isEmpty()) {
                throw new CloudStub.Fault(CODE_BAD_REQUEST, "No answers");
            }
            JsonObject report = report(cloud, list);
            String userId = optionalUserId(cloud, call);
            if (userId != null) {
                reports(cloud).put(userId, report);
            }
            return report;
        });
        cloud.route("v1/app/csleep/question/synchQuestionReport", call -> {
            String userId = userId(cloud, call);
            List<JsonObject> list = answerList(call.param("questionList"));
            if (!list.isEmpty()) {
                reports(cloud).put(userId, report(cloud, list));
            }
            String reportList = call.param("reportList");
            if (reportList != null) {
                JsonArray sent = JsonParser.parseString(reportList).getAsJsonArray();
                if (sent.size() > 0) {
                    reports(cloud).put(userId, sent.get(sent.size() - 1).getAsJsonObject());
                }
            }
            return "";
        });

        // ---- reports of the nights, worked out from what the relate devices sent (see Night)
        cloud.route("v1/app/csleep/summary/getSummaryDayData", call -> {
            userId(cloud, call);
            Night night = nights(cloud, call).get(day(call, "dataTime"));
            return night == null ? null : summary(cloud, night, call.param("relateDeviceIds"));
        });
        cloud.route("v1/app/csleep/summary/getDayReportData", call -> {
            userId(cloud, call);
            String day = day(call, "dataTime");
            Night night = nights(cloud, call).get(day);
            JsonObject report = new JsonObject();
            report.addProperty("dataTime", day);
            if (night != null) {
                report.addProperty("sleepQuality", String.valueOf(night.score()));
                report.addProperty("sleepScope", Night.utc(night.bedTime) + "~" + Night.utc(night.upTime));
                report.addProperty("sleepDuration", String.valueOf(night.inBedMinutes()));
                report.addProperty("deepSleepDuration", String.valueOf(night.deep));
                report.addProperty("lightSleepDuration", String.valueOf(night.light));
                report.addProperty("wakeDuration", String.valueOf(night.wake));
                report.add("sleepStatusList", night.stages("1", "2", "3"));
                report.add("sleepTypeList", advice(cloud).get("sleepTypeList"));
            }
            return report;
        });
        cloud.route("v1/app/csleep/summary/getDayReportTotal", call -> {
            userId(cloud, call);
            Night night = nights(cloud, call).get(day(call, "dataTime"));
            JsonObject total = new JsonObject();
            if (night != null) {
                total.add("heartRateAnalysis", analysis("Heart rate", 50, 100, night.average(s -> s.heart), night.highest(s -> s.heart), night.lowest(s -> s.heart)));
                total.add("heartRateList", night.curve(s -> s.heart));
                total.add("breathRateAnalysis", analysis("Breath rate", 12, 20, night.average(s -> s.breath), night.highest(s -> s.breath), night.lowest(s -> s.breath)));
                total.add("breathRateList", night.curve(s -> s.breath));
                total.add("turnOverAnalysis", analysis("Turn-overs", 0, 30, night.turnOvers, night.highest(s -> s.turnOvers), night.lowest(s -> s.turnOvers)));
                total.add("turnOverList", night.curve(s -> s.turnOvers));
                if (night.snores > 0) {
                    total.add("snoreAnalysis", analysis("Snoring", 0, 0, night.snores, night.highest(s -> s.snores), night.lowest(s -> s.snores)));
                    total.add("snoreList", night.curve(s -> s.snores));
                }
                if (night.coughs > 0) {
                    total.add("coughAnalysis", analysis("Coughing", 0, 0, night.coughs, night.highest(s -> s.coughs), night.lowest(s -> s.coughs)));
                    total.add("coughList", night.curve(s -> s.coughs));
                }
            }
            return total;
        });
        cloud.route("v1/app/csleep/summary/getDataAnalysis", call -> {
            userId(cloud, call);
            Night night = nights(cloud, call).get(day(call, "dataTime"));
            if (night == null) {
                return null;
            }
            JsonArray list = new JsonArray();
            list.add(finding("Sleep time", night.asleep() / 60 + "h" + night.asleep() % 60 + "m", "7-9h", night.asleep() >= 420 && night.asleep() <= 540));
            list.add(finding("Time to fall asleep", night.fallAsleep() + "m", "< 30m", night.fallAsleep() <= 30));
            int heart = night.average(s -> s.heart);
            list.add(finding("Heart rate", heart + "/min", "50-100/min", heart >= 50 && heart <= 100));
            int breath = night.average(s -> s.breath);
            list.add(finding("Breath rate", breath + "/min", "12-20/min", breath >= 12 && breath <= 20));
            list.add(finding("Times awake", String.valueOf(night.wakeTimes()), "0-2", night.wakeTimes() <= 2));
            list.add(finding("Turn-overs", String.valueOf(night.turnOvers), "0-30", night.turnOvers <= 30));
            list.add(finding("Snoring", String.valueOf(night.snores), "0", night.snores == 0));
            list.add(finding("Coughing", String.valueOf(night.coughs), "0", night.coughs == 0));
            JsonObject analysis = new JsonObject();
            analysis.addProperty("sleepQuality", String.valueOf(night.score()));
            analysis.addProperty("score", String.valueOf(night.score()));
            analysis.add("analysisDataList", list);
            return analysis;
        });
        cloud.route("v1/app/csleep/summary/getHistoryScore", call -> {
            userId(cloud, call);
            int pageIndex = intParam(call, "pageIndex", 1);
            int pageRows = intParam(call, "pageRows", 20);
            List<Night> all = new ArrayList<>(nights(cloud, call).descendingMap().values());
            JsonArray list = new JsonArray();
            for (Night night : all.subList(Math.min(all.size(), (pageIndex - 1) * pageRows), Math.min(all.size(), pageIndex * pageRows))) {
                JsonObject grade = new JsonObject();
                grade.addProperty("dataTime", night.day);
                grade.addProperty("sleepQuality", night.score());
                list.add(grade);
            }
            int totalPages = (all.size() + pageRows - 1) / pageRows;
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.add("pager", pager(pageIndex, pageRows, all.size(), totalPages));
            return page;
        });
        cloud.route("v1/app/csleep/summary/getWeekMonthData", call -> {
            userId(cloud, call);
            java.util.Collection<Night> nights = BleRoutes.between(nights(cloud, call), required(call, "startDate"), required(call, "endDate")).values();
            JsonArray scores = new JsonArray();
            JsonArray durations = new JsonArray();
            JsonArray asleep = new JsonArray();
            // sums of: asleep, efficiency, score, falling asleep, heart rate, breath rate, snores, times awake, coughs
            int[] sums = new int[9];
            List<Long> bedTimes = new ArrayList<>();
            List<Long> upTimes = new ArrayList<>();
            for (Night night : nights) {
                JsonObject s = new JsonObject();
                s.addProperty("dataTime", night.day);
                s.addProperty("sleepScore", String.valueOf(night.score()));
                s.addProperty("sleepEfficiency", String.valueOf(night.efficiency()));
                scores.add(s);
                JsonObject d = new JsonObject();
                d.addProperty("dataTime", night.day);
                d.addProperty("sleepDuration", String.valueOf(night.inBedMinutes()));
                durations.add(d);
                JsonObject a = new JsonObject();
                a.addProperty("dataTime", night.day);
                a.addProperty("asleepDuration", String.valueOf(night.asleep()));
                asleep.add(a);
                int[] figures = {night.asleep(), night.efficiency(), night.score(), night.fallAsleep(), night.average(x -> x.heart),
                        night.average(x -> x.breath), night.snores, night.wakeTimes(), night.coughs};
                for (int i = 0; i < figures.length; i++) {
                    sums[i] += figures[i];
                }
                bedTimes.add(night.bedTime);
                upTimes.add(night.upTime);
            }
            int count = Math.max(1, nights.size());
            JsonObject answer = new JsonObject();
            answer.add("weekMonthSleepList", scores);
            answer.add("sleepDurationList", durations);
            answer.add("asleepDurationList", asleep);
            JsonObject monthTotal = new JsonObject();
            monthTotal.addProperty("monthRecord", String.valueOf(nights.size()));
            if (!nights.isEmpty()) {
                monthTotal.addProperty("avgSleepDuration", String.valueOf(sums[0] / count)); // minutes
                monthTotal.addProperty("avgEfficiency", String.valueOf(sums[1] / count));
                monthTotal.addProperty("avgScore", String.valueOf(sums[2] / count));
                JsonObject total = new JsonObject();
                total.addProperty("avgFallSleepDuration", String.valueOf(sums[3] / count));
                total.addProperty("avgHeartRate", String.valueOf(sums[4] / count));
                total.addProperty("avgBreathRate", String.valueOf(sums[5] / count));
                total.addProperty("avgSnoreTimes", String.valueOf(sums[6] / count));
                total.addProperty("wakeTimes", String.valueOf(sums[7] / count));
                total.addProperty("coughTimes", String.valueOf(sums[8] / count));
                answer.add("weekMonthTotal", total);
                JsonObject scope = new JsonObject();
                scope.addProperty("downBedTimeScope", span(bedTimes));
                scope.addProperty("upBedTimeScope", span(upTimes));
                answer.add("timeScope", scope);
            }
            answer.add("monthTotal", monthTotal);
            JsonObject date = new JsonObject();
            date.addProperty("startDate", call.param("startDate"));
            date.addProperty("endDate", call.param("endDate"));
            answer.add("dataDate", date);
            return answer;
        });
        CloudStub.Route monthDates = call -> {
            userId(cloud, call);
            String month = required(call, "dataTime").substring(0, 7).replace("-", "");
            JsonArray list = new JsonArray();
            for (String day : nights(cloud, call).keySet()) {
                if (day.replace("-", "").startsWith(month)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("dataTime", day);
                    list.add(m);
                }
            }
            return list;
        };
        cloud.route("v1/app/csleep/summary/getMonthDateList", monthDates);
        cloud.route("/v1/app/csleep/summary/getMonthDateList", monthDates);
        cloud.route("v1/app/csleep/tool/getMusicTools", call -> data(cloud).get("musicTools"));

        // ---- mood and food records
        cloud.route("v1/app/csleep/userMood/addUserMood", call -> addRecord(cloud, "sleep.moods", call, "userMoods"));
        cloud.route("v1/app/csleep/userFood/addUserFood", call -> addRecord(cloud, "sleep.foods", call, "userFoods"));
        cloud.route("v1/app/csleep/userMood/getMonthData", call -> monthRecords(cloud, "sleep.moods", call));
        cloud.route("v1/app/csleep/userFood/getMonthData", call -> monthRecords(cloud, "sleep.foods", call));

        // ---- messages and feedback
        cloud.route("v1/app/cms/message/getListByPage", call -> {
            List<JsonObject> all = messages(cloud, userId(cloud, call));
            int rows = intParam(call, "pageRows", 20);
            String after = call.param("messageId");
            int start = 0;
            if (after != null) {
                for (int i = 0; i < all.size(); i++) {
                    if (after.equals(all.get(i).get("messageId").getAsString())) {
                        start = i + 1;
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (int i = start; i < Math.min(all.size(), start + rows); i++) {
                list.add(all.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            JsonObject pager = new JsonObject();
            pager.addProperty("pageRows", String.valueOf(rows));
            pager.addProperty("totalRows", String.valueOf(all.size()));
            pager.addProperty("hasNextPage", String.valueOf(start + rows < all.size()));
            page.add("pager", pager);
            return page;
        });
        cloud.route("v1/app/cms/message/delete", call -> {
            List<JsonObject> all = messages(cloud, userId(cloud, call));
            all.remove(message(all, required(call, "messageId")));
            return "";
        });
        cloud.route("v1/app/cms/message/update", call -> {
            JsonObject message = message(messages(cloud, userId(cloud, call)), required(call, "messageId"));
            message.addProperty("readed", "1");
            message.addProperty("status", "2");
            return "";
        });
        cloud.route("v1/app/cms/feedback/add", call -> {
            String content = call.param("content");
            if (content == null || content.trim().isEmpty()) {
                throw new CloudStub.Fault(CODE_BAD_REQUEST, "The feedback is empty");
            }
            Map<String, String> feedback = new LinkedHashMap<>();
            feedback.put("userId", optionalUserId(cloud, call));
            feedback.put("contact", call.param("contact"));
            feedback.put("content", content);
            feedback.put("source", call.param("source"));
            feedbacks(cloud).add(feedback);
            return "";
        });
        cloud.route("v1/app/cms/article/getAppShare", call -> {
            JsonObject share = new JsonObject();
            share.addProperty("type", 1);
            share.addProperty("id", 1);
            share.addProperty("title", "Sleep better with the sleep app");
            share.addProperty("profile", "Track your nights and improve your sleep.");
            share.addProperty("source", cloud.host() + "cms/article/share");
            share.addProperty("iconUrl", cloud.host() + "cms/splash_advert.png");
            return share;
        });

        // ---- devices
        cloud.route("v1/app/csleep/sleepDevice/getOnlineStatus", call -> {
            JsonArray list = new JsonArray();
            for (String id : required(call, "deviceIds").split(",")) {
                JsonObject s = new JsonObject();
                s.addProperty("deviceId", id);
                s.addProperty("value", onlineDevices(cloud).contains(id) ? "1" : "2");
                list.add(s);
            }
            return list;
        });
        cloud.route("v1/push/bind", call -> {
            pushChannels(cloud).put(userId(cloud, call), call.params.toString());
            return "";
        });
        cloud.route("v1/push/unbind", call -> {
            pushChannels(cloud).remove(userId(cloud, call));
            return "";
        });

        // ---- the app's newest version
        cloud.route("v1/app/cms/app/upgrade/get", call -> {
            // The H5 JS SDK's package is the devices' part's; any other sign asks for the app.
            JsonObject h5 = DeviceRoutes.packageVersion(cloud, call.param("appSign"));
            return h5 != null ? h5 : data(cloud).get("appVersion");
        });
        // The new version's package: a zip holding the version it is, as the cloud's file store
        // keeps it.
        cloud.route("v1/app/cms/app/download/*", call -> new CloudStub.Raw("application/vnd.android.package-archive",
                apk(data(cloud).getAsJsonObject("appVersion").get("externalVersion").getAsString())));

        // ---- scenes
        cloud.route("v1/app/expert/userScene/getMainInfo", call -> scene(cloud, userId(cloud, call), call));
        cloud.route("v1/app/expert/userScene/start", call -> {
            JsonObject scene = scene(cloud, userId(cloud, call), call);
            scene.addProperty("runStatus", "1");
            addSceneLog(cloud, userId(cloud, call), scene.get("userSceneId").getAsString(), "start");
            return "";
        });
        cloud.route("v1/app/expert/userScene/stop", call -> {
            JsonObject scene = scene(cloud, userId(cloud, call), call);
            scene.addProperty("runStatus", "0");
            addSceneLog(cloud, userId(cloud, call), scene.get("userSceneId").getAsString(), "stop");
            return "";
        });
        cloud.route("v1/app/expert/userScene/getList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject scene : scenes(cloud, userId(cloud, call)).values()) {
                list.add(scene);
            }
            return list;
        });
        cloud.route("v1/app/expert/userScene/addOrUpdate", call -> {
            String userId = userId(cloud, call);
            String name = call.param("userSceneName");
            if (name == null || name.trim().isEmpty()) {
                throw new CloudStub.Fault(CODE_BAD_REQUEST, "The scene name is empty");
            }
            Map<String, JsonObject> scenes = scenes(cloud, userId);
            String id = call.param("userSceneId");
            if (id == null || id.isEmpty() || !scenes.containsKey(id)) {
                id = String.valueOf(100 + scenes.size() + 1);
            }
            JsonObject scene = scenes.computeIfAbsent(id, k -> newScene(k, "DIY"));
            // A custom scene has no system scene behind it.
            scene.addProperty("sceneId", "-1");
            scene.addProperty("sceneName", name);
            scene.addProperty("summary", call.param("summary"));
            if (call.param("picture") != null) {
                scenePictures(cloud).put(id, java.util.Base64.getDecoder().decode(call.param("picture")));
                String url = cloud.host() + "scene/picture/" + id + ".jpg";
                scene.addProperty("pictureUrl", url);
                scene.addProperty("picUrl", url);
            }
            return id;
        });
        cloud.route("scene/picture/*", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".jpg", "");
            byte[] bytes = scenePictures(cloud).get(name);
            if (bytes == null) {
                throw new CloudStub.Fault(CODE_BAD_REQUEST, "No such picture");
            }
            return new CloudStub.Raw("image/jpeg", bytes);
        });
        CloudStub.Route logs = call -> {
            String userId = userId(cloud, call);
            boolean grouped = call.path.endsWith("v1.2");
            String sceneId = scene(cloud, userId, call).get("userSceneId").getAsString();
            // offsetTimestamp: only the logs of that many seconds back
            long since = call.param("offsetTimestamp") == null ? 0
                    : System.currentTimeMillis() - 1000L * intParam(call, "offsetTimestamp", 0);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject log : sceneLogs(cloud, userId)) {
                if (sceneId.equals(log.get("userSceneId").getAsString()) && log.get("executeMillis").getAsLong() >= since) {
                    all.add(log);
                }
            }
            Collections.reverse(all);
            int pageIndex = intParam(call, "pageIndex", 1);
            int rows = intParam(call, "pageRows", 20);
            JsonArray list = new JsonArray();
            for (int i = (pageIndex - 1) * rows; i < Math.min(all.size(), pageIndex * rows); i++) {
                JsonObject log = all.get(i);
                if (grouped) {
                    JsonObject run = new JsonObject();
                    // The grouped form gives the time in epoch milliseconds.
                    run.addProperty("executeTime", log.get("executeMillis").getAsString());
                    JsonArray actions = new JsonArray();
                    JsonObject action = new JsonObject();
                    action.addProperty("deviceId", log.get("deviceId").getAsString());
                    action.addProperty("deviceName", log.get("deviceName").getAsString());
                    action.addProperty("deviceSubTypeId", log.get("deviceSubTypeId").getAsString());
                    action.addProperty("pictureUrl", cloud.host() + "v1/device/icon/" + log.get("deviceId").getAsString() + ".png");
                    JsonArray items = new JsonArray();
                    items.add(log.get("userActionsItems").getAsString());
                    action.add("userActionsItems", items);
                    actions.add(action);
                    run.add("userActionses", actions);
                    JsonArray conditions = new JsonArray();
                    conditions.add(log.get("userConditionInstances").getAsString());
                    run.add("userConditionInstances", conditions);
                    list.add(run);
                } else {
                    list.add(log);
                }
            }
            int totalPages = Math.max(1, (all.size() + rows - 1) / rows);
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.add("pager", pager(pageIndex, rows, all.size(), totalPages));
            return page;
        };
        cloud.route("v1/app/expert/userScene/getExecutionLog/v1.1", logs);
        cloud.route("v1/app/expert/userScene/getExecutionLog/v1.2", logs);
    }

    /**
     * Puts a message in a user's message centre: type 0 system, 1 friend request, 2 device share,
     * 3 web page; businessParam is what accepting it needs (a device id, a link).
     */
    public static JsonObject addMessage(CloudStub cloud, String userId, int type, String title, String description,
                                        String sender, String businessParam) {
        List<JsonObject> all = messages(cloud, userId);
        JsonObject message = new JsonObject();
        message.addProperty("messageId", String.valueOf(1000 + all.size() + 1));
        message.addProperty("title", title);
        message.addProperty("description", description);
        message.addProperty("messageType", String.valueOf(type));
        message.addProperty("sender", sender);
        message.addProperty("businessParam", businessParam);
        message.addProperty("status", "0");
        message.addProperty("readed", "0");
        message.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        all.add(message);
        return message;
    }

    /** Records a run of the scene as a whole (no one device). */
    public static void addSceneLog(CloudStub cloud, String userId, String userSceneId, String action) {
        addSceneLog(cloud, userId, userSceneId, "", "Bedroom scene", action);
    }

    /** Records that the scene did action on the device (what the scene engine reports as it runs). */
    public static void addSceneLog(CloudStub cloud, String userId, String userSceneId, String deviceId, String deviceName,
                                   String action) {
        JsonObject log = new JsonObject();
        log.addProperty("userSceneId", userSceneId);
        log.addProperty("deviceId", deviceId);
        log.addProperty("deviceName", deviceName);
        log.addProperty("deviceSubTypeId", "");
        long now = System.currentTimeMillis();
        log.addProperty("executeMillis", now);
        log.addProperty("executeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        log.addProperty("userActionsItems", action);
        log.addProperty("userConditionInstances", "manual");
        sceneLogs(cloud, userId).add(log);
    }

    public static Map<String, JsonObject> reports(CloudStub cloud) {
        return cloud.state("sleep.testReports", HashMap::new);
    }

    public static Map<String, Map<String, JsonObject>> answers(CloudStub cloud) {
        return cloud.state("sleep.testAnswers", HashMap::new);
    }

    public static List<JsonObject> messages(CloudStub cloud, String userId) {
        Map<String, List<JsonObject>> all = cloud.state("sleep.messages", HashMap::new);
        return all.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static List<Map<String, String>> feedbacks(CloudStub cloud) {
        return cloud.state("sleep.feedback", () -> Collections.synchronizedList(new ArrayList<>()));
    }

    public static java.util.Set<String> onlineDevices(CloudStub cloud) {
        return cloud.state("sleep.onlineDevices", java.util.HashSet::new);
    }

    public static Map<String, String> pushChannels(CloudStub cloud) {
        return cloud.state("sleep.push", HashMap::new);
    }

    public static Map<String, JsonObject> scenes(CloudStub cloud, String userId) {
        Map<String, Map<String, JsonObject>> all = cloud.state("sleep.scenes", HashMap::new);
        return all.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    public static Map<String, byte[]> scenePictures(CloudStub cloud) {
        return cloud.state("sleep.scenePictures", HashMap::new);
    }

    public static List<JsonObject> sceneLogs(CloudStub cloud, String userId) {
        Map<String, List<JsonObject>> all = cloud.state("sleep.sceneLogs", HashMap::new);
        return all.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    // ---- helpers

    private static byte[] apk(String version) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(version.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static JsonObject scene(CloudStub cloud, String userId, CloudStub.Call call) {
        Map<String, JsonObject> scenes = scenes(cloud, userId);
        String id = call.param("userSceneId");
        if (id != null && !id.isEmpty()) {
            JsonObject scene = scenes.get(id);
            if (scene == null) {
                throw new CloudStub.Fault(CODE_BAD_REQUEST, "No such scene");
            }
            return scene;
        }
        // The bedroom scene (sceneKey BEDROOM) every user has.
        String key = call.param("sceneKey") == null ? "BEDROOM" : call.param("sceneKey");
        for (JsonObject scene : scenes.values()) {
            if (key.equals(scene.get("sceneKey").getAsString())) {
                return scene;
            }
        }
        JsonObject scene = newScene(String.valueOf(100 + scenes.size() + 1), key);
        scene.addProperty("sceneName", "Bedroom");
        scenes.put(scene.get("userSceneId").getAsString(), scene);
        return scene;
    }

    private static JsonObject newScene(String id, String key) {
        JsonObject scene = new JsonObject();
        scene.addProperty("userSceneId", id);
        scene.addProperty("sceneId", id);
        scene.addProperty("sceneKey", key);
        scene.addProperty("runStatus", "0");
        scene.addProperty("validity", "1");
        scene.addProperty("summary", "");
        return scene;
    }

    private static Object addRecord(CloudStub cloud, String key, CloudStub.Call call, String field) {
        String userId = userId(cloud, call);
        String dataTime = required(call, "dataTime");
        Map<String, List<String[]>> all = cloud.state(key, HashMap::new);
        all.computeIfAbsent(userId, k -> new ArrayList<>()).add(new String[]{dataTime, required(call, field)});
        return "";
    }

    private static Object monthRecords(CloudStub cloud, String key, CloudStub.Call call) {
        String userId = userId(cloud, call);
        String month = required(call, "dataTime");
        Map<String, List<String[]>> all = cloud.state(key, HashMap::new);
        JsonArray list = new JsonArray();
        for (String[] record : all.getOrDefault(userId, new ArrayList<>())) {
            if (record[0].startsWith(month)) {
                JsonObject day = new JsonObject();
                day.addProperty("dataTime", record[0]);
                JsonElement content;
                try {
                    content = JsonParser.parseString(record[1]);
                } catch (RuntimeException e) {
                    content = null;
                }
                if (content != null && content.isJsonArray()) {
                    day.add("list", content);
                } else {
                    day.add("list", new JsonArray());
                    day.addProperty("content", record[1]);
                }
                list.add(day);
            }
        }
        return list;
    }

    /** Sums the answers' scores per part (body, mood, habit, env, other) into a report. */
    private static JsonObject report(CloudStub cloud, List<JsonObject> given) {
        JsonObject tips = data(cloud).getAsJsonObject("reportTips");
        Map<String, Integer> parts = new LinkedHashMap<>();
        for (String part : new String[]{"body", "mood", "habit", "env", "other"}) {
            parts.put(part, 0);
        }
        String selfTestId = "1";
        int total = 0;
        for (JsonObject answer : given) {
            String part = text(answer, "typeName");
            int score = 0;
            try {
                score = Integer.parseInt(text(answer, "score"));
            } catch (NumberFormatException e) {
                // an answer without a score counts 0
            }
            if (parts.containsKey(part)) {
                parts.put(part, parts.get(part) + score);
            }
            total += score;
            if (text(answer, "selfTestId") != null) {
                selfTestId = text(answer, "selfTestId");
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("selfTestId", selfTestId);
        report.addProperty("levelName", total >= 80 ? "Good sleeper" : total >= 50 ? "Fair sleeper" : "Poor sleeper");
        for (Map.Entry<String, Integer> part : parts.entrySet()) {
            report.addProperty(part.getKey(), String.valueOf(part.getValue()));
            report.addProperty(part.getKey() + "Tips", tips.get(part.getKey()).getAsString());
        }
        return report;
    }

    private static int questionCount(CloudStub cloud) {
        return data(cloud).getAsJsonArray("questions").size();
    }

    private static JsonObject answerOf(Map<String, String> params) {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            answer.addProperty(e.getKey(), e.getValue());
        }
        return answer;
    }

    private static List<JsonObject> answerList(String json) {
        List<JsonObject> list = new ArrayList<>();
        if (json != null && !json.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The data file, with the host in its addresses. */
    private static JsonObject data(CloudStub cloud) {
        return JsonParser.parseString(CloudStub.data("sleep_reports.json").replace("{host}", cloud.host())).getAsJsonObject();
    }

    /** The fixed advice texts of the reports. */
    static JsonObject advice(CloudStub cloud) {
        return data(cloud).getAsJsonObject("advice");
    }

    /** A day parameter as yyyy-MM-dd (the app sends yyyy-MM-dd or yyyyMMdd). */
    private static String day(CloudStub.Call call, String name) {
        String value = required(call, name);
        if (value.matches("\\d{8}")) {
            return value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6);
        }
        if (!value.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new CloudStub.Fault(CODE_BAD_REQUEST, "Bad date " + value);
        }
        return value;
    }

    /** The nights of the relate devices (relateDeviceIds, joined by "_", ";" or ","), by day. */
    private static java.util.TreeMap<String, Night> nights(CloudStub cloud, CloudStub.Call call) {
        String ids = call.param("relateDeviceIds");
        return BleRoutes.nights(cloud, ids == null || ids.isEmpty() ? new String[0] : ids.split("[_;,]"));
    }

    /** The summary of a night, as the sleep tab reads it. */
    private static JsonObject summary(CloudStub cloud, Night night, String relateDeviceIds) {
        JsonObject summary = night.figures();
        summary.addProperty("updateTime", Night.utc(night.samples.get(night.samples.size() - 1).time));
        summary.addProperty("relateDeviceIds", relateDeviceIds);
        summary.addProperty("sleepQuality", String.valueOf(night.score()));
        // the share of users beaten, with the users' scores taken as spread evenly from 40 to 100
        summary.addProperty("beatPercent", String.valueOf(Math.max(0, Math.min(99, (night.score() - 40) * 100 / 60))));
        JsonObject score = night.deductions();
        score.addProperty("totalScore", "100");
        score.addProperty("score", String.valueOf(night.score()));
        summary.add("summaryScore", score);
        JsonObject advice = advice(cloud);
        summary.add("bestGoToBedTime", advice.get("bestGoToBedTime"));
        summary.add("sleepTypeList", advice.get("sleepTypeList"));
        return summary;
    }

    /** A figure of the day's charts beside its normal range. */
    private static JsonObject analysis(String name, int low, int high, int value, int highest, int lowest) {
        JsonObject o = new JsonObject();
        o.addProperty("sleepAnalysisName", name);
        o.addProperty("referRange", low + "-" + high);
        o.addProperty("suggest", value > high ? "High" : value < low ? "Low" : "Normal");
        o.addProperty("statisticalData", String.valueOf(value));
        o.addProperty("tips", "");
        o.addProperty("maxValue", highest);
        o.addProperty("minValue", lowest);
        o.addProperty("rangeFlag", value >= low && value <= high ? 1 : 2);
        return o;
    }

    /** A line of the analysis: rangeFlag 1 within the normal range, 2 outside it. */
    private static JsonObject finding(String name, String value, String normal, boolean inRange) {
        JsonObject o = new JsonObject();
        o.addProperty("analysisName", name);
        o.addProperty("analysisValue", value);
        o.addProperty("normal", normal);
        o.addProperty("rangeFlag", inRange ? "1" : "2");
        return o;
    }

    /** The earliest and latest of these times of night, "HH:mm-HH:mm", as the night runs (from noon). */
    private static String span(List<Long> times) {
        times.sort(java.util.Comparator.comparing(t -> Night.local(t - 12 * 3600000L, "HH:mm")));
        return Night.local(times.get(0), "HH:mm") + "-" + Night.local(times.get(times.size() - 1), "HH:mm");
    }

    private static JsonObject pager(int pageIndex, int pageRows, int totalRows, int totalPages) {
        JsonObject pager = new JsonObject();
        pager.addProperty("pageIndex", pageIndex);
        pager.addProperty("pageRows", pageRows);
        pager.addProperty("totalRows", totalRows);
        pager.addProperty("totalPages", totalPages);
        pager.addProperty("hasNextPage", pageIndex < totalPages);
        return pager;
    }

    private static JsonObject message(List<JsonObject> all, String messageId) {
        synchronized (all) {
            for (JsonObject m : all) {
                if (messageId.equals(m.get("messageId").getAsString())) {
                    return m;
                }
            }
        }
        throw new CloudStub.Fault(CODE_BAD_REQUEST, "No such message");
    }

    private static int intParam(CloudStub.Call call, String name, int def) {
        try {
            return call.param(name) == null ? def : Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            throw new CloudStub.Fault(CODE_BAD_REQUEST, "Bad " + name);
        }
    }

    private static String required(CloudStub.Call call, String name) {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            throw new CloudStub.Fault(CODE_BAD_REQUEST, "Missing " + name);
        }
        return value;
    }

    private static String optionalUserId(CloudStub cloud, CloudStub.Call call) {
        String token = call.param("accessToken");
        return token == null ? null : AccountRoutes.accessTokens(cloud).get(token);
    }

    private static String userId(CloudStub cloud, CloudStub.Call call) {
        String userId = optionalUserId(cloud, call);
        if (userId == null) {
            throw new CloudStub.Fault(CODE_TOKEN_INVALID, "The access token is invalid");
        }
        return userId;
    }
}
