package com.bc.voicceapp.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the app's HTTP backend, which can't be had here: a small in-memory server on
 * 127.0.0.1 with the endpoints the app's jobs call. It answers in the app's envelope
 * {"code": 0, "msg": "...", "data": ...} and keeps the session in the PHPSESSID and uid cookies.
 * A code it "texts" to a number lands in its SMS outbox (smsTo) instead of on a phone.
 */
public class Backend extends NanoHTTPD {
    /** How long a texted code stays good. */
    static final long CODE_TTL_MILLIS = 5 * 60 * 1000;
    static final int ERR_NOT_LOGGED_IN = 401;
    static final int ERR_WRONG_CODE = 1001;
    static final int ERR_CODE_EXPIRED = 1002;
    static final int ERR_REGISTERED = 1003;
    static final int ERR_NOT_VERIFIED = 1004;
    static final int ERR_WRONG_PASSWORD = 1005;
    static final int ERR_BAD_REQUEST = 400;

    static class User {
        String id;
        String mobile;
        String nickname;
        String headPic;
        String password;
        boolean updateInfo;
        /** The rest of the user's own info (sex, counts, coins, membership, ...), as getMyInfo answers it. */
        final JsonObject profile = new JsonObject();
        /** Customer-service replies not yet read. */
        int customerUnread;
        /** When the user registered and last logged in (backend time). */
        long registeredAt;
        long lastLoginAt;

        {
            profile.addProperty("signature", "");
            profile.addProperty("birthday", "");
        }
    }

    static class Code {
        final String value;
        final long sentAt;

        Code(String value, long sentAt) {
            this.value = value;
            this.sentAt = sentAt;
        }
    }

    static class Session {
        String uid;
        /** The number this session is registering, and whether its code was checked. */
        String registerMobile;
        boolean registerVerified;
    }

    private static Backend shared;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    final Map<String, User> usersById = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Login codes and registration codes, by number. */
    private final Map<String, Code> loginCodes = new ConcurrentHashMap<>();
    private final Map<String, Code> registerCodes = new ConcurrentHashMap<>();
    private final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> pushIds = new ConcurrentHashMap<>();
    private final JsonObject config = new JsonObject();
    final ProfileHandler profileHandler = new ProfileHandler(this);
    /** Another user's page: profile, reports, blocks. */
    public final UserPageHandler userPage = new UserPageHandler(this);
    private final FollowStore follows = new FollowStore();
    /** The settings endpoints, and the feedback users sent. */
    public final SettingsHandler settings = new SettingsHandler(this);
    /** The IM part: the users' IM signatures. */
    public final ImHandler im = new ImHandler(this);
    /** The chat endpoints: partners' info, sent-message reports, read receipts, banners, activities. */
    public final ChatHandler chat = new ChatHandler(this);
    /** The friends list, follows and greets. */
    public final FriendsHandler friends = new FriendsHandler(this);
    public final FoundHandler found = new FoundHandler(this);
    final HomeTopHandler homeTop = new HomeTopHandler(this);
    public final VoiceRoomHandler voiceRooms = new VoiceRoomHandler(this);
    public final VoiceRoomInsideHandler voiceRoomInside = new VoiceRoomInsideHandler(this); public final PushServer push = new PushServer();
    final DatingHandler dating = new DatingHandler(this);
    public final FamilyHandler family = new FamilyHandler(this); public final RoomHandler room = new RoomHandler(this);
    /** Going live, room admins, stat reports, auto-call starts. */
    public final LiveHandler live = new LiveHandler(this);
    private int nextUserId = 10001;
    /** The clock; tests move it to make codes stale. */
    long now = -1;

    public Backend(int port) {
        super("127.0.0.1", port);
        config.addProperty("androidLaunghPic", "");
        config.addProperty("adPicJumpType", 0);
        config.addProperty("isAppInWhite", false);
        config.addProperty("checkMode", false);
    }

