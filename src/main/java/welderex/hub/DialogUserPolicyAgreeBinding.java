/*
 * Gives typed access to the content text and the agree and disagree buttons of the user-policy
 * dialog layout. inflate builds the layout and passes its root to bind, which casts it to
 * LinearLayout for the private constructor. The constructor finds each view once by id.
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
 * The view binding of {@code dialog_user_policy_agree.xml}, written by hand as the binding compiler would.
 */
public final class DialogUserPolicyAgreeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvContent;
    public final Button btnAgree;
    public final Button btnDisagree;

    private DialogUserPolicyAgreeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tvContent = rootView.findViewById(R.id.tv_content);
        this.btnAgree = rootView.findViewById(R.id.btn_agree);
        this.btnDisagree = rootView.findViewById(R.id.btn_disagree);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogUserPolicyAgreeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogUserPolicyAgreeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The call returns the inflated root rather than parent because attaching is left off
        // here. The root is then added to parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_user_policy_agree, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView has to be this layout's LinearLayout root, or the cast throws.
     */
    public static DialogUserPolicyAgreeBinding bind(View rootView) {
        return new DialogUserPolicyAgreeBinding((LinearLayout) rootView);
    }
}
