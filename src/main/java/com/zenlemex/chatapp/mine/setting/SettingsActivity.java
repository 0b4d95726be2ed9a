/*
 * Builds one screen as a RecyclerView of MsgReceiveSettingsData rows. The rows come first from the
 * cached UserInfoConfig singleton and are rebuilt after each fresh read of the user's info. Every
 * row's button either flips a switch or opens a price dialog, and each one ends in save(). Every
 * network call is tied to ON_DESTROY through AutoDispose, so no callback runs after the activity
 * is gone.
 */
package com.zenlemex.chatapp.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bc.voicceapp.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.SettingRepository;
import com.zenlemex.chatapp.mine.setting.viewbinder.MsgReceiveSettingsData;
import com.zenlemex.chatapp.mine.setting.viewbinder.MsgReceiveSettingsViewHolder;
import com.zenlemex.login.http.LoginRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.response.UploadResult;

/**
 * Settings: a list of rows, each showing the user's current value of one setting (the user's own
 * info, read again on opening) with a button that sends a change through SettingRepository. Once a
 * change is saved the own info is read again and the rows show it; a refused change leaves the row
 * as it was and the server's message shows. The last row opens the feedback form.
 */
public class SettingsActivity extends BaseMFragmentActivity {
    /**
     * One adapter for the whole life of the activity; showRows swaps in a new item list each time
     * rather than editing rows in place.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        // Only MsgReceiveSettingsData is registered, so every object showRows adds must be of that
        // type. Registration must come before the first setItems.
        adapter.register(MsgReceiveSettingsData.class, new RowBinder());
        RecyclerView list = findViewById(R.id.rvSettings);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Draws the rows from whatever the singleton already holds, so the list is not empty while
        // refresh() waits for the server.
        showRows();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refresh();
    }

    /**
     * Reads the user's info again and redraws the list on every emission. It is called when the
     * screen opens and after each saved change.
     */
    private void refresh() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        // The emitted info is not used; showRows reads
                        // UserInfoConfig.getInstance() instead.
                        showRows();
                    }
                });
    }

    /**
     * Nothing on screen changes when the change is sent; only a successful answer triggers
     * refresh(). The row then shows the server's stored value, not the value that was sent.
     */
    private void save(Observable<UploadResult> change) {
        change.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult result) {
                        refresh();
                    }
                });
    }

    /**
     * Rebuilds every row from scratch. Each switch row's callback captures the value shown when it
     * was built, so a press always sends the opposite of what the row currently displays.
     */
    private void showRows() {
        UserInfoConfig info = UserInfoConfig.getInstance();
        SettingRepository settings = SettingRepository.getInstance();
        List<Object> rows = new ArrayList<>();
        // Unlike the other setters, this one needs the user's id. info.id is read when the button
        // is pressed, not when the row is built.
        rows.add(switchRow(getString(R.string.settings_recharge_record), getString(R.string.settings_recharge_record_tips),
                info.showRecord, show -> settings.showRechargeRecord(info.id, show)));
        rows.add(switchRow(getString(R.string.settings_voice_allow), getString(R.string.settings_call_allow_tips), info.voiceAllow, settings::setAudioAllow));
        rows.add(switchRow(getString(R.string.settings_video_allow), getString(R.string.settings_call_allow_tips), info.videoAllow, settings::setVideoAllow));
        rows.add(priceRow(R.string.settings_msg_price, R.string.settings_msg_price_tips, info.msgPrice, settings::setMessagePrice));
        rows.add(priceRow(R.string.settings_voice_price, R.string.settings_call_price_tips, info.voicePrice, settings::setAudioPrice));
        rows.add(priceRow(R.string.settings_video_price, R.string.settings_call_price_tips, info.videoPrice, settings::setVideoPrice));
        rows.add(switchRow(getString(R.string.settings_hide_familiar_rank), getString(R.string.settings_hide_familiar_rank_tips),
                info.hideFamiliarRank, settings::setHideFamiliarRank));
        rows.add(switchRow(getString(R.string.settings_show_angel), getString(R.string.settings_show_angel_tips), info.showAngel, settings::setShowAngel));
        // the /mf/user/setConfig settings of types 1 to 4; what each one is, the code doesn't say
        rows.add(switchRow(getString(R.string.settings_option, "A"), "", config(info, 1), settings::setConfigA));
        rows.add(switchRow(getString(R.string.settings_option, "B"), "", config(info, 2), settings::setConfigB));
        rows.add(switchRow(getString(R.string.settings_option, "C"), "", config(info, 3), settings::setConfigC));
        rows.add(switchRow(getString(R.string.settings_option, "D"), "", config(info, 4), settings::setConfigD));
        // The feedback row is an action with no setting behind it: its status text is a fixed
        // label, and pressing it only opens FeedbackActivity, with no save or refresh.
        rows.add(new MsgReceiveSettingsData(getString(R.string.feedback), getString(R.string.settings_feedback_tips),
                getString(R.string.settings_write), false, row -> {
                    startActivity(new Intent(this, FeedbackActivity.class));
                    return Unit.INSTANCE;
                }));
        // The whole list is replaced, so a full notifyDataSetChanged is used instead of item-level
        // updates.
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the type under its string key. For example, with config {"2": 1}, type 2 gives 1
     * (on), while type 1 and a null map both give 0 (off).
     */
    private static int config(UserInfoConfig info, int type) {
        Integer status = info.config == null ? null : info.config.get(String.valueOf(type));
        return status == null ? 0 : status;
    }

    /** A row that shows on (value 1) or off and sends the other one. */
    private MsgReceiveSettingsData switchRow(String title, String tips, int value, Function1<Boolean, Observable<UploadResult>> change) {
        // Only exactly 1 counts as on; 0 and any other number show as off. Pressing sends !on, so
        // a row showing 1 sends false and any other value sends true.
        boolean on = value == 1;
        // isClosed is always false here, so the button can always be pressed.
        return new MsgReceiveSettingsData(title, tips, getString(on ? R.string.set_open : R.string.set_close), false, row -> {
            save(change.invoke(!on));
            return Unit.INSTANCE;
        });
    }

    /** A row that shows the price and asks for a new one. */
    private MsgReceiveSettingsData priceRow(int title, int tips, int price, Function1<Integer, Observable<UploadResult>> change) {
        return new MsgReceiveSettingsData(getString(title), getString(tips), String.valueOf(price), false, row -> {
            // Inflated with a null root and cast directly, so the layout's root view must itself
            // be an EditText.
            EditText input = (EditText) getLayoutInflater().inflate(R.layout.dialog_settings_price, null);
            // Pre-fills the current price so the user edits it rather than retyping it.
            input.setText(String.valueOf(price));
            new AlertDialog.Builder(this).setTitle(title).setView(input)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // An empty field sends nothing, and the dialog just closes.
                        if (input.length() > 0) {
                            save(change.invoke(Integer.parseInt(input.getText().toString())));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            // The callback is a Kotlin function type, so Java code has to return Unit.INSTANCE
            // explicitly.
            return Unit.INSTANCE;
        });
    }

    /** Shows each row through the row holder. */
    private static class RowBinder extends ItemViewBinder<MsgReceiveSettingsData, MsgReceiveSettingsViewHolder> {
        @NonNull
        @Override
        protected MsgReceiveSettingsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflated against the parent with attachToRoot false: the RecyclerView attaches the
            // view itself, while the parent still supplies the layout params.
            return new MsgReceiveSettingsViewHolder(inflater.inflate(R.layout.item_msg_receive_settings, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull MsgReceiveSettingsViewHolder holder, @NonNull MsgReceiveSettingsData item) {
            holder.onBind(item);
        }
    }
}
