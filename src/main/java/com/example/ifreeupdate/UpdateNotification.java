/*
 * Builds a status-bar notification with a custom RemoteViews layout whose confirm button
 * broadcasts an update or push action, then posts, edits or cancels it under one id. The
 * constructor resolves ZR resource ids and fills ntf and its views; mNotify or mNotifyAll posts
 * it, setContent edits the same views, and mCannel removes it by nid.
 */
package com.example.ifreeupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class UpdateNotification {
    public static String Tag = "UpdateNotification";
    /**
     * Values for ntfFlag; only UpdateFlag and PushFlag pick an action for the confirm button, the
     * other two leave its intent without an action.
     */
    public static int UpdateFlag = 1;
    public static int PushFlag = 2;
    public static int PushTxtFlag = 3;
    public static int PushApkFlag = 4;
    public static String NotifyUpdateAction = "IFreeUpdate.UpdateNotify";
    public static String NotifyPushAction = "IFreeUpdate.PushNotify";
    private NotificationManager ntfManager;
    private Notification ntf;
    private Context mContext;
    private int nid;

    /**
     * 构造函数中通过传递参数值进行初始化
     *
     * @param context    上下文
     * @param notifyicon 状态栏图标
     * @param nid        通知id
     * @param str        提示
     * @param content    内容
     * @param ntfFlag    通知类型
     */
    public UpdateNotification(Context context, Bitmap notifyicon, int nid, String str, String content, int ntfFlag) {
        this.mContext = context;
        // Must run before any ZR field is read below, since ZR fills those ids only inside init.
        ZR.init(context);
        this.nid = nid;
        ntfManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ntf = new Notification();
        ntf.tickerText = str;
        // A null or empty str falls back to a fixed ticker text.
        if (str == null || "".equals(str))
            ntf.tickerText = "提示更新";
        ntf.icon = ZR.drawable.i_notificationicon;
        ntf.when = System.currentTimeMillis();
        Intent in = new Intent();
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);
        RemoteViews rv = new RemoteViews(context.getPackageName(), ZR.layout.update_notificationview);
        if (notifyicon != null) {
            L.e(Tag, "---------------UpdateNotification11:icon");
            rv.setImageViewBitmap(ZR.id.notifyIcon, notifyicon);
            L.e(Tag, "---------------UpdateNotification22:icon");
        }

        Intent intent = new Intent();
        // Any other ntfFlag, such as PushApkFlag, keeps the action-less intent created just above.
        if (UpdateFlag == ntfFlag) {
            intent = new Intent(NotifyUpdateAction);
        } else if (PushFlag == ntfFlag) {
            intent = new Intent(NotifyPushAction);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification built with the same
        // action reuses and updates this same PendingIntent.
        PendingIntent confirmPI = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(ZR.id.confirm, confirmPI);

        // Without content the layout's own text for the progress view stays.
        if (content != null && !"".equals(content)) {
            rv.setTextViewText(ZR.id.progress, content);
        }
        ntf.contentView = rv;
        ntf.contentIntent = pi;
        L.e(Tag, " UpdateNotification init");


    }

    /**
     * 发出Notification通知
     */
    public void mNotify() {
        ntfManager.notify(nid, ntf);
        L.e(Tag, "UpdateNotification mNotify ");
    }

    public void mNotifyAll() {
        ntfManager.notify(nid, ntf);
        L.e(Tag, "UpdateNotification mNotifyAll ");
    }


    /**
     * 根据Notification的id取消通知
     */
    public void mCannel() {
        ntfManager.cancel(nid);
    }

    /**
     * 取消全部通知
     */
    public void mCannelAll() {
        ntfManager.cancelAll();
    }

    /**
     * 实时更改文本内容
     *
     * @param str
     */
    public void setContent(String str, int visibility) {
        L.e(Tag, "---setContent1111");
        // Edits only the stored views; the change shows once mNotify posts ntf again under the
        // same nid.
        if (ntf != null) {
            L.e(Tag, "---setContent222");
            ntf.contentView.setTextViewText(ZR.id.progress, str);
            ntf.contentView.setViewVisibility(ZR.id.confirm, visibility);

        }
    }
}
