package unnamed;

/**
 * Base of the pager pages that load lazily: BaseFragment already calls loadData on every
 * visibility hint change and keeps userVisible and dataLoaded, which these pages check in
 * loadData before fetching. Adapters cast their pages to this type to cache them.
 */
public abstract class BaseLazyFragment extends BaseFragment {

}
