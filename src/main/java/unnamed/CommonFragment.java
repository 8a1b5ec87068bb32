/*
 * Abstract BaseFragment that subclasses must also complete as a ViewInitContract.ViewInitListener.
 */
package unnamed;

public abstract class CommonFragment extends BaseFragment implements ViewInitContract.ViewInitListener {

}
