package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The cloud's side of "my devices": the product catalogue (data/device_products.json, with each
 * product's latest firmware), binding a Wi-Fi device (bind config, bind, the device registering with
 * the userKey it was given, bind state) or a Bluetooth device (bound at once by the phone), the bound
 * devices of each user with their name, room, sharing and firmware upgrade, rooms, and the device
 * pages' H5 package. Everything a user sends is kept in memory in this instance.
 */
public final class DeviceRoutes {
    public static final int CODE_TOKEN_INVALID = 100010101;
    public static final int CODE_BAD_REQUEST = 100021005;
    public static final int CODE_NO_DEVICE = 100022001;
    public static final int CODE_NOT_OWNER = 100022002;
    public static final int CODE_NO_USER = 100022003;
    public static final int CODE_ROOM = 100022004;

    /** share flags as the app reads them: the owner's device, a device shared to this user */
    static final String SHARE_OWN = "2";
    static final String SHARE_TO_ME = "1";

    /** A bound (or binding) device on the cloud. */
    public static final class Device {
        public String deviceId;
        public String mac;
        public String userKey;
        public String ownerId;
        public JsonObject product;
        public String deviceName;
        public String roomId;
        public String bindTime;
        /** the device has reached the cloud with its userKey */
        public boolean registered;
        public String version = "1.0.0";
        /** userIds the owner authorised */
        public final List<String> authUsers = new ArrayList<>();
        /** firmware upgrade: the version being installed and its progress (0-100), null when idle */
        public String upgradingTo;
        public int upgradeProgress;
    }

    private DeviceRoutes() {
    }

