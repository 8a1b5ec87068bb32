/*
 * Holds a list of home category entries by reference, and the list is null until setCategories is
 * called.
 */
package unnamed;

import com.a15w.android.bean.HomeCategoryBean;

import java.util.List;

public class HomeCategoryHolder {
    List<HomeCategoryBean.ListBean> categories;

    public List<HomeCategoryBean.ListBean> getCategories() {
        return categories;
    }

    public void setCategories(List<HomeCategoryBean.ListBean> categories) {
        this.categories = categories;
    }
}
