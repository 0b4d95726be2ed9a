/*
 * Drives device and prompt helpers under Robolectric on a logged-in main screen. It covers the
 * wired and Bluetooth headset checkers fed by broadcasts, the permission notice dialog, the
 * notification prompts with their EventBus NextEvent handoff, and telephony identifiers that
 * depend on granted permissions. setUp rebuilds the driver, logs in and opens the main screen
 * before each test, so receivers and dialogs have a live activity to attach to. Each sendBroadcast
 * is followed by app.idle(), because delivery is queued on the looper and state read earlier would
 * be stale.
 */
package com.gj.basemodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bc.voicceapp.AppDriver;
import com.bc.voicceapp.R;
import com.gj.basemodule.NextEvent;
import com.gj.basemodule.utils.headset.WiredHeadsetStateChecker;
import com.gj.basemodule.utils.headset.WirelessHeadsetStateChecker;
import com.zenlemex.chatapp.common.ChatNotificationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.commons.L.ae;

/** Headsets, the permission notice, the notification prompts and the telephony identifiers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    /**
     * Rebuilt by setUp for every test. app runs the looper and clock, main is the activity that
     * receivers and dialogs attach to, and context is the Robolectric application whose shadows
     * grant permissions and record notifications.
     */
    private AppDriver app;
    private Activity main;
    private Application context;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.logIn("13800000051", "Ella");
        main = app.mainScreen();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void wiredHeadsetFollowsThePlugBroadcastWhileRegistered() {
        WiredHeadsetStateChecker checker = new WiredHeadsetStateChecker();
        List<Boolean> seen = new ArrayList<>();
        checker.setOnHeadsetStateChangeListener(seen::add);
        checker.register(main, true);
        // The plug intent carries no state extra, so the true plugged state can only come from
        // this AudioManager flag, which must be set before the broadcast goes out.
        context.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        app.idle();
        assertTrue(checker.isPluginIn());
        // After unregister, the unplugged broadcast reaches no listener, so seen keeps only the
        // single true from the first broadcast.
        checker.unregister(main);
        context.getSystemService(AudioManager.class).setWiredHeadsetOn(false);
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        app.idle();
        assertEquals(List.of(true), seen);
    }

    @Test
    public void bluetoothHeadsetFollowsTheConnectionState() {
        WirelessHeadsetStateChecker checker = new WirelessHeadsetStateChecker();
        List<Boolean> seen = new ArrayList<>();
        checker.setOnHeadsetStateChangeListener(seen::add);
        checker.register(main, false);
        // The state travels in EXTRA_STATE. STATE_CONNECTED gives isPluginIn() true and a true to
        // the listener, and STATE_DISCONNECTED then adds a false, so seen ends as [true, false].
        context.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        app.idle();
        assertTrue(checker.isPluginIn());
        context.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        app.idle();
        assertEquals(List.of(true, false), seen);
        // Unregistered only after both broadcasts, so both changes were recorded.
        checker.unregister(main);
    }

    @Test
    public void permissionNoticeExplainsWhileAskingAndSkipsWhenGranted() {
        // One-element array so the anonymous callback can increment a count the test reads
        // afterwards.
        int[] asked = {0};
        PermissionNoticeUtil.NoticeCallBack callback = new PermissionNoticeUtil.NoticeCallBack() {
            @Override
            public void onPermissionCanRequest() {
                asked[0]++;
            }
        };
        // RECORD_AUDIO is not granted yet, so judgeAndNotice returns a shown explanation dialog
        // and still calls onPermissionCanRequest once, letting the request go ahead while the
        // explanation is up.
        Dialog dialog = PermissionNoticeUtil.judgeAndNotice(main, "需要获取您的麦克风权限，用于发送语音消息", callback, Manifest.permission.RECORD_AUDIO);
        app.idle();
        assertEquals("麦克风权限使用说明", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(1, asked[0]);
        PermissionNoticeUtil.dismissDialog(dialog);
        assertFalse(dialog.isShowing());

        // Once the permission is granted, the same call shows nothing and returns null but still
        // invokes the callback, which raises the count to 2.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertNull(PermissionNoticeUtil.judgeAndNotice(main, "需要获取您的麦克风权限", callback, Manifest.permission.RECORD_AUDIO));
        assertEquals(2, asked[0]);
        // A null activity also yields null; the count is not checked after this call.
        assertNull(PermissionNoticeUtil.judgeAndNotice(null, "需要获取您的麦克风权限", callback, Manifest.permission.RECORD_AUDIO));
    }

    public static class NextCounter {
        int count;

        @Subscribe
        public void onNext(NextEvent event) {
            count++;
        }
    }

    @Test
    public void notificationTipShowsOnceInThreeDaysThenTheNextPromptGoes() {
        NextCounter next = new NextCounter();
        // Never unregistered, so it keeps counting across both requests in this test.
        EventBus.getDefault().register(next);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Notifications are reported as off, which gives requestPermissionsIfNeeded a reason to
        // show its tip.
        shadowOf(manager).setNotificationsEnabled(false);
        ChatNotificationHelper.requestPermissionsIfNeeded(main);
        app.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // NextEvent goes out only when the tip is dismissed, not when it is shown: the count is 0
        // while the tip is up and 1 after dismiss.
        assertEquals(0, next.count);
        tip.dismiss();
        app.idle();
        assertEquals(1, next.count);
        // Clears the recorded dialogs, so a null latest dialog afterwards proves the second
        // request showed none.
        ShadowDialog.reset();
        // A second request right away falls inside the three-day window, so no tip is shown and
        // NextEvent is posted directly, making the count 2.
        ChatNotificationHelper.requestPermissionsIfNeeded(main);
        app.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, next.count);
    }

    @Test
    public void subscribeNotificationIsPostedAndOpenDialogOpensTheSettings() {
        ChatNotificationHelper.showSubscribeNotification();
        // Posted twice, yet only one notification is recorded, so the second post replaces the
        // first instead of adding to it.
        ChatNotificationHelper.showSubscribeNotification();
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("开启消息推送", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // a tap clears it
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.get(0).flags & Notification.FLAG_AUTO_CANCEL);

        ChatNotificationHelper.showOpenNotificationDialog(main);
        // Clicking tvOpen starts the app notification settings screen, matched by its action
        // string.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpen).performClick();
        app.idle();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void telephonyIdentifiersFollowThePermissionsAndTheApiLevel() {
        assertEquals(0, ae.m());
        int reported = cn.jiguang.commons.A.a_2.f().codes().size();
        assertNull(ae.c());
        // reported was the list size before ae.c(), so this index reads the code that call
        // appended.
        assertEquals(Integer.valueOf(3018), cn.jiguang.commons.A.a_2.f().codes().get(reported));

        // Granting READ_PHONE_STATE and setting an operator name on the TelephonyManager shadow
        // changes what the following ae calls return.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Example Mobile");
        assertTrue(ae.m() >= 1);
        assertEquals("Example Mobile", ae.j());
        // IMEI and IMSI are refused to apps from Android 10 on, before TelephonyManager is asked
        assertEquals("", ae.a(0));
        assertEquals(0, ae.l().length());
    }
}