    public static void register(CloudStub cloud) {
        // ---- product catalogue
        cloud.route("v1/device/getDeviceType", call -> catalogueForApp());
        cloud.route("v1/device/getProductByIdOrCode", call -> {
            String key = call.param("productId") != null ? call.param("productId") : call.param("productCode");
            JsonObject product = product(key);
            if (product == null) {
                throw new CloudStub.Fault(CODE_NO_DEVICE, "No such product");
            }
            return productForApp(product);
        });
        cloud.route("v1/device/getParamValue", call -> {
            JsonObject value = new JsonObject();
            String host = cloud.host();
            value.addProperty("value", host.substring(0, host.length() - 1));
            return value;
        });
        cloud.route("manages/mobile/bindDevice/bindHelp.html", call -> new CloudStub.Raw("text/html; charset=utf-8",
                ("<html><body><h3>Before you bind</h3><ol><li>Power the device on.</li>"
                        + "<li>Put it in pairing mode (see the product's note).</li>"
                        + "<li>Keep the phone on the same Wi-Fi.</li></ol></body></html>").getBytes(StandardCharsets.UTF_8)));

        // the product pictures the app builds from productIcon (".../brandId/typeId/...png")
        cloud.route("v1/device/icon*", call -> new CloudStub.Raw("image/png", CloudStub.dataBytes("device_icon.png")));

        // ---- binding
        cloud.route("v1/device/getBindConfig", call -> {
            user(cloud, call);
            JsonObject server = new JsonObject();
            server.addProperty("serverIp", "127.0.0.1");
            server.addProperty("serverPort", cloud.port());
            return server;
        });
        cloud.route("v1/device/bind", call -> {
            String userId = user(cloud, call);
            if ("5".equals(call.param("bindType"))) {
                // a sleep box's infrared appliance: answered with its bare deviceId
                return SleepBoxRoutes.bindInfraredDevice(cloud, userId, call);
            }
            String mac = upperMac(required(call, "mac"));
            String productId = call.param("productId");
            JsonObject product = productId == null ? productByType(call.param("deviceTypeId"), call.param("deviceSubtypeId"))
                    : product(productId);
            if (product == null) {
                throw new CloudStub.Fault(CODE_NO_DEVICE, "No such product");
            }
            Device device;
            synchronized (devices(cloud)) {
                device = byMac(cloud, mac);
                if (device != null && device.registered && !device.ownerId.equals(userId)) {
                    throw new CloudStub.Fault(CODE_NOT_OWNER, "The device is bound by another user");
                }
                if (device == null) {
                    device = new Device();
                    device.deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    device.mac = mac;
                    devices(cloud).put(device.deviceId, device);
                }
                device.ownerId = userId;
                device.product = product;
                device.userKey = UUID.randomUUID().toString().replace("-", "");
                device.deviceName = product.get("productName").getAsString();
                device.bindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                // a QR code bind has no Wi-Fi configuration step: the device is known by its code;
                // a Bluetooth device (module type 2) never reaches the cloud itself: the phone that
                // found it binds it
                device.registered = device.registered || call.param("bindType") != null
                        || "2".equals(product.get("moduleType").getAsString());
                // the bound device is placed in the user's first room (none when the user has none)
                device.roomId = rooms(cloud, userId).keySet().stream().findFirst().orElse(null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("deviceId", device.deviceId);
            result.addProperty("userKey", device.userKey);
            return result;
        });
        // the device's own call, once the app has given it the server and the userKey
        cloud.route("v1/device/register", call -> {
            String mac = upperMac(required(call, "mac"));
            String userKey = required(call, "userKey");
            Device device = byMac(cloud, mac);
            if (device == null || !userKey.equals(device.userKey)) {
                throw new CloudStub.Fault(CODE_NO_DEVICE, "Unknown device or userKey");
            }
            device.registered = true;
            return null;
        });
        cloud.route("v1/device/getBindState", call -> {
            String userId = user(cloud, call);
            Device device = devices(cloud).get(required(call, "deviceId"));
            if (device == null || !userId.equals(device.ownerId)) {
                throw new CloudStub.Fault(CODE_NO_DEVICE, "No such device");
            }
            // data stays empty until the device has registered
            return device.registered ? deviceJson(cloud, device, userId) : null;
        });
        cloud.route("v1/device/isBind", call -> {
            Device device = byMac(cloud, upperMac(required(call, "macAddress")));
            return device != null && device.registered ? 1 : 0;
        });

        // ---- my devices
        cloud.route("v1/device/getBind", call -> {
            String userId = user(cloud, call);
            String roomId = call.param("roomId");
            JsonArray list = new JsonArray();
            for (Device device : devices(cloud).values()) {
                if (device.registered && (userId.equals(device.ownerId) || device.authUsers.contains(userId))
                        && (roomId == null || roomId.isEmpty() || roomId.equals(device.roomId))) {
                    list.add(deviceJson(cloud, device, userId));
                }
            }
            return list;
        });
        cloud.route("v1/device/getDeviceInfo", call -> {
            String userId = user(cloud, call);
            return deviceJson(cloud, visible(cloud, call, userId), userId);
        });
        cloud.route("v1/device/getOnlineStatus", call -> {
            String userId = user(cloud, call);
            // as in the device list: a bound device is online
            return deviceJson(cloud, visible(cloud, call, userId), userId).get("onlineStatus");
        });
        cloud.route("v1/device/update", call -> {
            String userId = user(cloud, call);
            Device device = owned(cloud, call, userId);
            String name = call.param("deviceName");
            String roomId = call.param("roomId");
            if (name != null) {
                if (name.trim().isEmpty()) {
                    throw new CloudStub.Fault(CODE_BAD_REQUEST, "The device name is empty");
                }
                device.deviceName = name.trim();
            }
            if (roomId != null && !roomId.isEmpty()) {
                if (findRoom(cloud, userId, roomId) == null) {
                    throw new CloudStub.Fault(CODE_ROOM, "No such room");
                }
                device.roomId = roomId;
            }
            return null;
        });
        cloud.route("v1/device/unbind", call -> {
            String userId = user(cloud, call);
            Device device = owned(cloud, call, userId);
            devices(cloud).remove(device.deviceId);
            return null;
        });

        // ---- sharing
        cloud.route("v1/device/auth", call -> {
            String userId = user(cloud, call);
            Device device = owned(cloud, call, userId);
            for (String friendId : required(call, "friendId").split(",")) {
                if (!AccountRoutes.users(cloud).containsKey(friendId.trim())) {
                    throw new CloudStub.Fault(CODE_NO_USER, "No such user");
                }
                if (!friendId.trim().equals(userId) && !device.authUsers.contains(friendId.trim())) {
                    device.authUsers.add(friendId.trim());
                }
            }
            return null;
        });
        cloud.route("v1/device/auth/invite", call -> {
            String userId = user(cloud, call);
            Device device = owned(cloud, call, userId);
            AccountRoutes.User friend = AccountRoutes.findUser(cloud, required(call, "account"));
            if (friend == null) {
                throw new CloudStub.Fault(CODE_NO_USER, "The account is not registered");
            }
            invitations(cloud).computeIfAbsent(friend.userId, k -> new ArrayList<>()).add(device.deviceId);
            return null;
        });
        cloud.route("v1/device/auth/agree", call -> {
            String userId = user(cloud, call);
            String deviceId = required(call, "deviceId");
            List<String> invited = invitations(cloud).get(userId);
            Device device = devices(cloud).get(deviceId);
            if (invited == null || !invited.remove(deviceId) || device == null) {
                throw new CloudStub.Fault(CODE_NO_DEVICE, "No invitation for this device");
            }
            if (!device.authUsers.contains(userId)) {
                device.authUsers.add(userId);
            }
            return null;
        });
        cloud.route("v1/device/auth/del", call -> {
            String userId = user(cloud, call);
            Device device = devices(cloud).get(required(call, "deviceId"));
            String removed = required(call, "userId");
            // the owner removes anyone; a user shared with may remove only himself
            if (device == null || !(userId.equals(device.ownerId) || userId.equals(removed))) {
                throw new CloudStub.Fault(CODE_NOT_OWNER, "Not allowed");
            }
            if (!device.authUsers.remove(removed)) {
                throw new CloudStub.Fault(CODE_NO_USER, "The user has no access");
            }
            return null;
        });
        cloud.route("v1/device/auth/getDeviceAuthUser", call -> {
            String userId = user(cloud, call);
            Device device = owned(cloud, call, userId);
            JsonArray list = new JsonArray();
            for (String id : device.authUsers) {
                list.add(userJson(AccountRoutes.users(cloud).get(id)));
            }
            return list;
        });
        cloud.route("v1/device/auth/getAuthFriendDevice", call -> {
            String userId = user(cloud, call);
            String friendId = required(call, "friendId");
            JsonArray list = new JsonArray();
            for (Device device : devices(cloud).values()) {
                if (friendId.equals(device.ownerId) && device.authUsers.contains(userId)) {
                    list.add(deviceJson(cloud, device, userId));
                }
            }
            return list;
        });

        // ---- firmware
        cloud.route("v1/device/upgrade/check", call -> {
            String userId = user(cloud, call);
            Device device = visible(cloud, call, userId);
            JsonObject result = new JsonObject();
            result.addProperty("oldDeviceVersion", device.version);
            JsonObject firmware = device.product.has("firmware") ? device.product.getAsJsonObject("firmware") : null;
            if (firmware != null && newer(firmware.get("newDeviceVersion").getAsString(), device.version)) {
                result.addProperty("deviceVersionId", firmware.get("deviceVersionId").getAsString());
                result.addProperty("newDeviceVersion", firmware.get("newDeviceVersion").getAsString());
                result.addProperty("filePath", cloud.host() + firmware.get("filePath").getAsString());
            }
            return result;
        });
        cloud.route("v1/device/upgrade/confirm", call -> {
            String userId = user(cloud, call);
            Device device = owned(cloud, call, userId);
            JsonObject firmware = firmwareFor(device, required(call, "deviceVersionId"));
            device.upgradingTo = firmware.get("newDeviceVersion").getAsString();
            device.upgradeProgress = 0;
            return null;
        });
        // each poll the device reports 25% more; at 100% it runs the new version
        cloud.route("v1/device/upgrade/progress", call -> {
            String userId = user(cloud, call);
            Device device = owned(cloud, call, userId);
            firmwareFor(device, required(call, "deviceVersionId"));
            JsonObject result = new JsonObject();
            result.addProperty("deviceId", device.deviceId);
            if (device.upgradingTo == null) {
                result.addProperty("progress", "100");
                result.addProperty("upgradeStatus", "2");
                return result;
            }
            device.upgradeProgress = Math.min(100, device.upgradeProgress + 25);
            if (device.upgradeProgress == 100) {
                device.version = device.upgradingTo;
                device.upgradingTo = null;
            }
            result.addProperty("progress", String.valueOf(device.upgradeProgress));
            result.addProperty("upgradeStatus", device.upgradeProgress == 100 ? "2" : "1");
            return result;
        });
        cloud.route("v1/device/upgrade/confirmSuccess", call -> {
            owned(cloud, call, user(cloud, call));
            return null;
        });

        // ---- device pages (H5 package)
        cloud.route("v1/app/cms/app/upgrade/getLatestVersion", call -> {
            user(cloud, call);
            Device device = devices(cloud).get(required(call, "deviceId"));
            if (device == null) {
                throw new CloudStub.Fault(CODE_NO_DEVICE, "No such device");
            }
            String productId = device.product.get("productId").getAsString();
            JsonObject version = new JsonObject();
            version.addProperty("productId", productId);
            version.addProperty("appSign", "h5-" + productId);
            version.addProperty("mainVersion", "3");
            version.addProperty("externalVersion", "1.0.3");
            version.addProperty("url", cloud.host() + "h5/" + productId + ".zip");
            version.addProperty("status", "1");
            return version;
        });
        cloud.route("h5/*", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".zip", "");
            if (JSSDK_SIGN.equals(name)) {
                return new CloudStub.Raw("application/zip", zip("common/js/sdk.js", "window.sdk = {};"));
            }
            JsonObject product = product(name);
            if (product == null) {
                throw new CloudStub.Fault(CODE_NO_DEVICE, "No such package");
            }
            return new CloudStub.Raw("application/zip", h5Zip(product));
        });

        // ---- rooms
        cloud.route("v1/user/room/list", call -> {
            String userId = user(cloud, call);
            JsonObject house = new JsonObject();
            house.addProperty("houseId", "h" + userId);
            house.addProperty("houseName", "Home");
            JsonArray rooms = new JsonArray();
            for (Map.Entry<String, String> room : rooms(cloud, userId).entrySet()) {
                JsonObject r = new JsonObject();
                r.addProperty("roomId", room.getKey());
                r.addProperty("roomName", room.getValue());
                r.addProperty("houseId", "h" + userId);
                rooms.add(r);
            }
            house.add("rooms", rooms);
            JsonArray houses = new JsonArray();
            houses.add(house);
            JsonObject family = new JsonObject();
            family.addProperty("familyId", "f" + userId);
            family.addProperty("familyName", "Family");
            family.add("houses", houses);
            JsonArray families = new JsonArray();
            families.add(family);
            return families;
        });
        cloud.route("v1/user/room/add", call -> {
            String userId = user(cloud, call);
            String name = required(call, "roomName").trim();
            Map<String, String> rooms = rooms(cloud, userId);
            if (name.isEmpty() || rooms.containsValue(name)) {
                throw new CloudStub.Fault(CODE_ROOM, "The room name is empty or already used");
            }
            String roomId = String.valueOf(cloud.state("device.roomSeq", () -> new int[]{100})[0]++);
            rooms.put(roomId, name);
            // the answer's data is the new room's id
            return roomId;
        });
        cloud.route("v1/user/room/update", call -> {
            String userId = user(cloud, call);
            String roomId = required(call, "roomId");
            String name = required(call, "roomName").trim();
            if (findRoom(cloud, userId, roomId) == null || name.isEmpty()) {
                throw new CloudStub.Fault(CODE_ROOM, "No such room or empty name");
            }
            rooms(cloud, userId).put(roomId, name);
            return null;
        });
        cloud.route("v1/user/room/delete", call -> {
            String userId = user(cloud, call);
            String roomId = required(call, "roomId");
            Map<String, String> rooms = rooms(cloud, userId);
            if (rooms.remove(roomId) == null) {
                throw new CloudStub.Fault(CODE_ROOM, "No such room");
            }
            for (Device device : devices(cloud).values()) {
                if (roomId.equals(device.roomId)) {
                    device.roomId = null;
                }
            }
            return null;
        });
    }

