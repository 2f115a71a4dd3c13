/*
 * Keeps a view's height in step with the visible part of its window, for example when the soft
 * keyboard opens. After a global layout pass, if the visible frame's bottom edge has moved, the
 * view's layout height is set to that value and a new layout is requested.
 */
package tool;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class FullscreenInputWorkaround {
    public static void assistActivity(View content){
        // The registered layout listener holds the new instance, so the return value need not be
        // kept.
        new FullscreenInputWorkaround(content);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    private FullscreenInputWorkaround(View content) {
        if (content != null) {
            mChildOfContent = content;
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            // The params object is changed in place later; the view must already have layout
            // params here. A null content skips everything.
            frameLayoutParams = mChildOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            // Updating the stored height only on change stops the requested layout from resizing
            // again on the next pass.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // bottom is a window coordinate rather than a height, so the space above the visible
        // frame, such as a status bar, is counted in the value.
        return (r.bottom);
    }
}
