/*
 * Handles the profile, tag, gallery and introduction endpoints for the logged-in user, writing
 * edits into that user's profile JsonObject and headPic. serve picks the branch by path. Uploads
 * name local file paths: store reads each file into backend.files under a random UUID and returns
 * a /files/ URL. When the path is null or reading fails, store throws IOException, and handle then
 * answers ERR_BAD_REQUEST. Edit answers come from saved, which echoes the value with
 * processOfFillingData, or 0 when that is absent. Galleries are kept in memory per uid with ids
 * counting from 1, and reset clears them. taginfo pages through the fixed TAGS list, with pager
 * starting at 1.
 */
package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend replacement's profile part: own-info edits (nickname, sex, signature, birthday,
 * avatar), tags, the gallery, dating videos, levels, and the personal introduction with its
 * excellent examples. What is saved is kept in the user's profile, so /mf/user/getMyInfo shows it.
 */
class ProfileHandler {
    static final int ERR_BAD_PROFILE = 1101;
    /** The server's tag catalogue that /social/taginfo pages through; a tag's id is its place + 1. */
    private static final String[] TAGS = {"Outgoing", "Gentle", "Funny", "Calm", "Romantic", "Honest",
            "Cheerful", "Shy", "Sporty", "Artsy", "Bookish", "Adventurous", "Caring", "Curious", "Foodie",
            "Night owl", "Early bird", "Music lover"};

    private final Backend backend;
    /** Pictures uploaded to each user's gallery, by uid. */
    private final Map<String, JsonArray> galleries = new HashMap<>();
    /** The introductions the server shows as examples. */
    private final JsonArray excellentExamples = new JsonArray();

    ProfileHandler(Backend backend) {
        this.backend = backend;
        excellentExamples.add(example("I run by the river every morning and cook for friends on weekends."));
        excellentExamples.add(example("Film buff and weekend hiker; tell me the last movie that made you laugh."));
    }

    void reset() {
        galleries.clear();
    }

    /** The user's gallery pictures (id, url, mediaType). */
    JsonArray galleryOf(String uid) {
        return galleries.getOrDefault(uid, new JsonArray()).deepCopy();
    }

    /** Answers the request when its path is one of this part's; false leaves it to Backend. */
    boolean handle(String path, Map<String, String> params, Map<String, String> uploads, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/user/updateInfo":
            case "/social/edittag":
            case "/social/deleteFullTag":
            case "/social/taginfo":
            case "/gallery/getGalleryByUid":
            case "/gallery/upload":
            case "/mf/dating/getVideos":
            case "/mf/user/extraInfo":
            case "/mf/user/excellentProfile":
            case "/mf/user/saveProfile":
                break;
            default:
                return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        Backend.User user = backend.usersById.get(session.uid);
        try {
            serve(path, params, uploads, user, reply);
        } catch (IOException e) {
            reply.fail(Backend.ERR_BAD_REQUEST, "No file");
        }
        return true;
    }

