/*
 * Receives the outcome of a download for one PatchInfo and forwards it to tracking, logging and
 * the caller's IPatchStatusCallback. On error it tracks a failure and reports code 8 with the URL,
 * code and message. It then passes "101" and the patch version to HotFixManager. On success it
 * sets downloadInfo.verified by comparing the server hmac with the localMac argument and reports
 * code 9. It then hands callback, URL and info to HotFixManager before passing "100".
 */
package unnamed;

import android.text.TextUtils;

import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.aidl.IPatchStatusCallback;

public class PatchDownloadCallback {
    private PatchInfo downloadInfo;
    private IPatchStatusCallback callback;

    public PatchDownloadCallback(PatchInfo downloadInfo, IPatchStatusCallback callback){
        this.downloadInfo = downloadInfo;
        this.callback = callback;
    }

    public void onDownloadError(String url, int onErrorCode, String onErrorMsg) {
        MonitorTracker.getInstance().track("hotfix", "download_rate", "download patch fail", String.valueOf(onErrorCode), onErrorMsg);
        StringBuilder sb = new StringBuilder();
        sb.append("patch download failed, url:").append(url).append(" errorCode:")
                .append(onErrorCode).append(" msg:").append(onErrorMsg);
        HotFixLogger.info("PatchDownload", sb.toString());
        PatchStatusReporter.report(callback, 8, sb.toString(), downloadInfo.patchVersion);
        HotFixManager.getInstance().a("101", downloadInfo.patchVersion);
    }

    public void onDownloadSuccess(String url, String localMac) {
        HotFixLogger.info("PatchDownload", "patch download success", "patchVersion", downloadInfo.patchVersion);
        // An empty or null server hmac never verifies, whatever localMac holds; otherwise the
        // match is exact and case-sensitive, so "AB12" against "ab12" marks the patch unverified.
        if (TextUtils.isEmpty(downloadInfo.hmac)) {
            HotFixLogger.error("PatchDownload", "patch file verify hmac error as", "localmac", localMac, "remotemac", downloadInfo.hmac);
            downloadInfo.verified = false;
        } else {
            if (downloadInfo.hmac.equals(localMac)) {
                downloadInfo.verified = true;
            } else {
                HotFixLogger.error("PatchDownload", "patch file verify hmac error as", "localmac", localMac, "remotemac", downloadInfo.hmac);
                downloadInfo.verified = false;
            }
        }
        MonitorTracker.getInstance().track("hotfix", "download_rate", "download patch success");
        PatchStatusReporter.report(callback, 9, "patch download success.", downloadInfo.patchVersion);
        // verified is already set when downloadInfo is passed on here, and code 9 was reported
        // whether or not the hmac matched.
        HotFixManager.getInstance().a(callback, url, downloadInfo);
        HotFixManager.getInstance().a("100", downloadInfo.patchVersion);
    }
}
