/*
 * Wraps a list of home category entries so it can be passed around as one object, and stores the
 * list by reference without copying it.
 */
package unnamed;

import com.a15w.android.bean.HomeCategoryBean;

import java.util.List;

public class CategoryList {
    List<HomeCategoryBean.ListBean> categories;

    public CategoryList(List<HomeCategoryBean.ListBean> categories) {
        this.categories = categories;
    }

    public List<HomeCategoryBean.ListBean> getCategories() {
        return categories;
    }

    public void setCategories(List<HomeCategoryBean.ListBean> categories) {
        this.categories = categories;
    }
}
