/*
 * Builds and shows the app's stock prompts as static helpers, nearly all through
 * CommonDialog.Builder; showDialogWindow uses a plain Dialog instead. Each public method sets the
 * text and cancel flags, shows the dialog at once, and sends button taps to a small private
 * handler. Depending on the prompt, that handler starts real-person verification, navigates by
 * ARouter path, posts an EventBus event, logs an analytics event or forwards to a DialogCallback.
 * Several methods delegate in a chain, such as showDialog to showDialogWithCallback to
 * showDialogWithOptions. The one piece of state this class writes is the family voice room
 * prompt's count and time in UserInfoConfig.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.event.BlockUserEvent;
import com.lormedex.feizao.response.LoginResponse;
import com.gj.basemodule.AnswerQuestionsDismissEvent;
import com.gj.basemodule.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.WebPageLauncher;
import com.gj.basemodule.model.FamilyCreateVREvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.basemodule.websocket.service.GPushManager;
import com.zenlemex.login.model.MFConfig;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtils;

/**
 * 公共弹出框类，在这里写常用的弹出框，用build模式创建对话框
 */
public class CommonDialogs {
    /**
     * 绑定录音的对话框
     */
    public static void showVoiceUploadDialog(final Context context) {
        // The whole title is wrapped as a span string so that the part matching title2 can be
        // recolored. The subtitle text must appear inside the title for indexOf to locate it.
        SpannableString ss1 = new SpannableString(AppUtils.getString(R.string.upload_voice_and_realpeople_title)); //总的字符串
        final SpannableString ss2 = new SpannableString(AppUtils.getString(R.string.upload_voice_and_realpeople_title2)); //需要被改变字体颜色的字符串
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FE509B"));
        int start = ss1.toString().indexOf(ss2.toString()); //要被改变的字符串在总的字符串中的位置
        // Example: if title2 starts at index 10 and is 4 characters long, the span covers 10 to
        // 14. With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at the span's end also takes the
        // color.
        ss1.setSpan(colorSpan, start, start + ss2.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //颜色
        SpannableString msg = ss1;
        // In check mode the colored text is replaced by the plain check-mode string, so no span is
        // shown.
        if (AppConfig.getInstance().isCheckMode()) {//审核模式
            SpannableString tmpSS = SpannableString.valueOf(AppUtils.getString(R.string.upload_voice_and_realpeople_title_check));
            msg = tmpSS;
        }
        // Neither back nor an outside tap closes this dialog. The cancel-side button opens voice
        // recording and the confirm-side button starts real-person verification.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setMessage(msg)
                .setCancelText(AppUtils.getString(R.string.upload_voice))
                .setConfirmText(AppUtils.getString(R.string.go_realpeople_audit))
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setOnCancelClickListener(view -> startRecordVoiceActivity(view))
                .setOnConfirmClickListener(view -> startRealPeopleAudit(view))
                .build();
        dialog.show();
    }

    private static void startRecordVoiceActivity(View view) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/chat/RecordVoiceActivity").navigation();
    }

    private static void startRealPeopleAudit(View view) {
        com.zenlemex.realperson.RealPersonAuth.INSTANCE.start();
    }

    /**
     * 弹出引导真人认证的对话框
     */
    public static void showRealPeopleAuditDialog(Context context, String message) {
        // Only the confirm button gets a handler; the cancel button relies on CommonDialog's own
        // behavior. Back and outside taps are disabled.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setMessage(message)
                .setCancelText(AppUtils.getString(R.string.cancel))
                .setConfirmText(AppUtils.getString(R.string.go_realpeople_audit2))
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setOnConfirmClickListener(view -> startRealPeopleAuditFlow(view))
                .build();
        dialog.show();
    }

    private static void startRealPeopleAuditFlow(View view) {
        com.zenlemex.realperson.RealPersonAuth.INSTANCE.start();
    }