    /**
     * A device already bound by userId, as after a finished bind (for tests that start from "my
     * devices"): the product by productId, the device known by its MAC.
     */
    public static Device addDevice(CloudStub cloud, String userId, String productId, String mac) {
        return addDevice(cloud, userId, product(productId), mac);
    }

    /** A new device of this product, bound by userId and known at once. */
    static Device addDevice(CloudStub cloud, String userId, JsonObject product, String mac) {
        Device device = new Device();
        device.deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        device.mac = upperMac(mac);
        device.ownerId = userId;
        device.product = product;
        device.userKey = UUID.randomUUID().toString().replace("-", "");
        device.deviceName = device.product.get("productName").getAsString();
        device.bindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        device.registered = true;
        synchronized (devices(cloud)) {
            devices(cloud).put(device.deviceId, device);
        }
        return device;
    }

    // ------------------------------------------------------------------ state

    public static Map<String, Device> devices(CloudStub cloud) {
        return cloud.state("device.devices", LinkedHashMap::new);
    }

    /** invited userId -> deviceIds waiting for agree */
    static Map<String, List<String>> invitations(CloudStub cloud) {
        return cloud.state("device.invitations", LinkedHashMap::new);
    }

    /** a user's rooms, roomId -> name; a new user starts with one room */
    public static synchronized Map<String, String> rooms(CloudStub cloud, String userId) {
        Map<String, Map<String, String>> all = cloud.state("device.rooms", LinkedHashMap::new);
        return all.computeIfAbsent(userId, k -> {
            Map<String, String> rooms = new LinkedHashMap<>();
            rooms.put("1" + userId, "Bedroom");
            return rooms;
        });
    }

