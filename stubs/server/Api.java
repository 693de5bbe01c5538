/*
 * Stand-in for the app's backend (see TribeServer): every endpoint of ApiService and AuthApi,
 * working on the Store. Answers use the field names of the app's model classes: BaseResponse /
 * ResEntity envelopes {code, msg, httpStatus, timestamp, data}, AuthApi's {ret, desc, data}.
 * A failure is a code other than 0 (never 403, which the app reads as "login expired");
 * an unknown or expired token gets code 401, as LoginExpiredInterceptor reads it. Without a token,
 * the caller's own lists come back empty and actions that need an account get 401.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Api {

    static final String APP = "/zy-sns/v1/app/";
    static final int PAGE = 20;
    static final int BAD = 400, EXPIRED = 401, NOT_FOUND = 404, NO_RIGHT = 405, CONFLICT = 409;

    /** A finished answer: status, content type and bytes. */
    public static class Reply {
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        byte[] body;

        static Reply json(JsonObject o) {
            Reply r = new Reply();
            r.body = o.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply bytes(int status, String type, byte[] body) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = type;
            r.body = body;
            return r;
        }
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    private final Store s;
    private final Map<String, Handler> routes = new HashMap<>();

    Api(Store store) {
        this.s = store;
        // AuthApi (absolute URLs on api.tribeapp.example)
        routes.put("POST /tribe/user/phoneCode", this::phoneCode);
        routes.put("POST /tribe/user/login", this::login);
        // ApiService: accounts
        routes.put("POST " + APP + "syncInfo", this::syncInfo);
        routes.put("POST " + APP + "refreshToken", this::refreshToken);
        routes.put("GET " + APP + "user/info", this::userInfo);
        routes.put("POST " + APP + "user/save", this::userSave);
        routes.put("POST " + APP + "helper/clear", this::clearAccount);
        // circles
        routes.put("POST " + APP + "circle/save", this::circleSave);
        routes.put("POST " + APP + "circle/update", this::circleUpdate);
        routes.put("GET " + APP + "circle/info", this::circleInfo);
        routes.put("GET " + APP + "circle/recommend", this::circleRecommend);
        routes.put("GET " + APP + "circle/mine", this::circleMine);
        routes.put("POST " + APP + "circle/share", this::circleShare);
        routes.put("POST " + APP + "circle/user/save", this::join);
        routes.put("GET " + APP + "circle/user/joinList", this::joinList);
        routes.put("POST " + APP + "circle/user/audit", this::audit);
        routes.put("GET " + APP + "circle/user/members", this::members);
        routes.put("GET " + APP + "circle/user/summary", this::summary);
        routes.put("POST " + APP + "circle/user/setAdmin", r -> setRole(r, Store.ROLE_MANAGER));
        routes.put("POST " + APP + "circle/user/removeAdmin", r -> setRole(r, Store.ROLE_NORMAL));
        routes.put("POST " + APP + "circle/user/remove", this::removeMember);
        routes.put("POST " + APP + "circle/user/ban", this::ban);
        routes.put("POST " + APP + "circle/user/removeBan", this::unban);
        routes.put("GET " + APP + "circle/user/listBan", this::banList);
        routes.put("POST " + APP + "circle/user/setNickname", this::setNickname);
        routes.put("POST " + APP + "circle/user/exit", this::exit);
        // posts
        routes.put("POST " + APP + "material/upload", this::upload);
        routes.put("POST " + APP + "post/save", this::postSave);
        routes.put("GET " + APP + "post/list", this::postList);
        routes.put("GET " + APP + "post/info", this::postInfo);
        routes.put("GET " + APP + "post/mine", this::postMine);
        routes.put("POST " + APP + "post/remove", this::postRemove);
        routes.put("POST " + APP + "post/setGood", r -> setGood(r, 1));
        routes.put("POST " + APP + "post/removeGood", r -> setGood(r, 0));
        routes.put("POST " + APP + "post/share", this::postShare);
        routes.put("POST " + APP + "post/shareDone", this::shareDone);
        routes.put("GET " + APP + "feed/list", this::feed);
        routes.put("POST " + APP + "like/save", this::like);
        routes.put("POST " + APP + "collect/save", this::collect);
        routes.put("GET " + APP + "collect/mine", this::collectMine);
        routes.put("POST " + APP + "comment/save", this::commentSave);
        routes.put("GET " + APP + "comment/list", this::commentList);
        // notices, reports, feedback, versions
        routes.put("GET " + APP + "notice/noRead", this::unread);
        routes.put("GET " + APP + "notice/list", this::noticeList);
        routes.put("GET " + APP + "notice/readByType", this::readByType);
        routes.put("GET " + APP + "notice/delete", this::noticeDelete);
        routes.put("POST " + APP + "report/save", this::report);
        routes.put("POST " + APP + "feedback/save", this::feedback);
        routes.put("GET " + APP + "appSync", this::appSync);
    }

    // ------------------------------------------------------------------ dispatch

    Reply serve(Req r) {
        synchronized (s) {
            String path = r.path.replaceAll("/+", "/");
            if (r.method.equals("GET") && path.startsWith("/files/")) return file(path);
            if (r.method.equals("GET") && path.startsWith("/download/")) return download(path);
            if (r.method.equals("GET") && (path.startsWith("/post/") || path.startsWith("/circle/"))) return page(path);
            Handler h = routes.get(r.method + " " + path);
            boolean auth = path.startsWith("/tribe/user/");
            if (h == null) {
                Reply reply = Reply.json(fail(auth, NOT_FOUND, "no such endpoint: " + r.method + " " + path));
                reply.status = 404;
                return reply;
            }
            try {
                Object out = h.handle(r);
                return Reply.json(auth ? (JsonObject) out : ok(out));
            } catch (Fail f) {
                return Reply.json(fail(auth, f.code, f.getMessage()));
            }
        }
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "success");
        o.addProperty("httpStatus", 200);
        o.addProperty("timestamp", System.currentTimeMillis());
        o.add("data", json(data));
        return o;
    }

    static JsonObject fail(boolean auth, int code, String msg) {
        JsonObject o = new JsonObject();
        if (auth) {
            o.addProperty("ret", code);
            o.addProperty("desc", msg);
        } else {
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.addProperty("httpStatus", code);
            o.addProperty("timestamp", System.currentTimeMillis());
        }
        return o;
    }

    /** {k1: v1, k2: v2, ...} from Java values. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static <T> JsonObject page(List<T> all, int page, int size, java.util.function.Function<T, JsonElement> view) {
        int p = Math.max(1, page);
        int total = all.size();
        int pages = (total + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(total, p * size); i++) list.add(view.apply(all.get(i)));
        return obj("currPage", p, "pageSize", size, "totalCount", total, "totalPage", pages, "list", list);
    }

    static <T> List<T> newestFirst(List<T> list) {
        Collections.reverse(list);
        return list;
    }

    // ------------------------------------------------------------------ callers

    /** The caller, or null without a token; an unknown or expired token fails with 401. */
    Store.User viewer(Req r) {
        if (r.token.isEmpty()) return null;
        Store.User u = s.tokenUser(r.token);
        if (u == null) throw new Fail(EXPIRED, "登录已过期，请重新登录");
        return u;
    }

    Store.User user(Req r) {
        Store.User u = viewer(r);
        if (u == null) throw new Fail(EXPIRED, "请先登录");
        return u;
    }

    Store.Circle circle(int id) {
        Store.Circle c = s.circles.get(id);
        if (c == null) throw new Fail(NOT_FOUND, "部落不存在");
        return c;
    }

    Store.Post post(long id) {
        Store.Post p = s.posts.get((int) id);
        if (p == null || p.removed) throw new Fail(NOT_FOUND, "帖子不存在或已删除");
        return p;
    }

    Store.Member memberRecord(int circleUserId) {
        Store.Member m = s.members.get(circleUserId);
        if (m == null) throw new Fail(NOT_FOUND, "成员不存在");
        return s.liveBan(m);
    }

    /** The member record named by circleUserId, or else by userId. */
    Store.Member target(Req r, int circleId) {
        int cu = r.integer("circleUserId", 0);
        if (cu != 0) return memberRecord(cu);
        Store.Member m = s.member(circleId, r.integer("userId", 0));
        if (m == null) throw new Fail(NOT_FOUND, "成员不存在");
        return m;
    }

    void need(boolean ok, int code, String msg) {
        if (!ok) throw new Fail(code, msg);
    }

    // ------------------------------------------------------------------ views

    JsonObject userView(Store.User u) {
        if (u == null) return null;
        return obj("userId", u.userId, "name", u.name, "nickname", u.nickname, "mobile", u.mobile,
                "signature", u.signature, "image", u.image);
    }

    JsonObject circleView(Store.Circle c, Store.User viewer) {
        Store.User master = s.users.get(c.masterId);
        int good = 0;
        List<Store.Post> posts = s.circlePosts(c.circleId);
        for (Store.Post p : posts) good += p.isGood;
        return obj("id", c.circleId, "circleId", c.circleId, "name", c.name, "image", c.image, "desc", c.desc,
                "declaration", c.declaration, "signature", c.declaration, "status", c.status,
                "entryType", c.entryType, "postType", c.postType, "openList", c.openList,
                "memberCount", s.circleMembers(c.circleId).size(), "postCount", posts.size(), "isGoodCount", good,
                "createTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.createTime)),
                "role", s.role(c.circleId, viewer),
                "master", master == null ? null : obj("userId", master.userId, "name", master.nickname,
                        "nickname", master.nickname, "image", master.image));
    }

    JsonObject memberView(Store.Member m) {
        Store.User u = s.users.get(m.userId);
        String nick = m.nickname != null && !m.nickname.isEmpty() ? m.nickname : u == null ? "" : u.nickname;
        return obj("circleUserId", m.circleUserId, "userId", m.userId, "circleId", m.circleId, "role", m.role,
                "status", m.status, "userName", u == null ? "" : u.nickname, "nickname", nick,
                "image", u == null ? "" : u.image, "intro", m.intro, "inviter", m.inviter,
                "banEndTime", m.banEnd == 0 ? "" : Store.date(m.banEnd), "createTime", Store.date(m.joinTime));
    }

    /** The caller's own membership as the app reads it (circleUser), or null when there is none to show. */
    JsonObject circleUserView(int circleId, Store.User viewer) {
        if (viewer == null) return null;
        Store.Member m = s.member(circleId, viewer.userId);
        return m == null || m.status == Store.REFUSED ? null : memberView(m);
    }

    JsonObject mediaView(Store.Material m, String host) {
        return obj("materialId", m.materialId, "url", fileUrl(m, host), "width", m.width, "height", m.height,
                "type", m.video ? "video" : "image");
    }

    String fileUrl(Store.Material m, String host) {
        return "http://" + host + "/files/" + m.materialId + "/" + m.name;
    }

    JsonObject postView(Store.Post p, Store.User viewer, String host) {
        Store.User u = s.users.get(p.userId);
        Store.Circle c = s.circles.get(p.circleId);
        List<JsonElement> images = new ArrayList<>(), videos = new ArrayList<>();
        for (int id : p.materialIds) {
            Store.Material m = s.materials.get(id);
            if (m != null) (m.video ? videos : images).add(mediaView(m, host));
        }
        return obj("postId", p.postId, "circleId", p.circleId, "type", p.type, "showType", p.showType,
                "title", p.title, "content", p.content, "isGood", p.isGood, "shareCount", p.shareCount,
                "commentCount", s.commentCount(p.postId), "likeCount", s.likeCount(Store.ITEM_POST, p.postId),
                "liked", s.liked(Store.ITEM_POST, p.postId, viewer),
                "collected", viewer != null && s.collects.containsKey(p.postId + ":" + viewer.userId),
                "timeago", Store.timeago(p.createTime), "createTime", Store.date(p.createTime),
                "user", u == null ? null : obj("userId", u.userId, "name", u.nickname, "nickname", u.nickname, "image", u.image),
                "circle", c == null ? null : obj("circleId", c.circleId, "id", c.circleId, "name", c.name, "image", c.image),
                "images", images, "videos", videos);
    }

    JsonObject commentView(Store.Comment c, Store.User viewer) {
        Store.User u = s.users.get(c.userId);
        Store.User to = s.users.get(c.toUserId);
        JsonObject o = obj("commentId", c.commentId, "itemId", c.parentId == 0 ? c.postId : c.parentId,
                "postId", c.postId, "content", c.content, "userId", c.userId,
                "userImage", u == null ? "" : u.image, "userNickname", u == null ? "" : u.nickname,
                "toUserid", c.toUserId, "toNickname", to == null ? "" : to.nickname,
                "likeCount", s.likeCount(Store.ITEM_COMMENT, c.commentId),
                "liked", s.liked(Store.ITEM_COMMENT, c.commentId, viewer),
                "timeago", Store.timeago(c.createTime), "createTime", Store.date(c.createTime));
        if (c.parentId == 0) {
            JsonArray replies = new JsonArray();
            for (Store.Comment x : s.comments.values())
                if (x.parentId == c.commentId) replies.add(commentView(x, viewer));
            o.add("replies", replies);
        }
        return o;
    }

    JsonObject noticeView(Store.Notice n) {
        Store.User from = s.users.get(n.senderId);
        return obj("noticeId", n.noticeId, "type", n.type, "itemId", n.itemId, "itemType", n.itemType,
                "title", n.title, "content", n.content, "status", n.status, "image", from == null ? "" : from.image,
                "link", n.link, "quotes", n.quotes, "timeago", Store.timeago(n.createTime),
                "createTime", Store.date(n.createTime), "updateTime", Store.date(n.updateTime),
                "sender", from == null ? null : obj("uid", from.userId, "nickName", from.nickname, "image", from.image));
    }

    // ------------------------------------------------------------------ accounts

    /** The app sends phone and code through its crypto.Encryptor; this undoes it. */
    String plain(Req r, String name) {
        String v = r.str(name);
        need(v != null && !v.isEmpty(), BAD, "缺少参数 " + name);
        String p = Decryptor.decrypt(v);
        need(p != null, BAD, "参数 " + name + " 无法解密");
        return p.trim();
    }

    Object phoneCode(Req r) {
        String phone = plain(r, "phone");
        need(phone.matches("1\\d{10}"), BAD, "手机号格式不正确");
        Store.PhoneCode c = new Store.PhoneCode();
        c.phone = phone;
        c.code = String.format("%06d", s.random.nextInt(1000000));
        c.sentAt = System.currentTimeMillis();
        s.codes.put(phone, c);
        System.out.println("[server] SMS to " + phone + ": your code is " + c.code);
        return obj("ret", 0, "desc", "发送成功");
    }

    Object login(Req r) {
        String phone = plain(r, "phone");
        String code = plain(r, "piccode");
        Store.PhoneCode sent = s.codes.get(phone);
        need(sent != null && System.currentTimeMillis() - sent.sentAt < Store.CODE_LIFE, 2, "请先获取验证码");
        need(sent.code.equals(code), 3, "验证码错误");
        s.codes.remove(phone);
        Store.User u = account(phone);
        String ticket = s.randomHex(24);
        s.tickets.put(ticket, u.userId);
        return obj("ret", 0, "desc", "登录成功", "data", ticket);
    }

    Store.User account(String phone) {
        Store.User u = s.userByPhone(phone);
        if (u == null) {
            u = new Store.User();
            u.userId = s.id();
            u.mobile = phone;
            u.name = phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
            u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            u.createTime = System.currentTimeMillis();
            s.users.put(u.userId, u);
        }
        return u;
    }

    JsonObject session(Store.User u) {
        Store.Token t = s.issueToken(u.userId);
        return obj("expire", t.expire, "token", t.token, "user", userView(u));
    }

    Object syncInfo(Req r) {
        Integer userId = s.tickets.remove(r.str("data", ""));
        need(userId != null && s.users.containsKey(userId), BAD, "登录信息无效，请重新登录");
        return session(s.users.get(userId));
    }

    Object refreshToken(Req r) {
        return session(user(r));
    }

    Object userInfo(Req r) {
        viewer(r);
        Store.User u = s.users.get(r.integer("uid", 0));
        need(u != null, NOT_FOUND, "用户不存在");
        return userView(u);
    }

    Object userSave(Req r) {
        Store.User u = user(r);
        String nickname = r.str("nickname");
        if (nickname != null) {
            need(!nickname.trim().isEmpty(), BAD, "昵称不能为空");
            u.nickname = nickname.trim();
        }
        if (r.str("signature") != null) u.signature = r.str("signature");
        if (r.str("image") != null && !r.str("image").isEmpty()) u.image = r.str("image");
        return userView(u);
    }

    /** Account cancellation: the account, its sessions, memberships, circles, posts and marks go. */
    Object clearAccount(Req r) {
        Store.User u = user(r);
        need(r.integer("userId", u.userId) == u.userId, NO_RIGHT, "只能注销自己的账号");
        s.tokens.values().removeIf(t -> t.userId == u.userId);
        for (Store.Circle c : new ArrayList<>(s.circles.values())) if (c.masterId == u.userId) dissolve(c);
        s.members.values().removeIf(m -> m.userId == u.userId);
        for (Store.Post p : s.posts.values()) if (p.userId == u.userId) p.removed = true;
        s.comments.values().removeIf(c -> c.userId == u.userId);
        s.likes.keySet().removeIf(k -> k.endsWith(":" + u.userId));
        s.collects.keySet().removeIf(k -> k.endsWith(":" + u.userId));
        s.notices.values().removeIf(n -> n.toUserId == u.userId);
        s.users.remove(u.userId);
        return null;
    }

    void dissolve(Store.Circle c) {
        for (Store.Post p : s.circlePosts(c.circleId)) p.removed = true;
        s.members.values().removeIf(m -> m.circleId == c.circleId);
        s.circles.remove(c.circleId);
    }

    // ------------------------------------------------------------------ circles

    Object circleSave(Req r) {
        Store.User u = user(r);
        String name = r.str("name", "").trim();
        need(!name.isEmpty(), BAD, "部落名称不能为空");
        Store.Circle c = new Store.Circle();
        c.circleId = s.id();
        c.masterId = u.userId;
        c.name = name;
        c.declaration = r.str("signature", r.str("declaration", ""));
        c.desc = r.str("desc", "");
        c.image = r.str("image", "");
        c.entryType = r.integer("entryType", 0);
        c.createTime = System.currentTimeMillis();
        s.circles.put(c.circleId, c);
        Store.Member m = new Store.Member();
        m.circleUserId = s.id();
        m.circleId = c.circleId;
        m.userId = u.userId;
        m.role = Store.ROLE_MASTER;
        m.status = Store.PASS;
        m.joinTime = m.lastActive = c.createTime;
        s.members.put(m.circleUserId, m);
        return obj("circleId", String.valueOf(c.circleId));
    }

    /** Edits the circle's card (name, desc, signature, image) or its settings (entryType, postType, openList). */
    Object circleUpdate(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        need(s.role(c.circleId, u) == Store.ROLE_MASTER, NO_RIGHT, "只有部落群主可以修改部落");
        String name = r.str("name");
        if (name != null) {
            need(!name.trim().isEmpty(), BAD, "部落名称不能为空");
            c.name = name.trim();
        }
        if (r.str("desc") != null) c.desc = r.str("desc");
        if (r.str("signature") != null) c.declaration = r.str("signature");
        if (r.str("image") != null && !r.str("image").isEmpty()) c.image = r.str("image");
        c.entryType = r.integer("entryType", c.entryType);
        c.postType = r.integer("postType", c.postType);
        c.openList = r.integer("openList", c.openList);
        return obj("result", true);
    }

    Object circleInfo(Req r) {
        Store.User v = viewer(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        need(c.status == Store.PASS || c.status == Store.BLOCKED || c.masterId == (v == null ? -1 : v.userId),
                NOT_FOUND, "部落正在审核中");
        // a request under review is no membership yet
        return obj("circle", circleView(c, v), "circleUser", s.role(c.circleId, v) < 0 ? null : circleUserView(c.circleId, v));
    }

    /** Listed circles, the most members first, then the newest. */
    Object circleRecommend(Req r) {
        Store.User v = viewer(r);
        List<Store.Circle> list = new ArrayList<>();
        for (Store.Circle c : s.circles.values()) if (c.status == Store.PASS) list.add(c);
        list.sort(Comparator.comparingInt((Store.Circle c) -> -s.circleMembers(c.circleId).size())
                .thenComparingLong(c -> -c.createTime));
        List<JsonElement> out = new ArrayList<>();
        for (Store.Circle c : list) out.add(circleView(c, v));
        return out;
    }

    /** Circles the caller made and joined (none for a caller without a token). */
    Object circleMine(Req r) {
        Store.User u = viewer(r);
        List<JsonElement> created = new ArrayList<>(), joined = new ArrayList<>();
        for (Store.Member m : new ArrayList<>(s.members.values())) {
            if (u == null || m.userId != u.userId || (m.status != Store.PASS && m.status != Store.BLOCKED)) continue;
            Store.Circle c = s.circles.get(m.circleId);
            if (c == null || c.status != Store.PASS && c.status != Store.BLOCKED) continue;
            (m.role == Store.ROLE_MASTER ? created : joined).add(circleView(c, u));
        }
        return obj("created", newestFirst(created), "joined", newestFirst(joined));
    }

    Object circleShare(Req r) {
        viewer(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        return obj("share", obj("title", c.name, "description", c.declaration.isEmpty() ? c.desc : c.declaration,
                "imgUrl", c.image, "url", "http://www.stable.tribeweb.example/circle/" + c.circleId));
    }

    /** A join request: pending review when the circle asks for one (entryType 0), else a member at once. */
    Object join(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        need(c.status == Store.PASS, NO_RIGHT, "部落暂不能加入");
        Store.Member m = s.member(c.circleId, u.userId);
        need(m == null || m.status == Store.REFUSED, CONFLICT,
                m != null && m.status == Store.MEMBER_PENDING ? "申请已发出，等待确认" : "你已经是部落成员");
        if (m == null) {
            m = new Store.Member();
            m.circleUserId = s.id();
            m.circleId = c.circleId;
            m.userId = u.userId;
            s.members.put(m.circleUserId, m);
        }
        m.role = Store.ROLE_NORMAL;
        m.intro = r.str("intro", "");
        m.joinTime = m.lastActive = System.currentTimeMillis();
        m.status = c.entryType == 0 ? Store.MEMBER_PENDING : Store.PASS;
        if (m.status == Store.MEMBER_PENDING) {
            for (Store.Member a : s.circleMembers(c.circleId)) {
                if (a.role < Store.ROLE_MANAGER) continue;
                Store.Notice n = s.notify(a.userId, Store.NOTICE_CIRCLE, u, u.nickname + " 申请加入 " + c.name, m.intro);
                n.itemId = m.circleUserId;
                n.status = 0;
            }
        }
        return obj("status", m.status, "circleUserId", m.circleUserId);
    }

    Store.Circle managed(Req r, Store.User u, int circleId) {
        Store.Circle c = circle(circleId);
        need(s.role(c.circleId, u) >= Store.ROLE_MANAGER, NO_RIGHT, "只有部落管理员可以操作");
        return c;
    }

    Object joinList(Req r) {
        Store.User u = user(r);
        Store.Circle c = managed(r, u, r.integer("circleId", 0));
        List<JsonElement> out = new ArrayList<>();
        for (Store.Member m : s.members.values())
            if (m.circleId == c.circleId && m.status == Store.MEMBER_PENDING) out.add(memberView(m));
        return newestFirst(out);
    }

    /** status 1 admits the applicant, anything else refuses. */
    Object audit(Req r) {
        Store.User u = user(r);
        Store.Member m = memberRecord(r.integer("circleUserId", 0));
        Store.Circle c = managed(r, u, m.circleId);
        need(m.status == Store.MEMBER_PENDING, CONFLICT, "该申请已处理");
        boolean pass = r.integer("status", 0) == Store.PASS;
        m.status = pass ? Store.PASS : Store.REFUSED;
        m.inviter = u.nickname;
        for (Store.Notice n : s.notices.values())
            if (n.kind == Store.NOTICE_CIRCLE && n.itemId == m.circleUserId) {
                n.status = pass ? 1 : -1;
                n.read = true;
                n.updateTime = System.currentTimeMillis();
            }
        s.notify(m.userId, Store.NOTICE_SYSTEM, u, pass ? "加入部落成功" : "加入部落被拒绝",
                (pass ? "你已加入部落 " : "你加入部落的申请未通过：") + c.name).itemId = c.circleId;
        return obj("result", true);
    }

    /** sort "active": the most recently active first; otherwise ("join") in order of joining. Master and managers are in summary. */
    Object members(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        need(s.role(c.circleId, u) >= Store.ROLE_NORMAL, NO_RIGHT, "加入部落后才能查看成员");
        List<Store.Member> list = new ArrayList<>();
        for (Store.Member m : s.circleMembers(c.circleId)) if (m.role == Store.ROLE_NORMAL) list.add(m);
        if ("active".equals(r.str("sort"))) list.sort(Comparator.comparingLong(m -> -m.lastActive));
        else list.sort(Comparator.comparingLong(m -> m.joinTime));
        return page(list, r.integer("page", 1), PAGE, this::memberView);
    }

    Object summary(Req r) {
        viewer(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        JsonObject master = null;
        List<JsonElement> managers = new ArrayList<>();
        for (Store.Member m : s.circleMembers(c.circleId)) {
            if (m.role == Store.ROLE_MASTER) master = memberView(m);
            else if (m.role == Store.ROLE_MANAGER) managers.add(memberView(m));
        }
        return obj("master", master, "managers", managers, "memberCount", s.circleMembers(c.circleId).size());
    }

    /** The master names and removes managers; a manager may also step down. */
    Object setRole(Req r, int role) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        Store.Member m = target(r, c.circleId);
        need(s.role(c.circleId, u) == Store.ROLE_MASTER || role == Store.ROLE_NORMAL && m.userId == u.userId,
                NO_RIGHT, "只有部落群主可以设置管理员");
        need(m.circleId == c.circleId && m.role != Store.ROLE_MASTER
                && (m.status == Store.PASS || m.status == Store.BLOCKED), BAD, "不能对该成员操作");
        m.role = role;
        s.notify(m.userId, Store.NOTICE_SYSTEM, u, role == Store.ROLE_MANAGER ? "你成为了部落管理员" : "你不再是部落管理员",
                c.name).itemId = c.circleId;
        return obj("result", true);
    }

    /** The operator must outrank the member: managers act on normal members, the master on anyone. */
    Store.Member outranked(Req r, Store.User u, Store.Circle c) {
        int myRole = s.role(c.circleId, u);
        need(myRole >= Store.ROLE_MANAGER, NO_RIGHT, "只有部落管理员可以操作");
        Store.Member m = target(r, c.circleId);
        need(m.circleId == c.circleId && m.role < myRole, NO_RIGHT, "不能对该成员操作");
        return m;
    }

    Object removeMember(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        Store.Member m = outranked(r, u, c);
        s.members.remove(m.circleUserId);
        s.notify(m.userId, Store.NOTICE_SYSTEM, u, "你已被移出部落", c.name).itemId = c.circleId;
        return obj("result", true);
    }

    Object ban(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        Store.Member m = outranked(r, u, c);
        need(m.status == Store.PASS, CONFLICT, "该成员已被禁言");
        m.status = Store.BLOCKED;
        m.banEnd = System.currentTimeMillis() + Store.BAN_LIFE;
        s.notify(m.userId, Store.NOTICE_SYSTEM, u, "你已被禁言", c.name + "，至 " + Store.date(m.banEnd)).itemId = c.circleId;
        return obj("result", true);
    }

    Object unban(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        Store.Member m = outranked(r, u, c);
        need(m.status == Store.BLOCKED, CONFLICT, "该成员未被禁言");
        m.status = Store.PASS;
        m.banEnd = 0;
        return obj("result", true);
    }

    Object banList(Req r) {
        Store.User u = user(r);
        Store.Circle c = managed(r, u, r.integer("circleId", 0));
        List<JsonElement> out = new ArrayList<>();
        for (Store.Member m : s.circleMembers(c.circleId)) if (m.status == Store.BLOCKED) out.add(memberView(m));
        return out;
    }

    Object setNickname(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        Store.Member m = s.member(c.circleId, u.userId);
        need(m != null && s.role(c.circleId, u) >= 0, NO_RIGHT, "你不是部落成员");
        m.nickname = r.str("nickname", "").trim();
        return obj("result", true);
    }

    Object exit(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        Store.Member m = s.member(c.circleId, u.userId);
        need(m != null && s.role(c.circleId, u) >= 0, NO_RIGHT, "你不是部落成员");
        need(m.role != Store.ROLE_MASTER, NO_RIGHT, "群主不能退出部落");
        s.members.remove(m.circleUserId);
        return obj("result", true);
    }

    // ------------------------------------------------------------------ materials and posts

    Object upload(Req r) {
        Store.User u = user(r);
        Req.Part p = r.part("file");
        need(p != null && p.bytes.length > 0, BAD, "没有上传文件");
        Store.Material m = new Store.Material();
        m.materialId = s.id();
        m.userId = u.userId;
        m.bytes = p.bytes;
        String name = p.fileName == null ? "" : Req.urlDecode(p.fileName);
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        m.mime = sniff(p.bytes, name, p.contentType);
        m.video = m.mime.startsWith("video/");
        if (!name.contains(".")) name = name + "." + m.mime.substring(m.mime.indexOf('/') + 1).replace("jpeg", "jpg");
        m.name = name.isEmpty() || name.startsWith(".") ? m.materialId + name : name;
        if (!m.video) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.bytes));
                if (img != null) {
                    m.width = img.getWidth();
                    m.height = img.getHeight();
                }
            } catch (Exception | LinkageError ignored) {
                // not a picture ImageIO reads: no size
            }
        }
        s.materials.put(m.materialId, m);
        return mediaView(m, r.host);
    }

    static String sniff(byte[] b, String name, String declared) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return "image/webp";
        if (b.length > 12 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "video/mp4";
        String n = name.toLowerCase();
        if (n.endsWith(".mp4") || n.endsWith(".3gp") || n.endsWith(".mov")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (declared != null && (declared.startsWith("image/") || declared.startsWith("video/"))) return declared;
        return "application/octet-stream";
    }

    Reply file(String path) {
        String[] bits = path.split("/");
        Store.Material m = bits.length > 2 ? s.materials.get(parseInt(bits[2])) : null;
        if (m == null) return Reply.bytes(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        return Reply.bytes(200, m.mime, m.bytes);
    }

    static int parseInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The circle's posting rule (postType 0 everyone, 1 managers, 2 the master) and bans decide who may post. */
    Object postSave(Req r) {
        Store.User u = user(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        need(c.status == Store.PASS, NO_RIGHT, "部落未审核，无法发帖");
        int role = s.role(c.circleId, u);
        need(role >= 0, NO_RIGHT, "加入部落后才能发帖");
        Store.Member me = s.member(c.circleId, u.userId);
        need(me.status != Store.BLOCKED, NO_RIGHT, "你已被禁言");
        need(role >= c.postType, NO_RIGHT, "你没有在本部落发帖的权限");
        Store.Post p = new Store.Post();
        p.content = r.str("content", "");
        p.title = r.str("title", "");
        for (String id : r.str("materialIds", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            Store.Material m = s.materials.get(parseInt(id.trim()));
            need(m != null && m.userId == u.userId, BAD, "素材不存在: " + id.trim());
            p.materialIds.add(m.materialId);
        }
        need(!p.content.trim().isEmpty() || !p.materialIds.isEmpty(), BAD, "帖子内容不能为空");
        p.postId = s.id();
        p.circleId = c.circleId;
        p.userId = u.userId;
        p.type = r.integer("type", 0);
        p.showType = r.integer("showType", 3);
        p.createTime = me.lastActive = System.currentTimeMillis();
        s.posts.put(p.postId, p);
        return obj("postId", p.postId, "circleId", c.circleId);
    }

    Object postList(Req r) {
        Store.User v = viewer(r);
        Store.Circle c = circle(r.integer("circleId", 0));
        boolean good = r.integer("isGood", 0) == 1;
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : s.circlePosts(c.circleId)) if (!good || p.isGood == 1) list.add(p);
        return page(newestFirst(list), r.integer("page", 1), Math.max(1, r.integer("limit", PAGE)),
                p -> postView(p, v, r.host));
    }

    Object postInfo(Req r) {
        Store.User v = viewer(r);
        Store.Post p = post(r.num("postId", 0));
        return obj("post", postView(p, v, r.host), "circleUser", circleUserView(p.circleId, v));
    }

    Object postMine(Req r) {
        Store.User u = viewer(r);
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : s.posts.values()) if (u != null && p.userId == u.userId && !p.removed) list.add(p);
        return page(newestFirst(list), r.integer("page", 1), PAGE, p -> postView(p, u, r.host));
    }

    Object postRemove(Req r) {
        Store.User u = user(r);
        Store.Post p = post(r.num("postId", 0));
        need(p.userId == u.userId || s.role(p.circleId, u) >= Store.ROLE_MANAGER, NO_RIGHT, "不能删除别人的帖子");
        p.removed = true;
        s.collects.keySet().removeIf(k -> k.startsWith(p.postId + ":"));
        if (p.userId != u.userId)
            s.notify(p.userId, Store.NOTICE_SYSTEM, u, "你的帖子已被管理员删除", excerpt(p)).itemId = p.postId;
        return obj("result", true);
    }

    Object setGood(Req r, int good) {
        Store.User u = user(r);
        Store.Post p = post(r.num("postId", 0));
        need(s.role(p.circleId, u) >= Store.ROLE_MANAGER, NO_RIGHT, "只有部落管理员可以设置精华");
        need(p.isGood != good, CONFLICT, good == 1 ? "已经是精华帖" : "不是精华帖");
        p.isGood = good;
        if (good == 1 && p.userId != u.userId) {
            Store.Notice n = s.notify(p.userId, Store.NOTICE_ABOUT_ME, u, u.nickname + " 把你的帖子设为精华", excerpt(p));
            n.itemId = p.postId;
            n.type = p.type;
        }
        return obj("result", true);
    }

    static String excerpt(Store.Post p) {
        String t = (p.title.isEmpty() ? p.content : p.title).replaceAll("<[^>]*>", "").trim();
        return t.length() > 30 ? t.substring(0, 30) + "…" : t;
    }

    Object postShare(Req r) {
        viewer(r);
        Store.Post p = post(r.num("postId", 0));
        Store.Circle c = s.circles.get(p.circleId);
        String img = c == null ? "" : c.image;
        for (int id : p.materialIds) {
            Store.Material m = s.materials.get(id);
            if (m != null && !m.video) {
                img = fileUrl(m, r.host);
                break;
            }
        }
        String text = p.content.replaceAll("<[^>]*>", "").trim();
        return obj("share", obj("title", c == null ? excerpt(p) : c.name + "：" + excerpt(p),
                "description", text.length() > 60 ? text.substring(0, 60) + "…" : text, "imgUrl", img,
                "url", "http://www.stable.tribeweb.example/post/" + p.postId));
    }

    Object shareDone(Req r) {
        viewer(r);
        Store.Post p = post(r.num("postId", 0));
        p.shareCount++;
        return obj("shareCount", p.shareCount, "postId", p.postId);
    }

    /** tab "join": posts of the caller's circles; otherwise every listed circle. The cursor is the last postId given. */
    Object feed(Req r) {
        Store.User v = viewer(r);
        boolean joined = "join".equals(r.str("tab"));
        long before = r.str("cursor", "").isEmpty() ? Long.MAX_VALUE : r.num("cursor", Long.MAX_VALUE);
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : s.posts.values()) {
            Store.Circle c = s.circles.get(p.circleId);
            if (p.removed || c == null || c.status != Store.PASS || p.postId >= before) continue;
            if (joined && (v == null || s.role(c.circleId, v) < 0)) continue;
            list.add(p);
        }
        newestFirst(list);
        List<JsonElement> out = new ArrayList<>();
        for (Store.Post p : list.subList(0, Math.min(PAGE, list.size()))) {
            JsonObject item = postView(p, v, r.host);
            item.addProperty("itemId", p.postId);
            item.addProperty("itemType", Store.ITEM_POST);
            item.addProperty("postType", p.type);
            item.addProperty("postShowType", p.showType);
            out.add(obj("item", item, "timeago", Store.timeago(p.createTime), "type", Store.ITEM_POST));
        }
        String next = list.size() > PAGE ? String.valueOf(list.get(PAGE - 1).postId) : "noMore";
        return obj("nextCursor", next, "list", out);
    }

    /** Toggles the caller's like on a post (itemType 0) or a comment (1). */
    Object like(Req r) {
        Store.User u = user(r);
        int itemType = r.integer("itemType", Store.ITEM_POST);
        long itemId = r.num("itemId", 0);
        Store.Post p;
        Store.Comment c = null;
        if (itemType == Store.ITEM_COMMENT) {
            c = s.comments.get((int) itemId);
            need(c != null, NOT_FOUND, "评论不存在");
            p = post(c.postId);
        } else {
            p = post(itemId);
        }
        String key = itemType + ":" + itemId + ":" + u.userId;
        boolean liked = !s.likes.containsKey(key);
        if (liked) {
            s.likes.put(key, System.currentTimeMillis());
            int owner = c != null ? c.userId : p.userId;
            if (owner != u.userId) {
                Store.Notice n = s.notify(owner, Store.NOTICE_ABOUT_ME, u,
                        u.nickname + (c != null ? " 赞了你的评论" : " 赞了你的帖子"), "");
                n.quotes = c != null ? c.content : excerpt(p);
                n.itemId = p.postId;
                n.type = p.type;
            }
        } else {
            s.likes.remove(key);
        }
        return obj("result", liked, "newCount", s.likeCount(itemType, itemId));
    }

    /** Toggles the caller's collection of a post; result tells whether it is collected now. */
    Object collect(Req r) {
        Store.User u = user(r);
        Store.Post p = post(r.num("itemId", r.num("postId", 0)));
        String key = p.postId + ":" + u.userId;
        boolean collected = !s.collects.containsKey(key);
        if (collected) s.collects.put(key, System.currentTimeMillis());
        else s.collects.remove(key);
        return obj("result", collected);
    }

    Object collectMine(Req r) {
        Store.User u = viewer(r);
        List<Store.Post> list = new ArrayList<>();
        for (String k : s.collects.keySet()) {
            String[] bits = k.split(":");
            Store.Post p = s.posts.get(parseInt(bits[0]));
            if (u != null && parseInt(bits[1]) == u.userId && p != null && !p.removed) list.add(p);
        }
        return page(newestFirst(list), r.integer("page", 1), PAGE, p -> postView(p, u, r.host));
    }

    /** itemType 0: a comment on post itemId; 1: a reply under comment itemId (to user replyTo). */
    Object commentSave(Req r) {
        Store.User u = user(r);
        String content = r.str("content", "").trim();
        need(!content.isEmpty(), BAD, "评论内容不能为空");
        int itemType = r.integer("itemType", Store.ITEM_POST);
        Store.Comment parent = null;
        Store.Post p;
        if (itemType == Store.ITEM_COMMENT) {
            parent = s.comments.get(r.integer("itemId", 0));
            need(parent != null, NOT_FOUND, "评论不存在");
            if (parent.parentId != 0) parent = s.comments.get(parent.parentId);
            p = post(parent.postId);
        } else {
            p = post(r.num("postId", r.num("itemId", 0)));
        }
        Store.Member me = s.member(p.circleId, u.userId);
        need(me != null && s.role(p.circleId, u) >= 0, NO_RIGHT, "加入部落后才能评论");
        need(me.status != Store.BLOCKED, NO_RIGHT, "你已被禁言");
        Store.Comment c = new Store.Comment();
        c.commentId = s.id();
        c.postId = p.postId;
        c.userId = u.userId;
        c.content = content;
        c.createTime = me.lastActive = System.currentTimeMillis();
        if (parent != null) {
            c.parentId = parent.commentId;
            c.toUserId = r.integer("replyTo", parent.userId);
        }
        s.comments.put(c.commentId, c);
        int to = parent != null ? c.toUserId : p.userId;
        if (to != u.userId && s.users.containsKey(to)) {
            Store.Notice n = s.notify(to, Store.NOTICE_ABOUT_ME, u,
                    u.nickname + (parent != null ? " 回复了你" : " 评论了你的帖子"), content);
            n.quotes = parent != null ? parent.content : excerpt(p);
            n.itemId = p.postId;
            n.type = p.type;
        }
        return obj("comment", commentView(c, u));
    }

    /** Comments on a post, the newest first, each with all its replies in order. */
    Object commentList(Req r) {
        Store.User v = viewer(r);
        Store.Post p = post(r.num("postId", 0));
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) if (c.postId == p.postId && c.parentId == 0) list.add(c);
        return page(newestFirst(list), r.integer("page", 1), Math.max(1, r.integer("limit", PAGE)),
                c -> commentView(c, v));
    }

    // ------------------------------------------------------------------ notices, reports, feedback, versions

    /** The caller's notices of one kind (none for a caller without a token). */
    List<Store.Notice> noticesOf(Store.User u, int kind) {
        List<Store.Notice> out = new ArrayList<>();
        for (Store.Notice n : s.notices.values()) if (u != null && n.toUserId == u.userId && n.kind == kind) out.add(n);
        return out;
    }

    Object unread(Req r) {
        Store.User u = viewer(r);
        List<JsonElement> out = new ArrayList<>();
        for (int kind = Store.NOTICE_SYSTEM; kind <= Store.NOTICE_ABOUT_ME; kind++) {
            int n = 0;
            for (Store.Notice x : noticesOf(u, kind)) if (!x.read) n++;
            out.add(obj("type", kind, "num", n));
        }
        return obj("result", out);
    }

    Object noticeList(Req r) {
        Store.User u = viewer(r);
        return page(newestFirst(noticesOf(u, r.integer("type", 0))), r.integer("page", 1),
                Math.max(1, r.integer("limit", PAGE)), this::noticeView);
    }

    /** Marks the caller's notices of a type read; answers that type's first page. */
    Object readByType(Req r) {
        Store.User u = user(r);
        int kind = r.integer("type", 0);
        for (Store.Notice x : noticesOf(u, kind)) x.read = true;
        return page(newestFirst(noticesOf(u, kind)), 1, PAGE, this::noticeView);
    }

    /** Deletes one of the caller's notices; answers the first page of its type as it is now. */
    Object noticeDelete(Req r) {
        Store.User u = user(r);
        Store.Notice n = s.notices.get((int) r.num("nid", 0));
        need(n != null && n.toUserId == u.userId, NOT_FOUND, "消息不存在");
        s.notices.remove(n.noticeId);
        return page(newestFirst(noticesOf(u, n.kind)), 1, PAGE, this::noticeView);
    }

    Object report(Req r) {
        Store.User u = user(r);
        need(r.str("itemId") != null, BAD, "缺少举报对象");
        Store.Record rec = record(u, r);
        s.reports.add(rec);
        s.notify(u.userId, Store.NOTICE_SYSTEM, null, "举报已收到", "我们会尽快核实处理，感谢你的反馈");
        return null;
    }

    Object feedback(Req r) {
        Store.User u = viewer(r);
        Store.Record rec = record(u, r);
        need(!rec.fields.isEmpty(), BAD, "反馈内容不能为空");
        s.feedbacks.add(rec);
        return obj("id", s.feedbacks.size());
    }

    Store.Record record(Store.User u, Req r) {
        Store.Record rec = new Store.Record();
        rec.userId = u == null ? 0 : u.userId;
        rec.time = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) rec.fields.put(e.getKey(), r.str(e.getKey()));
        rec.fields.putAll(r.form);
        return rec;
    }

    /** The newest release for the platform; when none is newer than the caller's, the caller's own version. */
    Object appSync(Req r) {
        viewer(r);
        int platform = r.integer("platform", 2);
        int version = r.integer("version", 0);
        Store.Release best = null;
        for (Store.Release x : s.releases)
            if (x.platform == platform && (best == null || x.versionCode > best.versionCode)) best = x;
        if (best == null || best.versionCode <= version)
            return obj("version", obj("versionCode", version, "updateType", 0, "platform", platform));
        return obj("version", obj("versionCode", best.versionCode, "versionName", best.versionName,
                "title", best.title, "content", best.content, "updateType", best.updateType, "platform", platform,
                "size", best.apk.length, "downloadUrl", "http://" + r.host + "/download/" + best.fileName));
    }

    Reply download(String path) {
        for (Store.Release x : s.releases)
            if (path.equals("/download/" + x.fileName))
                return Reply.bytes(200, "application/vnd.android.package-archive", x.apk);
        return Reply.bytes(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The web pages share links open: a post or a circle, as plain HTML. */
    Reply page(String path) {
        String[] bits = path.split("/");
        int id = bits.length > 2 ? parseInt(bits[2]) : -1;
        String title = null, body = null;
        if (path.startsWith("/post/") && s.posts.containsKey(id) && !s.posts.get(id).removed) {
            Store.Post p = s.posts.get(id);
            title = excerpt(p);
            body = p.content;
        } else if (path.startsWith("/circle/") && s.circles.containsKey(id)) {
            Store.Circle c = s.circles.get(id);
            title = c.name;
            body = c.desc;
        }
        if (title == null) return Reply.bytes(404, "text/html;charset=UTF-8", "<h1>404</h1>".getBytes(StandardCharsets.UTF_8));
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title.replace("<", "&lt;") + "</title></head><body><h1>"
                + title.replace("<", "&lt;") + "</h1><div>" + body + "</div></body></html>";
        return Reply.bytes(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ operator calls (see TribeServer)

    JsonObject op(String name, JsonObject a, TribeServer server) {
        synchronized (s) {
            switch (name) {
                case "ping":
                    return obj("server", "tribe", "jvm", TribeServer.JVM);
                case "code": {
                    Store.PhoneCode c = s.codes.get(a.get("phone").getAsString());
                    return obj("code", c == null ? null : c.code);
                }
                case "signin":
                    return ok(session(account(a.get("phone").getAsString())));
                case "review": {
                    Store.Circle c = circle(a.get("circleId").getAsInt());
                    boolean pass = a.get("pass").getAsBoolean();
                    c.status = pass ? Store.PASS : Store.REFUSED;
                    c.reviewTime = System.currentTimeMillis();
                    return obj("status", c.status);
                }
                case "block": {
                    Store.Circle c = circle(a.get("circleId").getAsInt());
                    c.status = Store.BLOCKED;
                    return obj("status", c.status);
                }
                case "release": {
                    Store.Release x = new Store.Release();
                    x.platform = a.get("platform").getAsInt();
                    x.versionCode = a.get("versionCode").getAsInt();
                    x.versionName = a.get("versionName").getAsString();
                    x.title = a.get("title").getAsString();
                    x.content = a.get("content").getAsString();
                    x.updateType = a.get("updateType").getAsInt();
                    x.apk = Base64.getDecoder().decode(a.get("apk").getAsString());
                    x.fileName = "tribe-" + x.versionName.replaceAll("[^A-Za-z0-9.]", "_") + "-" + x.versionCode + ".apk";
                    s.releases.add(x);
                    return obj("fileName", x.fileName);
                }
                case "state":
                    return dump();
                case "reset":
                    s.users.clear();
                    s.tokens.clear();
                    s.codes.clear();
                    s.tickets.clear();
                    s.circles.clear();
                    s.members.clear();
                    s.materials.clear();
                    s.posts.clear();
                    s.comments.clear();
                    s.likes.clear();
                    s.collects.clear();
                    s.notices.clear();
                    s.releases.clear();
                    s.reports.clear();
                    s.feedbacks.clear();
                    return new JsonObject();
                case "stop":
                    return new JsonObject();
                default:
                    return obj("error", "no such operator call: " + name);
            }
        }
    }

    JsonObject dump() {
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                .setExclusionStrategies(new com.google.gson.ExclusionStrategy() {
                    public boolean shouldSkipField(com.google.gson.FieldAttributes f) {
                        return f.getDeclaredClass() == byte[].class;
                    }

                    public boolean shouldSkipClass(Class<?> c) {
                        return false;
                    }
                }).create();
        JsonObject o = new JsonObject();
        o.add("users", gson.toJsonTree(new ArrayList<>(s.users.values())));
        o.add("circles", gson.toJsonTree(new ArrayList<>(s.circles.values())));
        o.add("members", gson.toJsonTree(new ArrayList<>(s.members.values())));
        o.add("materials", gson.toJsonTree(new ArrayList<>(s.materials.values())));
        o.add("posts", gson.toJsonTree(new ArrayList<>(s.posts.values())));
        o.add("comments", gson.toJsonTree(new ArrayList<>(s.comments.values())));
        o.add("likes", gson.toJsonTree(new ArrayList<>(s.likes.keySet())));
        o.add("collects", gson.toJsonTree(new ArrayList<>(s.collects.keySet())));
        o.add("notices", gson.toJsonTree(new ArrayList<>(s.notices.values())));
        o.add("releases", gson.toJsonTree(s.releases));
        o.add("reports", gson.toJsonTree(s.reports));
        o.add("feedbacks", gson.toJsonTree(s.feedbacks));
        return o;
    }
}