    /**
     * 弹出一个简单的对话框，需要回调的
     *
     * @param context
     * @param title
     * @param content
     * @param positive
     * @param cancle
     * @param isCancleable 是否可取消
     */
    public static void showConfirmDialog(Context context, String title, CharSequence content, String positive, String cancle, Boolean isCancleable, Boolean isCancleOutSide, DialogCallback callback) {
        // The cancel-side button shows the text passed as positive and fires callback.onCancel.
        // The confirm-side button shows the text passed as cancle and fires callback.onConfirm.
        // Callers such as showBlockUserDialog pass their strings in this order.
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setCancelText(positive)
                .setConfirmText(cancle)
                .setCanceledOnTouchOutside(isCancleOutSide)
                .setCancelable(isCancleable)
                .setOnCancelClickListener(view -> onConfirmPositiveClick(callback, view))
                .setOnConfirmClickListener(view -> onConfirmNegativeClick(callback, view));
        // Message and title are optional. A null content or an empty title leaves that field unset
        // on the builder.
        if (content != null) {
            builder.setMessage(content);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.build().show();
    }

    /**
     * callback is dereferenced without a check, so it must be non-null. showGuessLikeDialog
     * forwards its caller's callback unchanged.
     */
    private static void onConfirmPositiveClick(DialogCallback callback, View view) {
        callback.onCancel();
    }

    private static void onConfirmNegativeClick(DialogCallback callback, View view) {
        callback.onConfirm();
    }

    /**
     * 立即上传资料的对话框
     *
     * @param context
     * @param message
     */
    public static void showUploadNowDialogWithEvent(Context context, String message) {
        // Confirm opens profile editing and the give-up button has no handler. Back and outside
        // taps both close the dialog.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setMessage(message)
                .setCancelText(AppUtils.getString(R.string.give_up))
                .setConfirmText(AppUtils.getString(R.string.upload_now))
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setOnConfirmClickListener(view -> openEditUserInfo(view))
                .build();
        dialog.show();
    }

    private static void openEditUserInfo(View view) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
    }

    /**
     * 根据审核模式和非审核模式显示不同的实名认证弹窗
     *
     * @param context
     */
    public static void showRealPersonDialogByMode(Context context) {
        // Check mode gets the text-only prompt. Otherwise the illustrated layout from
        // showRealPersonInfoDialog is shown.
        if (AppConfig.getInstance().isCheckMode()) {
            showAuditRealPersonDialog(context);
        } else {
            showRealPersonInfoDialog(context);
        }
    }

    /**
     * 弹出审核文案的引导真人对话框
     *
     * @param context
     */
    public static void showAuditRealPersonDialog(Context context) {
        showRealPersonDialog(context, AppUtils.getString(R.string.audit_real_person_before_operate));
    }

