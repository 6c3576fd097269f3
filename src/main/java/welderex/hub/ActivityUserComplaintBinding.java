/*
 * Gives typed access to the back control and the phone and email texts of the complaint layout.
 * Each inflate goes through bind, which casts the root to LinearLayout before the private
 * constructor looks up each view once by id.
 */
package welderex.hub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding of {@code activity_user_complaint.xml}, written by hand as the binding compiler would.
 */
public final class ActivityUserComplaintBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View backView;
    public final TextView phoneText;
    public final TextView emailText;

    private ActivityUserComplaintBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.backView = rootView.findViewById(R.id.back_view);
        this.phoneText = rootView.findViewById(R.id.complaint_phone);
        this.emailText = rootView.findViewById(R.id.complaint_email);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityUserComplaintBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityUserComplaintBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's own root, which bind needs; the root is
        // then added to parent by hand when attachToParent asks for it.
        View root = inflater.inflate(R.layout.activity_user_complaint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a LinearLayout fails this cast.
     */
    public static ActivityUserComplaintBinding bind(View rootView) {
        return new ActivityUserComplaintBinding((LinearLayout) rootView);
    }
}
