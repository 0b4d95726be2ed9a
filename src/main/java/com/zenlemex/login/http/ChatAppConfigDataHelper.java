package com.zenlemex.login.http;

import android.content.Context;

import com.lormedex.user.account.ConfigRepository;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.rx.ApiTransformer;

/**
 * Keeps the app's configuration in step with the server and reports the push registration id.
 */
public class ChatAppConfigDataHelper {
    private static ChatAppConfigDataHelper instance;
    private boolean synced;
    /** Whether the push registration id has been reported. */
    private boolean reportJiGuangFlag;

    public static synchronized ChatAppConfigDataHelper getInstance() {
        if (instance == null) {
            instance = new ChatAppConfigDataHelper();
        }
        return instance;
    }

    /**
     * Fetches the configuration unless this run has it already (or force is set); onSynced, if
     * given, runs once it is in.
     */
    public void startSyncDataFromNetwork(Context context, Runnable onSynced, boolean force) {
        if (synced && !force) {
            return;
        }
        ConfigRepository.getInstance().fetchAppConfig().compose(new ApiTransformer<>()).subscribe(config -> {
            synced = true;
            if (onSynced != null) {
                onSynced.run();
            }
        }, e -> Logger.error("ChatAppConfigDataHelper", "config sync failed: " + e));
    }

    public boolean getReportFlag() {
        return reportJiGuangFlag;
    }

    public void setReportJiGuangFlag(boolean reported) {
        reportJiGuangFlag = reported;
    }

    /** Reports the push registration id once. */
    public void reportRegisterId() {
        if (reportJiGuangFlag) {
            return;
        }
        ConfigRepository.getInstance().reportRegistrationId().subscribe(
                result -> reportJiGuangFlag = true,
                e -> Logger.error("ChatAppConfigDataHelper", "report registration id failed: " + e));
    }
}
