package app.toolbar;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Shows the toolbar when the fade starts, and gives it the target visibility when the fade ends
 * unless it was cancelled.
 */
public class VisibilityListener implements ViewPropertyAnimatorListener {
    public final ToolbarWidgetWrapper wrapper;
    public final int visibility;
    public boolean canceled;

    public VisibilityListener(ToolbarWidgetWrapper wrapper, int visibility) {
        this.wrapper = wrapper;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(View view) {
        wrapper.toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(View view) {
        if (!canceled) {
            wrapper.toolbar.setVisibility(visibility);
        }
    }

    @Override
    public void onAnimationCancel(View view) {
        canceled = true;
    }
}
