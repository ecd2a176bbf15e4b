package app.toolbar;

import android.support.v7.view.menu.ActionMenuItem;
import android.view.View;
import android.view.Window;

/**
 * Hands a click on the toolbar's navigation button to the window callback as the home item, once
 * the menu is prepared.
 */
public class NavigationClickListener implements View.OnClickListener {
    public final ToolbarWidgetWrapper wrapper;

    public NavigationClickListener(ToolbarWidgetWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View v) {
        if (wrapper.windowCallback != null && wrapper.menuPrepared) {
            ActionMenuItem homeItem = new ActionMenuItem(wrapper.getContext(), 0, android.R.id.home, 0, 0, wrapper.title);
            wrapper.windowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, homeItem);
        }
    }
}