    /**
     * The one backend of this JVM, started on a free port, with the app's server setting
     * ("chatapp.server") pointed at it.
     */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            ImHandler.ensureKey();
            shared = new Backend(0);
            shared.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            shared.push.start(0, true); shared.config.add("ws", new com.google.gson.JsonArray()); shared.config.getAsJsonArray("ws").add(shared.push.address());
            System.setProperty("chatapp.server", shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** The last text sent to the number, or null. */
    public String smsTo(String mobile) {
        return smsOutbox.get(mobile);
    }

    /** Moves this server's clock on, as if that much time had passed. */
    public void advanceClock(long millis) {
        now = time() + millis;
    }

    public JsonObject config() {
        return config;
    }

    /** Forgets every user, session, code and file. */
    public synchronized void reset() {
        usersByMobile.clear();
        usersById.clear();
        sessions.clear();
        loginCodes.clear();
        registerCodes.clear();
        smsOutbox.clear();
        tokens.clear();
        files.clear();
        pushIds.clear();
        profileHandler.reset();
        settings.reset();
        chat.reset();
        friends.reset();
        userPage.reset();
        follows.reset();
        found.reset();
        voiceRooms.reset();
        voiceRoomInside.reset(); push.reset();
        family.reset(); room.reset();
        live.reset();
        now = -1;
        config.addProperty("androidLaunghPic", "");
        config.addProperty("adPicJumpType", 0);
    }

    /** A user with a complete profile, as if registered earlier. */
    public synchronized String addUser(String mobile, String nickname, String password) {
        User user = newUser(mobile);
        user.nickname = nickname;
        user.password = password;
        user.updateInfo = true;
        return user.id;
    }

    /** Who follows whom. */
    public FollowStore follows() {
        return follows;
    }

    /** The user's own info beyond name and avatar; tests set counts and coins here. */

    public synchronized JsonObject profileOf(String uid) {
        return usersById.get(uid).profile;
    }

    public synchronized void setCustomerUnread(String uid, int count) {
        usersById.get(uid).customerUnread = count;
    }

    public String pushIdOf(String uid) {
        return pushIds.get(uid);
    }

    long time() {
        return now >= 0 ? now : System.currentTimeMillis();
    }

    @Override
    public Response serve(IHTTPSession request) {
        Map<String, String> uploads = new HashMap<>();
        try {
            if (request.getMethod() == Method.POST) {
                request.parseBody(uploads);
            }
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", e.getMessage());
        }
        Map<String, String> params = request.getParms();
        String sessionId = request.getCookies().read("PHPSESSID");
        Session session = sessionId == null ? null : sessions.get(sessionId);
        synchronized (this) {
            Reply reply = new Reply();
            handle(request.getUri(), params, uploads, session, reply);
            Response response;
            if (reply.file != null) {
                response = newFixedLengthResponse(Response.Status.OK, "image/jpeg",
                        new ByteArrayInputStream(reply.file), reply.file.length);
            } else {
                JsonObject body = new JsonObject();
                body.addProperty("code", reply.code);
                body.addProperty("msg", reply.msg);
                body.add("data", gson.toJsonTree(reply.data));
                response = newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
            }
            // NanoHTTPD keeps one value per header name, so each cookie goes out under its own
            // spelling of Set-Cookie (header names are case-insensitive)
            String name = "Set-Cookie";
            for (Map.Entry<String, String> cookie : reply.cookies.entrySet()) {
                response.addHeader(name, cookie.getKey() + "=" + cookie.getValue() + "; Path=/");
                name = name.toLowerCase();
            }
            return response;
        }
    }

    static class Reply {
        int code;
        String msg = "ok";
        Object data;
        byte[] file;
        final Map<String, String> cookies = new HashMap<>();

        void fail(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private void handle(String path, Map<String, String> params, Map<String, String> uploads, Session session, Reply reply) {
        if (profileHandler.handle(path, params, uploads, session, reply)) {
            return;
        }
        if (settings.handle(path, params, session, reply)) {
            return;
        }
        if (im.handle(path, params, session, reply)) {
            return;
        }
        if (friends.handle(path, params, session, reply)) {
            return;
        }
        if (found.handle(path, params, uploads, session, reply)) {
            return;
        }
        if (chat.handle(path, params, uploads, session, reply)) {
            return;
        }
        if (userPage.handle(path, params, session, reply)) {
            return;
        }
        if (homeTop.handle(path, params, session, reply)) {
            return;
        }
        if (voiceRoomInside.handle(path, params, session, reply)) return;
        if (voiceRooms.handle(path, params, uploads, session, reply)) {
            return;
        }
        if (dating.handle(path, params, session, reply)) {
            return;
        }
        if (family.handle(path, params, session, reply) || room.handle(path, params, session, reply)) return;
        if (live.handle(path, params, uploads, session, reply)) return;
        switch (path) {
            case "/app/getConfig":
                reply.data = config;
                break;
            case "/app/reportJPushRegisterationId":
                if (requireUser(session, reply)) {
                    pushIds.put(session.uid, params.get("registrationId"));
                }
                break;
            case "/vcode/getCode": {
                String token = UUID.randomUUID().toString();
                tokens.put(token, true);
                reply.data = token;
                break;
            }
            case "/user/sendLoginSms":
                sendCode(loginCodes, params.get("encryptedValue"), reply);
                break;
            case "/user/smsLogin":
                smsLogin(params, reply);
                break;
            case "/user/login":
                passwordLogin(params, reply);
                break;
            case "/user/getMobileRegisterVCode2": {
                String mobile = params.get("mobile");
                if (usersByMobile.containsKey(String.valueOf(mobile))) {
                    reply.fail(ERR_REGISTERED, "This number is registered already, please log in");
                    break;
                }
                if (sendCode(registerCodes, mobile, reply)) {
                    Session fresh = newSession(reply);
                    fresh.registerMobile = mobile;
                }
                break;
            }
            case "/user/checkMobileVCode":
                if (session == null || session.registerMobile == null) {
                    reply.fail(ERR_NOT_VERIFIED, "Please get a code first");
                } else if (checkCode(registerCodes, session.registerMobile, params.get("verifyCode"), reply)) {
                    session.registerVerified = true;
                }
                break;
            case "/user/mobileRegister": {
                String mobile = params.get("mobile");
                if (session == null || !session.registerVerified || !String.valueOf(mobile).equals(session.registerMobile)) {
                    reply.fail(ERR_NOT_VERIFIED, "Please verify this number first");
                } else if (usersByMobile.containsKey(mobile)) {
                    reply.fail(ERR_REGISTERED, "This number is registered already, please log in");
                } else {
                    logIn(newUser(mobile), reply);
                    reply.data = new JsonObject();
                }
                break;
            }
            case "/mf/user/getMyInfo":
                if (requireUser(session, reply)) {
                    User user = usersById.get(session.uid);
                    JsonObject info = user.profile.deepCopy();
                    info.addProperty("id", user.id);
                    info.addProperty("beautyId", user.id);
                    info.addProperty("recordMobile", user.mobile != null);
                    info.addProperty("nickname", user.nickname);
                    info.addProperty("headPic", user.headPic);
                    info.addProperty("updateInfo", user.updateInfo);
                    info.addProperty("fansNum", follows().followersOf(user.id).size());
                    info.addProperty("attentionNum", follows().followingOf(user.id).size());
                    reply.data = info;
                }
                break;
            case "/customer/getUnreadMsgCount":
                if (requireUser(session, reply)) {
                    reply.data = usersById.get(session.uid).customerUnread;
                }
                break;
            default:
                if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                    reply.file = files.get(path.substring(7));
                } else {
                    reply.fail(404, "No such endpoint: " + path);
                }
        }
    }

    boolean requireUser(Session session, Reply reply) {
        if (session == null || session.uid == null) {
            reply.fail(ERR_NOT_LOGGED_IN, "Please log in");
            return false;
        }
        return true;
    }

    private boolean sendCode(Map<String, Code> codes, String mobile, Reply reply) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            reply.fail(ERR_BAD_REQUEST, "Invalid mobile number");
            return false;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, new Code(code, time()));
        smsOutbox.put(mobile, code);
        return true;
    }

