/*
 * Users, codes and tokens all live in maps held in the CloudStub's state, so a test can seed them
 * before the app calls and read them afterwards. Of these routes, only the WeChat and Weibo ones
 * imitate public services, and they check less than those services do.
 */
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The cloud's account service: users kept in memory (registered by mobile or email with a password
 * stored as the app sends it, base64 of its MD5), log in, access and refresh tokens, verification
 * codes (made here and kept per account in state "account.codes", where a test reads them), password
 * change and reset, profile read and update, avatar upload, bound mobile/email and third-party
 * (WeChat 1, Weibo 2, QQ 3) accounts. Also the WeChat and Weibo hosts that the sign-in asks for the
 * third-party user (state "account.weixin.codes": auth code -> WeChat user, "account.weibo.users":
 * uid -> Weibo user, both put there by whoever plays the sign-in).
 */
public final class AccountRoutes {

    public static final int CODE_TOKEN_INVALID = 100010101;
    public static final int CODE_NOT_REGISTERED = 21001;
    public static final int CODE_WRONG_PASSWORD = 100021002;
    /** the current password given to a password change is wrong (ChangePwdActivity tells it apart) */
    public static final int CODE_WRONG_OLD_PASSWORD = 100021500;
    public static final int CODE_ACCOUNT_EXISTS = 100021003;
    public static final int CODE_WRONG_VERICODE = 100021004;
    public static final int CODE_BAD_REQUEST = 100021005;

    /** One user of the cloud. */
    public static final class User {
        public String userId;
        public String phone;
        public String email;
        /** base64(md5(password)), as SecurityUtils.encrypt makes it */
        public String password;
        public String userName;
        public String sex;
        public String birthday;
        public String weight;
        public String height;
        public String city;
        public String avatar;
        public byte[] avatarBytes;
        /** third-party type -> {thirdId, name} */
        public final Map<Integer, String[]> thirds = new LinkedHashMap<>();
    }

    private AccountRoutes() {
    }

