/*
 * Queries for a new hot patch and reports every step to the manager's mPatchLoadStatusStub. Four
 * gates run in order, each reporting its own code and returning early: HotFixManager.b (2), device
 * support (4), HotFixManager.c (3) and a 3-second spacing (19). Only when all pass is the current
 * time handed to HotFixManager.a and code 0 reported. A request is then built and sent through
 * HotFixBusiness.doUpdate, and the result goes to HotFixManager.a with the stub.
 */
package unnamed;

import com.taobao.hotfix.HotFixManager;

public class PatchQueryTask implements Runnable {
    final HotFixManager manager;
    public PatchQueryTask(HotFixManager manager){
        this.manager = manager;
    }

    public void run() {
        HotFixManager.a(this.manager, 0, true);
        if (!HotFixManager.b(this.manager)) {
            HotFixLogger.error("HotFixManager", "queryNewHotPatch", "didn't initialize hotfix sdk or initialize fail.");
            PatchStatusReporter.report(this.manager.mPatchLoadStatusStub, 2, "didn't initialize hotfix sdk or initialize fail.");
            return;
        }

        if (!DeviceSupportChecker.isSupported()) {
            HotFixLogger.debug("HotFixManager", "queryNewHotPatch", "current device does't support hotfix.");
            PatchStatusReporter.report(this.manager.mPatchLoadStatusStub, 4, "current device does't support hotfix.");
            return;
        }

        if (!HotFixManager.c(this.manager)) {
            HotFixLogger.error("HotFixManager", "queryNewHotPatch", "only allow query in main process.");
            PatchStatusReporter.report(this.manager.mPatchLoadStatusStub, 3, "only allow query in main process.");
            return;
        }

        // Elapsed time is measured from the value given by HotFixManager.d: with 10000 there and
        // now 12500, 2500 < 3000, so code 19 is reported and no new time is passed on.
        if (System.currentTimeMillis() - HotFixManager.d(this.manager) < 3000) {
            PatchStatusReporter.report(this.manager.mPatchLoadStatusStub, 19, "two consecutive request should not short then 3s");
            return;
        }

        HotFixManager.a(this.manager, System.currentTimeMillis());

        PatchStatusReporter.report(this.manager.mPatchLoadStatusStub, 0, "ready to start.");
        //construct query request info
        PatchQueryRequest request = HotFixManager.a(this.manager, HotFixManager.e(this.manager));
        PatchInfo patch;
        //do business query
        patch = HotFixBusiness.getInstance().doUpdate(request);
        // needRetry triggers exactly one more doUpdate with the same request, whose result is used
        // as is; a null first result skips the retry.
        if (patch != null && patch.needRetry) {
            HotFixLogger.warn("HotFixManager", "queryNewHotPatch 403 exception as serverTimestamp not equals clinetTimestamp, retry doUpate");
            patch = HotFixBusiness.getInstance().doUpdate(request);
        }
        HotFixManager.a(this.manager, patch,this.manager.mPatchLoadStatusStub);
    }
}
