/*
 * Sends private chat messages and room-entry requests through ImRepository and RoomRepository, and
 * turns each result into local state. That state is a status code in MessageStatusCache keyed by
 * the V2TIMMessage, MessageUpdateEvent and other EventBus posts, SendResult posts on MessageBus
 * and, in some cases, notice messages inserted into the IM SDK's local storage. One shared
 * instance comes from getInstance. bindLifecycle attaches a LifecycleOwner so that send
 * subscriptions are disposed on that owner's ON_DESTROY, and at that point the instance also drops
 * itself from the static field. Status 2 is written on success paths and status 3 on failure
 * paths.
 */
package com.gj.rong.chat;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.lormedex.feizao.ui.dialog.CommonDialogs;

import com.lormedex.feizao.event.RefreshEvent;
import com.lormedex.feizao.event.RewardEvent;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.gj.rong.cache.MessageStatusCache;
import com.gj.rong.conversations.ConversationMessageUtilKt;
import com.gj.rong.conversations.provider.DBUserInfoProvider;
import com.gj.rong.event.MessageUpdateEvent;
import com.gj.rong.im.ImRepository;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageBody;
import com.gj.rong.message.MessageStatus;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.RoomRepository;
import com.gj.rong.room.model.RoomModel;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.login.model.MFConfig;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.JsonUtil;

public class ChatHttpHelper implements LifecycleObserver {

    private static final String TAG = "ChatHttpHelper";


    /**
     * The last owner passed to bindLifecycle; it scopes sendCustomerMessage subscriptions and
     * stays set after ON_DESTROY, because onDestroy only clears the static instance.
     */
    private LifecycleOwner lifecycleOwner;



    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile ChatHttpHelper instance;

