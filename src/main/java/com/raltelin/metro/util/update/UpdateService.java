/*
 * Downloads an update APK in the background, shows its progress in a foreground notification, and
 * checks that the downloaded file has this app's package name and signing certificates before
 * handing it to the installer. A client binds, receives a MyBinder, calls init with the version
 * data and an optional listener, then calls downloadStart, and may later call downloadCancel. The
 * download listener's callbacks drive the work: taskStart builds the notification, progress
 * updates it, and taskEnd reports error, completion or cancel. Along the way it updates the
 * listener and the static MApplication.DOWNLOAD_STATE. All notification methods share mBuilder and
 * notification id 1.
 */
package com.raltelin.metro.util.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltelin.metro.R;
import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.entry.VersionRs;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class UpdateService extends Service {
    private final static String TAG = "UpdateService";
    /**
     * Set only through MyBinder.init; its URL and version name define the download task, so
     * downloadStart does nothing until init has supplied it.
     */
    private VersionRs.VersionData mVersionData;//版本信息
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * The task currently or last enqueued; downloadCancel cancels it, and it is cleared only when
     * a cancel finishes.
     */
    private DownloadTask mTask;
    /**
     * May be null; every callback checks it before use, so downloads also run with no UI attached.
     */
    private OnDownloadListener mOnDownloadListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all binders act on the same service fields.
        return new UpdateService.MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here and used by every notification method below.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * 开始下载
     */
    protected void startDownload() {
        //获取本地存储
        File saveFile = UpdateUtil.getSaveFile(this);
        // With no usable cache directory no task is created, no notification appears and the
        // listener is not told.
        if (saveFile == null) {
            return;
        }
        //创建apk下载任务
        mTask = new DownloadTask.Builder(mVersionData.getUrl(), saveFile)
                .setFilename(new File(mVersionData.getVersionName() + ".apk").getName())
                .setMinIntervalMillisCallbackProcess(500) //设置通知回调间隔时间（毫秒）：500毫秒
                .setPassIfAlreadyCompleted(false)
                .build();
        // The file name is the version name plus ".apk", with any directory part dropped by
        // getName, e.g. "2.1.0" becomes "2.1.0.apk" inside the app_update folder.
        mTask.enqueue(new DownloadListener4WithSpeed() {
            // Cached in infoReady so that later progress callbacks can show totals and
            // percentages.
            private long totalLength;
            private String readableTotalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
                initNotification();//初始化通知
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                MApplication.DOWNLOAD_STATE= DownloadState.TASK_START;
                if (mOnDownloadListener!=null){
                    mOnDownloadListener.onTaskStart();
                }
                Log.i(TAG, "downloadStart: 下载开始 》》》》》》》》》》");
                //根据断点数据初始化进度条
                totalLength = info.getTotalLength();
                readableTotalLength = Util.humanReadableBytes(totalLength, true);
                if (mOnDownloadListener!=null){
                    // Starts the bar at the breakpoint offset, so a resumed download shows what is
                    // already on disk instead of zero.
                    mOnDownloadListener.setProgress(info.getTotalOffset(),totalLength);
                }
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                //更新进度条
                String downloadLength = Util.humanReadableBytes(currentOffset, true);
                //例如 3.52MB/10.00MB
                String progressStatus = downloadLength + "/" + readableTotalLength;

                // Combines downloaded size, total size and current speed, for example
                // "3.52MB/10.00MB" followed by the speed in parentheses.
                String status = progressStatus + "(" + taskSpeed.speed() + ")";
                // Both values are cast to int for the notification bar; the listener gets the full
                // long values.
                updateNotification((int) totalLength, (int) currentOffset);//更新通知
                if (mOnDownloadListener!=null){
                    mOnDownloadListener.setTitle(status);//将状态信息通过回调接口显示到界面
                    mOnDownloadListener.setProgress(currentOffset,totalLength);
                }
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause,@NonNull SpeedCalculator taskSpeed) {
                //下载失败
                if (cause == EndCause.ERROR) {
                    errorNotification(); //显示失败通知
                    MApplication.DOWNLOAD_STATE = DownloadState.TASK_ERROR;
                    if (mOnDownloadListener!=null){
                        mOnDownloadListener.onError();
                    }
                    ToastUtils.showShort("当前网络状况不稳定，请重试下载");
                    Log.i(TAG, "downloadStart: 下载错误 》》》》》》》》》》");
                    return;
                }
                //下载完成
                if (cause == EndCause.COMPLETED) {
                    File apkFile = task.getFile();
                    // A completed download still counts as a failure unless its package and
                    // signatures match the running app. A rejected file is deleted so it cannot be
                    // installed later.
                    if (apkFile == null || !isSignedLikeThisApp(apkFile)) {
                        if (apkFile != null) {
                            apkFile.delete();
                        }
                        errorNotification(); //显示失败通知
                        MApplication.DOWNLOAD_STATE = DownloadState.TASK_ERROR;
                        if (mOnDownloadListener!=null){
                            mOnDownloadListener.onError();
                        }
                        ToastUtils.showShort("安装包校验失败，请重试下载");
                        Log.i(TAG, "downloadStart: 安装包校验失败 》》》》》》》》》》");
                        return;
                    }
                    // Dismissing the notification also takes the service out of the foreground,
                    // which removes the foreground notification of the same id 1.
                    dismissNotification();//通知消失
                    MApplication.DOWNLOAD_STATE=DownloadState.NO_TASK;
                    if (mOnDownloadListener!=null){
                        mOnDownloadListener.onFinish();
                    }
                    // Reached only after the signature check passes.
                    AppUtils.installApp(apkFile);
                    Log.i(TAG, "downloadStart: 下载完成 》》》》》》》》》》");
                    return;
                }
                //下载停止
                if (cause == EndCause.CANCELED) {
                    dismissNotification();//通知消失
                    MApplication.DOWNLOAD_STATE = DownloadState.NO_TASK;
                    if (mOnDownloadListener!=null){
                        mOnDownloadListener.onFinish();
                    }
                    // Cleared only on cancel; after an error or a completion the finished task
                    // stays referenced.
                    mTask = null;
                    Log.i(TAG, "downloadStart: 下载取消 》》》》》》》》》》");

                }
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }
        });
    }

    /**
     * 检查安装包的包名和签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            // Parses the downloaded archive without installing it; a null result means the file
            // could not be read as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // The check compares signatures as sets, so order is ignored, but an extra or missing
            // signer on either side makes it fail.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 初始化通知
     */
    private void initNotification() {
        String name = getString(R.string.app_name);
        String description = getString(R.string.app_name);
        //如果系统版本大于等于Android8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same id is passed to the builder below. Creating a channel that already exists
            // on each download start does not add a second channel.
            String id = "RalteLinMetro_channel";
            //消息重要程度
            int importance = NotificationManager.IMPORTANCE_LOW;
            //实例化通道
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            //描述
            channel.setDescription(description);
            //不显示角标
            channel.setShowBadge(false);
            //设置通道
            mNotificationManager.createNotificationChannel(channel);
        }

        //点击要启动的目标页面
        Intent intent = new Intent(this, UpdateActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 1, intent, 0);
        // Rebuilt on every taskStart, so progress and error notifications always start from this
        // base content.
        mBuilder = new NotificationCompat.Builder(this, "RalteLinMetro_channel");
        mBuilder.setSmallIcon(R.mipmap.app_launcher)//通知小图标
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_launcher))//通知大图标
                .setAutoCancel(true)//点击后取消
                .setContentTitle("贵阳地铁")
                .setContentText("下载中")
                .setContentIntent(pIntent);//点击通知后启动此目标页面
        // Id 1 is the same id that updateNotification, errorNotification and dismissNotification
        // use, so they all replace or remove this one notification.
        startForeground(1, mBuilder.build());

    }

    /**
     * 更新通知
     *
     * @param max
     * @param progress
     */
    private void updateNotification(int max, int progress) {
        mBuilder.setProgress(max, progress, false);//progress更新进度,max最大进度,false固定间隔长度
        // The percentage is computed in float before truncation, e.g. progress 5242880 of max
        // 10485760 gives 0.5 × 100 = 50%.
        mBuilder.setContentText("下载中..." + (int) ((float) progress / (float) max * 100) + "%");
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * 显示失败通知
     */
    private void errorNotification() {
        // Zero max and progress remove the progress bar and leave only the error text.
        mBuilder.setProgress(0, 0, false);
        mBuilder.setContentText("下载出错，请重试");
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * 删除通知
     */
    private void dismissNotification() {
        // stopForeground(true) removes the foreground notification, and cancel(1) also clears any
        // copy posted through notify.
        stopForeground(true);
        mNotificationManager.cancel(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //服务被杀后自动重启
        return START_STICKY;
    }


    public class MyBinder extends Binder{

        /**
         * Must be called before downloadStart; calling it again replaces both the version data and
         * the listener.
         */
        public void init(VersionRs.VersionData bean,OnDownloadListener listener){
            mVersionData = bean;
            mOnDownloadListener=listener;
        }

        /**
         * 开始下载
         */
        public void downloadStart() {
            if (mVersionData == null) {
                return;
            }
            // Every call enqueues a new task and overwrites mTask, even if a download is already
            // running.
            startDownload();
        }

        /**
         * 取消下载
         */
        public void downloadCancel() {
            // A cancel ends through taskEnd with CANCELED, which removes the notification and
            // resets the state.
            if (mTask != null) {
                mTask.cancel();
            }
        }
    }
}
