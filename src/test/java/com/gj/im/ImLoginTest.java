/*
 * Checks that opening the main screen logs the signed-in user into the Tencent IM SDK with the
 * signature the backend issued for that uid, and that it notifies connect listeners added
 * beforehand. It also checks that logout disconnects again. The listener is registered before
 * mainScreen(), so it is already in place when the connection completes. idleUntil waits on
 * ImConnectionState rather than a fixed number of idles.
 */
package com.gj.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bc.voicceapp.AppDriver;
import com.gj.im.listener.OnConnectListener;
import com.gj.rong.model.ImConnectionState;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zenlemex.login.model.MFConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @Test
    public void theMainScreenLogsTheUserIntoImWithTheBackendsUserSig() throws Exception {
        String uid = app.logIn("13800000031", "Alice");
        List<String> told = new ArrayList<>();
        // Records the SDK's login user at callback time, which proves the listener fires only
        // after login has finished.
        OnConnectListener waiting = () -> told.add(V2TIMManager.getInstance().getLoginUser());
        ImConnectManager.addConnectListener(waiting);
        assertFalse(ImConnectionState.isConnected());

        app.mainScreen();
        app.idleUntil(ImConnectionState::isConnected);

        assertEquals(uid, V2TIMManager.getInstance().getLoginUser());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
        // The signature MFConfig kept must equal the one the backend generated for this uid.
        assertEquals(app.backend.im.userSigOf(uid), MFConfig.getInstance().userSig);
        assertEquals(List.of(uid), told);

        // Logout goes through RongManager; after idle, both the app's connection flag and the SDK
        // status show logged out.
        RongManager.getInstance().logout();
        app.idle();
        assertFalse(ImConnectionState.isConnected());
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGOUT, V2TIMManager.getInstance().getLoginStatus());
    }
}