    private void serve(String path, Map<String, String> params, Map<String, String> uploads, Backend.User user, Backend.Reply reply) throws IOException {
        JsonObject profile = user.profile;
        switch (path) {
            case "/user/updateInfo": {
                String nickname = params.get("userName");
                if (nickname != null && nickname.trim().isEmpty()) {
                    reply.fail(ERR_BAD_PROFILE, "The nickname can't be empty");
                    break;
                }
                if (nickname != null) user.nickname = nickname;
                if (params.get("gender") != null) profile.addProperty("sex", Integer.parseInt(params.get("gender")));
                if (params.get("signature") != null) profile.addProperty("signature", params.get("signature"));
                if (params.get("birthday") != null) profile.addProperty("birthday", params.get("birthday"));
                // the avatar comes as an uploaded file, or as the URL of a picture uploaded before
                if (uploads.get("avatar") != null) user.headPic = store(uploads.get("avatar"));
                else if (params.get("avatar") != null) user.headPic = params.get("avatar");
                user.updateInfo = user.headPic != null;
                reply.data = saved(user.headPic, profile);
                break;
            }
            case "/social/edittag":
                if (params.get("bio") != null) profile.addProperty("signature", params.get("bio"));
                for (String field : new String[]{"interestTags", "personalityTags", "idealType"}) {
                    if (params.get(field) != null) profile.addProperty(field, params.get(field));
                }
                String bio = params.get("bio");
                reply.data = saved(bio != null ? bio : params.get("personalityTags"), profile);
                break;
            case "/social/deleteFullTag":
                profile.remove("character".equals(params.get("tagType")) ? "personalityTags" : "interestTags");
                reply.data = saved("", profile);
                break;
            case "/social/taginfo": {
                int size = Integer.parseInt(params.get("pagerSize"));
                JsonArray tags = new JsonArray();
                for (int i = (Integer.parseInt(params.get("pager")) - 1) * size; i >= 0 && i < TAGS.length && tags.size() < size; i++) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("id", i + 1);
                    tag.addProperty("name", TAGS[i]);
                    tags.add(tag);
                }
                reply.data = tags;
                break;
            }
            case "/gallery/getGalleryByUid":
                reply.data = galleries.getOrDefault(params.get("uid"), new JsonArray());
                break;
            case "/gallery/upload": {
                String url = store(uploads.get("file"));
                JsonObject picture = new JsonObject();
                JsonArray gallery = galleries.computeIfAbsent(user.id, id -> new JsonArray());
                picture.addProperty("id", gallery.size() + 1);
                picture.addProperty("url", url);
                picture.addProperty("mediaType", 1);
                gallery.add(picture);
                reply.data = url;
                break;
            }
            case "/mf/dating/getVideos": {
                // no endpoint here adds dating videos, so every user has none
                JsonObject videos = new JsonObject();
                videos.add("dvArr", new JsonArray());
                reply.data = videos;
                break;
            }
            case "/mf/user/extraInfo": {
                Backend.User of = backend.usersById.get(params.get("uid"));
                JsonObject levels = new JsonObject();
                levels.add("items", new JsonArray());
                levels.addProperty("wealthLevel", of == null || !of.profile.has("wealthLevel") ? 0 : of.profile.get("wealthLevel").getAsInt());
                levels.addProperty("charmLevel", of == null || !of.profile.has("charmLevel") ? 0 : of.profile.get("charmLevel").getAsInt());
                reply.data = levels;
                break;
            }
            case "/mf/user/excellentProfile":
                reply.data = excellentExamples;
                break;
            case "/mf/user/saveProfile": {
                String content = params.get("content");
                if (content == null || content.trim().isEmpty()) {
                    reply.fail(ERR_BAD_PROFILE, "Please write something about yourself");
                    break;
                }
                JsonObject intro = example(content);
                intro.addProperty("imgUrl", uploads.get("pic") != null ? store(uploads.get("pic")) : params.get("imgUrl"));
                intro.addProperty("videoUrl", params.get("videoUrl"));
                profile.add("introduction", intro);
                break;
            }
        }
    }

    /** An edit's answer: the value kept, and how far the profile is filled in as the server last rated it. */
    private static JsonObject saved(String value, JsonObject profile) {
        JsonObject result = new JsonObject();
        result.addProperty("value", value);
        result.addProperty("processOfFillingData", profile.has("processOfFillingData") ? profile.get("processOfFillingData").getAsInt() : 0);
        return result;
    }

    private static JsonObject example(String content) {
        JsonObject example = new JsonObject();
        example.addProperty("content", content);
        return example;
    }

    /** Keeps the uploaded file and answers the URL it is served at. */
    private String store(String uploadedPath) throws IOException {
        if (uploadedPath == null) {
            throw new IOException("no file");
        }
        String id = UUID.randomUUID().toString();
        backend.files.put(id, Files.readAllBytes(Paths.get(uploadedPath)));
        return backend.baseUrl() + "/files/" + id;
    }
}