    /**
     * 弹出引导真人对话框
     *
     * @param context
     * @param message
     */
    public static void showRealPersonDialog(Context context, String message) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setMessage(message)
                .setCancelText(AppUtils.getString(R.string.cancel))
                .setConfirmText(AppUtils.getString(R.string.me_real_now))
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setOnConfirmClickListener(view -> onRealPersonNowClick(view))
                .build();
        dialog.show();
    }

    private static void onRealPersonNowClick(View view) {
        com.zenlemex.realperson.RealPersonAuth.INSTANCE.start();
    }

    /**
     * 弹出弹框，确认后启动真人认证
     *
     * @param context
     * @param messageResId
     * @param confirmResId
     */
    public static void showRealPersonDialogByResId(Context context, int messageResId, int confirmResId) {
        // Both strings are resolved from resource ids here. Confirm starts real-person
        // verification through onRealPersonCancelClick.
        String message = AppUtils.getString(messageResId);
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setMessage(message)
                .setCancelText(AppUtils.getString(R.string.cancel))
                .setConfirmText(AppUtils.getString(confirmResId))
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setOnConfirmClickListener(view -> onRealPersonCancelClick(view))
                .build();
        dialog.show();
    }

    private static void onRealPersonCancelClick(View view) {
        com.zenlemex.realperson.RealPersonAuth.INSTANCE.start();
    }

    /**
     * 真人认证引导弹窗
     */
    public static void showRealPersonInfoDialog(final Context context) {
        // The layout is inflated without a parent, so its root layout params are not applied. The
        // height is instead fixed to 390dp on the builder.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_real_person, null);
        TextView tvGoRealPersonAuth = (TextView) dialogView.findViewById(R.id.tvGoRealPersonAuth);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        ImageView ivbg = (ImageView) dialogView.findViewById(R.id.ivBg);
        // The background URL comes from MFConfig and Glide loads it asynchronously, so the dialog
        // can appear before the image does.
        Glide.with(context).load(MFConfig.getInstance().rpWindowBg).into(ivbg);
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(dialogView)
                .setHeight(AppUtils.dp2px(390))
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .build();
        dialog.show();
        // Listeners are attached after show() and capture the built dialog so each handler can
        // dismiss it.
        tvGoRealPersonAuth.setOnClickListener(view -> onRealPersonGoClick(dialog, view));
        ivClose.setOnClickListener(view -> onRealPersonCloseClick(dialog, view));
    }

    private static void onRealPersonGoClick(CommonDialog dialog, View v) {
        // A rapid repeat tap returns early and leaves the dialog open, so verification is not
        // started twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        com.zenlemex.realperson.RealPersonAuth.INSTANCE.start();
        dialog.dismiss();
    }

    private static void onRealPersonCloseClick(CommonDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 显示的dialog
     *
     * @param context
     * @param view
     * @param isCancleable        是否能返回取消
     * @param isCancleableOutSide 是否外部点击取消
     * @param isBottom            是否是底部对话框
     * @return
     */
    public static Dialog showDialogWindow(Context context, View view, boolean isCancleable, boolean isCancleableOutSide, boolean isBottom) {
        // This builds a plain Dialog with the base_dialog style and returns it, so the caller
        // holds the reference needed to dismiss it.
        Dialog dialog = new Dialog(context, R.style.base_dialog);
        dialog.setContentView(view);
        dialog.setCancelable(isCancleable);
        dialog.setCanceledOnTouchOutside(isCancleableOutSide);
        dialog.show();
        // Both -1 values equal MATCH_PARENT, so the window fills the screen. With isBottom set,
        // the content is then anchored to the bottom edge.
        dialog.getWindow().setLayout(-1, -1);
        if (isBottom) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    /**
     * The third argument is an analytics event id. It is logged through MobclickAgent only when
     * confirm is tapped, just before navigating to profile editing.
     */
    public static void showUploadNowDialog(Context context, String content, String umengUserUploadDialogBottomConfirmEvent) {
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setMessage(content)
                .setCancelText(AppUtils.getString(R.string.give_up))
                .setConfirmText(AppUtils.getString(R.string.upload_now))
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setOnConfirmClickListener(view -> onUploadNowWithEventClick(umengUserUploadDialogBottomConfirmEvent, view))
                .build();
        dialog.show();
    }

    private static void onUploadNowWithEventClick(String umengUserUploadDialogBottomConfirmEvent, View view) {
        MobclickAgent.onEvent(AppUtils.getContext(), umengUserUploadDialogBottomConfirmEvent);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
    }

    /**
     * 显示文本，只有一个确定按钮，无回调
     *
     * @param context
     * @param title
     * @param content
     * @param confirmTitle
     */
    public static void showDialog(Context context, String title, String content, String confirmTitle) {
        // A null callback is passed, which onDialogConfirmClick tolerates.
        showDialogWithCallback(context, title, content, confirmTitle, null);
    }

    /**
     * 显示文本，一个确定按钮，确定后执行回调
     *
     * @param context
     * @param title
     * @param content
     * @param confirmTitle
     * @param callback     确定的回调
     */
    public static void showDialogWithCallback(Context context, String title, String content, String confirmTitle, DialogCallback callback) {
        // Back and outside-tap cancellation are both turned off for this single-button form.
        showDialogWithOptions(context, title, content, confirmTitle, false, false, callback);
    }

    public static void showDialogWithOptions(Context context, String title, String content, String confirmTitle, boolean isCancleable,
                                             boolean isCancleOutSide,
                                             DialogCallback callback) {
        // Single-button layout, so only the confirm text and confirm listener are set, along with
        // a message margin of 32.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setConfirmText(confirmTitle)
                .setDelayMillis(1000)
                .setMessageMargin(32)
                .setCanceledOnTouchOutside(isCancleOutSide)
                .setSingleButton(true)
                .setCancelable(isCancleable)
                .setOnConfirmClickListener(view -> onDialogConfirmClick(callback, view))
                .build();
        dialog.show();
    }

    /**
     * The null check is needed because showDialog passes no callback.
     */
    private static void onDialogConfirmClick(DialogCallback callback, View view) {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    /**
     * 显示文本，点击按钮后执行回调
     *
     * @param context
     * @param title
     * @param content
     * @param callback 按钮的回调
     */
    public static void showDialogWithSingleCallback(Context context, String title, String content, DialogCallback callback) {
        // Null button texts are passed, so the labels depend on what CommonDialog does with null
        // text. The callback is still required because both handlers call it without a check.
        showTwoButtonDialog(context, title, content, null, null, callback);
    }

    /**
     * 显示文本和两个按钮，点击后执行回调
     *
     * @param context
     * @param title
     * @param content
     * @param afirmActionTip
     * @param negtiveActionTip
     * @param callback         按钮的回调
     */
    public static void showTwoButtonDialog(Context context, String title, String content, String afirmActionTip, String negtiveActionTip, @NonNull DialogCallback callback) {
        // Here the mapping is direct: confirm calls onConfirm and cancel calls onCancel, unlike
        // showConfirmDialog. Cancelable flags are left at the builder's defaults.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setConfirmText(afirmActionTip)
                .setCancelText(negtiveActionTip)
                .setOnConfirmClickListener(view -> onTwoButtonPositiveClick(callback, view))
                .setOnCancelClickListener(view -> onTwoButtonNegativeClick(callback, view))
                .build();
        dialog.show();
    }

    private static void onTwoButtonPositiveClick(DialogCallback callback, View view) {
        callback.onConfirm();
    }

    private static void onTwoButtonNegativeClick(DialogCallback callback, View view) {
        callback.onCancel();
    }

    /**
     * 封禁对话框
     *
     * @param context
     * @param blockUserInfo 封禁的原因
     */
    public static void showBlockUserDialog(final Context context, LoginResponse.BlockUserInfoDTO blockUserInfo) {
        // An empty reason falls back to the generic reminder content. Under showConfirmDialog's
        // mapping, the cancel string labels the button that calls onCancel and the contact-support
        // string labels the one that calls onConfirm. Back closes the dialog but an outside tap
        // does not.
        showConfirmDialog(context, context.getString(R.string.title_reminder), blockUserInfo.reason.isEmpty() ?
                        context.getString(R.string.title_reminder_content) : blockUserInfo.reason, context.getString(R.string.cancel), context.getString(R.string.contact_cust), true, false,
                new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // A fast repeat tap returns before anything happens, so the block event is
                        // posted only once.
                        if (AppUtils.isFastDoubleClick()) {
                            return;
                        }
                        // The push connection is dropped before the event goes out, and onCancel
                        // drops it too. The event carries the block info for its subscribers.
                        GPushManager.getInstance().disConnect();
                        //去客服的页面
                        EventBus.getDefault().post(new BlockUserEvent(blockUserInfo));
                    }

                    @Override
                    public void onCancel() {
                        GPushManager.getInstance().disConnect();
                    }
                });
    }

    /**
     * 与你可能喜欢的TA对话框
     * @param context
     * @param dialogCallback
     */
    public static void showGuessLikeDialog(Context context, DialogCallback dialogCallback){
        // No title is passed, so showConfirmDialog skips setTitle. The caller's callback gets
        // onCancel from the cancel button and onConfirm from the no-longer-recommend button.
        // Neither back nor outside taps close it.
        showConfirmDialog(context, null, AppUtils.getString(R.string.guess_like_tips1), AppUtils.getString(R.string.cancel),
                AppUtils.getString(R.string.no_longer_recommended), false, false,dialogCallback);
    }

    /**
     * 登录时的答题
     */

    public static void showAnswerQuestionsDialog(Context context) {

        // The dialog has a fixed 348dp height and cannot be cancelled by back or an outside tap,
        // so the confirm and close buttons are the user's ways out.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_answer_questions,null);
        ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        TextView tvConfirm = dialogView.findViewById(R.id.tvConfirm);

        CommonDialog commonDialog = new CommonDialog.Builder(context)
                .setContentView(dialogView).setHeight(AppUtils.dp2px(348))
                .setCanceledOnTouchOutside(false).setCancelable(false).build();
        commonDialog.show();


        tvConfirm.setOnClickListener(view -> onAnswerQuestionsConfirmClick(context, commonDialog, view));
        ivClose.setOnClickListener(view -> onAnswerQuestionsCloseClick(commonDialog, view));
        // Both buttons end in dismiss(), so the dismiss listener posts AnswerQuestionsDismissEvent
        // whichever one is tapped.
        commonDialog.setOnDismissListener(dialogInterface -> onAnswerQuestionsDismiss(dialogInterface));

    }

    private static void onAnswerQuestionsConfirmClick(Context context, CommonDialog commonDialog, View v) {
        // Opens the answer page URL built from the web domain, then closes the dialog.
        WebPageLauncher.launch(context, WebConstants.getFullWebMDomain(WebConstants.ANSWER_QUESTIONS));
        commonDialog.dismiss();
    }

    private static void onAnswerQuestionsCloseClick(CommonDialog commonDialog, View v) {
        commonDialog.dismiss();
    }

    private static void onAnswerQuestionsDismiss(DialogInterface dialog) {
        EventBus.getDefault().post(new AnswerQuestionsDismissEvent());
    }

    /**
     * 短视频引导提示
     */
    public static void showVideoRecommendDialog(Context context){
        // Single confirm button with title size 16 and message size 14. No listener is set, and
        // the cancel flags stay at the builder's defaults.
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(AppUtils.getString(R.string.video_recommend_title))
                .setTitleTextSize(16)
                .setMessage(AppUtils.getString(R.string.video_recommend_content))
                .setMessageTextSize(14)
                .setMessageMargin(19)
                .setConfirmText(AppUtils.getString(R.string.video_recommend_confirm))
                .setSingleButton(true)
                .build();
        dialog.show();
    }

    /**
     * 封禁对话框
     *
     * @param context
     */
    public static void showBannedDialog(final Activity context, String msg) {
        // Confirm opens customer service after a double-tap guard. The cancel callback is empty.
        showConfirmDialog(context, "封禁提醒", msg, context.getString(R.string.cancel), context.getString(R.string.contact_cust),
                true, false, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (AppUtils.isFastDoubleClick()) {
                            return;
                        }
                        com.lormedex.feizao.common.CustomerServiceHelper.openCustomerService(context);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 显示群组创建
     *
     * @param context
     */
    public static void showFamilyVrDialog(final Context context) {
        // The prompt is skipped in check mode, when the vocal room is disabled, once the stored
        // count exceeds 2, or when the last show time is today. Example: a stored count of 2 on a
        // new day still shows the prompt and stores 3, and every later call then returns early.
        final long lastFamilyVrTime = UserInfoConfig.getInstance().getFVRTime();
        final int familyVrCount = UserInfoConfig.getInstance().getFVRCount();
        boolean isInVisisbilityTime = AppConfig.getInstance().isCheckMode() || !MFConfig.getInstance().enableVocalRoom;
        //提审状态和屏蔽情况下不显示
        if (isInVisisbilityTime || familyVrCount > 2
                || TimeUtils.isToday(lastFamilyVrTime)) {
            return;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_family_vr, null);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        TextView sureBtn = (TextView) dialogView.findViewById(R.id.tvCreate);
        final CommonDialog dialog = new CommonDialog.Builder(context)
                .setContentView(dialogView)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .build();
        // Once shown, the time is recorded through setFVRTime and the count is incremented,
        // feeding both checks above on the next call. This happens before any tap, so a prompt
        // that is simply closed still counts.
        dialog.show();
        //存储时间
        UserInfoConfig.getInstance().setFVRTime();
        //记录数
        UserInfoConfig.getInstance().setFVRCount(familyVrCount + 1);
        // The create button uses AppUtils.setOnClickListener while the close button uses a plain
        // listener. Its handler posts FamilyCreateVREvent, then dismisses the dialog.
        AppUtils.setOnClickListener(sureBtn, view -> onFamilyVrCreateClick(dialog, view));
        ivClose.setOnClickListener(view -> onFamilyVrCloseClick(dialog, view));

    }

    private static void onFamilyVrCreateClick(CommonDialog dialog, View v) {
        EventBus.getDefault().post(new FamilyCreateVREvent());
        dialog.dismiss();
    }

    private static void onFamilyVrCloseClick(CommonDialog dialog, View v) {
        dialog.dismiss();
    }
}
