/*
 * All rows live in one list, items, which the adapter and both row binders share, so every change
 * to it must be followed by the matching adapter notice. Sending builds a custom IM message,
 * caches status 1 for it and records its id in reporting. The MessageUpdateEvent handler hands the
 * message to deliver once its cached status changes, while the SendResult stream redraws the row
 * and explains some refusals. The IM listener and the EventBus registration are added in initData
 * and removed in onDestroyView. The SendResult subscription ends at ON_DESTROY.
 */
package com.gj.rong.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.cache.MessageStatusCache;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.chat.MessageBus;
import com.gj.rong.chat.SendResult;
import com.gj.rong.event.MessageUpdateEvent;
import com.gj.rong.itembinder.MeMessageHolder;
import com.gj.rong.itembinder.OthersMessageBinder;
import com.gj.rong.itembinder.OthersMessageHolder;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.InviteCallMessage;
import com.gj.rong.message.InviteVRMessage;
import com.gj.rong.message.MessageStatus;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.utils.MessageUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.gj.rong.event.OnRecruitRPClickEvent;
import com.gj.rong.dialog.FamilyRecruitRPGetDialog;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.room.message.SimpleUserInfo;
import com.gj.rong.im.ImRepository;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.lormedex.feizao.ui.dialog.CommonDialogs;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.JsonUtil;

/**
 * The private conversation with one user: its history from IM (older pages as the list reaches its
 * top), new and recalled messages as they come, a text input with Send and a picture button. A
 * message (a chat payload, CustomerMessage, tag GJ:TxtCustom) is reported to the server first
 * (ChatHttpHelper) and goes out through IM only once accepted; a refused one stays on this side,
 * marked failed, and the refusals the helper leaves to the screen are explained in a dialog. A
 * long press on a message offers copy, delete and, for one's own message within 2 minutes, recall.
 */
public class RongConversationFragment extends BaseMvpFragment implements OthersMessageHolder.MessageActionListener {
    /**
     * Keys that newInstance writes and that initMembers, initWidgets and initData read back.
     */
    private static final String ARG_USER_INFO = "user_info";
    private static final String ARG_SHOW_BACK = "show_back";
    private static final String ARG_INVITE = "invite";
    private static final String ARG_FROM_CONVERSATION = "from_conversation";
    /** The picker's answer comes back through the hosting activity, which hands it on here. */
    public static final int REQUEST_PICTURE = 0x0C1;
    /**
     * A page shorter than this counts as the start of the history. The raw page size is compared
     * before hidden messages are filtered out.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Type strings passed with each report: text for typed messages and invites, picture for
     * picked images.
     */
    private static final String TYPE_TEXT = "TxtMsg";
    private static final String TYPE_PICTURE = "ImgMsg";
    /**
     * Set as the extension of every custom message that send creates.
     */
    private static final String EXTENSION = "GJ:TxtCustom";

    /**
     * The partner from the arguments. Its uid filters incoming messages and addresses every IM
     * call here.
     */
    private IMUserInfo userInfo;
    /** The rows, oldest first. */
    private final List<Object> items = new ArrayList<>();
    /** One's own messages recalled on this screen, which the rows offer to edit again. */
    private final List<V2TIMMessage> recalled = new ArrayList<>();
    /** Ids of the messages sent here whose server answer hasn't come yet. */
    private final Set<String> reporting = new HashSet<>();
    private MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private EditText input;
    /**
     * The message menu last shown, kept so that back presses and onDestroyView can dismiss it.
     */
    private AlertDialog menu;
    /**
     * Set while an older page is requested, so repeated scroll events at the top start only one
     * request. It is cleared on success and on error.
     */
    private boolean loadingOlder;
    /**
     * Set when the last page came back short; loadOlder then does nothing until loadLatest resets
     * it.
     */
    private boolean allLoaded;

