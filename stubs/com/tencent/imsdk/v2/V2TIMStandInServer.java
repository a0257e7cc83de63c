// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.BaseConstants;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.tencent.imsdk.v2.V2TIMManager.ImError;
import static com.tencent.imsdk.v2.V2TIMManager.post;

/**
 * The IM "server" of this process: all state is static and in memory, kept per user, so users who log in one after
 * the other see each other's messages. Messages and events for the user logged in on V2TIMManager go to its
 * listeners. All methods run under LOCK. The public static methods are for tests and the backend stand-in.
 */
public final class V2TIMStandInServer {
    /** Key of the user sig: lowercase hex of HMAC-SHA256(SECRET, sdkAppID + ":" + userID). */
    public static final String SECRET = "jiaoyou-im-standin-secret";
    static final Object LOCK = new Object();
    static final Friends FRIENDS = new Friends();

    static final class User {
        final String id;
        final V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        final LinkedHashMap<String, V2TIMFriendInfo> friends = new LinkedHashMap<>();
        final LinkedHashSet<String> black = new LinkedHashSet<>();
        final LinkedHashMap<String, Conv> convs = new LinkedHashMap<>();
        User(String id) { this.id = id; }
    }

    static final class Conv {
        final String id, peer;
        final boolean group;
        boolean hidden = true;
        long active, clearedSeq, readSeq;
        Conv(String id) { this.id = id; group = id.startsWith("group_"); peer = id.substring(group ? 6 : 4); }
    }

    static final class Group {
        final V2TIMGroupInfo info = new V2TIMGroupInfo();
        final LinkedHashMap<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
    }

    /**
     * Nothing here is persisted: users, messages, conversations and groups last only as long as
     * the process, whereas the hosted IM service keeps them across restarts and devices.
     */
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, List<V2TIMMessage>> c2c = new HashMap<>();
    private static final Map<String, List<V2TIMMessage>> groupMsgs = new HashMap<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static long order;
    private static int groupCounter;

    private V2TIMStandInServer() {}

    // ---- public helpers ---------------------------------------------------------------------------------

