/*
 * Stand-in for the ToggleSwitch library (com.llollox:androidtoggleswitch), which no registry
 * serves. Written from the app's callers: setCheckedPosition(int) and
 * setOnChangeListener(OnChangeListener.onToggleSwitchChanged(int)). Like the library, it is a row
 * of labelled buttons of which exactly one is checked; tapping another one checks it and tells
 * the listener. Labels come from app:textToggleLeft/Center/Right or android:entries.
 */
package com.llollox.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.llollox.androidtoggleswitch.R;

import java.util.ArrayList;
import java.util.List;

public class ToggleSwitch extends LinearLayout {
    public interface OnChangeListener {
        void onToggleSwitchChanged(int position);
    }

    private static final int CHECKED_BG = Color.parseColor("#FF2E7D32"), UNCHECKED_BG = Color.parseColor("#FFE0E0E0");
    private final List<TextView> toggles = new ArrayList<>();
    private int checkedPosition = -1;
    private OnChangeListener onChangeListener;

    public ToggleSwitch(Context context) {
        this(context, null);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        List<CharSequence> labels = new ArrayList<>();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleSwitch);
        CharSequence[] entries = a.getTextArray(R.styleable.ToggleSwitch_android_entries);
        if (entries != null) {
            for (CharSequence e : entries) labels.add(e);
        } else {
            for (int i : new int[]{R.styleable.ToggleSwitch_textToggleLeft, R.styleable.ToggleSwitch_textToggleCenter, R.styleable.ToggleSwitch_textToggleRight}) {
                if (a.getText(i) != null) labels.add(a.getText(i));
            }
        }
        a.recycle();
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView t = new TextView(context);
            t.setText(labels.get(i));
            t.setGravity(Gravity.CENTER);
            int pad = Math.round(8 * getResources().getDisplayMetrics().density);
            t.setPadding(pad, pad, pad, pad);
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == checkedPosition) return;
                    setCheckedPosition(position);
                    if (onChangeListener != null) onChangeListener.onToggleSwitchChanged(position);
                }
            });
            toggles.add(t);
            addView(t, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCheckedPosition(0);
    }

    /** Checks the toggle at position (without telling the listener). */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < toggles.size(); i++) {
            TextView t = toggles.get(i);
            t.setBackgroundColor(i == position ? CHECKED_BG : UNCHECKED_BG);
            t.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
            t.setSelected(i == position);
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
}
