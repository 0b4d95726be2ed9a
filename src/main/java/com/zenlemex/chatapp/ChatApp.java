package com.zenlemex.chatapp;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.api.CookieInterceptor;
import com.gj.basemodule.api.SessionStore;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.util.AppUtils;

/**
 * The application: sets up the app-wide parts before the first screen opens.
 */
public class ChatApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        NetworkClient.getInstance().configure(SessionStore.getInstance(), new CookieInterceptor());
        ARouter.init(this);
        loadRoutes();
        JPushInterface.init(this);
    }

    /**
     * Hands ARouter the route groups that arouter-compiler generated: its own lookup scans the
     * installed dex files, which a JVM host doesn't have.
     */
    private void loadRoutes() {
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$app")
                    .getDeclaredConstructor().newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route tables missing", e);
        }
    }
}