    private static String findRoom(CloudStub cloud, String userId, String roomId) {
        return rooms(cloud, userId).get(roomId);
    }

    private static Device byMac(CloudStub cloud, String mac) {
        for (Device device : devices(cloud).values()) {
            if (device.mac.equals(mac)) {
                return device;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static String user(CloudStub cloud, CloudStub.Call call) {
        String token = call.param("accessToken");
        String userId = token == null ? null : AccountRoutes.accessTokens(cloud).get(token);
        if (userId == null) {
            throw new CloudStub.Fault(CODE_TOKEN_INVALID, "The access token is invalid");
        }
        return userId;
    }

    private static String required(CloudStub.Call call, String name) {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            throw new CloudStub.Fault(CODE_BAD_REQUEST, name + " is required");
        }
        return value;
    }

    private static String upperMac(String mac) {
        return mac.replace(":", "").replace("-", "").toUpperCase(Locale.US);
    }

    /** a bound device this user may see */
    private static Device visible(CloudStub cloud, CloudStub.Call call, String userId) {
        Device device = devices(cloud).get(required(call, "deviceId"));
        if (device == null || !device.registered || !(userId.equals(device.ownerId) || device.authUsers.contains(userId))) {
            throw new CloudStub.Fault(CODE_NO_DEVICE, "No such device");
        }
        return device;
    }

    /** a bound device this user owns */
    private static Device owned(CloudStub cloud, CloudStub.Call call, String userId) {
        Device device = visible(cloud, call, userId);
        if (!userId.equals(device.ownerId)) {
            throw new CloudStub.Fault(CODE_NOT_OWNER, "Only the owner may do this");
        }
        return device;
    }

    private static JsonObject firmwareFor(Device device, String versionId) {
        JsonObject firmware = device.product.has("firmware") ? device.product.getAsJsonObject("firmware") : null;
        if (firmware == null || !versionId.equals(firmware.get("deviceVersionId").getAsString())) {
            throw new CloudStub.Fault(CODE_NO_DEVICE, "No such firmware for the device");
        }
        return firmware;
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static JsonObject deviceJson(CloudStub cloud, Device device, String userId) {
        JsonObject p = device.product;
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", device.deviceId);
        json.addProperty("macAddress", device.mac);
        json.addProperty("deviceName", device.deviceName);
        json.addProperty("deviceTypeId", p.get("deviceTypeId").getAsString());
        json.addProperty("deviceSubtypeId", p.get("deviceSubtypeId").getAsString());
        json.addProperty("deviceSubtypeName", p.get("productName").getAsString());
        json.addProperty("deviceBrandId", p.get("brandId").getAsString());
        json.addProperty("productId", p.get("productId").getAsString());
        json.addProperty("productName", p.get("productName").getAsString());
        json.addProperty("productCode", p.get("productCode").getAsString());
        json.addProperty("productIcon", cloud.host() + "v1/device/icon");
        json.addProperty("moduleType", p.has("moduleType") ? p.get("moduleType").getAsString() : "1");
        json.addProperty("onlineStatus", "1");
        json.addProperty("share", userId.equals(device.ownerId) ? SHARE_OWN : SHARE_TO_ME);
        json.addProperty("bindTime", device.bindTime);
        json.addProperty("userKey", device.userKey);
        json.addProperty("authUserId", device.ownerId);
        if (device.roomId != null) {
            json.addProperty("roomId", device.roomId);
            String name = rooms(cloud, device.ownerId).get(device.roomId);
            if (name != null) {
                json.addProperty("roomName", name);
            }
        }
        return json;
    }

    private static JsonObject userJson(AccountRoutes.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.userId);
        json.addProperty("userName", user.userName);
        json.addProperty("avatar", user.avatar);
        json.addProperty("account", user.phone != null ? user.phone : user.email);
        return json;
    }

    // ------------------------------------------------------------------ catalogue

    private static JsonObject catalogue() {
        return JsonParser.parseString(CloudStub.data("device_products.json")).getAsJsonObject();
    }

    private static List<JsonObject> products() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement type : catalogue().getAsJsonArray("deviceTypeVos")) {
            for (JsonElement product : type.getAsJsonObject().getAsJsonArray("product")) {
                list.add(product.getAsJsonObject());
            }
        }
        return list;
    }

