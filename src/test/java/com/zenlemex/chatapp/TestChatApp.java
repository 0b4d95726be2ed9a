package com.zenlemex.chatapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.bc.voicceapp.backend.Backend;
import com.bc.voicceapp.gameservice.GameService;
import com.gj.basemodule.websocket.service.GPushService;
import com.gj.rong.chat2.MessageUploader;
import com.misalia.GameApi;
import com.misalia.gamelibrary.CFGameSDK;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app as Robolectric starts it for each test (it takes this class by its name): a fresh
 * process, so no singleton of an earlier test survives, pointed at the backend replacement.
 */
public class TestChatApp extends ChatApp {
    private static final String[] SINGLETONS = {
            "com.gj.basemodule.account.AccountManager",
            "com.gj.basemodule.common.AppConfig",
            "com.gj.basemodule.model.UserInfoConfig",
            "com.gj.basemodule.api.SessionStore",
            "com.zenlemex.login.http.ChatAppConfigDataHelper",
            "com.zenlemex.login.LoginSessionManager",
            "com.zenlemex.login.model.MFConfig",
            "com.gj.basemodule.websocket.service.GPushManager",
            "com.gj.im.RongManager",
            "com.tencent.imsdk.v2.V2TIMManager",
            "com.tencent.imsdk.v2.ImCloud",
            "com.gj.basemodule.db.AppDatabase",
            "com.gj.rong.chat.ChatListCache",
            "com.gj.rong.chat.ChatHttpHelper",
            "com.gj.rong.chat.MessageBus",
            "com.gj.rong.cache.MessageStatusCache",
            "com.gj.rong.message.voice.VoicePlayer",
            "com.zenlemex.chatapp.chat.ChatBus",
            "com.zenlemex.chatapp.chat.RxGreet",
            "com.gj.basemodule.common.RxBus",
            "com.zenlemex.chatapp.repository.FilterConfig",
            "com.zenlemex.chatapp.utils.UserProfileLauncher$ProfileOpener",
            "com.zenlemex.chatapp.repository.VideoDateFilterConfig",
            "com.gj.rong.room.RoomManager",
    };

    /** ARouter keeps its first application for good; each test's app initialises it anew. */
    private static final String[] INIT_FLAGS = {
            "com.alibaba.android.arouter.launcher.ARouter",
            "com.alibaba.android.arouter.launcher._ARouter",
    };

    @Override
    public void onCreate() {
        try {
            Backend.shared();
            GameService.shared();
            // the game SDK of an earlier test's app: its local server and state, current game and the helper's game view
            Field engine = CFGameSDK.class.getDeclaredField("gGameEngine");
            engine.setAccessible(true);
            if (engine.get(null) != null) {
                ((GameApi) engine.get(null)).localServer.stop();
                CFGameSDK.releaseSDK();
            }
            CFGameSDK.gCFPreloadGameCallback = null;
            CFGameSDK.gCFReportStatsEventCallback = null;
            set("com.misalia.gamelibrary.SDKInternal", "currentGameId", 0);
            set("com.zenlemex.chatapp.utils.GameSdkHelper", "gameView", null);
            for (String singleton : SINGLETONS) {
                set(singleton, "instance", null);
            }
            for (String flag : INIT_FLAGS) {
                set(flag, "hasInit", false);
            }
            set("com.zenlemex.chatapp.chat.PickupHttpHelper", "INSTANCE", null);
            // the voice room an earlier test entered
            set("com.zenlemex.chatapp.voiceroom.VoiceRoomHelper", "inRoom", false);
            // the family room's guard against repeated taps, from an earlier test's tap
            set("com.gj.rong.room.RoomChatActivity", "clickTime", 0L);
            set("cn.jiguang.commons.L.ae", "a", null);
            // screens an earlier test left open stay subscribed to the default bus: a fresh bus per test
            set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
            // the fast-click guard's last click, from an earlier test's clock
            set("tv.zenlemex.core.util.AppUtils", "lastClickTime", -1000L);
            // MessageUploader's instance lives in a holder class for good: forget a round an earlier test left running
            Field uploading = MessageUploader.class.getDeclaredField("uploading");
            uploading.setAccessible(true);
            uploading.set(MessageUploader.getInstance(), new AtomicBoolean(false));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            // the popups an earlier test's user was shown: read again from this test's settings
            set("com.zenlemex.chatapp.utils.PopupFrequencyFilter", "currentUserId", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The host doesn't run a bound service's onBind: bindService gets the real GPushService's
        // binder, as Android would hand it over.
        Intent push = new Intent(this, GPushService.class);
        GPushService service = Robolectric.buildService(GPushService.class, push).create().get();
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(push, new ComponentName(this, GPushService.class), service.onBind(push));
    }

    private static void set(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
