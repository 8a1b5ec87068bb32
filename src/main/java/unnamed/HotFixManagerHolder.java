/*
 * Holds one HotFixManager, created with a null argument at class load, and always returns that
 * instance.
 */
package unnamed;

import com.taobao.hotfix.HotFixManager;

public class HotFixManagerHolder{

    private static final HotFixManager instance = new HotFixManager(null);

    public static HotFixManager getInstance() {
        return instance;
    }
}
