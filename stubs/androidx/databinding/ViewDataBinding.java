// Stand-in for the androidx.databinding runtime (not served by any registry here): the base of a
// data binding, with the members the app calls. The binding classes themselves are the app's.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Sets the variable with the binding id {@code variableId}; false when the layout has no such
     * variable.
     */
    public abstract boolean setVariable(int variableId, Object value);

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * The owner whose lifecycle LiveData in the layout follows.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
