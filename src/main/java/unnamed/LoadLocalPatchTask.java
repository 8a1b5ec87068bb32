/*
 * Loads a patch jar from a local path and reports each outcome to the caller's
 * IPatchStatusCallback. run first validates the path and the manager, and each failure reports its
 * own code and ends the task. Past that it reports code 0 and calls HotFixManager.h(...).b in one
 * of two modes. The true mode, which reports 1 on success, is chosen when HotFixManager.g is true
 * and either HotFixConfig.forceLoadEnabled is set or h(...).a() is false. Otherwise it uses false
 * after h(...).a(false), reporting 12 and asking for a restart. A caught failure reports 13 and
 * clears status, which picks the last argument given to HotFixManager.b.
 */
package unnamed;

import android.text.TextUtils;

import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.aidl.IPatchStatusCallback;

import java.io.File;
import java.io.IOException;

public class LoadLocalPatchTask implements Runnable {

    final HotFixManager manager;
    final String path;
    final IPatchStatusCallback callback;

    public LoadLocalPatchTask(HotFixManager manager, String path, IPatchStatusCallback callback){
        this.manager = manager;
        this.path = path;
        this.callback = callback;
    }

    public void run() {
        // Called before any validation, so it runs even when the path is rejected.
        HotFixManager.a(this.manager, 2, true);

        // Checks run in a fixed order and only the first failure is reported: empty or null path
        // 19, missing file 17, directory 18, name not ending in ".jar" 20, then the manager check
        // 2. The suffix test is case-sensitive, so "fix.JAR" is rejected with 20.
        if (TextUtils.isEmpty(this.path)) {
            PatchStatusReporter.report(callback,19, "path is null");
        } else {
            File patch = new File(this.path);
            if (!patch.exists()) {
                PatchStatusReporter.report(callback,17, "patch is not exist");
            } else if (patch.isDirectory()) {
                PatchStatusReporter.report(callback,18, "patch shouldn't be directory");
            } else if (!patch.getName().endsWith(".jar")) {
                PatchStatusReporter.report(callback,20, "patch is not jar");
            } else if (!HotFixManager.b(this.manager)) {
                PatchStatusReporter.report(callback,2, "didn't initialize hotfix sdk or initialize fail.");
            } else {
                PatchStatusReporter.report(callback,0, "ready to start.");
                boolean status = true;
                // When g is false the forced-load flag is never consulted; this branch does the
                // same work as the final else.
                if (!HotFixManager.g(this.manager)) {
                    HotFixManager.h(this.manager).a(false);
                    try {
                        HotFixManager.h(this.manager).b(this.path, false);
                        PatchStatusReporter.report(callback,12, "please restart app to reload patch as no need hot patch or as exist old patch.", -1);
                    } catch (IOException e) {
                        status = false;
                        HotFixLogger.logThrowable("HotFixManager", "loadLocalPatch hotfix addPatch(false) failed", e);
                        PatchStatusReporter.report(callback,13, "load patch fail, please check stack trace of an exception: " + e.getMessage(), -1);
                    }
                } else if (HotFixConfig.forceLoadEnabled || !HotFixManager.h(this.manager).a()) {
                    try {
                        HotFixManager.h(this.manager).b(this.path, true);
                        PatchStatusReporter.report(callback,1, "load patch success.", -1);
                    } catch (IOException e) {
                        status = false;
                        HotFixLogger.logThrowable("HotFixManager", "loadLocalPatch hotfix addPatch(true) failed", e);
                        PatchStatusReporter.report(callback,13, "load patch fail, please check stack trace of an exception: " + e.getMessage(), -1);
                    } catch (Throwable e) {
                        status = false;
                        HotFixLogger.info("HotFixManager", "loadLocalPatch hotfix load patch failed.", e);
                        PatchStatusReporter.report(callback,13, "load patch fail, please check stack trace of an exception: " + e.getMessage(), -1);
                    }
                } else {
                    HotFixManager.h(this.manager).a(false);
                    try {
                        HotFixManager.h(this.manager).b(this.path, false);
                        PatchStatusReporter.report(callback,12, "please restart app to reload patch as no need hot patch or as exist old patch.", -1);
                    } catch (IOException e) {
                        status = false;
                        HotFixLogger.logThrowable("HotFixManager", "loadLocalPatch hotfix addPatch(false) failed", e);
                        PatchStatusReporter.report(callback, 13, "load patch fail, please check stack trace of an exception: " + e.getMessage(), -1);
                    }
                }

                // Runs after every load attempt that passed validation, whatever branch ran:
                // status true, with no exception caught, passes -1 and a caught failure passes 0.
                HotFixManager.b(this.manager,false);

                if (status) {
                    HotFixManager.b(this.manager,-1);
                } else {
                    HotFixManager.b(this.manager,0);
                }
            }
        }
    }
}
