/*
 * A WebView subclass that hosts a web game. It sets up the WebView and exposes three JavaScript
 * bridge objects to the page, then shows a loading overlay and a close button over the game. It
 * registers with CFCoreUtils when attached and unregisters in destroy; its @Subscribe methods run
 * on the main thread and mostly forward events to CFGame.GameLife functions through javascript:
 * URLs. loadGame must come after a user token is set: it builds localized tip strings, records the
 * game type and hands a GameLoader to GameEngineAccess. Progress events keep one Timer that runs
 * PageLoadTimeoutTask if progress stalls, and reaching 100 cancels it.
 */
package com.misalia.gamelibrary.view.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.misalia.PlayerRoleEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.misalia.LoadingView;
import com.misalia.gamelibrary.R;
import com.misalia.gamelibrary.GameEngineAccess;
import com.misalia.gamelibrary.event.GameLifecycleEvent;
import com.misalia.gamelibrary.jsinterface.CFGameLifeJSInterface;
import com.misalia.gamelibrary.jsinterface.CFGameRTCJSInterface;
import com.misalia.gamelibrary.jsinterface.CFOpenApiJSInterface;
import com.misalia.gamelibrary.module.CFGameList;
import com.misalia.gamelibrary.module.CFGetConfig;
import com.misalia.gamelibrary.utils.CFCoreUtils;
import com.misalia.gamelibrary.utils.CFDensityUtil;
import com.misalia.gamelibrary.utils.CFFP;
import com.misalia.gamelibrary.utils.CFJSUtil;
import com.misalia.gamelibrary.utils.CFL;
import com.misalia.ErrorDialogView;
import com.misalia.GameWebViewClient;
import com.misalia.EmptyStubC;
import com.misalia.GameLoader;
import com.misalia.GamePageCloseClickListener;
import com.misalia.CodeHolder;
import com.misalia.PageLoadTimeoutTask;
import com.misalia.RetryCounter;
import com.misalia.PauseGameEvent;
import com.misalia.PlayGameEvent;
import com.misalia.QuitGameEvent;
import com.misalia.ReloadGameEvent;
import com.misalia.ConstantsHolder;
import com.misalia.ValueHolder;
import com.misalia.ReservedHolder;
import com.misalia.MarkerHolder;
import com.misalia.PlaceholderHolder;
import com.misalia.AbstractHolder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class CFGWebView extends WebView {

    /**
     * Overlay shown while the game loads; null whenever no overlay is attached. restartLoading
     * replaces it, and onGameFinishLoad removes it.
     */
    public LoadingView loadingView;
    public ErrorDialogView gameCallback;
    /**
     * URL that restartLoading reloads; it starts empty.
     */
    public String currentUrl = "";

    /**
     * Kept in a field, unlike the other two bridge objects, so that restartLoading can call
     * resetProgress on it.
     */
    public CFGameLifeJSInterface gameLifeInterface;
    /**
     * Holds at most one pending PageLoadTimeoutTask. It is cancelled when progress reaches 100,
     * when an accepted progress update arrives and in destroy.
     */
    public Timer timer;
    /**
     * Reset to 0 once progress reaches 100.
     */
    public int retryCount = 0;
    /**
     * Dismissed and cleared once progress reaches 100.
     */
    public Dialog dialog;
    /**
     * 1000 ms. A progress update that comes within this time of the last accepted one does not
     * restart the timeout timer.
     */
    public final static long PROGRESS_THROTTLE_MS = TimeUnit.SECONDS.toMillis(1L);
    public final static int DEFAULT_FLAG = 0;
    private final Handler mHandler = new Handler();
    /**
     * Last progress value given to updateProgress; set back to 0 after a 100.
     */
    public int progress = 0;

    public boolean initialized = false;
    public int requestCode = 900001;
    public boolean progressFinished = false;

    /**
     * Rebuilt on every loadGame with the keys TipsOne, TipsTwo, TipsContinue, TipsReload and
     * TipsTitle, in the device language or English.
     */
    public HashMap tipsMap = null;

    /**
     * Cleared by restartLoading before it reloads.
     */
    public boolean pendingReload = false;
    /**
     * Wall-clock time in milliseconds of the last progress update that restarted the timer.
     */
    public long lastProgressTime = 0;

    /**
     * Every constructor runs initWebView and then registerJsInterfaces, so the settings and the
     * WebViewClient are in place before the bridges are added.
     */
    public CFGWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWebView(context);
        registerJsInterfaces();
    }

    public CFGWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
        registerJsInterfaces();
    }

    public CFGWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
        registerJsInterfaces();
    }

    public CFGWebView(Context context) {
        super(context);
        initWebView(context);
        registerJsInterfaces();
    }

    // injects the bridge js code into the given web view, if there is any.
    public static void injectJsCode(CFGWebView view, WebView webView) {
        CFL.info("CFGWebView", "ready to inject js code.");
        String jsString = CFJSUtil.getJSString();
        // Skips injection when CFJSUtil returns nothing. The script result is discarded because
        // the callback is null.
        if (!CFFP.empty(jsString)) {
            CFL.info("CFGWebView", "inject js code.");
            webView.evaluateJavascript(jsString, null);
        }
    }

    public final void initWebView(Context context){
        // A transparent background lets whatever lies behind the view show through until the page
        // paints.
        setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        CFL.info("CFGame_CFGWebView", "initWebView() :" + context);
        WebSettings webSettings = getSettings();
        // no http content in an https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // open javascript.
        webSettings.setJavaScriptEnabled(true);
        // scale content to fit view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // zoom control
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(false);
        // Enables localStorage and Web SQL storage for the game page.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(false);
        // File URLs may be loaded, but scripts in them cannot read other file URLs or any other
        // origin.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // some scroll viewer bars.
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client gets this view so that its page callbacks can act on it.
        setWebViewClient(new GameWebViewClient(this));
    }

    /**
     * Suppresses the lint warning about addJavascriptInterface.
     */
    @SuppressLint("JavascriptInterface")
    public final void registerJsInterfaces() {
        // Each bridge name below becomes a global object in the page's JavaScript, through which
        // the page calls back into these Java objects.
        gameLifeInterface = new CFGameLifeJSInterface(this);
        // Open API
        addJavascriptInterface(new CFOpenApiJSInterface(this), "CFGameOpenApi");
        // Game Life
        addJavascriptInterface(gameLifeInterface, "CFGameLife");
        // RTC
        addJavascriptInterface(new CFGameRTCJSInterface(this), "CFGameRTC");
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this view for events on attach. Detaching does not unregister, so events keep
        // arriving until destroy.
        CFCoreUtils.register(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CFL.debug("CFGame_CFGWebView", "WebView is detached from window");
    }

    @Override
    public final void onPause() {
        super.onPause();
        CFL.info("CFGame_CFGWebView", "view pause.");
        // Tells the game the app is hidden. Going through the overridden loadUrl means this URL is
        // also logged.
        loadUrl("javascript:CFGame.GameLife.appHide()");
    }

    @Override
    public final void onResume() {
        super.onResume();
        CFL.info("CFGame_CFGWebView", "view resume.");
        loadUrl("javascript:CFGame.GameLife.appShow()");
    }

    @Override
    public final void destroy() {
        CFL.debug("CFGame_CFGWebView", "WebView destroy");
        // reset game type.
        GameEngineAccess.setGameType(0);

        // Cancels the timer so a pending PageLoadTimeoutTask cannot fire against a destroyed view.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        // Unregisters before super.destroy, so no event handler runs on a torn-down WebView.
        CFCoreUtils.unregister(this);
        super.destroy();
    }

    public final void restartLoading() {
        // Stops the current load and zeroes the page-side progress before starting again.
        stopLoading();
        gameLifeInterface.resetProgress();
        // is loading view hidden or not.
        CFGetConfig.ConfigData configData = GameEngineAccess.getConfigData();
        // The overlay is rebuilt only when config exists and is_hide_loading is 0. Any old overlay
        // is removed first, so just one stays attached.
        if (configData != null && configData.is_hide_loading == 0) {
            if (loadingView !=null){
                loadingView.hide();
                removeView(loadingView);
                loadingView = null;
            }
            loadingView = new LoadingView(getContext(), 0);
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
            addView(loadingView, lp);
            loadingView.show();
        }
        pendingReload = false;
        // Reloads currentUrl through the logging override.
        loadUrl(currentUrl);
    }

    public void loadGame(int gameType, String gameURL) {
        // Without a user token nothing is loaded or changed; the method only logs and returns.
        if (CFFP.empty(GameEngineAccess.getUserToken())) {
            CFL.error("CFGame_CFGWebView", "please setUserInfo first!");
            return;
        }
        // Loading the same game type again only logs a warning and goes on.
        if (gameType == GameEngineAccess.getGameType()) {
            CFL.warn("CFGame_CFGWebView", "same game id:" + gameType);
        }
        CFL.debug("CFGame_CFGWebView", "User Agent: " + getSettings().getUserAgentString());
        CFL.info("CFGame_CFGWebView", "load gameid :" + gameType + ", url: " + gameURL);

        // initialize: the tips map
        HashMap tips = new HashMap();
        String local = GameEngineAccess.getLanguage();
        // Language codes are matched exactly: "zh_CN" and "zh_HK" with region, the rest as bare
        // codes such as "id" or "ko_KR". Any other value falls through to English.
        boolean isChina = local.equals("zh_CN");
        if (isChina) {
            // 文案提示 - zh_CN
            tips.put("TipsOne", "网络不给力，正在尝试重新加载。");
            tips.put("TipsTwo", "网络状况较差，请切换至流畅的网络环境后重试。");
            tips.put("TipsContinue", "继续等待");
            tips.put("TipsReload", "重新加载");
            tips.put("TipsTitle", "提示");
        } else if (local.equals("zh_HK")) {
            // 文案提示 - 港台
            tips.put("TipsOne", "網絡不給力，正在嘗試重新加載。");
            tips.put("TipsTwo", "網絡狀況較差，請切換至流暢的網络環境後重試。");
            tips.put("TipsContinue", "繼續等待");
            tips.put("TipsReload", "重新加載");
            tips.put("TipsTitle", "提示");
        } else if (local.equals("id")) {
            // 文案提示 - 印尼文 {ID}
            tips.put("TipsOne", "Jaringan tidak hebat, mencoba untuk memuat ulang");
            tips.put("TipsTwo", "Kondisi jaringan sangat buruk. Silakan beralih ke lingkungan jaringan yang lancar dan coba lagi.");
            tips.put("TipsContinue", "Menunggu");
            tips.put("TipsReload", "Memuat ulang");
            tips.put("TipsTitle", "Tips");
        } else if (local.equals("tr")) {
            // 文案提示 - 土耳其文 {TR}
            tips.put("TipsOne", "Ağ müthiş değil, yeniden yüklemeye çalışıyorum");
            tips.put("TipsTwo", "Ağ durumu kötü. Lütfen sorunsuz bir ağ ortamına geçin ve tekrar deneyin.");
            tips.put("TipsContinue", "Bekliyor");
            tips.put("TipsReload", "Yeniden Yükle");
            tips.put("TipsTitle", "İpuçları");
        } else if (local.equals("vi")) {
            // 文案提示 - 越南文 {VN}
            tips.put("TipsOne", "Mạng không tuyệt vời, cố gắng tải lại");
            tips.put("TipsTwo", "Điều kiện mạng là kém. Xin vui lòng chuyển sang môi trường mạng trơn tru và thử lại.");
            tips.put("TipsContinue", "Chờ đợi");
            tips.put("TipsReload", "Tải lại");
            tips.put("TipsTitle", "Mẹo hay");
        } else if (local.equals("ar")) {
            // 文案提示 - 阿拉伯语 {AE}
            tips.put("TipsOne", "الشبكة ليست رائعة ، تحاول إعادة التحميل");
            tips.put("TipsTwo", "حالة الشبكة سيئة. يرجى التحول إلى بيئة شبكة سلسة ومحاولة مرة أخرى.");
            tips.put("TipsContinue", "في انتظار");
            tips.put("TipsReload", "إعادة التحميل");
            tips.put("TipsTitle", "نصائح");
        } else if (local.equals("es")) {
            // 文案提示 - 西班牙文 {ES}
            tips.put("TipsOne", "La red no es increíble, tratando de recargar");
            tips.put("TipsTwo", "La condición de la red es pobre. Por favor, cambie a un entorno de red suave e intente de nuevo.");
            tips.put("TipsContinue", "Esperando");
            tips.put("TipsReload", "Recargar");
            tips.put("TipsTitle", "Consejos");
        } else if (local.equals("th")) {
            // 文案提示 - 泰文 {TH}
            tips.put("TipsOne", "เครือข่ายไม่ได้น่ากลัวพยายามโหลดใหม่");
            tips.put("TipsTwo", "สภาพเครือข่ายไม่ดี กรุณาเปลี่ยนไปสู่สภาพแวดล้อมเครือข่ายที่ราบรื่น และลองอีกครั้ง");
            tips.put("TipsContinue", "กำลังรอ");
            tips.put("TipsReload", "โหลดใหม่");
            tips.put("TipsTitle", "เคล็ดลับ");
        } else if (local.equals("pt_BR")) {
            // 文案提示 - 葡萄牙文 {BR}
            tips.put("TipsOne", "A rede não é incrível, tentando recarregar");
            tips.put("TipsTwo", "A condição da rede é ruim. Por favor, mude para um ambiente de rede suave e tente novamente.");
            tips.put("TipsContinue", "Esperando");
            tips.put("TipsReload", "Recarregar");
            tips.put("TipsTitle", "Dicas");
        } else if (local.equals("ms")) {
            // 文案提示 - 马来文 {MS}
            tips.put("TipsOne", "Rangkaian tidak hebat, cuba memuat semula");
            tips.put("TipsTwo", "Keadaan rangkaian miskin. Sila beralih ke persekitaran rangkaian yang lancar dan cuba lagi.");
            tips.put("TipsContinue", "Menunggu");
            tips.put("TipsReload", "Muat semula");
            tips.put("TipsTitle", "Tip");
        }  else if (local.equals("hi")) {
            // 文案提示 - 印度文 {IN}
            tips.put("TipsOne", "नेटवर्क भयानक नहीं है, फिर से लोड करने की कोशिश करता है");
            tips.put("TipsTwo", "नेटवर्क की स्थिति खराब है। कृपया एक चिकनी नेटवर्क वातावरण में स्विच करें और फिर से कोशिश करें।");
            tips.put("TipsContinue", "इंतजार");
            tips.put("TipsReload", "फिर से लोड करें");
            tips.put("TipsTitle", "सुझाव");
        } else if (local.equals("ur")) {
            // 文案提示 - 巴基斯坦文 {PK}
            tips.put("TipsOne", "نیٹ ورک خوبصورت نہیں ہے، دوبارہ لوڈ کرنے کی کوشش");
            tips.put("TipsTwo", "نیٹ ورک کی حالت خراب ہے. براہ کرم ایک ہموار نیٹ ورک ماحول میں سوئچ کریں اور دوبارہ کوشش کریں۔");
            tips.put("TipsContinue", "انتظار");
            tips.put("TipsReload", "دوبارہ لوڈ کریں");
            tips.put("TipsTitle", "تجاویز");
        } else if (local.equals("ru")) {
            // 文案提示 - 俄罗斯文 {RU}
            tips.put("TipsOne", "Сеть не потрясающая, пытается перезагрузить");
            tips.put("TipsTwo", "Состояние сети плохо. Пожалуйста, перейдите на плавную сетевую среду и попробуйте еще раз.");
            tips.put("TipsContinue", "В ожидании");
            tips.put("TipsReload", "Перезагрузить");
            tips.put("TipsTitle", "Советы");
        } else if (local.equals("ko_KR")) {
            // 文案提示 - 韓語 {KR}
            tips.put("TipsOne", "네트워크는 멋지지 않습니다, 다시 로드하려고");
            tips.put("TipsTwo", "네트워크 상태가 가난합니다.부드러운 네트워크 환경으로 전환하고 다시 시도하십시오.");
            tips.put("TipsContinue", "기다리고 있습니다");
            tips.put("TipsReload", "다시 로드");
            tips.put("TipsTitle", "팁");
        } else if (local.equals("fa")) {
            // 文案提示 - 波斯语
            tips.put("TipsOne", "شبکه فوق العاده نیست، تلاش برای بارگذاری مجدد");
            tips.put("TipsTwo", "شرایط شبکه ضعیف است. لطفاً به یک محیط شبکه صاف تغییر دهید و دوباره امتحان کنید.");
            tips.put("TipsContinue", "انتظار");
            tips.put("TipsReload", "بارگذاری مجدد");
            tips.put("TipsTitle", "راهنمایی ها");
        } else if (local.equals("az")) {
            // 文案提示 - 阿塞拜疆语 {AZ}
            tips.put("TipsOne", "Şəbəkə gözəl deyil, yenidən yükləməyə çalışır");
            tips.put("TipsTwo", "Şəbəkə vəziyyəti pisdir. Xahiş edirik hamar bir şəbəkə mühitinə keçin və yenidən cəhd edin.");
            tips.put("TipsContinue", "Gözləyir");
            tips.put("TipsReload", "Yenidən yüklə");
            tips.put("TipsTitle", "Məsləhətlər");
        } else {
            // 文案提示 - 默認用英文 {ALL}
            tips.put("TipsOne", "The network is not awesome, trying to reload.");
            tips.put("TipsTwo", "The network condition is poor. Please switch to a smooth network environment and try again.");
            tips.put("TipsContinue", "Waiting");
            tips.put("TipsReload", "Reload");
            tips.put("TipsTitle", "Tips");
        }
        // Replaces the whole map, so tips from an earlier language are not kept.
        tipsMap = tips;

        // set game type.
        GameEngineAccess.setGameType(gameType);
        // loading view.
        CFGetConfig.ConfigData configData = GameEngineAccess.getConfigData();
        // Same rule as restartLoading: the overlay is added only when config exists and
        // is_hide_loading is 0.
        if (configData != null && configData.is_hide_loading == 0) {
            loadingView = new LoadingView(getContext(), 0);
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
            addView(loadingView, lp);
            loadingView.show();
        }
        // close button.
        if (GameEngineAccess.getGameMode() == 1) {
            if (configData !=null
                    && configData.screen != null
                    && configData.screen.is_open_close) {
                addCloseButton();
            }
        } else if (GameEngineAccess.getGameMode() == 2) {
            addCloseButton();
        }
        // load game.
        GameEngineAccess.loadGame(gameType, new GameLoader(this, gameURL));
    }

    public final void addCloseButton() {
        Button button=new Button(getContext());
        // onGameFinishLoad removes every child except the one tagged "closeBtn".
        button.setTag("closeBtn");
        button.setBackgroundResource(R.drawable.cf_ic_close_game_window);// set default btn to this.

        CFGameList.SDKGameInfo info = GameEngineAccess.findGameInfo(GameEngineAccess.getGameType());
        // The button is 35dp wide, so starting it at display width minus 43dp leaves an 8dp gap on
        // the right (43 − 35 = 8).
        int x=CFDensityUtil.getDisplayWidth(getContext())
                - CFDensityUtil.dp2px(getContext(),43.0F);
        // Default top offset when no status bar height is applied.
        int y=CFDensityUtil.dp2px(getContext(),8.0F);
        // getIdentifier returns 0 when the system has no such dimension.
        int iCsInt = getContext().getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // The status bar offset applies only when the dimension exists and the game is not
        // half-screen, that is with no game info or with screen_half equal to 0. y is then worked
        // out from the status bar height plus 8.
        if (iCsInt > 0 && (info == null || info.screen_half == 0)) {
            int result = getContext().getResources().getDimensionPixelSize(iCsInt);
            y=CFDensityUtil.dp2px(getContext(),result+8);
        }
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, x, y);
        // Fixed 35dp × 25dp size, overriding the WRAP_CONTENT passed above.
        lp.width=CFDensityUtil.dp2px(getContext(),35.0F);
        lp.height=CFDensityUtil.dp2px(getContext(),25.0F);
        addView(button,lp);
        button.setOnClickListener(new GamePageCloseClickListener());
    }

    // MAIN: it updates the loading view
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameLoadingProgress(CodeHolder event) {
        // Forwards the progress value that the loading event carries.
        updateProgress(event.value);
    }

    public final void updateProgress(int progress) {
        this.progress = progress;
        if (loadingView != null) {
            loadingView.setProgress(progress);
        }
        // handle timer.
        if (progress == 100) {
            progressFinished = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            retryCount = 0;
            this.progress = 0;
        } else {
            // Stall timeout: 8000 ms, or 10000 ms from 80 on. For example, progress 85 waits 10 s
            // for the next update before PageLoadTimeoutTask runs.
            int delay = 8000;
            if (progress >= 80) {
                delay = 10000;
            }
            long now = System.currentTimeMillis();
            // The overlay is already updated above, but within 1 s of the last accepted update the
            // timer is left alone. For example, updates at 0 ms and 400 ms leave the timer
            // scheduled at 0 ms running.
            if (now - lastProgressTime < PROGRESS_THROTTLE_MS) {
                return;
            }
            lastProgressTime = now;
            // Cancelling and rescheduling makes the timeout count from the last accepted update,
            // not the first.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timer == null) {
                timer = new Timer();
                // java.util.Timer runs the task on its own background thread, not the main thread.
                timer.schedule(new PageLoadTimeoutTask(this), delay);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfo(EmptyStubC event) {
        CFL.info("CFGame_CFGWebView", "refresh user info.");
        // Calling super.loadUrl skips the logging override, since this handler logs by itself.
        super.loadUrl("javascript:CFGame.OpenApi.refreshUserInfo()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameFinishLoad(PlaceholderHolder dummy) {
        CFL.debug("CFGame_CFGWebView", "game finish load");
        // Removes the overlay and drops the reference, so later progress updates no longer touch
        // it.
        if (loadingView != null) {
            loadingView.hide();
            removeView(loadingView);
            loadingView = null;
        }
        // remove app loading view in progress view, keeping the close button.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!"closeBtn".equals(getChildAt(i).getTag())) {
                removeViewAt(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameIssueProp(AbstractHolder dummy) {
        CFL.info("CFGame_CFGWebView", "game Load Offline Props.");
        super.loadUrl("javascript:CFGame.GameLife.gameLoadOfflineProps()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ReloadGame(ReloadGameEvent event) {
        CFL.info("CFGame_CFGWebView", "reload Game");
        // A reload event restarts loading of currentUrl, overlay included.
        restartLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PauseGame(PauseGameEvent event) {
        CFL.info("CFGame_CFGWebView", "pause Game");
        super.loadUrl("javascript:CFGame.GameLife.pauseGame()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PlayGame(PlayGameEvent event) {
        CFL.info("CFGame_CFGWebView", "play Game");
        super.loadUrl("javascript:CFGame.GameLife.playGame()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callQuitGame(QuitGameEvent event) {
        CFL.info("CFGame_CFGWebView", "quit game.");
        super.loadUrl("javascript:CFGame.GameLife.quitGame()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callTerminateGame(ConstantsHolder event) {
        CFL.info("CFGame_CFGWebView", "terminate game.");
        super.loadUrl("javascript:CFGame.GameLife.terminateGame()");
    }

    @Override
    public final void loadUrl(String url) {
        // Every loadUrl on this view, including javascript: URLs, is logged after the load starts.
        super.loadUrl(url);
        CFL.info("CFGame_CFGWebView", "load url: " + url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppShow(MarkerHolder event) {
        // First checks in the page that appShow exists. evaluateJavascript hands back the result
        // as a string such as "true", which notifyAppShow checks.
        super.evaluateJavascript("javascript:typeof CFGame.GameLife.appShow === 'function';", boolValue -> notifyAppShow(boolValue));
    }

    private void notifyAppShow(String boolValue) {
        CFL.info("CFGame_CFGWebView", "cheak appShow : " + boolValue);
        // Boolean.valueOf is true only for "true" (any case); "false", "null" or a missing result
        // skip the call.
        if (Boolean.valueOf(boolValue)) {
            // String.format with no arguments returns the pattern unchanged here.
            super.evaluateJavascript(String.format("javascript:CFGame.GameLife.appShow()"), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    CFL.info("CFGame_CFGWebView", "appShow :" + value);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppHide(ReservedHolder event) {
        // Same existence check as AppShow, here for appHide.
        super.evaluateJavascript("javascript:typeof CFGame.GameLife.appHide === 'function';", boolValue -> notifyAppHide(boolValue));
    }

    private void notifyAppHide(String boolValue) {
        CFL.info("CFGame_CFGWebView", "cheak appHide : " + boolValue);
        // Runs appHide only when the check returned "true".
        if (Boolean.valueOf(boolValue)) {
            super.evaluateJavascript(String.format("javascript:CFGame.GameLife.appHide()"), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    CFL.info("CFGame_CFGWebView", "appHide :" + value);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppCallGame(ValueHolder event) {
        CFL.info("CFGame_CFGWebView", "appCallGame :" + event.value);
        // event.value goes into the call unquoted, so it must already be a valid JavaScript
        // expression, such as a number or an object literal.
        super.loadUrl(String.format("javascript:CFGame.GameLife.appCallGame(%s)", event.value));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callStartGame(GameLifecycleEvent.StartGame event) {
        CFL.info("CFGame_CFGWebView", "call js start game.");
        super.loadUrl("javascript:CFGame.GameLife.gameStart()");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callPlayerRemoveWithUid(GameLifecycleEvent.KickOutPlayer event) {
        CFL.info("CFGame_CFGWebView", String.format("call js kick out player: %s.", event.uid));
        // escape the uid so it stays inside the js string literal.
        String uid = event.uid == null ? null : event.uid.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Locale.CHINA has no effect on %s; the uid is placed inside double quotes as a JavaScript
        // string.
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.playerRemove(\"%s\")", uid));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callGameSoundSet(GameLifecycleEvent.GameSoundSet event) {
        CFL.info("CFGame_CFGWebView", String.format("call js game sound set %b.", event.mode));
        // %b prints true or false as a bare JavaScript boolean.
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.gameSoundSet(%b)", event.mode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callGameBackgroundMusicSet(GameLifecycleEvent.GameBackgroundMusicSet event) {
        CFL.info("CFGame_CFGWebView", String.format("call js game bgm set %b.", event.mode));
        // Same form as callGameSoundSet, for background music.
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.gameBackgroundMusicSet(%b)", event.mode));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callJoinGame(RetryCounter event) {
        CFL.info("CFGame_CFGWebView", "refresh user info.");
        // %d writes the count as plain ASCII digits under Locale.CHINA.
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.joinGame(%d)", event.count));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPlayerRole(PlayerRoleEvent event) {
        CFL.info("CFGame_CFGWebView", "set player role. value = " + event.role);
        // The role is passed as an integer argument.
        super.loadUrl(String.format(Locale.CHINA, "javascript:CFGame.GameLife.setPlayerRole(%d)", event.role));
    }
}
