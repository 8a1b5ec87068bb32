/*
 * Holds one game video list entry; the no-argument constructor leaves it null until setVideo is
 * called.
 */
package unnamed;

import com.a15w.android.bean.GameVideoBean;

public class GameVideoHolder {
    private GameVideoBean.ListBean video;

    public GameVideoHolder() {
    }

    public GameVideoHolder(GameVideoBean.ListBean video) {
        this.video = video;
    }

    public GameVideoBean.ListBean getVideo() {
        return video;
    }

    public void setVideo(GameVideoBean.ListBean video) {
        this.video = video;
    }
}
