/*
 * Binds the user-info layout to a view model and three adapters. bind casts the root to a
 * ScrollView and finds each child view once. setVariable stores a value and, for an adapter, sets
 * it on its RecyclerView. Setting the view model also registers observers on its role options and
 * loaded list, provided a lifecycle owner is already present. Every accepted variable ends in
 * bindLists, so lists already loaded reach adapters in whatever order the variables arrive.
 */
package cn.telleto.android.digitize.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.telleto.android.digitize.wys_italy.R;
import welderex.hub.OptionAdapter;
import welderex.hub.UserInfoViewModel;

/**
 * The data binding of {@code activity_user_info_collect.xml}, written by hand as the binding
 * compiler would. Its variables: 2 grade adapter, 3 goal adapter, 4 role adapter, 6 view model.
 * The role list shows the view model's role options; the list loaded for the picked role goes to
 * the grade list for role levels 0 to 3 and to the goal list for the others.
 */
public class ActivityUserInfoCollectBinding extends ViewDataBinding {
    /**
     * svUserRoleRoot is the root view itself, so bind needs a ScrollView root or the cast throws.
     */
    public final ScrollView svUserRoleRoot;
    public final ImageView ivInfoClose;
    public final RecyclerView rvUserRole;
    public final TextView tvUserRoleSubhint;
    public final LinearLayout rvUserRoleThird;
    public final RecyclerView rvUserGrade;
    public final RecyclerView rvUserGoal;
    public final Button materialButton;

    /**
     * These four stay null until setVariable supplies them; bindLists and setItems skip whichever
     * is still null.
     */
    private UserInfoViewModel viewModel;
    private OptionAdapter roleAdapter;
    private OptionAdapter gradeAdapter;
    private OptionAdapter goalAdapter;

    private ActivityUserInfoCollectBinding(View root) {
        super(root);
        svUserRoleRoot = (ScrollView) root;
        ivInfoClose = root.findViewById(R.id.iv_info_close);
        rvUserRole = root.findViewById(R.id.rv_user_role);
        tvUserRoleSubhint = root.findViewById(R.id.tv_user_role_subhint);
        rvUserRoleThird = root.findViewById(R.id.rv_user_role_third);
        rvUserGrade = root.findViewById(R.id.rv_user_grade);
        rvUserGoal = root.findViewById(R.id.rv_user_goal);
        materialButton = root.findViewById(R.id.material_button);
    }

    public static ActivityUserInfoCollectBinding bind(View root) {
        return new ActivityUserInfoCollectBinding(root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // An unknown id returns false and changes nothing, so bindLists does not run for it.
        switch (variableId) {
            case 2:
                gradeAdapter = (OptionAdapter) value;
                rvUserGrade.setAdapter(gradeAdapter);
                break;
            case 3:
                goalAdapter = (OptionAdapter) value;
                rvUserGoal.setAdapter(goalAdapter);
                break;
            case 4:
                roleAdapter = (OptionAdapter) value;
                rvUserRole.setAdapter(roleAdapter);
                break;
            case 6:
                viewModel = (UserInfoViewModel) value;
                observe();
                break;
            default:
                return false;
        }
        // This runs after any accepted variable, so an adapter set after the view model still gets
        // its current list.
        bindLists();
        return true;
    }

    private void observe() {
        LifecycleOwner owner = getLifecycleOwner();
        // If no lifecycle owner is set when the view model arrives, no observer is registered.
        // Later list changes then reach the adapters only through another setVariable call.
        if (viewModel == null || owner == null) {
            return;
        }
        // Both observers rerun the whole of bindLists, because a new loaded list can go to either
        // the grade or the goal adapter.
        viewModel.getRoleOptions().observe(owner, options -> bindLists());
        viewModel.getRoleListLoaded().observe(owner, list -> bindLists());
    }

    /**
     * Puts the view model's current lists into the adapters that are set.
     */
    private void bindLists() {
        if (viewModel == null) {
            return;
        }
        // The comparison is by reference: a new list object is pushed, while the same object
        // already held is not set again.
        if (roleAdapter != null && roleAdapter.getItems() != viewModel.getRoleOptions().getValue()) {
            roleAdapter.setItems(viewModel.getRoleOptions().getValue());
        }
        Integer level = viewModel.getLevel().getValue();
        List<String> loaded = viewModel.getRoleListLoaded().getValue();
        // For example, level 2 gives grades true, so the grade adapter gets the loaded list and
        // the goal adapter gets null. Level 5, or a null level, sends the list to the goal adapter
        // instead.
        boolean grades = level != null && level >= 0 && level <= 3;
        setItems(gradeAdapter, grades ? loaded : null);
        setItems(goalAdapter, grades ? null : loaded);
    }

    private static void setItems(OptionAdapter adapter, List<String> items) {
        // A null adapter is skipped, and so is an adapter already holding this exact list object.
        if (adapter != null && adapter.getItems() != items) {
            adapter.setItems(items);
        }
    }
}