    /** The user sig login accepts for userID (what the backend stand-in issues). */
    public static String userSig(int sdkAppID, String userID) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Unlike a real user sig, this one carries no expiry: it is just the HMAC of sdkAppID,
            // a colon and userID, so the same pair always yields the same 64-character lowercase
            // hex string.
            byte[] h = mac.doFinal((sdkAppID + ":" + userID).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends msg (made with the message manager's create* methods) as another user, to a user or a group. Returns its ID. */
    public static String sendAs(String fromUserID, V2TIMMessage msg, String toUserID, String groupID) {
        synchronized (LOCK) {
            try {
                send(fromUserID, msg, toUserID, groupID, false);
                return msg.msgID;
            } catch (ImError e) {
                throw new IllegalStateException(e.code + ": " + e.getMessage());
            }
        }
    }

    /** Runs r with the SDK calls of this thread acting as userID (as if that user were logged in on another device). */
    public static void runAs(String userID, Runnable r) {
        String before = V2TIMManager.actingAs.get();
        V2TIMManager.actingAs.set(userID);
        try {
            synchronized (LOCK) { user(userID); }
            r.run();
        } finally {
            V2TIMManager.actingAs.set(before);
        }
    }

    // ---- users --------------------------------------------------------------------------------------------

    static User user(String id) {
        User u = users.get(id);
        if (u == null) users.put(id, u = new User(id));
        return u;
    }

    private static V2TIMManager mgr() { return V2TIMManager.getInstance(); }
    private static boolean online(String userID) { return mgr().isOnline(userID); }
    private static long now() { return System.currentTimeMillis() / 1000; }
    private static String nz(String s) { return s == null ? "" : s; }

    static V2TIMUserInfo userInfo(String id) {
        V2TIMUserFullInfo p = user(id).profile;
        V2TIMUserInfo i = new V2TIMUserInfo();
        i.nickName = nz(p.nickName); i.faceUrl = nz(p.faceUrl);
        return i;
    }

    static String remark(User viewer, String of) {
        V2TIMFriendInfo f = viewer.friends.get(of);
        return f == null ? "" : f.getFriendRemark();
    }

    // ---- messages -----------------------------------------------------------------------------------------

    private static String pairKey(String a, String b) { return a.compareTo(b) <= 0 ? a + "\n" + b : b + "\n" + a; }

    private static List<V2TIMMessage> listOf(String me, Conv c) {
        Map<String, List<V2TIMMessage>> map = c.group ? groupMsgs : c2c;
        String key = c.group ? c.peer : pairKey(me, c.peer);
        List<V2TIMMessage> l = map.get(key);
        if (l == null) map.put(key, l = new ArrayList<>());
        return l;
    }

    static String convID(String id) throws ImError {
        if (id == null || id.isEmpty()) throw new ImError(BaseConstants.ERR_INVALID_PARAMETERS, "conversationID is empty");
        return id.startsWith("c2c_") || id.startsWith("group_") ? id : "c2c_" + id;
    }

    static Conv conv(User u, String convID) {
        Conv c = u.convs.get(convID);
        if (c == null) u.convs.put(convID, c = new Conv(convID));
        return c;
    }

    private static Group group(String groupID) throws ImError {
        Group g = groupID == null ? null : groups.get(groupID);
        if (g == null) throw new ImError(BaseConstants.ERR_SVR_GROUP_NOT_FOUND, "group not found: " + groupID);
        return g;
    }

    private static boolean visible(User u, V2TIMMessage m) {
        return m.localOwner == null || m.localOwner.equals(u.id);
    }

    static void send(String from, V2TIMMessage msg, String to, String groupID, boolean onlineOnly) throws ImError {
        boolean isGroup = groupID != null && !groupID.isEmpty();
        if (isGroup) {
            if (!group(groupID).members.containsKey(from))
                throw new ImError(BaseConstants.ERR_SVR_GROUP_PERMISSION_DENY, from + " is not a member of " + groupID);
        } else {
            if (to == null || to.isEmpty()) throw new ImError(BaseConstants.ERR_INVALID_PARAMETERS, "no receiver");
            if (user(to).black.contains(from)) throw new ImError(BaseConstants.ERR_SVR_MSG_IN_PEER_BLACKLIST, "in the blacklist of " + to);
        }
        store(from, msg, isGroup ? null : to, isGroup ? groupID : null, onlineOnly);
    }

    /** Stores a message (unless onlineOnly), updates the conversations of everyone it is for and delivers it. */
    private static void store(String from, V2TIMMessage msg, String to, String groupID, boolean onlineOnly) {
        boolean isGroup = groupID != null;
        msg.sender = from;
        msg.timestamp = now();
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        msg.self = true;
        msg.groupID = groupID;
        msg.userID = to;
        msg.receiver = to;
        msg.nickName = nz(user(from).profile.nickName);
        msg.faceUrl = nz(user(from).profile.faceUrl);
        msg.order = ++order;
        List<V2TIMMessage> list = isGroup ? listOf(from, new Conv("group_" + groupID)) : listOf(from, new Conv("c2c_" + to));
        // seq is the 1-based position in the list shared by both C2C peers or all group members;
        // onlineOnly messages get no seq and are never added, so history and unread counts never
        // see them.
        if (!onlineOnly) msg.seq = list.size() + 1;
        V2TIMMessage canon = msg.copy();
        if (!onlineOnly) list.add(canon);
        Collection<String> recipients = isGroup ? new ArrayList<>(groups.get(groupID).members.keySet())
                : new LinkedHashSet<>(Arrays.asList(from, to));
        for (String r : recipients) {
            User u = user(r);
            if (!onlineOnly) {
                Conv c = conv(u, isGroup ? "group_" + groupID : "c2c_" + (r.equals(from) ? to : from));
                boolean created = c.hidden;
                c.hidden = false;
                c.active = canon.order;
                notifyConv(u, c, created);
            }
            if (!r.equals(from)) deliver(u, canon);
        }
    }

    /** A copy of a stored message as viewer sees it. */
    static V2TIMMessage view(V2TIMMessage canon, User viewer) {
        V2TIMMessage v = canon.copy();
        v.self = viewer.id.equals(canon.sender);
        User sender = user(canon.sender);
        v.nickName = nz(sender.profile.nickName);
        v.faceUrl = nz(sender.profile.faceUrl);
        if (canon.groupID == null) {
            String peer = v.self ? canon.receiver : canon.sender;
            v.userID = peer;
        } else {
            v.userID = null;
        }
        return v;
    }

    private static void deliver(User u, V2TIMMessage canon) {
        if (!online(u.id)) return;
        final V2TIMMessage v = view(canon, u);
        final V2TIMManager m = mgr();
        for (final V2TIMAdvancedMsgListener l : m.advancedMsgListeners) post(() -> l.onRecvNewMessage(v));
        final V2TIMUserInfo sender = userInfo(canon.sender);
        final V2TIMGroupMemberInfo member = canon.groupID == null ? null : memberView(groups.get(canon.groupID), canon.sender, u);
        for (final V2TIMSimpleMsgListener l : m.simpleMsgListeners) {
            if (v.getTextElem() != null) {
                final String text = v.getTextElem().getText();
                if (member == null) post(() -> l.onRecvC2CTextMessage(v.msgID, sender, text));
                else post(() -> l.onRecvGroupTextMessage(v.msgID, v.groupID, member, text));
            } else if (v.getCustomElem() != null) {
                final byte[] data = v.getCustomElem().getData();
                if (member == null) post(() -> l.onRecvC2CCustomMessage(v.msgID, sender, data));
                else post(() -> l.onRecvGroupCustomMessage(v.msgID, v.groupID, member, data));
            }
        }
    }

    static List<V2TIMMessage> history(String me, String convID, int count, V2TIMMessage lastMsg) throws ImError {
        User u = user(me);
        Conv c = conv(u, convID(convID));
        List<V2TIMMessage> list = listOf(me, c);
        long before = Long.MAX_VALUE;
        if (lastMsg != null) {
            before = lastMsg.seq > 0 ? lastMsg.seq : Long.MAX_VALUE;
            for (V2TIMMessage m : list) if (m.msgID.equals(lastMsg.msgID)) before = m.seq;
        }
        List<V2TIMMessage> out = new ArrayList<>();
        // Walks from the newest stored message backwards, so results come newest first; a count of
        // zero or less yields an empty list, and a lastMsg that is not found falls back to its own
        // seq, or to no bound when that is 0.
        for (int i = list.size() - 1; i >= 0 && out.size() < Math.max(count, 0); i--) {
            V2TIMMessage m = list.get(i);
            if (m.seq < before && m.seq > c.clearedSeq && visible(u, m)) out.add(view(m, u));
        }
        return out;
    }

    private static long lastSeq(String me, Conv c) { List<V2TIMMessage> l = listOf(me, c); return l.isEmpty() ? 0 : l.get(l.size() - 1).seq; }

    static void markRead(String me, String convID) throws ImError {
        User u = user(me);
        Conv c = conv(u, convID(convID));
        c.readSeq = lastSeq(me, c);
        if (!c.hidden) notifyConv(u, c, false);
        if (!c.group && online(c.peer) && !c.peer.equals(me)) {
            final List<V2TIMMessageReceipt> receipts = Collections.singletonList(new V2TIMMessageReceipt());
            for (final V2TIMAdvancedMsgListener l : mgr().advancedMsgListeners) post(() -> l.onRecvC2CReadReceipt(receipts));
        }
    }

    /** insertC2CMessageToLocalStorage: kept in my copy of the conversation only, not delivered. */
    static void insert(String me, V2TIMMessage msg, String from, String peer) {
        User u = user(me);
        Conv c = conv(u, "c2c_" + peer);
        List<V2TIMMessage> list = listOf(me, c);
        msg.sender = from;
        msg.receiver = from.equals(me) ? peer : me;
        msg.groupID = null;
        msg.userID = peer;
        msg.self = from.equals(me);
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
        msg.order = ++order;
        msg.seq = list.size() + 1;
        msg.nickName = nz(user(from).profile.nickName);
        msg.faceUrl = nz(user(from).profile.faceUrl);
        V2TIMMessage canon = msg.copy();
        canon.localOwner = me;
        canon.excludedFromUnreadCount = true;
        list.add(canon);
        boolean created = c.hidden;
        c.hidden = false;
        c.active = canon.order;
        notifyConv(u, c, created);
    }

    // ---- conversations ------------------------------------------------------------------------------------

    static V2TIMConversation convView(User u, Conv c) {
        V2TIMConversation v = new V2TIMConversation();
        v.conversationID = c.id;
        v.type = c.group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
        if (c.group) {
            v.groupID = c.peer;
            Group g = groups.get(c.peer);
            v.groupType = g == null ? "" : g.info.groupType;
            v.showName = g == null || g.info.groupName == null || g.info.groupName.isEmpty() ? c.peer : g.info.groupName;
            v.faceUrl = g == null ? "" : nz(g.info.faceUrl);
        } else {
            v.userID = c.peer;
            V2TIMUserFullInfo p = user(c.peer).profile;
            String r = remark(u, c.peer);
            v.showName = !r.isEmpty() ? r : p.nickName != null && !p.nickName.isEmpty() ? p.nickName : c.peer;
            v.faceUrl = nz(p.faceUrl);
        }
        List<V2TIMMessage> list = listOf(u.id, c);
        int unread = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            V2TIMMessage m = list.get(i);
            if (m.seq <= c.clearedSeq) break;
            if (!visible(u, m)) continue;
            if (v.lastMessage == null && !m.excludedFromLastMessage) v.lastMessage = view(m, u);
            if (m.seq > c.readSeq && !u.id.equals(m.sender) && !m.excludedFromUnreadCount) unread++;
        }
        v.unreadCount = unread;
        return v;
    }

    private static void notifyConv(User u, Conv c, final boolean created) {
        if (!online(u.id)) return;
        final List<V2TIMConversation> l = Collections.singletonList(convView(u, c));
        final long total = totalUnread(u.id);
        for (final V2TIMConversationListener cl : mgr().conversationListeners) {
            if (created) post(() -> cl.onNewConversation(l));
            else post(() -> cl.onConversationChanged(l));
            post(() -> cl.onTotalUnreadMessageCountChanged(total));
        }
    }

    private static List<Conv> sorted(User u) {
        List<Conv> l = new ArrayList<>();
        for (Conv c : u.convs.values()) if (!c.hidden) l.add(c);
        Collections.sort(l, (a, b) -> Long.compare(b.active, a.active));
        return l;
    }

    static V2TIMConversationResult conversations(String me, long nextSeq, int count) {
        User u = user(me);
        List<Conv> all = sorted(u);
        // nextSeq is a plain index into the visible conversations sorted by last activity; e.g.
        // with 5 visible conversations, nextSeq 4 and count 10 give from 4 and to 5, one
        // conversation, nextSeq 5 and finished true.
        int from = (int) Math.max(0, Math.min(nextSeq, all.size())), to = Math.min(all.size(), from + Math.max(count, 0));
        V2TIMConversationResult r = new V2TIMConversationResult();
        for (Conv c : all.subList(from, to)) r.conversationList.add(convView(u, c));
        r.nextSeq = to;
        r.finished = to >= all.size();
        return r;
    }

    static void deleteConversation(String me, String convID) throws ImError {
        User u = user(me);
        Conv c = conv(u, convID(convID));
        c.clearedSeq = c.readSeq = lastSeq(me, c);
        c.hidden = true;
        if (online(me)) {
            final long total = totalUnread(me);
            for (final V2TIMConversationListener cl : mgr().conversationListeners) post(() -> cl.onTotalUnreadMessageCountChanged(total));
        }
    }

    static long totalUnread(String me) {
        User u = user(me);
        long n = 0;
        for (Conv c : u.convs.values()) if (!c.hidden) n += convView(u, c).unreadCount;
        return n;
    }

    // ---- groups -------------------------------------------------------------------------------------------

    private static V2TIMGroupMemberFullInfo memberView(Group g, String id, User viewer) {
        V2TIMGroupMemberFullInfo src = g == null ? null : g.members.get(id);
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        V2TIMUserFullInfo p = user(id).profile;
        m.userID = id; m.nickName = nz(p.nickName); m.faceUrl = nz(p.faceUrl);
        m.friendRemark = viewer == null ? "" : remark(viewer, id);
        m.nameCard = src == null ? "" : nz(src.nameCard);
        m.role = src == null ? 0 : src.role;
        return m;
    }

    private static V2TIMGroupInfo infoView(Group g) {
        V2TIMGroupInfo s = g.info, v = new V2TIMGroupInfo();
        v.groupID = s.groupID; v.groupType = s.groupType; v.groupName = s.groupName; v.faceUrl = nz(s.faceUrl);
        return v;
    }

    private static void addMember(Group g, String id, int role) {
        V2TIMGroupMemberFullInfo m = new V2TIMGroupMemberFullInfo();
        m.userID = id;
        m.role = role;
        g.members.put(id, m);
        user(id);
    }

    private static void tips(Group g, String op) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS, new V2TIMGroupTipsElem());
        msg.excludedFromUnreadCount = true;
        store(op, msg, null, g.info.groupID, false);
    }

    private static V2TIMGroupMemberFullInfo requireMember(Group g, String me) throws ImError {
        V2TIMGroupMemberFullInfo m = g.members.get(me);
        if (m == null) throw new ImError(BaseConstants.ERR_SVR_GROUP_PERMISSION_DENY, me + " is not a member of " + g.info.groupID);
        return m;
    }

    static String createGroup(String me, V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList) throws ImError {
        if (info == null) throw new ImError(BaseConstants.ERR_INVALID_PARAMETERS, "group info is null");
        String id = info.groupID;
        if (id == null || id.isEmpty()) {
            // Generated IDs count up from the counter plus 100000, e.g. the first one is
            // @TGS#100001; the loop skips any ID a caller already took explicitly.
            do { id = "@TGS#" + (++groupCounter + 100000); } while (groups.containsKey(id));
        } else if (groups.containsKey(id)) {
            throw new ImError(BaseConstants.ERR_SVR_GROUP_GROUP_ID_IN_USE, "group ID in use: " + id);
        }
        Group g = new Group();
        V2TIMGroupInfo s = g.info;
        s.groupID = id;
        s.groupType = info.groupType == null || info.groupType.isEmpty() ? V2TIMGroupInfo.GROUP_TYPE_WORK : info.groupType;
        s.groupName = info.groupName == null || info.groupName.isEmpty() ? id : info.groupName;
        s.faceUrl = info.faceUrl;
        groups.put(id, g);
        addMember(g, me, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER);
        if (memberList != null) for (V2TIMCreateGroupMemberInfo m : memberList) {
            if (m == null || m.userID == null || g.members.containsKey(m.userID)) continue;
            addMember(g, m.userID, m.role == 0 ? V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER : m.role);
        }
        tips(g, me);
        return id;
    }

    static void joinGroup(String me, String groupID) throws ImError {
        Group g = group(groupID);
        if (g.members.containsKey(me)) throw new ImError(BaseConstants.ERR_SVR_GROUP_ALLREADY_MEMBER, "already a member");
        addMember(g, me, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
        tips(g, me);
    }

    static List<V2TIMGroupInfoResult> groupsInfo(String me, List<String> ids) {
        List<V2TIMGroupInfoResult> out = new ArrayList<>();
        if (ids != null) for (String id : ids) {
            V2TIMGroupInfoResult r = new V2TIMGroupInfoResult();
            Group g = id == null ? null : groups.get(id);
            if (g != null) r.groupInfo = infoView(g);
            out.add(r);
        }
        return out;
    }

    static void setGroupInfo(String me, V2TIMGroupInfo info) throws ImError {
        if (info == null) throw new ImError(BaseConstants.ERR_INVALID_PARAMETERS, "group info is null");
        Group g = group(info.groupID);
        requireMember(g, me);
        V2TIMGroupInfo s = g.info;
        if (info.groupName != null) s.groupName = info.groupName;
        if (info.faceUrl != null) s.faceUrl = info.faceUrl;
        tips(g, me);
    }

    static V2TIMGroupMemberInfoResult members(String me, String groupID, int filter) throws ImError {
        Group g = group(groupID);
        V2TIMGroupMemberInfoResult r = new V2TIMGroupMemberInfoResult();
        User viewer = user(me);
        for (V2TIMGroupMemberFullInfo m : g.members.values()) {
            boolean keep = filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL
                    || (filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER && m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER)
                    || (filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ADMIN && m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN)
                    || (filter == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON && m.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER);
            if (keep) r.memberInfoList.add(memberView(g, m.userID, viewer));
        }
        return r;
    }

    // ---- friends, applications, blacklist -----------------------------------------------------------------

    static final class Friends {
        private V2TIMFriendInfo view(User u, String id) {
            V2TIMFriendInfo s = u.friends.get(id), v = new V2TIMFriendInfo();
            v.userID = id;
            v.friendRemark = s == null ? "" : s.getFriendRemark();
            return v;
        }

        /** Puts id in u's friend list. */
        private void befriend(User u, String id, String remark) {
            if (u.friends.containsKey(id) || u.id.equals(id)) return;
            V2TIMFriendInfo f = new V2TIMFriendInfo();
            f.userID = id;
            f.friendRemark = remark;
            u.friends.put(id, f);
            refreshConv(u, id);
        }

        private void unfriend(User u, String id) {
            if (u.friends.remove(id) == null) return;
            refreshConv(u, id);
        }

        private void refreshConv(User u, String peer) {
            Conv c = u.convs.get("c2c_" + peer);
            if (c != null && !c.hidden) notifyConv(u, c, false);
        }

        List<V2TIMFriendInfo> friendList(String me) {
            User u = user(me);
            List<V2TIMFriendInfo> out = new ArrayList<>();
            for (String id : u.friends.keySet()) out.add(view(u, id));
            return out;
        }

        void setFriendInfo(String me, V2TIMFriendInfo info) throws ImError {
            if (info == null || info.userID == null) throw new ImError(BaseConstants.ERR_INVALID_PARAMETERS, "no userID");
            User u = user(me);
            V2TIMFriendInfo f = u.friends.get(info.userID);
            if (f == null) throw new ImError(BaseConstants.ERR_SVR_FRIENDSHIP_INVALID_PARAMETERS, info.userID + " is not a friend");
            if (info.friendRemark != null) f.friendRemark = info.friendRemark;
            refreshConv(u, info.userID);
        }

        V2TIMFriendOperationResult addFriend(String me, V2TIMFriendAddApplication a) throws ImError {
            if (a == null || a.userID == null || a.userID.isEmpty() || a.userID.equals(me))
                throw new ImError(BaseConstants.ERR_INVALID_PARAMETERS, "invalid friend application");
            User u = user(me), t = user(a.userID);
            String id = a.userID;
            if (u.black.contains(id)) return new V2TIMFriendOperationResult(BaseConstants.ERR_SVR_FRIENDSHIP_IN_SELF_BLACKLIST);
            if (t.black.contains(me)) return new V2TIMFriendOperationResult(BaseConstants.ERR_SVR_FRIENDSHIP_IN_PEER_BLACKLIST);
            // There is no application step: both users gain each other as friends at once, and
            // nothing is left pending for the peer to accept.
            befriend(u, id, a.friendRemark);
            befriend(t, me, null);
            return new V2TIMFriendOperationResult(0);
        }

        List<V2TIMFriendOperationResult> deleteFriends(String me, List<String> ids, int type) {
            User u = user(me);
            List<V2TIMFriendOperationResult> out = new ArrayList<>();
            if (ids != null) for (String id : ids) {
                if (id == null) continue;
                unfriend(u, id);
                if (type != V2TIMFriendInfo.V2TIM_FRIEND_TYPE_SINGLE) unfriend(user(id), me);
                // Every non-null ID gets result code 0, even one that was not a friend; null IDs
                // get no entry, so the result can be shorter than ids.
                out.add(new V2TIMFriendOperationResult(0));
            }
            return out;
        }

        List<V2TIMFriendOperationResult> block(String me, List<String> ids, boolean add) {
            User u = user(me);
            List<V2TIMFriendOperationResult> out = new ArrayList<>();
            if (ids != null) for (String id : ids) {
                if (id == null) continue;
                if (add) u.black.add(id); else u.black.remove(id);
                if (add) { unfriend(u, id); unfriend(user(id), me); }
                out.add(new V2TIMFriendOperationResult(0));
            }
            return out;
        }

        List<V2TIMFriendInfo> blackList(String me) {
            User u = user(me);
            List<V2TIMFriendInfo> out = new ArrayList<>();
            for (String id : u.black) out.add(view(u, id));
            return out;
        }
    }
}
