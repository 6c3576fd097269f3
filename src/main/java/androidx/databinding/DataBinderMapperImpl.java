package androidx.databinding;

import android.view.View;

import cn.telleto.android.digitize.databinding.ActivityUserInfoCollectBinding;
import cn.telleto.android.digitize.wys_italy.R;

/**
 * The app's layouts with data binding and their binding classes, written by hand as the binding
 * compiler would.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.activity_user_info_collect) {
            return ActivityUserInfoCollectBinding.bind(view);
        }
        return null;
    }
}