    public static ChatHttpHelper getInstance() {
        if (instance == null) {
            synchronized (ChatHttpHelper.class) {
                if (instance == null) {
                    instance = new ChatHttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the stored owner and adds this object as an observer of the new owner's
     * lifecycle; earlier owners keep it registered too.
     */
    public void bindLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger.info("mmmm", "ChatHttpHelper onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clears the singleton only if this object is still the singleton, so a getInstance call
        // after the owner is destroyed builds a new helper with no owner bound.
        if (instance == this) {
            instance = null;
        }
        Logger.info("mmmm", "ChatHttpHelper onDestroy");
    }

    public void sendCustomerMessage(V2TIMMessage msg, String type, String targetId, String content, String pic, boolean share, AutoGreetContentBean autoGreet, boolean withoutReal, final boolean firstEarn) {
        // Messages that do not convert to a CustomerMessage end here: nothing is sent, and no
        // status or event changes.
        MessageContent message = ConversationMessageUtilKt.convertPri2MessageContent(msg);
        if (!(message instanceof CustomerMessage)) {
            Logger.debug(TAG, "数据格式不对直接return了");
            return;
        }
        String messageText = null;
        CustomerMessage customerMessage = (CustomerMessage) message;
        if (customerMessage.getContent() != null) {
            String msgContent = customerMessage.getContent();
            if (!TextUtils.isEmpty(msgContent)) {
                try {
                    MessageBody body = JsonUtil.getInstance().fromJson(msgContent, MessageBody.class);
                    if (body != null && !TextUtils.isEmpty(body.getText())) {
                        messageText = body.getText();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        final Observable observable;
        // Only the AudioMsg type goes through the voice endpoint; any other type, including
        // CardMsg, uses the private message endpoint. withoutReal is passed as 1 or 0.
        if (TextUtils.equals(type, "AudioMsg")) {
            observable = ImRepository.getInstance().sendVoiceMessage(type, targetId, content, pic, autoGreet, withoutReal ? 1 : 0);
        } else {
            // The text is content, pic the local picture; no uploaded picture URL is known here.
            observable = ImRepository.getInstance().sendPrivateMessage(type, targetId, content, pic, null, autoGreet, withoutReal ? 1 : 0);
        }
        ApiObserver observer = new ApiObserver() {
            @Override
            public void onNext(Object o) {
                // Both endpoints are expected to emit a CustomExtra; the cast throws for any other
                // value.
                handleSendSuccess((CustomExtra) o);
            }

            public void handleSendSuccess(CustomExtra extra) {
                Logger.debug(TAG, "消息过数美发送成功了", true);

                // Listeners on MessageBus get a SendResult with the extra and no error. The API
                // failure path posts the reverse, and network errors post none.
                MessageBus.getInstance().post(new SendResult(extra, null, targetId, content, msg));
                // A missing cache entry is created here, unlike the failure paths, which only
                // update an existing entry.
                MessageStatus status = MessageStatusCache.getStatus(msg);
                if (status == null) {
                    status = new MessageStatus();
                }
                status.setStatus(2);
                status.setFlag(firstEarn);
                status.setExtra(extra);
                MessageStatusCache.putStatus(msg, status);
                EventBus.getDefault().post(new MessageUpdateEvent(msg));
                EventBus.getDefault().post(new RefreshEvent());
                // The first-paid notice is inserted only when extra and firstPaid exist, isFirst
                // is true and the content is non-empty.
                if (extra != null && extra.firstPaid != null) {
                    if (extra.firstPaid.isFirst) {
                        if (!TextUtils.isEmpty(extra.firstPaid.content)) {
                            CustomNotifMessage notifyMessage = CustomNotifMessage.obtainNone(extra.firstPaid.content);
                            insertNotifyMessage(notifyMessage, targetId);
                        }
                    }
                }
                // Any auto greeting that is sent records the target in AccountManager's chat
                // targets.
                if (autoGreet != null) {
                    AccountManager.getInstance().addChatTarget(targetId);
                }
                // For CardMsg, the content string itself is stored as the card target, and a
                // notice built from MFConfig.connectNotice is inserted; female users get
                // obtainNone and others get obtainBilkTips.
                if (TextUtils.equals(type, "CardMsg")) {
                    AccountManager.getInstance().addCardTarget(content);
                    CustomNotifMessage notifyMessage = null;
                    if (UserInfoConfig.getInstance().isFemale()) {
                        notifyMessage = CustomNotifMessage.obtainNone(MFConfig.getInstance().connectNotice);
                        insertNotifyMessage(notifyMessage, targetId);
                    } else {
                        notifyMessage = CustomNotifMessage.obtainBilkTips(MFConfig.getInstance().connectNotice);
                        insertNotifyMessage(notifyMessage, targetId);
                    }
                }
            }

            @Override
            protected boolean onApiFailed(ApiException e) {
                // Sets status 3 only if the message already has a cache entry, then always posts
                // MessageUpdateEvent before the code is checked.
                Logger.error(TAG, "消息发送失败 targetid:" + targetId + " content:" + content + " pic:" + pic, true);
                MessageBus.getInstance().post(new SendResult(null, e, targetId, content, msg));
                MessageStatus status = MessageStatusCache.getStatus(msg);
                if (status != null) {
                    status.setStatus(3);
                    MessageStatusCache.putStatus(msg, status);
                }
                EventBus.getDefault().post(new MessageUpdateEvent(msg));
                // Returns false for 10013, 50214, 50202, 60000, 60003 and 50203, and returns true
                // for 1300, 50204 and every other code; what each return value means is decided by
                // ApiObserver.
                if (e.getCode() == 10013) {
                    return false;
                } else if (e.getCode() == 50214) {
                    return false;
                } else if (e.getCode() == 50202) {
                    return false;
                } else if (e.getCode() == 1300) {
                    return true;
                } else if (e.getCode() == 60000) {
                    return false;
                } else if (e.getCode() == 60003) {
                    return false;
                } else if (e.getCode() == 50203) {
                    return false;
                } else if (e.getCode() == 50204) {
                    // For 50204, the redPackedId of a JSONObject payload becomes the task ids of a
                    // RewardEvent. A missing key throws a JSONException, which is caught, so no
                    // event is posted but true is still returned.
                    if (e.getData() != null && e.getData() instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) e.getData();
                        try {
                            String redPackedId = jsonObject.getString("redPackedId");
                            RewardShowBean rewardShowBean = new RewardShowBean();
                            rewardShowBean.taskIds = redPackedId;
                            EventBus.getDefault().post(new RewardEvent(rewardShowBean, true));
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                    return true;
                }
                return true;
            }

            @Override
            protected boolean onNetworkError(NetworkException e) {
                Logger.error(TAG, "消息发送失败" + targetId + "content:" + content + " pic:" + pic + " onNetworkError", true);
                MessageStatus status = MessageStatusCache.getStatus(msg);
                if (status != null) {
                    status.setStatus(3);
                    MessageStatusCache.putStatus(msg, status);
                }
                EventBus.getDefault().post(new MessageUpdateEvent(msg));
                return super.onNetworkError(e);
            }
        };
        // With an owner, the subscription ends when the owner is destroyed.
        if (lifecycleOwner != null) {
            ((Observable<Object>) observable).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY))).subscribe(observer);
        } else {
            // Without a bound owner, nothing disposes the subscription, so the callbacks run
            // whenever the request finishes.
            observable.subscribe(observer);
        }
    }

    /**
     * Stores a notice in the local conversation with targetId without sending it. On success it
     * records the conversation time and posts a MessageUpdateEvent for the stored message.
     */
    private void insertNotifyMessage(CustomNotifMessage notifyMessage, final String targetId) {
        // The notice travels in its JSON form; the description and extension arguments are fixed
        // strings.
        String notice = JsonUtil.getInstance().toJson(notifyMessage);
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(notice.getBytes(), "提示消息", "GJ:Sess:TxtCustom".getBytes());
        // Keeps the notice from replacing the conversation's last message.
        message.setExcludedFromLastMessage(true);
        // targetId is passed as both the conversation user and the sender, so the notice is stored
        // as coming from the peer.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, targetId, targetId, new V2TIMValueCallback() {
            @Override
            public void onSuccess(Object o) {
                handleInsertSuccess((V2TIMMessage) o);
            }

            public void handleInsertSuccess(V2TIMMessage v2TIMMessage) {
                // The SDK timestamp is in seconds, so multiplying by 1000 gives milliseconds: 5
                // becomes 5000.
                saveConversationTime(targetId, v2TIMMessage.getTimestamp() * 1000L);
                EventBus.getDefault().post(new MessageUpdateEvent(v2TIMMessage));
            }

            @Override
            public void onError(int i, String s) {
                // On failure, nothing is saved and no event is posted; only a log line remains.
                Logger.error(TAG, "往左侧插入通知失败:code = " + i + "  s = " + s, true);
            }
        });
    }

    private void saveConversationTime(String targetId, Long timeStamp) {
        // A new provider is built on each call.
        DBUserInfoProvider provider = new DBUserInfoProvider();
        provider.saveConversationTime(targetId, timeStamp.longValue());
    }

    /**
     * Requests room entry with the given code and ids, updates msg's cached status, then relays
     * the RoomModel or the error to the optional observer. Unlike sendCustomerMessage, this
     * subscription is never bound to a lifecycle.
     */
    public void enterRoom(final Context context, final V2TIMMessage msg, final String code, final String targetId, final String pic, final int age, final String reportId, final String connectionId, final String customerSrc, final String launchSrc, Observer<RoomModel> observer) {
        Observable ob = RoomRepository.getInstance().requestEnterRoom(code, targetId, pic, age, reportId, connectionId, customerSrc, launchSrc);
        ob.subscribe(new ApiObserver() {
            @Override
            public void onNext(Object o) {
                handleEnterRoomSuccess((RoomModel) o);
            }

            public void handleEnterRoomSuccess(RoomModel model) {
                MessageStatus messageStatus = MessageStatusCache.getStatus(msg);
                if (messageStatus != null) {
                    messageStatus.setStatus(2);
                    MessageStatusCache.putStatus(msg, messageStatus);
                }
                if (null != observer) {
                    observer.onNext(model);
                }
            }

            @Override
            protected boolean onApiFailed(ApiException e) {
                // Status 3 is written only to an existing entry, and the caller's observer gets
                // onError before the code is examined.
                MessageStatus messageStatus = MessageStatusCache.getStatus(msg);
                if (messageStatus != null) {
                    messageStatus.setStatus(3);
                    MessageStatusCache.putStatus(msg, messageStatus);
                }
                if (null != observer) {
                    observer.onError(e);
                }
                // 50202 and 50203 return false. 60003 shows a real-person dialog, using the audit
                // variant when AppConfig is in check mode, and also returns false. All other codes
                // return true.
                if (e.getCode() == 50202) {
                    return false;
                } else if (e.getCode() == 50203) {
                    return false;
                } else if (e.getCode() == 60003) {
                    if (AppConfig.getInstance().isCheckMode()) {
                        CommonDialogs.showAuditRealPersonDialog(context);
                    } else {
                        CommonDialogs.showRealPersonInfoDialog(context);
                    }
                    return false;
                }
                return true;
            }

            @Override
            protected boolean onNetworkError(NetworkException e) {
                // Network errors also reach the caller's observer; the return value is
                // ApiObserver's default.
                MessageStatus messageStatus = MessageStatusCache.getStatus(msg);
                if (messageStatus != null) {
                    messageStatus.setStatus(3);
                    MessageStatusCache.putStatus(msg, messageStatus);
                }
                if (null != observer) {
                    observer.onError(e);
                }
                return super.onNetworkError(e);
            }
        });
    }
}
