/*
 * Pairs a list of home category entries with an int index that starts at 0 and is never checked
 * against the list size.
 */
package unnamed;

import com.a15w.android.bean.HomeCategoryBean;

import java.util.List;

public class CategoryState {

    private List<HomeCategoryBean.ListBean> categories;
    private int index;

    public List<HomeCategoryBean.ListBean> getCategories() {
        return categories;
    }

    public void setCategories(List<HomeCategoryBean.ListBean> categories) {
        this.categories = categories;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
