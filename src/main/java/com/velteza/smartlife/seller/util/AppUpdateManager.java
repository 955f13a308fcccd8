/*
 * Checks a server endpoint for a newer build of this app, prompts the user, downloads the APK and
 * hands it to the system installer. checkIntervalAndUpdate allows at most one check every five
 * minutes, tracked by a static timestamp, and then checkSelfVersion runs an Rx chain. The chain
 * fetches and parses the server list on an IO thread, picks the entry for this package and
 * compares versions with the static checkNewVersion, then shows UpdateDialogFragment on the main
 * thread. Tapping update calls startDownload, whose FileDownloader listener drives the progress
 * dialog and, on completion, calls scheduleInstall to launch the installer. The optionalUpdate
 * flag is set during the version filter and read later by both dialogs, so a check must run before
 * any download.
 */
package com.velteza.smartlife.seller.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.UpdataInfoBean;
import com.velteza.smartlife.seller.http.ServerApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppUpdateManager {
    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    private static AppUpdateManager instance;
    private com.velteza.smartlife.seller.ui.dialog.UpdateDialogFragment updateDialog;
    private com.velteza.smartlife.seller.ui.dialog.DownloadDialogFragment downloadDialog;
    /**
     * Target of the current download; scheduleInstall installs this file rather than any path
     * taken from downloadedFiles.
     */
    private File apkFile;
    /**
     * Paths of finished downloads, cleared at the start of every checkNewVersion; scheduleInstall
     * only tests whether the list is non-empty.
     */
    private ArrayList<String> downloadedFiles = new ArrayList<>();
    /**
     * True only when the server version differs past the second segment and the server did not
     * mark the update as necessary; both dialogs receive it.
     */
    private boolean optionalUpdate = false;
    /**
     * 应用最后检查更新应用时间
     */
    private static long lastCheckTime;
    /**
     * One name is appended per startDownload call and nothing here clears the list.
     */
    private ArrayList<String> fileNames = new ArrayList<>();


    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * 检查更新
     */
    public void init() {
        checkIntervalAndUpdate();
    }

    /**
     * 离上次检查时间是否超过5分钟
     *
     */
    private void checkIntervalAndUpdate() {
        // lastCheckTime starts at 0, so the first call always proceeds; a call four minutes after
        // the previous check only logs and returns.
        if (System.currentTimeMillis() - lastCheckTime >= 5 * 60 * 1000) {
            // The timestamp is stored before the request, so a failed check still blocks another
            // attempt for five minutes.
            lastCheckTime = System.currentTimeMillis();
            checkNewVersion();
        } else {
            Log.e("check", "两次间隔必须小5分钟");
        }
    }

    /**
     * 检查新版本
     */
    public void checkNewVersion() {
        if (downloadedFiles != null)
            downloadedFiles.clear();
        Log.e("check", "start check self");
        checkSelfVersion();

    }

    /**
     * 检查版本
     */
    public void checkSelfVersion() {
        StorageUtil.saveUpdateTag();
        // Both subscribeOn and the first observeOn use the IO scheduler, so parsing and version
        // comparison stay off the main thread until the final observeOn.
        checkMobile().
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                filter(new Func1<rxvolley.rx.Result, Boolean>() {
                    @Override
                    public Boolean call(rxvolley.rx.Result response) {
                        // Failed responses are dropped here, so the subscriber gets neither onNext
                        // nor onError and no dialog appears.
                        return response.isSuccess();
                    }
                }).
                flatMap(new Func1<rxvolley.rx.Result, Observable<UpdataInfoBean>>() {
                    @Override
                    public Observable<UpdataInfoBean> call(rxvolley.rx.Result response) {
                        // The response must be a JSON object whose infoList holds an array of
                        // entries; its single top-level remark is copied onto each entry while
                        // searching.
                        JSONObject info = JSON.parseObject(new String(response.data));
                        List<UpdataInfoBean> infoBeanList = JSONArray.parseArray(info.getString("infoList"), UpdataInfoBean.class);
                        for (UpdataInfoBean updataInfoBean : infoBeanList) {
                            updataInfoBean.setRemark(info.getString("remark"));
                            // Both package names are trimmed before comparing, and the first
                            // matching entry is emitted.
                            if(TextUtils.equals(updataInfoBean.getPackageName().trim(),SmartApplication.application.getPackageName().trim())){
                                return Observable.just(updataInfoBean);
                            }
                        }
                        // When no entry matches, null is emitted and the next filter rejects it.
                        return Observable.just(null);
                    }
                }).
                filter(new Func1<UpdataInfoBean, Boolean>() {
                    @Override
                    public Boolean call(UpdataInfoBean updataInfoBean) {
                        // An entry with an empty download URL in imageurl counts as no update.
                        if (updataInfoBean != null && !TextUtils.isEmpty(updataInfoBean.getImageurl())) {
                            // Either flag means the server version is newer; for example, local
                            // 1.2.3 against 1.2.4 gives [false, true], and against 1.3.0 gives
                            // [true, false].
                            if (checkNewVersion(CommonUtil.getVersionName(), updataInfoBean.getVersion())[0] || checkNewVersion(CommonUtil.getVersionName(), updataInfoBean.getVersion())[1]) {
                                // parseBoolean yields false for null or any text other than "true"
                                // in any case, so a later-segment bump without that flag is
                                // optional, while a first- or second-segment bump is always
                                // forced.
                                if (checkNewVersion(CommonUtil.getVersionName(), updataInfoBean.getVersion())[1] && !Boolean.parseBoolean(updataInfoBean.getNecessaryUpdate())) {
                                    optionalUpdate = true;
                                } else {
                                    optionalUpdate = false;
                                }

                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<UpdataInfoBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final UpdataInfoBean updataInfoBean) {
                        // Skips creating a new prompt while the previous one is still attached, so
                        // a repeat check cannot stack dialogs.
                        if (updateDialog == null || !updateDialog.isAdded()) {
                            // fileSize is read as bytes and divided by 1024 twice; 5242880 bytes
                            // becomes 5.0 before twoDecimal formats it and "M" is appended. A
                            // non-numeric size throws here.
                            updateDialog = new com.velteza.smartlife.seller.ui.dialog.UpdateDialogFragment(updataInfoBean.getVersion(), CommonUtil.twoDecimal(Double.parseDouble(updataInfoBean.getFileSize()) / 1024 / 1024) + "M", updataInfoBean.getRemark(), optionalUpdate, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.iv_closeUpdate:
                                            updateDialog.dismiss();
                                            break;
                                        case R.id.iv_update:
                                            startDownload(updataInfoBean.getImageurl());
                                            break;
                                    }
                                }
                            });
                            updateDialog.show(SmartApplication.application.getLastActivity().getFragmentManager(), "discoveryUpdate");
                        }
                    }
                });
    }

    private void startDownload(String bundleUrl) {
        // The dialog is only dismissed, not cleared, because the listener's error callback shows
        // this same instance again.
        updateDialog.dismiss();
        String fileName = StorageUtil.getFileName(bundleUrl);
        fileNames.add(fileName);
        // The file name comes from the URL, and the downloader writes to this exact path.
        apkFile = new File(StorageUtil.getDownloadPathName(), StorageUtil.getFileName(bundleUrl));
        downloadDialog = new com.velteza.smartlife.seller.ui.dialog.DownloadDialogFragment(optionalUpdate);
        downloadDialog.show(SmartApplication.application.getLastActivity().getFragmentManager(), "updateDownLoad");
        // Integer.MAX_VALUE auto-retries keep the task retrying instead of reporting an error on
        // the first failure.
        com.liulishuo.filedownloader.FileDownloader.getImpl().create(bundleUrl)
                .setPath(apkFile.getAbsolutePath())
                .setAutoRetryTimes(Integer.MAX_VALUE)
                .setListener(downloadListener).start();
    }

    /**
     * One listener serves every download and writes into downloadDialog, so startDownload must
     * create that dialog before the task starts.
     */
    com.liulishuo.filedownloader.FileDownloadListener downloadListener = new com.liulishuo.filedownloader.FileDownloadListener() {
        @Override
        protected void warn(com.liulishuo.filedownloader.BaseDownloadTask downloadTask) {

        }

        @Override
        protected void pending(com.liulishuo.filedownloader.BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(com.liulishuo.filedownloader.BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
            // The setProgress call below replaces whatever this increment did. Percentages use
            // long arithmetic so soFarBytes times 100 cannot overflow an int; 3000000 of 12000000
            // bytes shows 25%.
            downloadDialog.pb_downloadPorgress.incrementProgressBy(1);
            downloadDialog.tv_downloadProgress.setText(soFarBytes * 100L / totalBytes + "%");
            downloadDialog.pb_downloadPorgress.setProgress((int) (soFarBytes * 100L / totalBytes));
        }

        @Override
        protected void paused(com.liulishuo.filedownloader.BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
            downloadDialog.dismiss();
            // Adding the path makes scheduleInstall's non-empty filter pass.
            downloadedFiles.add(task.getPath());
            scheduleInstall();
        }

        @Override
        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            downloadDialog.dismiss();
            // Shows the earlier update prompt again so the user can retry the download.
            updateDialog.show(SmartApplication.application.getLastActivity().getFragmentManager(), "discoveryUpdate");
        }
    };

    /**
     * Install apks specified
     */
    private void scheduleInstall() {
        // Emits the whole list once; an empty list is filtered out and no installer starts.
        rx.Observable.just(downloadedFiles).
                filter(new Func1<ArrayList<String>, Boolean>() {
                    @Override
                    public Boolean call(ArrayList<String> s) {
                        return s != null && s.size() > 0;
                    }
                }).
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).
                subscribe(new Subscriber<ArrayList<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<String> s) {
                        // 打开下载完成的安装包
                        installApk(apkFile);
                    }
                });
    }

    /**
     * Builds a file Uri with the APK MIME type; FLAG_ACTIVITY_NEW_TASK is needed because the
     * activity is started from the application context.
     */
    protected void installApk(File apkFile) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SmartApplication.application.startActivity(intent);
    }

    /**
     * 检查版本
     *
     * @param oldVersion 原始版本号
     * @param newVersion 线上版本号
     * @return [0]为主版本号或次版本号有更新，[1]为修订号有更新
     */
    public static boolean[] checkNewVersion(String oldVersion, String newVersion) {
        boolean array[] = new boolean[]{false, false};
        // Equal strings, including two nulls, return both flags false.
        if (TextUtils.equals(newVersion, oldVersion)) {
            return array;
        } else {
            // Segments are split on dots and parsed as ints, so a non-numeric segment throws
            // NumberFormatException.
            String[] nPackage = newVersion.split("\\.");
            String[] oPackage = oldVersion.split("\\.");
            int len = Math.min(nPackage.length, oPackage.length);
            int resultStatus = 0;
            int index = 0;
            // Stops at the first differing segment, leaving index at that position; if every
            // shared segment matches, index ends equal to len.
            for (; index < len; index++) {
                resultStatus = Integer.parseInt(nPackage[index]) - Integer.parseInt(oPackage[index]);
                if (resultStatus != 0) {
                    break;
                }
            }
            // Newer means the first difference is positive, or all shared segments match and only
            // the new version has extra segments. For old 1.2 and new 1.2.1, len is 2, the loop
            // ends with index 2 and status 0, so array[1] is set; for old 1.2.3 and new 1.2,
            // nothing is set.
            if (resultStatus > 0 || (resultStatus == 0 && len == oPackage.length && nPackage.length > len)) {
                // A difference in the first or second segment sets [0]: 1.2.3 to 2.0.0 stops at
                // index 0. Any later segment sets [1].
                if(index <= 1){
                    array[0] = true;
                }else
                {
                    array[1] = true;
                }
            }
        }
        return array;
    }

    public Observable<rxvolley.rx.Result> checkMobile() {
        // Adds the type=sale query to the update URL.
        return ServerApi.getUpdateResult(ServerApi.updateUrl+"?type=sale");
    }


}
