/*
 * Gives typed access to the save-code text, the contact-customer-service text and the close button
 * of the contact-us dialog layout. Each inflate path ends in bind, which casts the root to
 * LinearLayout. The private constructor then looks up each view once by id and keeps it.
 */
package welderex.hub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding of {@code dialog_contact_us.xml}, written by hand as the binding compiler would.
 */
public final class DialogContactUsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvSaveWeixinCode;
    public final TextView tvContactCustomerService;
    public final Button btnClose;

    private DialogContactUsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tvSaveWeixinCode = rootView.findViewById(R.id.tv_save_weixin_code);
        this.tvContactCustomerService = rootView.findViewById(R.id.tv_contact_customer_service);
        this.btnClose = rootView.findViewById(R.id.btn_close);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogContactUsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogContactUsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment off makes the call return the layout's own root, which bind
        // needs. Parent still provides the layout parameters, and the root is added to it here on
        // request.
        View root = inflater.inflate(R.layout.dialog_contact_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any root other than a LinearLayout fails this cast.
     */
    public static DialogContactUsBinding bind(View rootView) {
        return new DialogContactUsBinding((LinearLayout) rootView);
    }
}
