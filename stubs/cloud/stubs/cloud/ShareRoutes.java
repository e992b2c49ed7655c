package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The cloud's friends: each user's friends (state "share.friends": userId -> friend userIds; adding
 * makes both friends of each other), the private names a user gives them ("share.friendNames":
 * userId -> friendId -> name) and sent invitations ("share.invites": userId -> accounts). A friend
 * is shown from the account service's user (AccountRoutes).
 */
public final class ShareRoutes {

    /** the app's ComErrorCode.ACCENT_NOT_INVENT (100021006 would read as "logged in on another phone") */
    private static final int CODE_NO_SUCH_USER = 100021004;

    private ShareRoutes() {
    }

    public static void register(CloudStub cloud) {
        cloud.route("v1/friend/list", call -> {
            String userId = MusicRoutes.userId(cloud, call);
            String listType = call.param("listType");
            JsonArray list = new JsonArray();
            if (listType == null || "2".equals(listType)) {
                for (String friendId : friends(cloud, userId)) {
                    list.add(friendJson(cloud, userId, user(cloud, friendId)));
                }
            }
            return list;
        });
        cloud.route("v1/friend/get", call -> {
            String userId = MusicRoutes.userId(cloud, call);
            return friendJson(cloud, userId, user(cloud, MusicRoutes.required(call, "friendId")));
        });
        cloud.route("v1/friend/add", call -> {
            String userId = MusicRoutes.userId(cloud, call);
            String friendId = MusicRoutes.required(call, "friendId");
            if (friendId.equals(userId)) {
                throw new CloudStub.Fault(AccountRoutes.CODE_BAD_REQUEST, "You cannot add yourself");
            }
            user(cloud, friendId);
            friends(cloud, userId).add(friendId);
            friends(cloud, friendId).add(userId);
            return null;
        });
        cloud.route("v1/friend/agree", call -> {
            String userId = MusicRoutes.userId(cloud, call);
            String friendId = MusicRoutes.required(call, "friendId");
            user(cloud, friendId);
            friends(cloud, userId).add(friendId);
            friends(cloud, friendId).add(userId);
            return null;
        });
        cloud.route("v1/friend/delete", call -> {
            String userId = MusicRoutes.userId(cloud, call);
            String friendId = MusicRoutes.required(call, "friendId");
            if (!friends(cloud, userId).remove(friendId)) {
                throw new CloudStub.Fault(AccountRoutes.CODE_BAD_REQUEST, "Not a friend");
            }
            friends(cloud, friendId).remove(userId);
            return null;
        });
        cloud.route("v1/friend/updateName", call -> {
            String userId = MusicRoutes.userId(cloud, call);
            String friendId = MusicRoutes.required(call, "friendId");
            if (!friends(cloud, userId).contains(friendId)) {
                throw new CloudStub.Fault(AccountRoutes.CODE_BAD_REQUEST, "Not a friend");
            }
            friendNames(cloud, userId).put(friendId, MusicRoutes.required(call, "friendName"));
            return null;
        });
        cloud.route("v1/friend/invite", call -> {
            String userId = MusicRoutes.userId(cloud, call);
            invites(cloud, userId).add(MusicRoutes.required(call, "account"));
            return null;
        });
    }

    public static Set<String> friends(CloudStub cloud, String userId) {
        Map<String, Set<String>> all = cloud.state("share.friends", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        }
    }

    public static Map<String, String> friendNames(CloudStub cloud, String userId) {
        Map<String, Map<String, String>> all = cloud.state("share.friendNames", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        }
    }

    public static Set<String> invites(CloudStub cloud, String userId) {
        Map<String, Set<String>> all = cloud.state("share.invites", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        }
    }

    private static AccountRoutes.User user(CloudStub cloud, String userId) {
        AccountRoutes.User user = AccountRoutes.users(cloud).get(userId);
        if (user == null) {
            throw new CloudStub.Fault(CODE_NO_SUCH_USER, "No such user");
        }
        return user;
    }

    private static JsonObject friendJson(CloudStub cloud, String userId, AccountRoutes.User friend) {
        JsonObject out = new JsonObject();
        String name = friendNames(cloud, userId).get(friend.userId);
        out.addProperty("friendId", friend.userId);
        out.addProperty("friendName", name != null ? name : friend.userName);
        out.addProperty("avatar", friend.avatar != null ? friend.avatar : "");
        out.addProperty("sex", friend.sex);
        out.addProperty("birthday", friend.birthday);
        out.addProperty("weight", friend.weight);
        out.addProperty("height", friend.height);
        out.addProperty("city", friend.city);
        out.addProperty("authDeviceCount", "0");
        return out;
    }
}
