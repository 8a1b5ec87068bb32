package com.a15w.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.widget.CustomAlertDialog;
import com.a15w.android.widget.SpringProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.PrefsUtil;
import unnamed.HttpClientProvider;

/**
 * Downloads a new version of the app to w15.apk at the root of external storage (where the
 * update screens look for it) and installs it.
 */
public class DownApkUtil {

    private static final String APK_NAME = "w15.apk";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownApkUtil(Context context) {
        this.context = context;
    }

    private static File getApkFile() {
        return new File(Environment.getExternalStorageDirectory(), APK_NAME);
    }

    /**
     * Downloads the apk in the background.
     * <ul>
     * <li>With the progress views (a forced update): shows the progress in them; when done it
     * closes the dialog and installs.</li>
     * <li>Without them and install true (the user chose to update): installs when done.</li>
     * <li>Without them and install false (a silent download on Wi-Fi): when done it sets
     * "is_load" true and "update_time" to now, so the next update check offers to install.</li>
     * </ul>
     * Only an archive of this app signed like it is installed; another one is deleted.
     */
    public void download(final boolean install, final String url, final RelativeLayout progressLayout,
                         final SpringProgressView progressBar, final TextView progressText,
                         final CustomAlertDialog dialog) {
        final boolean showProgress = progressLayout != null && progressBar != null && progressText != null;
        if (showProgress) {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText("0%");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = getApkFile();
                boolean done = fetch(url, apk, showProgress ? new ProgressListener() {
                    @Override
                    public void onProgress(final long current, final long total) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setMaxCount(total / 1024);
                                progressBar.setCurrentCount(current / 1024);
                                progressText.setText(String.format("%d%%", 100 * current / total));
                            }
                        });
                    }
                } : null);
                final boolean ok = done && isOwnArchive(apk);
                if (done && !ok) {
                    apk.delete();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFinished(ok, install, showProgress, progressText, dialog, apk);
                    }
                });
            }
        }).start();
    }

    private void onFinished(boolean ok, boolean install, boolean showProgress, TextView progressText,
                            CustomAlertDialog dialog, File apk) {
        if (showProgress) {
            if (ok) {
                progressText.setText("100%");
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        if (!ok) {
            if (showProgress || install) {
                Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (showProgress || install) {
            installApk(Uri.fromFile(apk));
        } else {
            PrefsUtil.putValue(context, "is_load", true);
            PrefsUtil.putValue(context, "update_time", System.currentTimeMillis());
        }
    }

    private interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * Writes the url's body to a temporary file next to the target and renames it when complete,
     * so the target never holds a partial download. Returns whether it succeeded.
     */
    private boolean fetch(String url, File target, ProgressListener listener) {
        File part = new File(target.getPath() + ".part");
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            response = HttpClientProvider.get().newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long current = 0;
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                current += length;
                if (listener != null && total > 0) {
                    listener.onProgress(current, total);
                }
            }
            out.close();
            out = null;
            return (!target.exists() || target.delete()) && part.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (response != null) {
                response.close();
            }
            part.delete();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether the archive is this app (same package name) signed by the same signers.
     */
    private boolean isOwnArchive(File file) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return own.signatures != null && new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the system installer for the apk, and resets "update_time" and "is_load" so the next
     * update check starts afresh. From Android 7.0 a file is handed over through the app's
     * FileProvider (authority: package name + ".fileprovider"); without one the user is asked to
     * install by hand.
     */
    public void installApk(Uri uri) {
        Uri data = uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
            try {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        new File(uri.getPath()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                data = null;
            }
        }
        PrefsUtil.putValue(context, "update_time", 0L);
        PrefsUtil.putValue(context, "is_load", false);
        if (data == null) {
            Toast.makeText(context, "下载完成，请手动安装", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

}
