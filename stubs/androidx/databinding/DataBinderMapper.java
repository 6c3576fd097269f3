// Stand-in for the androidx.databinding runtime: finds the binding class of a layout. The app
// provides the implementation, DataBinderMapperImpl, as the binding compiler would.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