    /**
     * Receives IM events for every conversation, so each callback must check the message against
     * this partner.
     */
    private final V2TIMAdvancedMsgListener imListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Messages from other users, kinds isShown rejects and ids already in items are not
            // added, so a message also present in a loaded page appears once.
            if (userInfo.uid.equals(msg.getUserID()) && isShown(msg) && indexOf(msg.getMsgID()) < 0) {
                items.add(msg);
                adapter.notifyItemInserted(items.size() - 1);
                scrollToEnd();
                // Each shown incoming message marks the whole conversation read again.
                markRead();
            }
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            // A recalled message keeps its place in items; only its row is redrawn.
            refresh(msgID);
        }
    };

    /**
     * @param showBack        whether the title row has a back button (the full screen; the bottom
     *                        sheet closes by a tap beside it)
     * @param invite          a message to send as the conversation opens, or null
     * @param fromConversation whether it was opened from another conversation screen
     */
    public static RongConversationFragment newInstance(IMUserInfo info, boolean showBack, CustomerMessage invite,
                                                       boolean fromConversation) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER_INFO, info);
        args.putBoolean(ARG_SHOW_BACK, showBack);
        args.putParcelable(ARG_INVITE, invite);
        args.putBoolean(ARG_FROM_CONVERSATION, fromConversation);
        RongConversationFragment fragment = new RongConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rong_conversation;
    }

    @Override
    protected void initMembers() {
        userInfo = requireArguments().getParcelable(ARG_USER_INFO);
        ChatHttpHelper.getInstance().bindLifecycle(this);
    }

    @Override
    protected void initWidgets() {
        TextView title = mRootView.findViewById(R.id.tv_title);
        // Falls back to the uid when the partner has no nickname.
        title.setText(TextUtils.isEmpty(userInfo.nickname) ? userInfo.uid : userInfo.nickname);
        mRootView.findViewById(R.id.iv_back).setVisibility(requireArguments().getBoolean(ARG_SHOW_BACK) ? View.VISIBLE : View.GONE);
        input = mRootView.findViewById(R.id.et_message);

        OthersMessageBinder others = new OthersMessageBinder(this);
        // The same binder class with the own-message layout; the linker picks it for messages
        // MessageUtils.isSelf accepts.
        OthersMessageBinder mine = new OthersMessageBinder(this) {
            @NonNull
            @Override
            protected OthersMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                return new MeMessageHolder(inflater.inflate(R.layout.rong_item_message_me, parent, false), RongConversationFragment.this);
            }
        };
        // Both binders get the partner, the row list and the recalled list, so rows can look at
        // their neighbours and at recalled messages.
        for (OthersMessageBinder binder : new OthersMessageBinder[]{others, mine}) {
            binder.setUserInfo(userInfo);
            binder.setItems(items);
            binder.setMessages(recalled);
        }
        adapter = new MultiTypeAdapter(items);
        // Index 1 selects mine and 0 selects others, following the order given to to(others,
        // mine).
        adapter.<Object>register(V2TIMMessage.class).to(others, mine).withLinker((position, message) -> MessageUtils.isSelf(message) ? 1 : 0);
        recyclerView = mRootView.findViewById(R.id.rv_messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setEventsListeners() {
        mRootView.findViewById(R.id.iv_back).setOnClickListener(v -> mActivity.onBackPressed());
        mRootView.findViewById(R.id.tv_send).setOnClickListener(v -> sendText());
        mRootView.findViewById(R.id.iv_picture).setOnClickListener(v -> pickPicture());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // A negative dy means an upward scroll. canScrollVertically(-1) false means the
                // top row is reached, so older pages are asked for only there.
                if (dy < 0 && !view.canScrollVertically(-1)) {
                    loadOlder();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(imListener);
        EventBus.getDefault().register(this);
        // The results arrive on the main thread, where items and the adapter are touched.
        MessageBus.getInstance().observe(SendResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSendResult);
        loadLatest();
        CustomerMessage invite = requireArguments().getParcelable(ARG_INVITE);
        // A null savedInstanceState means a first creation, so a recreated screen does not send
        // the invite again.
        if (invite != null && savedInstanceState == null) {
            send(invite, TYPE_TEXT, invite.getContent(), null);
        }
    }

    @Override
    public void onDestroyView() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(imListener);
        EventBus.getDefault().unregister(this);
        if (menu != null) {
            menu.dismiss();
        }
        super.onDestroyView();
    }

    /** Whether the back press may close the screen: a first press only closes an open message menu. */
    public boolean onBackPressedHandled() {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
            return false;
        }
        return true;
    }

    /** Loads the newest page again and marks the conversation read. */
    public void retryLoadMessages() {
        loadLatest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri picture = data.getData();
            // The copy runs on the io scheduler; a copy error only shows its message as a toast.
            Observable.fromCallable(() -> copyToFile(picture))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::sendPicture, e -> AppUtils.showToast(e.getMessage()));
        }
    }

    private void loadLatest() {
        // Reset before the request, so loadOlder can work again after a reload.
        allLoaded = false;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userInfo.uid, PAGE_SIZE, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                // Replaces every row, including ones added by send or the listener, with the
                // newest page.
                items.clear();
                items.addAll(shownOldestFirst(page));
                // Example: with PAGE_SIZE 20, a page of 13 means the start of the history was
                // reached.
                allLoaded = page.size() < PAGE_SIZE;
                adapter.notifyDataSetChanged();
                scrollToEnd();
                markRead();
            }

            @Override
            public void onError(int code, String desc) {
                AppUtils.showToast(desc);
            }
        });
    }

    /** The page before the oldest message shown, put above it. */
    private void loadOlder() {
        // Every row added in this class is a V2TIMMessage, so the cast holds. The oldest row is
        // the cursor the SDK pages back from.
        V2TIMMessage oldest = items.isEmpty() ? null : (V2TIMMessage) items.get(0);
        if (loadingOlder || allLoaded || oldest == null) {
            return;
        }
        loadingOlder = true;
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userInfo.uid, PAGE_SIZE, oldest, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                loadingOlder = false;
                allLoaded = page.size() < PAGE_SIZE;
                List<Object> older = shownOldestFirst(page);
                // The older rows go above, shifting the existing ones down by older.size(), which
                // is what notifyItemRangeInserted reports.
                items.addAll(0, older);
                adapter.notifyItemRangeInserted(0, older.size());
                // the row below the new ones may now show its time
                adapter.notifyItemChanged(older.size());
            }

            @Override
            public void onError(int code, String desc) {
                loadingOlder = false;
            }
        });
    }

    /**
     * The SDK returns pages newest first, and inserting each kept message at 0 reverses that.
     * Example: [m3, m2, m1] becomes [m1, m2, m3], and a hidden m2 gives [m1, m3].
     */
    private List<Object> shownOldestFirst(List<V2TIMMessage> newestFirst) {
        List<Object> shown = new ArrayList<>();
        for (V2TIMMessage message : newestFirst) {
            if (isShown(message)) {
                shown.add(0, message);
            }
        }
        return shown;
    }

    /** The messages the chat rows draw: chat payloads, not notices, and not deleted ones. */
    private static boolean isShown(V2TIMMessage message) {
        // Checked before the payload is parsed.
        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return false;
        }
        // Any other payload kind is left out of the rows.
        MessageContent content = MessageUtils.toMessageContent(message);
        return content instanceof TextMessage || content instanceof CustomerMessage || content instanceof CustomAutoGreetMessage
                || content instanceof CustomCallMessage || content instanceof InviteCallMessage || content instanceof InviteVRMessage;
    }

    private void markRead() {
        // Marks all of the partner's messages read, not a single one.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userInfo.uid, null);
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        // A blank or all-space input sends nothing and keeps what was typed.
        if (text.isEmpty()) {
            return;
        }
        input.setText("");
        // true asks for a text payload; sendPicture passes false with the file path.
        send(CustomerMessage.obtainTextOrImgMessage(true, text, null), TYPE_TEXT, text, null);
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_PICTURE);
    }

    /** The picked picture copied into the app's cache, for the message to carry and the report to upload. */
    private String copyToFile(Uri picture) throws Exception {
        // Files go into chat_pictures under the cache folder and are named by the current time in
        // ms.
        File folder = new File(mActivity.getCacheDir(), "chat_pictures");
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(picture);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB blocks until read returns no more bytes; try-with-resources closes
            // both streams even when a read or write throws.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
        // This path becomes both the payload's content and the picture handed to the report.
        return file.getAbsolutePath();
    }

    private void sendPicture(String path) {
        // The report's content is empty for a picture; the picture goes as the path.
        send(CustomerMessage.obtainTextOrImgMessage(false, path, path), TYPE_PICTURE, "", path);
    }

    /**
     * Shows the payload, from the user, as sending (status 1) and reports it to the server; only a
     * message the server accepts goes on through IM to the partner (onMessageUpdate).
     */
    private void send(CustomerMessage payload, String type, String content, String picture) {
        // The sender's id, name and picture from UserInfoConfig are written into the payload
        // before it is serialized.
        MsgUserInfo me = new MsgUserInfo();
        me.id = UserInfoConfig.getInstance().id;
        me.name = UserInfoConfig.getInstance().nickname;
        me.icon = UserInfoConfig.getInstance().headPic;
        payload.setUser(me);
        // The payload's JSON, in UTF-8, is the message data, with EXTENSION as its extension.
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(
                JsonUtil.getInstance().toJson(payload).getBytes(StandardCharsets.UTF_8), null, EXTENSION.getBytes(StandardCharsets.UTF_8));
        MessageStatus status = new MessageStatus();
        // Status 1 marks the message as sending; onMessageUpdate waits for the cache to hold
        // another value.
        status.setStatus(1);
        MessageStatusCache.putStatus(message, status);
        // Only ids recorded here are passed to deliver, and each one only once.
        reporting.add(message.getMsgID());
        // The row shows right away, before the server answers.
        items.add(message);
        adapter.notifyItemInserted(items.size() - 1);
        scrollToEnd();
        ChatHttpHelper.getInstance().sendCustomerMessage(message, type, userInfo.uid, content, picture, false, null, false, false);
    }

    /** The server's answer to a message sent here: accepted (2), it goes through IM; else it stays with the sender alone. */
    private void deliver(V2TIMMessage message, boolean accepted) {
        // A refused message is only inserted into local storage for this partner's conversation,
        // with the user as sender, and is not sent.
        if (!accepted) {
            V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, userInfo.uid, UserInfoConfig.getInstance().id, null);
            return;
        }
        // A successful send redraws the row; a failure only shows a toast.
        V2TIMManager.getMessageManager().sendMessage(message, userInfo.uid, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        refresh(sent.getMsgID());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        AppUtils.showToast(desc);
                    }
                });
    }

    /** The server's answer to a report: the row shows it; the refusals left to this screen get a dialog. */
    private void onSendResult(SendResult result) {
        // Every result redraws its row, whatever its target or outcome.
        refresh(result.getMessage().getMsgID());
        ApiException error = result.getError();
        // Dialogs are shown only for errors on this partner's messages and only while the fragment
        // is attached.
        if (error == null || !userInfo.uid.equals(result.getTargetId()) || !isAdded()) {
            return;
        }
        // Only these codes get a dialog; any other error leaves just the redrawn row.
        switch (error.getCode()) {
            case 60003:
                // The check-mode setting picks which real-person dialog is shown.
                if (AppConfig.getInstance().isCheckMode()) {
                    CommonDialogs.showAuditRealPersonDialog(mActivity);
                } else {
                    CommonDialogs.showRealPersonInfoDialog(mActivity);
                }
                break;
            case 10013:
            case 50202:
            case 50203:
            case 50214:
            case 60000:
                CommonDialogs.showDialog(mActivity, null, error.getMessage(), getString(R.string.ok));
                break;
            default:
                break;
        }
    }

    /** A recruit red packet tapped: FamilyRecruitRPGetDialog, answered by the packet's open request. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecruitRPClick(OnRecruitRPClickEvent event) {
        // Only taps that carry a CustomerMessage open the dialog, and only while this screen is
        // resumed.
        if (!(event.getMsg() instanceof CustomerMessage) || !isResumed()) {
            return;
        }
        CustomerMessage message = (CustomerMessage) event.getMsg();
        MsgUserInfo sender = message.getUser();
        // A message with no user gives the dialog a null sender.
        SimpleUserInfo user = sender == null ? null : new SimpleUserInfo(sender.id, sender.name, sender.icon);
        GiftMsgInfo packet = message.getExtra().msgInfo;
        new FamilyRecruitRPGetDialog(mActivity, packet, user, dialog -> {
        }, (rpDialog, alreadyGet) -> {
            // On success the dialog gets the coin amount. On failure it gets 0 coins and an
            // ApiException, with code -1 when the error was of another kind.
            ImRepository.getInstance().loadRedPackageDetail(packet.redPackageId)
                    .subscribe(info -> rpDialog.result(null, info.coin),
                            e -> rpDialog.result(e instanceof ApiException ? (ApiException) e : new ApiException(-1, e.getMessage()), 0L));
            // A Kotlin function type called from Java must return Unit.
            return kotlin.Unit.INSTANCE;
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUpdate(MessageUpdateEvent event) {
        // Redraws first, so a new status shows even for a message not sent from this screen.
        refresh(event.message.getMsgID());
        MessageStatus status = MessageStatusCache.getStatus(event.message);
        // remove returns true only the first time for an id sent here, so deliver runs once per
        // message. Status 2 means accepted; any other value but 1 means refused.
        if (status != null && status.getStatus() != 1 && reporting.remove(event.message.getMsgID())) {
            deliver(event.message, status.getStatus() == 2);
        }
    }

    @Override
    public void onShowMenu(View view, List<String> options, Object message, String selectedText, boolean isSend) {
        // Nothing is shown when there are no options or the row is not an IM message.
        if (options.isEmpty() || !(message instanceof V2TIMMessage)) {
            return;
        }
        // The chosen option's text is what onMenuItem tells apart.
        menu = new AlertDialog.Builder(mActivity)
                .setItems(options.toArray(new String[0]), (dialog, which) -> onMenuItem(options.get(which), (V2TIMMessage) message, selectedText))
                .show();
    }

    private void onMenuItem(String option, V2TIMMessage message, String text) {
        // Options are matched by their shown text against these string resources, so the offered
        // labels must come from them.
        if (option.equals(getString(R.string.im_copy))) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies selectedText from the row, which need not be the whole message.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            AppUtils.showToast(R.string.conversation_copied);
        } else if (option.equals(getString(R.string.im_delete))) {
            V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(message), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    // The index is looked up again in the callback, since older pages may have
                    // shifted the rows since the menu opened.
                    int index = indexOf(message.getMsgID());
                    if (index >= 0) {
                        items.remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    AppUtils.showToast(desc);
                }
            });
        } else if (option.equals(getString(R.string.im_revoke))) {
            V2TIMManager.getMessageManager().revokeMessage(message, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    // Recorded so the rows can offer to edit it again; the row is redrawn, not
                    // removed.
                    recalled.add(message);
                    refresh(message.getMsgID());
                }

                @Override
                public void onError(int code, String desc) {
                    AppUtils.showToast(desc);
                }
            });
        }
    }

    /** "Edit again" on a recalled message puts its text back into the input. */
    @Override
    public void onTextAction(String selectedText) {
        input.setText(selectedText);
        // Puts the cursor after the restored text.
        input.setSelection(input.getText().length());
    }

    /**
     * A linear search by message id that returns -1 when the id is not in items.
     */
    private int indexOf(String msgID) {
        for (int i = 0; i < items.size(); i++) {
            if (((V2TIMMessage) items.get(i)).getMsgID().equals(msgID)) {
                return i;
            }
        }
        return -1;
    }

    private void refresh(String msgID) {
        int index = indexOf(msgID);
        // Ids not in items, such as those of other conversations, are ignored.
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    private void scrollToEnd() {
        // An empty list has no position to scroll to.
        if (!items.isEmpty()) {
            recyclerView.scrollToPosition(items.size() - 1);
        }
    }
}
