/*
 * Gives typed access to the views of the help-and-feedback layout. inflate builds the layout and
 * passes its root to bind, which casts it to LinearLayout and hands it to the private constructor.
 * The constructor looks up each field once by id, so each field holds that view for as long as the
 * binding lives.
 */
package welderex.hub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The view binding of {@code activity_help_and_feedback.xml}, written by hand as the binding compiler would.
 */
public final class ActivityHelpAndFeedbackBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivBack;
    public final View layoutCommonQuestion;
    public final View layoutContactUs;
    public final View layoutFeedback;
    public final View layoutComplaint;
    public final ImageView ivNewFeedback;

    /**
     * findViewById searches the whole tree under the root, so nested views are found; an id that
     * is absent from the layout leaves its field null.
     */
    private ActivityHelpAndFeedbackBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.ivBack = rootView.findViewById(R.id.iv_back);
        this.layoutCommonQuestion = rootView.findViewById(R.id.layout_common_question);
        this.layoutContactUs = rootView.findViewById(R.id.layout_contact_us);
        this.layoutFeedback = rootView.findViewById(R.id.layout_feedback);
        this.layoutComplaint = rootView.findViewById(R.id.layout_complaint);
        this.ivNewFeedback = rootView.findViewById(R.id.iv_new_feedback);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityHelpAndFeedbackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached, so the call returns its own root rather than parent.
     * Parent still supplies the layout parameters, and the root is added to it here when
     * attachToParent is set.
     */
    public static ActivityHelpAndFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_help_and_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the LinearLayout at the root of this layout; any other view type fails the
     * cast.
     */
    public static ActivityHelpAndFeedbackBinding bind(View rootView) {
        return new ActivityHelpAndFeedbackBinding((LinearLayout) rootView);
    }
}
