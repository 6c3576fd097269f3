/*
 * Gives typed access to the close button of the customer-service dialog layout. inflate builds the
 * layout and hands its root to bind, which casts it to LinearLayout; the private constructor then
 * finds the button once by id.
 */
package welderex.hub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding of {@code dialog_contact_customer_service.xml}, written by hand as the binding compiler would.
 */
public final class DialogContactCustomerServiceBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnClose;

    private DialogContactCustomerServiceBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnClose = rootView.findViewById(R.id.btn_close);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogContactCustomerServiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogContactCustomerServiceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the call returns the layout root rather than parent; the
        // root is added to parent afterwards only when attachToParent is set.
        View root = inflater.inflate(R.layout.dialog_contact_customer_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view passed in must be this layout's LinearLayout root, or the cast throws.
     */
    public static DialogContactCustomerServiceBinding bind(View rootView) {
        return new DialogContactCustomerServiceBinding((LinearLayout) rootView);
    }
}
