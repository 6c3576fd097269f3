/*
 * Loading dialog whose layout is inflated in the constructor and attached in onCreate, with its
 * message line hidden when no text is given. The show and dismiss helpers do nothing when the
 * dialog is already in that state or its activity is finishing. The back key goes to that
 * activity. Every path that uses the context casts it to Activity, so the dialog must be built
 * with an Activity.
 */
package cn.telleto.android.digitize.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.telleto.android.digitize.wys_italy.R;

import welderex.hub.StringUtils;

public class BlackLoadingDialog extends Dialog {

    private View contentView = null;

    private Context context;

    public BlackLoadingDialog(final Context context, int theme, boolean cancelable, String text) {
        super(context, theme);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and set as content only in onCreate, so the message can be
        // filled in before the dialog is first shown.
        contentView = inflater.inflate(R.layout.layout_progressdialog, null);
        setCancelable(cancelable);
        // Centers the dialog by setting gravity on the window's attribute object.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        final TextView messageTextView = contentView.findViewById(R.id.tv_message);
        if (StringUtils.isEmpty(text)) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(text);
        }
    }

    public void dismissIfActive() {
        if (!isShowing()) {
            return;
        }
        // Uses cancel rather than dismiss, so any cancel listener runs too.
        if (context != null && !((Activity) context).isFinishing())
            cancel();
    }

    public void showIfActive() {
        if (isShowing()) {
            return;
        }
        if (context != null && !((Activity) context).isFinishing())
            show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {// 返回键交给Activity处理
            return ((Activity) context).onKeyDown(keycode, event);
        } else {
            return super.onKeyDown(keycode, event);
        }
    }

}