    /** by productId or productCode */
    static JsonObject product(String key) {
        for (JsonObject product : products()) {
            if (product.get("productId").getAsString().equals(key) || product.get("productCode").getAsString().equals(key)) {
                return product;
            }
        }
        return null;
    }

    private static JsonObject productByType(String typeId, String subtypeId) {
        for (JsonObject product : products()) {
            if (product.get("deviceTypeId").getAsString().equals(typeId)
                    && product.get("deviceSubtypeId").getAsString().equals(subtypeId)) {
                return product;
            }
        }
        return null;
    }

    /** the product as the app reads it (no firmware) */
    private static JsonObject productForApp(JsonObject product) {
        JsonObject copy = product.deepCopy();
        copy.remove("firmware");
        return copy;
    }

    private static JsonObject catalogueForApp() {
        JsonObject all = catalogue();
        for (JsonElement type : all.getAsJsonArray("deviceTypeVos")) {
            JsonArray products = type.getAsJsonObject().getAsJsonArray("product");
            for (int i = 0; i < products.size(); i++) {
                products.set(i, productForApp(products.get(i).getAsJsonObject()));
            }
        }
        return all;
    }

    /** the device's page package: a folder with page/index.html naming the product */
    private static byte[] h5Zip(JsonObject product) {
        return zip("h5_" + product.get("productId").getAsString() + "/page/index.html", "<html><body><h3>"
                + product.get("productName").getAsString() + "</h3><div id=\"state\"></div></body></html>");
    }

    private static byte[] zip(String entry, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** the app sign of the device pages' common JS SDK package */
    public static final String JSSDK_SIGN = "com.calsalio.household.common";

    /**
     * The latest version of a device page package by app sign (the JS SDK), for the cloud's
     * "v1/app/cms/app/upgrade/get" route; null for a sign that is not a device page package.
     */
    public static JsonObject packageVersion(CloudStub cloud, String appSign) {
        if (!JSSDK_SIGN.equals(appSign)) {
            return null;
        }
        JsonObject version = new JsonObject();
        version.addProperty("appSign", appSign);
        version.addProperty("mainVersion", "2");
        version.addProperty("externalVersion", "1.0.2");
        version.addProperty("url", cloud.host() + "h5/" + JSSDK_SIGN + ".zip");
        version.addProperty("status", "1");
        return version;
    }
}
