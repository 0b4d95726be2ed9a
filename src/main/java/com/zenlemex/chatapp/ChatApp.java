package com.zenlemex.chatapp;

import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.CookieInterceptor;
import com.gj.basemodule.api.SessionStore;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.image.impl.DefaultImageLoadEngine;
import com.zenlemex.chatapp.utils.GameSdkHelper;
import com.zenlemex.login.model.MFConfig;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.util.AppUtils;

/**
 * The application: sets up the app-wide parts before the first screen opens.
 */
public class ChatApp extends BaseApp {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        AppUtils.init(this);
        NetworkClient.getInstance().configure(SessionStore.getInstance(), new CookieInterceptor());
        loadRoutes();
        ARouter.init(this);
        ImageLoader.setImageLoader(new DefaultImageLoadEngine());
        JPushInterface.init(this);
        MFConfig.getInstance().init(this);
        GameSdkHelper.INSTANCE.init(this);
    }

    /**
     * Hands ARouter the route groups that arouter-compiler generated (the app's, and ARouter's own
     * with its interceptor service): its own lookup scans the installed dex files, which a JVM host
     * doesn't have. They go in before init, which then finds its interceptor service.
     */
    private void loadRoutes() {
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            for (String module : new String[]{"app", "arouterapi"}) {
                ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$" + module)
                        .getDeclaredConstructor().newInstance()).loadInto(groups);
            }
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route tables missing", e);
        }
    }
}
