/*
 * Checks the server for a newer app version and takes the user through the update: an update
 * dialog, a progress dialog while FileDownloader fetches the APK, and then installation. All state
 * is static: the context from the last check, the progress dialog, and checkType. checkType
 * records whether the check was manual, so that an up-to-date result gets reported to the user. A
 * check must run before any dialog, because the dialogs, toasts and install steps all use the
 * context it stores.
 */
package com.zalnetro.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.blankj.utilcode.util.AppUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.zalnetro.R;
import com.zalnetro.base.BaseApplication;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.utils.ApkInstallUtils;
import com.zalnetro.utils.AndroidUtils;
import com.zalnetro.utils.StorageUtils;
import com.zalnetro.utils.StringUtils;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.ConfirmDialog;
import com.zalnetro.views.UpdateDialog;

import java.io.File;
import java.net.UnknownHostException;
import java.text.NumberFormat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 版本更新
 */

public class AppUpdateManager {

    /**
     * Replaced on each check and used by every later dialog, toast, download message and install
     * intent.
     */
    private static Context applicationContext;
    /**
     * Created when the user confirms the update, then updated and dismissed by the download
     * listener, which assumes it already exists.
     */
    private static ConfirmDialog mInstallDlg;

    /**
     * 1 for a manual check and 0 for an automatic one; it is read only in showUpdateDialog.
     */
    private static int checkType = 0;

    /**
     * 手动检查升级
     */
    public static void checkUpdateVersionMaual(final Context context) {
        checkType = 1;
        doCheckUpdateVersion(context);
    }

    /**
     * 自动检查升级
     */
    public static void checkUpdateVersion(final Context context) {
        checkType = 0;
        doCheckUpdateVersion(context);
    }

    public static void doCheckUpdateVersion(final Context context) {
        // Storing the context here is what lets the static dialog and listener code reach it
        // later.
        applicationContext = context;
        // The request runs on an io thread and the reply is handled on the main thread; a null
        // model or a nonzero code is dropped silently, and errors are only printed.
        ServiceProvider.getApiService().checkAppUpdate(2,AppUtils.getAppVersionCode())
		        .subscribeOn(Schedulers.io())
		        .observeOn(AndroidSchedulers.mainThread())
		        .subscribe(new Consumer<AppUpdateModel>() {

			        @Override
			        public void accept(AppUpdateModel model) throws Exception {
				        if (model==null || model.getCode() != 0) {
					        return ;
				        }
				        showUpdateDialog(model);
			        }
		        }, new Consumer<Throwable>() {
			        @Override
			        public void accept(Throwable throwable) throws Exception {
				        throwable.printStackTrace();
			        }
		        });
    }

    private static void showUpdateDialog(final AppUpdateModel model) {
        // Only a manual check announces that the app is already the latest, and only when the
        // versions are equal; a lower server version returns silently in both modes.
        if(checkType == 1 && model.getData().getVersion().getVersionCode() == AppUtils.getAppVersionCode()) {
            ToastUtils.showToast(applicationContext,"您已是最新版本").show();
            return;
        }

        if(model.getData().getVersion().getVersionCode() <= AppUtils.getAppVersionCode()) {
            return;
        }

        final boolean isForce;
        // updateType 1 means a forced update: the cancel label is empty and false is passed as
        // UpdateDialog's last argument.
        if(model.getData().getVersion().getUpdateType() == 1) {
            isForce = true;
        }else {
            isForce = false;
        }

        String title = model.getData().getVersion().getTitle();
        String content = model.getData().getVersion().getContent();
        String cancelLabel = isForce ? "" : "取消";

        final UpdateDialog dialog = new UpdateDialog(applicationContext, title, content, "更新", cancelLabel, !isForce);
        dialog.setListener(new UpdateDialog.UpdateDialogListener() {
            @Override
            public void doConfirm() {
                // The progress dialog is created before the download starts, so mInstallDlg is set
                // by the time listener callbacks arrive.
                if(model.getData().getVersion().getVersionCode() > AppUtils.getAppVersionCode()) {
                    showInstallDialog(model);
                    startDownloadApk(model.getData().getVersion().getDownloadUrl());
                }
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void showInstallDialog(final AppUpdateModel model) {
        String title = applicationContext.getResources().getString(R.string.update_installing);
        mInstallDlg = new ConfirmDialog(applicationContext, title, "0%", null, null, false);
        mInstallDlg.show();
    }

    private static void startDownloadApk(String downloadUrl) {
        // The APK is downloaded only when external storage is emulated; otherwise a toast is shown
        // and nothing is fetched.
        if (Environment.isExternalStorageEmulated()) {
            // The file name is the URL's last path segment, so ".../app-2.apk" is saved as
            // "app-2.apk" inside newApkDir.
            String name = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
            String target = String.format("%s/%s", getApkSavePath(), name);
            FileDownloader.getImpl().create(downloadUrl).setPath(target).setListener(apkDownloadListener).start();
        } else {
            ToastUtils.showToast(applicationContext,R.string.update_sd_unavailable);
        }
    }

    private static String getApkSavePath() {
        return StorageUtils.newApkDir;
    }

    private static FileDownloadListener apkDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Converts bytes to a fraction capped at 0.99, so the dialog shows at most 99% until
            // completion; 5000 of 10000 bytes gives 0.5, shown as 50%.
            double p = (soFarBytes * 1.00) / (totalBytes * 1.00);
            p = p > 0.99 ? 0.99 : p;
            NumberFormat nf = NumberFormat.getPercentInstance();
            mInstallDlg.setContent(nf.format(p));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Once the target file path is known, the dialog is dismissed and the APK is
            // installed; StorageUtils.deleteOtherFiles then gets the save directory and the new
            // file.
            if(task != null && !StringUtils.isBlank(task.getTargetFilePath())) {
                mInstallDlg.setContent("99%");
                mInstallDlg.dismiss();
                installApk(new File(task.getTargetFilePath()));
                StorageUtils.deleteOtherFiles(new File(getApkSavePath()), new File(task.getTargetFilePath()));
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            mInstallDlg.dismiss();
            AndroidUtils.isNetworkAvailable(BaseApplication.getApp());
            // The exception type picks the toast: HTTP failure, full storage, unknown host, or a
            // general failure for anything else.
            if (e instanceof FileDownloadHttpException ){
                ToastUtils.showToast(applicationContext, R.string.update_download_fail);
            } else if (e instanceof FileDownloadOutOfSpaceException ){
                ToastUtils.showToast(applicationContext, R.string.update_sd_full);
            } else if (e instanceof UnknownHostException ){
                ToastUtils.showToast(applicationContext, R.string.update_error_unnetwork);
            } else {
                ToastUtils.showToast(applicationContext, R.string.update_fail);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    private static void installApk(File apkFile) {
        // From Android 8.0, installing needs the unknown-sources permission; without it the
        // settings page is opened and the install is still started right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = applicationContext.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                // 打开“安装未知应用”权限设置页
                Uri packageURI = Uri.parse("package:" + applicationContext.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                applicationContext.startActivity(intent);
                ApkInstallUtils.install(applicationContext, apkFile);
            }else {
                ApkInstallUtils.install(applicationContext, apkFile);
            }
        } else {
            ApkInstallUtils.install(applicationContext, apkFile);
        }
    }
}