    public static void register(CloudStub cloud) {
        // ---- register by mobile or email
        cloud.route("v1/account/register/getVeriCode", call -> {
            String account = required(call, "account");
            if (findUser(cloud, account) != null) {
                throw new CloudStub.Fault(CODE_ACCOUNT_EXISTS, "This account is already registered");
            }
            sendCode(cloud, account);
            return null;
        });
        cloud.route("v1/account/register/checkVeriCode", call -> checkCode(cloud, call));
        cloud.route("v1/account/register/setAccount", call -> {
            String account = takeRandom(cloud, call);
            if (findUser(cloud, account) != null) {
                throw new CloudStub.Fault(CODE_ACCOUNT_EXISTS, "This account is already registered");
            }
            User user = newUser(cloud);
            if (account.contains("@")) {
                user.email = account;
            } else {
                user.phone = account;
            }
            user.userName = account;
            user.password = required(call, "password");
            return issueAuth(cloud, user);
        });

        // ---- log in and tokens
        cloud.route("v1/account/login", call -> {
            User user = findUser(cloud, required(call, "account"));
            if (user == null) {
                throw new CloudStub.Fault(CODE_NOT_REGISTERED, "This account is not registered");
            }
            String secret = appSecret(cloud, call.param("appId"));
            if (user.password == null || !md5Hex(user.password + secret).equals(call.param("password"))) {
                throw new CloudStub.Fault(CODE_WRONG_PASSWORD, "The account or password is wrong");
            }
            return issueAuth(cloud, user);
        });
        cloud.route("v1/account/token/refresh", call -> {
            String userId = refreshTokens(cloud).remove(required(call, "refreshToken"));
            if (userId == null) {
                throw new CloudStub.Fault(100010102, "Please log in again");
            }
            return issueAuth(cloud, users(cloud).get(userId));
        });

        // ---- lost password
        cloud.route("v1/account/password/getVeriCode", call -> {
            String account = required(call, "account");
            if (findUser(cloud, account) == null) {
                throw new CloudStub.Fault(CODE_NOT_REGISTERED, "This account is not registered");
            }
            sendCode(cloud, account);
            return null;
        });
        cloud.route("v1/account/password/checkVeriCode", call -> checkCode(cloud, call));
        cloud.route("v1/account/password/setPassword", call -> {
            User user = findUser(cloud, takeRandom(cloud, call));
            if (user == null) {
                throw new CloudStub.Fault(CODE_NOT_REGISTERED, "This account is not registered");
            }
            user.password = required(call, "password");
            return null;
        });
        cloud.route("v1/account/password/update", call -> {
            User user = loggedIn(cloud, call);
            if (user.password == null || !user.password.equals(call.param("oldPassword"))) {
                throw new CloudStub.Fault(CODE_WRONG_OLD_PASSWORD, "The current password is wrong");
            }
            user.password = required(call, "password");
            return null;
        });

        // ---- bind a mobile or email to the logged-in user
        cloud.route("v1/account/bind/checkPassword", call -> {
            User user = loggedIn(cloud, call);
            if (user.password == null || !user.password.equals(call.param("password"))) {
                throw new CloudStub.Fault(CODE_WRONG_PASSWORD, "The password is wrong");
            }
            return null;
        });
        cloud.route("v1/account/bind/getVeriCode", call -> {
            User user = loggedIn(cloud, call);
            String account = required(call, "account");
            User owner = findUser(cloud, account);
            if (owner != null && owner != user) {
                throw new CloudStub.Fault(CODE_ACCOUNT_EXISTS, "This account is bound to another user");
            }
            sendCode(cloud, account);
            return null;
        });
        cloud.route("v1/account/bind/setAccount", call -> {
            User user = loggedIn(cloud, call);
            String account = required(call, "account");
            String code = codes(cloud).get(account);
            if (code == null || !code.equals(call.param("code"))) {
                throw new CloudStub.Fault(CODE_WRONG_VERICODE, "The verification code is wrong");
            }
            codes(cloud).remove(account);
            if (account.contains("@")) {
                user.email = account;
            } else {
                user.phone = account;
            }
            if (call.param("password") != null) {
                user.password = encrypt(call.param("password"));
            }
            return null;
        });

        // ---- profile
        cloud.route("v1/user/get", call -> userJson(loggedIn(cloud, call)));
        cloud.route("v1/user/update", call -> {
            User user = loggedIn(cloud, call);
            applyProfile(user, call);
            return null;
        });
        cloud.route("v1/user/uploadAvatar", call -> {
            // a multipart form: the token in its "accessToken" part, the picture in "avatar"
            Map<String, String> parts = multipart(call);
            User user = loggedIn(cloud, parts.get("accessToken"));
            if (parts.get("avatar") == null) {
                throw new CloudStub.Fault(CODE_BAD_REQUEST, "Missing avatar");
            }
            user.avatarBytes = parts.get("avatar").getBytes(StandardCharsets.ISO_8859_1);
            user.avatar = cloud.host() + "v1/user/avatar/" + user.userId + "/" + System.nanoTime() + ".jpg";
            return user.avatar;
        });
        cloud.route("v1/user/avatar/*", call -> {
            String userId = call.path.split("/")[3];
            User user = users(cloud).get(userId);
            if (user == null || user.avatarBytes == null) {
                throw new CloudStub.Fault(404, "no avatar");
            }
            return new CloudStub.Raw("image/jpeg", user.avatarBytes);
        });
        cloud.route("v1/user/getUserByAccount", call -> {
            loggedIn(cloud, call);
            User user = findUser(cloud, required(call, "account"));
            if (user == null) {
                // the code of ComErrorCode.ACCENT_NOT_INVENT, on which the app offers an invitation
                throw new CloudStub.Fault(100021004, "This account is not registered");
            }
            return userJson(user);
        });
        cloud.route("v1/user/search", call -> {
            loggedIn(cloud, call);
            String keyword = required(call, "keyword");
            JsonArray found = new JsonArray();
            for (User user : users(cloud).values()) {
                if (keyword.equals(user.phone) || keyword.equals(user.email)
                        || (user.userName != null && user.userName.contains(keyword))) {
                    found.add(userJson(user));
                }
            }
            return found;
        });

        // ---- third-party accounts
        cloud.route("v1/user/third/query", call -> {
            JsonObject answer = new JsonObject();
            // first: 0 when this third-party account has never logged in
            answer.addProperty("first", thirds(cloud).containsKey(thirdKey(call)) ? 1 : 0);
            return answer;
        });
        cloud.route("v1/user/third/bind", call -> {
            String userId = thirds(cloud).get(thirdKey(call));
            User user = userId == null ? null : users(cloud).get(userId);
            if (user == null) {
                user = newUser(cloud);
                applyProfile(user, call);
                bindThird(cloud, user, call);
            } else if ("1".equals(call.param("sync"))) {
                applyProfile(user, call);
            }
            return issueAuth(cloud, user);
        });
        cloud.route("v1/user/third/relate", call -> {
            User user = findUser(cloud, required(call, "account"));
            if (user == null) {
                throw new CloudStub.Fault(CODE_NOT_REGISTERED, "This account is not registered");
            }
            if (user.password == null || !user.password.equals(call.param("password"))) {
                throw new CloudStub.Fault(CODE_WRONG_PASSWORD, "The account or password is wrong");
            }
            bindThird(cloud, user, call);
            return issueAuth(cloud, user);
        });
        cloud.route("v1/user/third/account/relate", call -> {
            User user = loggedIn(cloud, call);
            bindThird(cloud, user, call);
            return null;
        });
        cloud.route("v1/user/third/unbind", call -> {
            User user = loggedIn(cloud, call);
            int type = Integer.parseInt(required(call, "type"));
            String[] third = user.thirds.remove(type);
            if (third == null) {
                throw new CloudStub.Fault(CODE_BAD_REQUEST, "This account is not bound");
            }
            thirds(cloud).remove(type + ":" + third[0]);
            return null;
        });
        cloud.route("v1/user/third/listBind", call -> {
            User user = loggedIn(cloud, call);
            JsonArray list = new JsonArray();
            if (user.phone != null) {
                list.add(bindJson(6, user.phone));
            }
            if (user.email != null) {
                list.add(bindJson(7, user.email));
            }
            for (Map.Entry<Integer, String[]> third : user.thirds.entrySet()) {
                list.add(bindJson(third.getKey(), third.getValue()[1]));
            }
            return list;
        });

        // ---- the WeChat and Weibo hosts asked by the sign-in (no envelope)
        cloud.route("api.weixin.qq.com/sns/oauth2/access_token", call -> {
            // This stub checks only the code. WeChat's own endpoint also checks appid, secret and
            // grant_type, also answers expires_in, refresh_token and scope, and accepts each code
            // only once, whereas a code here can be reused.
            JsonObject user = weixinCodes(cloud).get(call.param("code"));
            JsonObject answer = new JsonObject();
            if (user == null) {
                answer.addProperty("errcode", 40029);
                answer.addProperty("errmsg", "invalid code");
                return answer;
            }
            answer.addProperty("access_token", "wx-" + call.param("code"));
            answer.addProperty("openid", user.get("openid").getAsString());
            answer.addProperty("unionid", user.get("unionid").getAsString());
            return answer;
        });
        // The user is found by openid alone and access_token is ignored, unlike WeChat, which
        // refuses this call without a valid access_token.
        cloud.route("api.weixin.qq.com/sns/userinfo", call -> {
            for (JsonObject user : weixinCodes(cloud).values()) {
                if (user.get("openid").getAsString().equals(call.param("openid"))) {
                    return user;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errcode", 40003);
            answer.addProperty("errmsg", "invalid openid");
            return answer;
        });
        // Only uid is read here, while Weibo's users/show also requires a valid access_token.
        cloud.route("api.weibo.com/2/users/show.json", call -> {
            JsonObject user = weiboUsers(cloud).get(call.param("uid"));
            if (user == null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("error_code", 20003);
                answer.addProperty("error", "User does not exists!");
                return answer;
            }
            return user;
        });
    }

    // ------------------------------------------------------------------ state

    public static Map<String, User> users(CloudStub cloud) {
        return cloud.state("account.users", LinkedHashMap::new);
    }

    /** account (mobile or email) -> the last verification code sent to it */
    public static Map<String, String> codes(CloudStub cloud) {
        return cloud.state("account.codes", HashMap::new);
    }

    /** valid access token -> userId; clearing it expires every token */
    public static Map<String, String> accessTokens(CloudStub cloud) {
        return cloud.state("account.accessTokens", HashMap::new);
    }

    static Map<String, String> refreshTokens(CloudStub cloud) {
        return cloud.state("account.refreshTokens", HashMap::new);
    }

    /** appId -> app secret of the apps the cloud serves */
    public static Map<String, String> appSecrets(CloudStub cloud) {
        return cloud.state("account.appSecrets", HashMap::new);
    }

    public static Map<String, JsonObject> weixinCodes(CloudStub cloud) {
        return cloud.state("account.weixin.codes", HashMap::new);
    }

    public static Map<String, JsonObject> weiboUsers(CloudStub cloud) {
        return cloud.state("account.weibo.users", HashMap::new);
    }

    private static Map<String, String> randoms(CloudStub cloud) {
        return cloud.state("account.randoms", HashMap::new);
    }

    /** type:thirdId -> userId */
    private static Map<String, String> thirds(CloudStub cloud) {
        return cloud.state("account.thirds", HashMap::new);
    }

    // ------------------------------------------------------------------ helpers

    /** Makes a user with a password (as the app would register it), for tests that start logged out. */
    public static User addUser(CloudStub cloud, String account, String password) {
        User user = newUser(cloud);
        if (account.contains("@")) {
            user.email = account;
        } else {
            user.phone = account;
        }
        user.userName = account;
        user.password = encrypt(password);
        return user;
    }

    /** Binds a third-party account (as if it had logged in before), for tests of a returning user. */
    public static void addThird(CloudStub cloud, User user, int type, String thirdId, String name) {
        user.thirds.put(type, new String[]{thirdId, name});
        thirds(cloud).put(type + ":" + thirdId, user.userId);
    }

    public static User findUser(CloudStub cloud, String account) {
        synchronized (cloud) {
            for (User user : users(cloud).values()) {
                if (account.equals(user.phone) || account.equals(user.email)) {
                    return user;
                }
            }
        }
        return null;
    }

    private static User newUser(CloudStub cloud) {
        User user = new User();
        synchronized (cloud) {
            user.userId = String.valueOf(10000 + users(cloud).size() + 1);
            users(cloud).put(user.userId, user);
        }
        return user;
    }

    private static User loggedIn(CloudStub cloud, CloudStub.Call call) {
        return loggedIn(cloud, call.param("accessToken"));
    }

    private static User loggedIn(CloudStub cloud, String token) {
        String userId = token == null ? null : accessTokens(cloud).get(token);
        if (userId == null) {
            throw new CloudStub.Fault(CODE_TOKEN_INVALID, "The access token is invalid");
        }
        return users(cloud).get(userId);
    }

    /** the parts of a multipart/form-data body, by name, a char for each byte (ISO-8859-1), so a file's bytes stay as sent */
    private static Map<String, String> multipart(CloudStub.Call call) {
        Map<String, String> parts = new HashMap<>();
        String type = call.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || call.body == null) {
            return parts;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        for (String part : new String(call.bytes, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(name, value);
        }
        return parts;
    }

    private static JsonObject issueAuth(CloudStub cloud, User user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens(cloud).put(access, user.userId);
        refreshTokens(cloud).put(refresh, user.userId);
        JsonObject auth = new JsonObject();
        auth.addProperty("accessToken", access);
        auth.addProperty("accessTokenExpires", "7200");
        auth.addProperty("refreshToken", refresh);
        auth.addProperty("refreshTokenExpires", "2592000");
        return auth;
    }

    private static void sendCode(CloudStub cloud, String account) {
        codes(cloud).put(account, String.format("%06d", new Random().nextInt(1000000)));
    }

    /** checks the code sent to the account; answers a random that allows the next step once */
    private static String checkCode(CloudStub cloud, CloudStub.Call call) {
        String account = required(call, "account");
        String code = codes(cloud).get(account);
        if (code == null || !code.equals(call.param("code"))) {
            throw new CloudStub.Fault(CODE_WRONG_VERICODE, "The verification code is wrong");
        }
        codes(cloud).remove(account);
        String random = UUID.randomUUID().toString().replace("-", "");
        randoms(cloud).put(random, account);
        return random;
    }

    private static String takeRandom(CloudStub cloud, CloudStub.Call call) {
        String account = required(call, "account");
        String owner = randoms(cloud).remove(required(call, "random"));
        if (!account.equals(owner)) {
            throw new CloudStub.Fault(CODE_WRONG_VERICODE, "Verify the account first");
        }
        return account;
    }

    private static String thirdKey(CloudStub.Call call) {
        return required(call, "type") + ":" + required(call, "thirdId");
    }

    private static void bindThird(CloudStub cloud, User user, CloudStub.Call call) {
        String key = thirdKey(call);
        String owner = thirds(cloud).get(key);
        if (owner != null && !owner.equals(user.userId)) {
            throw new CloudStub.Fault(CODE_ACCOUNT_EXISTS, "This account is bound to another user");
        }
        int type = Integer.parseInt(call.param("type"));
        if (user.thirds.containsKey(type)) {
            thirds(cloud).remove(type + ":" + user.thirds.get(type)[0]);
        }
        String name = call.param("userName") != null ? call.param("userName") : call.param("thirdId");
        user.thirds.put(type, new String[]{call.param("thirdId"), name});
        thirds(cloud).put(key, user.userId);
    }

    private static void applyProfile(User user, CloudStub.Call call) {
        if (call.param("userName") != null) {
            user.userName = call.param("userName");
        }
        if (call.param("sex") != null) {
            user.sex = call.param("sex");
        }
        if (call.param("birthday") != null) {
            user.birthday = call.param("birthday");
        }
        if (call.param("weight") != null) {
            user.weight = call.param("weight");
        }
        if (call.param("height") != null) {
            user.height = call.param("height");
        }
        if (call.param("city") != null) {
            user.city = call.param("city");
        }
        if (call.param("avatar") != null) {
            user.avatar = call.param("avatar");
        }
    }

    /** the user as the app's UserModel reads it */
    private static JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.userId);
        json.addProperty("userName", user.userName);
        json.addProperty("phone", user.phone);
        json.addProperty("email", user.email);
        json.addProperty("sex", user.sex);
        json.addProperty("birthday", user.birthday);
        json.addProperty("weight", user.weight);
        json.addProperty("height", user.height);
        json.addProperty("city", user.city);
        json.addProperty("avatar", user.avatar);
        return json;
    }

    private static JsonObject bindJson(int type, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("name", name);
        return json;
    }

    private static String required(CloudStub.Call call, String name) {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            throw new CloudStub.Fault(CODE_BAD_REQUEST, "Missing " + name);
        }
        return value;
    }

    /**
     * The app's secret: from appSecrets when registered there, else the secret that the app in this
     * JVM was set up with (the cloud is configured with the secret of the app it serves).
     */
    private static String appSecret(CloudStub cloud, String appId) {
        String secret = appId == null ? null : appSecrets(cloud).get(appId);
        if (secret != null) {
            return secret;
        }
        try {
            Object value = Class.forName("com.calsalio.common.AppContext").getMethod("getAppSecret").invoke(null);
            return value == null ? "null" : value.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** base64 of the MD5 of the text, as the app's SecurityUtils.encrypt */
    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(md5(text));
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5(text)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
