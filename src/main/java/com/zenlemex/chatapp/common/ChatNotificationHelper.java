/*
 * Checks whether notification permissions are granted and, at most once every three days, shows a
 * dialog listing the missing ones. Every path through that check posts a NextEvent on the default
 * EventBus so a listener can go on: right away when nothing is shown, or when the shown dialog is
 * dismissed. The time a dialog was last shown is stored in NotificationTipPreferences, and both
 * dialogs write it. A separate method posts a notification that opens this app's page in system
 * settings, creating its channel on API 26 and above.
 */
package com.zenlemex.chatapp.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.bc.voicceapp.R;
import com.gj.basemodule.NextEvent;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.PendingIntentUtils;
import com.gj.basemodule.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.AppUtils;

/**
 * 通知开启帮助类
 */
public class ChatNotificationHelper extends NotificationHelperBase {

  /**
   * Both checks must pass to skip the tip. If either permission is missing, the three-day throttle
   * decides, and it posts NextEvent itself when it shows nothing.
   */
  public static void requestPermissionsIfNeeded(Context context) {
    if (!ScreenUtils2.hasFirstNotificationPermission(context) || !ScreenUtils2.hasSecondNotificationPermission(context)) {// 当前通知栏权限没有开启
      showPermissionTipDialogIfNeeded(context);
    } else {
      Logger.info("mmmm", "发送下一个事件74");
      EventBus.getDefault().post(new NextEvent());
    }
  }

  private static void showPermissionTipDialogIfNeeded(Context context) {
    long current = System.currentTimeMillis();
    long last = com.lormedex.feizao.common.NotificationTipPreferences.getInstance().getLastTipTime();
    // Elapsed milliseconds divided by one day's 86,400,000 ms gives fractional days. For example,
    // 388,800,000 ms is 4.5 days, which passes the test below.
    float distance = (current - last) / (1000f * 60 * 60 * 24); //当前时间与上次弹出的时间相差的天数
    // The test is strict, so exactly 3.0 days still falls to the else branch and posts NextEvent
    // at once.
    if (distance > 3) { // 距离上次提示已超过3天
      // Only the missing permissions get a line, so the list holds one or two tips when reached
      // from requestPermissionsIfNeeded.
      List<String> permissionTipList = new ArrayList<>();
      if (!ScreenUtils2.hasFirstNotificationPermission(context)) {
        permissionTipList.add(AppUtils.getString(R.string.notification_tip_1));
      }

      if (!ScreenUtils2.hasSecondNotificationPermission(context)) {
        permissionTipList.add(AppUtils.getString(R.string.notification_tip_2));
      }
      Dialog dialog = showPermissionDialog(context, permissionTipList);
      // NextEvent waits until the dialog closes, so the next step does not start while the tip is
      // on screen.
      dialog.setOnDismissListener(dialog1 -> onPermissionDialogDismissed(dialog1));
      // Written after showing, which restarts the three-day window.
      com.lormedex.feizao.common.NotificationTipPreferences.getInstance().setLastTipTime(System.currentTimeMillis());
    } else {
      Logger.info("mmmm", "发送下一个事件102");
      EventBus.getDefault().post(new NextEvent());
    }
  }

  private static void onPermissionDialogDismissed(DialogInterface dialogInterface) {
    Logger.info("mmmm", "发送下一个事件96");
    EventBus.getDefault().post(new NextEvent());
  }

  /**
   * 通知订阅通知
   */
  public static void showSubscribeNotification() {
    // "notification" is the string value of Context.NOTIFICATION_SERVICE.
    NotificationManager notificationManager = (NotificationManager) AppUtils.getContext().getSystemService("notification");
    Notification notification;
    int notifyId;

    //准备点击通知栏后跳转的intent
    Intent targetIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    // The explicit component points at the Settings app's installed-app details screen, and the
    // package: URI picks this app on it.
    targetIntent.setComponent(new ComponentName("com.android.settings",
            "com.android.settings.applications.InstalledAppDetails"));
    targetIntent.setData(Uri.parse("package:" + AppUtils.getContext().getPackageName()));
    // The base flags value of 0 goes through PendingIntentUtils, which returns the flags actually
    // used.
    PendingIntent pendingIntent = PendingIntent.getActivity(AppUtils.getContext(), 0, targetIntent, PendingIntentUtils.getFlags(0));

    //准备notification
    notification = new NotificationCompat.Builder(AppUtils.getContext(), "chang_ban_channel")
            .setContentTitle("开启消息推送")
            .setContentText("不再错过心仪的ta发来的消息啦")
            .setWhen(System.currentTimeMillis())
            .setLargeIcon(BitmapFactory.decodeResource(AppUtils.getResources(), R.drawable.icon_logo))
            .setSmallIcon(R.drawable.icon_notification)
            .setContentIntent(pendingIntent)
            .build();
    // One id for this notification, so a later call replaces the one shown.
    notifyId = "chang_ban_channel".hashCode();
    // Notification channels exist only from API 26. The id created here must match the one given
    // to the builder, or the notification has no channel on those versions.
    if (Build.VERSION.SDK_INT >= 26) {
      String channelId = "chang_ban_channel";
      String channelName = "subscribeName";
      String channelDescription = "description";
      NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.setDescription(channelDescription);
      notificationManager.createNotificationChannel(notificationChannel);
    }
    // This is a plain assignment, so it replaces any flags the builder set; a tap clears it.
    notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;

    //发起Android推送！
    notificationManager.notify(notifyId, notification);
  }

  /**
   * 显示开启通知的对话框
   */
  public static void showOpenNotificationDialog(Context context) {
    // The view is inflated with no parent; CommonDialog supplies its window.
    @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_notification, null);
    ImageView ivClose = view.findViewById(R.id.ivClose);
    TextView tvOpen = view.findViewById(R.id.tvOpen);
    // The dialog can't be cancelled by the back key or an outside touch, so the close and open
    // buttons are the ways out that this method sets up.
    CommonDialog dialog = new CommonDialog.Builder(context)
            .setContentView(view)
            .setWidth(AppUtils.dp2px(290))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setTransparentBackground(true)
            .build();
    dialog.show();
    ivClose.setOnClickListener(v -> onCloseClick(dialog, v));

    tvOpen.setOnClickListener(v -> onOpenClick(context, dialog, v));

    // Either button dismisses the dialog, and dismissal posts NextEvent, as the tip dialog does.
    dialog.setOnDismissListener(dialog1 -> onOpenDialogDismissed(dialog1));
    // This dialog shares the tip's timestamp, so showing it also holds back the permission tip for
    // three days.
    com.lormedex.feizao.common.NotificationTipPreferences.getInstance().setLastTipTime(System.currentTimeMillis());
  }

  private static void onCloseClick(CommonDialog dialog, View v) {
    dialog.dismiss();
  }

  private static void onOpenClick(Context context, CommonDialog dialog, View v) {
    // Navigation starts before the dismiss, so NextEvent is posted after the settings screen has
    // been requested.
    goToOpenNotification(context);
    dialog.dismiss();
  }

  private static void onOpenDialogDismissed(DialogInterface dialogInterface) {
    EventBus.getDefault().post(new NextEvent());
  }
}
