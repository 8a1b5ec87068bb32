/*
 * Fetches a patch for scanned QR content. After two gate checks it reports code 0 and asks
 * HotFixBusiness.doTest for a PatchInfo using the QR text and a value from HotFixManager.f. It
 * then hands the result and the caller's callback to HotFixManager.a.
 */
package unnamed;

import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.aidl.IPatchStatusCallback;

/**
 * Description: 扫码获取补丁的动作请求
 */
public class PatchQrQueryTask implements Runnable {

    final HotFixManager manager;
    final IPatchStatusCallback callback;
    final String qrContent;

    public PatchQrQueryTask(HotFixManager manager, IPatchStatusCallback callback, String qrContent){
        this.manager = manager;
        this.callback = callback;
        this.qrContent = qrContent;
    }

    public void run() {
        HotFixManager.a(this.manager,1, true);
        // Gates run in order, and each failure logs, reports (code 2, then 4 for an unsupported
        // device) and returns before any query.
        if (!HotFixManager.b(this.manager)) {
            HotFixLogger.error("HotFixManager", "queryPatchByQR", "didn't initialize hotfix sdk or initialize fail.");
            PatchStatusReporter.report(callback, 2, "didn't initialize hotfix sdk or initialize fail.");
            return;
        }
        if (!DeviceSupportChecker.isSupported()) {
            HotFixLogger.debug("HotFixManager", "queryPatchByQR", "current device does't support hotfix.");
            PatchStatusReporter.report(callback, 4, "current device does't support hotfix.");
            return;
        }

        PatchStatusReporter.report(callback, 0, "ready to start.");
        PatchInfo patch = HotFixBusiness.getInstance().doTest(qrContent, HotFixManager.f(this.manager));
        // Unlike PatchQueryTask, there is no process check, 3-second spacing or retry, and status
        // goes to the passed-in callback rather than mPatchLoadStatusStub.
        HotFixManager.a(this.manager, patch, callback);
    }
}