    /** A code is good once, for CODE_TTL_MILLIS after it was sent. */
    private boolean checkCode(Map<String, Code> codes, String mobile, String given, Reply reply) {
        Code code = mobile == null ? null : codes.get(mobile);
        if (code == null || !code.value.equals(given)) {
            reply.fail(ERR_WRONG_CODE, "Wrong verification code");
            return false;
        }
        if (time() - code.sentAt > CODE_TTL_MILLIS) {
            codes.remove(mobile);
            reply.fail(ERR_CODE_EXPIRED, "The code has expired, please get a new one");
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private void smsLogin(Map<String, String> params, Reply reply) {
        String token = params.get("verifyCode");
        if (token == null || tokens.remove(token) == null) {
            reply.fail(ERR_BAD_REQUEST, "Invalid login token");
            return;
        }
        String mobile = params.get("mobile");
        if (checkCode(loginCodes, mobile, params.get("smsCode"), reply)) {
            User user = usersByMobile.get(mobile);
            logIn(user != null ? user : newUser(mobile), reply);
            reply.data = new JsonObject();
        }
    }

    private void passwordLogin(Map<String, String> params, Reply reply) {
        User user = usersByMobile.get(String.valueOf(params.get("account")));
        if (user == null || user.password == null || !user.password.equals(params.get("password"))) {
            reply.fail(ERR_WRONG_PASSWORD, "Wrong number or password");
            return;
        }
        logIn(user, reply);
        reply.data = new JsonObject();
    }

    private User newUser(String mobile) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.mobile = mobile;
        user.nickname = "User" + user.id;
        user.registeredAt = time();
        usersByMobile.put(mobile, user);
        usersById.put(user.id, user);
        return user;
    }

    private Session newSession(Reply reply) {
        String id = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session();
        sessions.put(id, session);
        reply.cookies.put("PHPSESSID", id);
        return session;
    }

    private void logIn(User user, Reply reply) {
        newSession(reply).uid = user.id;
        user.lastLoginAt = time();
        reply.cookies.put("uid", user.id);
    }
}
