/*
 * Stand-in for the app's backend (see TribeServer): the shared in-memory state that the endpoints
 * in Api work on. Records are plain classes with public fields; every change goes through Api
 * while holding the Store's lock.
 */
package server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    // Circle review states (AuditStatus) and member states (AuditStatusWithDesc).
    public static final int CIRCLE_PENDING = 11, PASS = 1, REFUSED = 9, BLOCKED = 10, MEMBER_PENDING = 0;
    // Member roles (CommunityRole).
    public static final int ROLE_NORMAL = 0, ROLE_MANAGER = 1, ROLE_MASTER = 2;
    // Notice kinds (MessageTabListEntity.M_TYPE_*).
    public static final int NOTICE_SYSTEM = 0, NOTICE_CIRCLE = 1, NOTICE_ABOUT_ME = 2;
    // itemType values (ContentType).
    public static final int ITEM_POST = 0, ITEM_COMMENT = 1;

    static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;
    static final long CODE_LIFE = 10L * 60 * 1000;
    static final long BAN_LIFE = 7L * 24 * 3600 * 1000;

    public static class User {
        public int userId;
        public String mobile, name, nickname, signature = "", image = "";
        public long createTime;
    }

    public static class Token {
        public String token;
        public int userId;
        public long expire;
    }

    public static class PhoneCode {
        public String phone, code;
        public long sentAt;
    }

    public static class Circle {
        public int circleId, masterId, status = CIRCLE_PENDING;
        public String name, image = "", desc = "", declaration = "";
        public int entryType, postType, openList;
        public long createTime, reviewTime;
    }

    public static class Member {
        public int circleUserId, circleId, userId, role, status;
        public String intro = "", nickname = "", inviter = "";
        public long joinTime, lastActive, banEnd;
    }

    public static class Material {
        public int materialId, userId, width, height;
        public String name, mime, path;
        public byte[] bytes;
        public boolean video;
    }

    public static class Post {
        public int postId, circleId, userId, type, showType, isGood;
        public String title = "", content = "";
        public List<Integer> materialIds = new ArrayList<>();
        public int shareCount;
        public long createTime;
        public boolean removed;
    }

    public static class Comment {
        public int commentId, postId, userId, parentId, toUserId;
        public String content;
        public long createTime;
    }

    public static class Notice {
        public int noticeId, toUserId, kind, senderId, itemType, type, status;
        public long itemId;
        public String title = "", content = "", quotes = "", link = "";
        public boolean read;
        public long createTime, updateTime;
    }

    public static class Release {
        public int platform, versionCode, updateType;
        public String versionName, title, content, fileName;
        public byte[] apk;
    }

    public static class Record {
        public int userId;
        public long time;
        public Map<String, Object> fields = new LinkedHashMap<>();
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Token> tokens = new HashMap<>();
    public final Map<String, PhoneCode> codes = new HashMap<>();
    public final Map<String, Integer> tickets = new HashMap<>();
    public final Map<Integer, Circle> circles = new LinkedHashMap<>();
    public final Map<Integer, Member> members = new LinkedHashMap<>();
    public final Map<Integer, Material> materials = new LinkedHashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Long> likes = new LinkedHashMap<>();        // "itemType:itemId:userId" -> time
    public final Map<String, Long> collects = new LinkedHashMap<>();     // "postId:userId" -> time
    public final Map<Integer, Notice> notices = new LinkedHashMap<>();
    public final List<Release> releases = new ArrayList<>();
    public final List<Record> reports = new ArrayList<>();
    public final List<Record> feedbacks = new ArrayList<>();

    private int nextId = 1;
    final SecureRandom random = new SecureRandom();

    /** One id sequence for every kind of record, so ids are unique across kinds. */
    int id() {
        return nextId++;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.mobile)) return u;
        return null;
    }

    User tokenUser(String token) {
        Token t = tokens.get(token);
        if (t == null) return null;
        if (t.expire < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return users.get(t.userId);
    }

    Token issueToken(int userId) {
        Token t = new Token();
        t.token = randomHex(16);
        t.userId = userId;
        t.expire = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(t.token, t);
        return t;
    }

    Member member(int circleId, int userId) {
        for (Member m : members.values()) if (m.circleId == circleId && m.userId == userId) return liveBan(m);
        return null;
    }

    /** A ban ends by itself at banEnd. */
    Member liveBan(Member m) {
        if (m.status == BLOCKED && m.banEnd < System.currentTimeMillis()) {
            m.status = PASS;
            m.banEnd = 0;
        }
        return m;
    }

    /** Members who count: passed or banned (pending and refused requests do not). */
    List<Member> circleMembers(int circleId) {
        List<Member> out = new ArrayList<>();
        for (Member m : members.values())
            if (m.circleId == circleId && (m.status == PASS || m.status == BLOCKED)) out.add(liveBan(m));
        return out;
    }

    int role(int circleId, User u) {
        if (u == null) return -1;
        Member m = member(circleId, u.userId);
        return m == null || (m.status != PASS && m.status != BLOCKED) ? -1 : m.role;
    }

    List<Post> circlePosts(int circleId) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (p.circleId == circleId && !p.removed) out.add(p);
        return out;
    }

    int likeCount(int itemType, long itemId) {
        String prefix = itemType + ":" + itemId + ":";
        int n = 0;
        for (String k : likes.keySet()) if (k.startsWith(prefix)) n++;
        return n;
    }

    boolean liked(int itemType, long itemId, User u) {
        return u != null && likes.containsKey(itemType + ":" + itemId + ":" + u.userId);
    }

    int commentCount(int postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId == postId) n++;
        return n;
    }

    Notice notify(int toUserId, int kind, User sender, String title, String content) {
        Notice n = new Notice();
        n.noticeId = id();
        n.toUserId = toUserId;
        n.kind = kind;
        n.senderId = sender == null ? 0 : sender.userId;
        n.title = title;
        n.content = content;
        n.createTime = n.updateTime = System.currentTimeMillis();
        notices.put(n.noticeId, n);
        return n;
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    static String timeago(long time) {
        long s = (System.currentTimeMillis() - time) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return (s / 60) + "分钟前";
        if (s < 86400) return (s / 3600) + "小时前";
        if (s < 30 * 86400L) return (s / 86400) + "天前";
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
