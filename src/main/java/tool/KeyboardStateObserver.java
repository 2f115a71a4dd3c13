package tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the visible window frame on every global
 * layout of the activity's content view.
 */
public class KeyboardStateObserver {
    public interface OnKeyboardVisibilityListener {
        /** visibleBottom: the bottom y (window coordinates) of the part the keyboard leaves visible. */
        void onKeyboardShow(int visibleBottom);

        void onKeyboardHide();
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private final View mContent;
    private int mVisibleBottomPrevious;
    private OnKeyboardVisibilityListener listener;

    private KeyboardStateObserver(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                onLayout();
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void onLayout() {
        Rect r = new Rect();
        mContent.getWindowVisibleDisplayFrame(r);
        int visibleBottom = r.bottom;
        if (visibleBottom == mVisibleBottomPrevious) return;
        mVisibleBottomPrevious = visibleBottom;
        int fullHeight = mContent.getRootView().getHeight();
        if (listener == null) return;
        // More than a quarter of the window covered means the keyboard is up.
        if (fullHeight - visibleBottom > fullHeight / 4) {
            listener.onKeyboardShow(visibleBottom);
        } else {
            listener.onKeyboardHide();
        }
    }
}
