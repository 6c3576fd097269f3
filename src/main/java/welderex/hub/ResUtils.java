package welderex.hub;

import android.content.Context;

import com.welderex.framework.base.AppBaseApplication;

public class ResUtils {
    /**
     * The app's string resource of that name, e.g. "reg_agree"; a name with no string throws
     * Resources.NotFoundException.
     */
    public static CharSequence getString(String name) {
        Context context = AppBaseApplication.Companion.instance();
        return context.getText(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
