/*
 * Text view that shows a checkbox-like state as text. Each of four state codes sets a string
 * resource as the view's text, and the app's shared typeface is applied when one exists.
 * Construction applies the typeface, size 20 and the text for the unchecked state, so any text
 * given in XML is replaced. isChecked is true for every state except STATE_UNCHECKED, including
 * agree and delete.
 */
package cn.telleto.android.digitize.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.telleto.android.digitize.app.DigitizeApplication;

import welderex.hub.ResUtils;

public class FontCheckboxTextView extends TextView {
    public static final int STATE_CHECKED = 1;
    public static final int STATE_UNCHECKED = 2;
    public static final int STATE_AGREE = 3;
    public static final int STATE_DELETE = 4;
    private int state = STATE_UNCHECKED;

    public FontCheckboxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public FontCheckboxTextView(Context context) {
        super(context);
        applyTypeface();
    }

    protected void applyTypeface() {
        Typeface typeface = DigitizeApplication.getInstance().getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
        // setTextSize without a unit uses scaled pixels.
        setTextSize(20);
        setState(state);
    }

    public boolean isChecked() {
        return state != STATE_UNCHECKED;
    }

    public void setAgreeChecked(Boolean check) {
        if (check) {
            setState(STATE_AGREE);
        } else {
            setState(STATE_UNCHECKED);
        }
    }

    public void setCheckedState(Boolean check) {
        if (check) {
            setState(STATE_CHECKED);
        } else {
            setState(STATE_UNCHECKED);
        }
    }

    public void setTextColorRes(int colorRes) {
        setTextColor(getResources().getColor(colorRes));
    }

    public void setState(int state) {
        this.state = state;
        // An unknown code is stored but leaves the shown text as it was, and isChecked reports it
        // as checked.
        switch (state) {
            case STATE_CHECKED:
                setText(ResUtils.getString("checkbox_ischeck"));
                break;
            case STATE_UNCHECKED:
                setText(ResUtils.getString("checkbox_notcheck"));
                break;
            case STATE_AGREE:
                setText(ResUtils.getString("reg_agree"));
                break;
            case STATE_DELETE:
                setText(ResUtils.getString("list_delete"));
                break;
            default:
                break;
        }
    }

}
