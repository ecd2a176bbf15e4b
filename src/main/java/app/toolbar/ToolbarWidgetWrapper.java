/*
 * Adapts a support Toolbar to ActionBar-style control, keeping title, subtitle, icon, logo,
 * navigation icon and a custom navigation view in fields and letting the displayOptions bitmask
 * decide which of them the toolbar shows. setDisplayOptions XORs old and new flags and pushes only
 * the changed parts through updateNavigationIcon, updateNavigationDescription, updateLogo and
 * direct title and view calls. Setters store a value first and let the same flags decide whether
 * it reaches the toolbar, so a value set while its flag is off appears once the flag turns on. The
 * constructor either seeds everything from the theme's ActionBar style or infers flags from the
 * toolbar as it stands.
 */
package app.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.appcompat.R;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.ScrollingTabContainerView;
import android.support.v7.widget.TintTypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ToolbarWidgetWrapper implements DecorToolbar {
    public View tabView;
    public CharSequence subtitle;
    public Toolbar toolbar;
    public CharSequence title;
    public boolean menuPrepared;
    /**
     * Bitmask of ActionBar.DISPLAY_* flags; in the style path it stays 0 until setDisplayOptions
     * runs in the constructor.
     */
    public int displayOptions;
    public Drawable navIcon;
    public Drawable icon;
    public Drawable logo;

    /**
     * True once a title is known, either from the toolbar at construction or through setTitleText;
     * while true, setWindowTitle leaves the title alone.
     */
    public boolean titleSet;
    public Window.Callback windowCallback;
    /**
     * Navigation icon used when navIcon is null: the theme's up indicator, or in the inferred path
     * the toolbar's own navigation icon.
     */
    public Drawable defaultNavIcon;
    public int navigationMode = ActionBar.NAVIGATION_MODE_STANDARD;
    /**
     * String resource id of the fallback navigation description; 0 means none.
     */
    public int navContentDescRes = 0;
    public CharSequence navContentDescription;
    public View customNavView;
    public ActionMenuPresenter menuPresenter;

    /**
     * With fromStyle true, values come from the ActionBar style. Otherwise display
     * options are inferred from the toolbar's current state.
     */
    public ToolbarWidgetWrapper(Toolbar toolbar, boolean fromStyle) {
        this.toolbar = toolbar;
        title = toolbar.getTitle();
        subtitle = toolbar.getSubtitle();
        titleSet = title != null;
        navIcon = toolbar.getNavigationIcon();
        // All attributes of the theme's actionBarStyle are read from this array before recycle()
        // below.
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(toolbar.getContext(), null,
                R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        defaultNavIcon = attributes.getDrawable(R.styleable.ActionBar_homeAsUpIndicator);

        if (fromStyle) {
            final CharSequence title = attributes.getText(R.styleable.ActionBar_title);
            // displayOptions is still 0 here, so setTitleText and the subtitle branch below only
            // store the text; the later setDisplayOptions call shows both if the style's flags
            // include DISPLAY_SHOW_TITLE.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
            final CharSequence subtitle = attributes.getText(R.styleable.ActionBar_subtitle);
            if (!TextUtils.isEmpty(subtitle)) {
                this.subtitle = subtitle;
                if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    this.toolbar.setSubtitle(subtitle);
                }
            }
            final Drawable logo = attributes.getDrawable(R.styleable.ActionBar_logo);
            if (logo != null) {
                setLogo(logo);
            }
            final Drawable icon = attributes.getDrawable(R.styleable.ActionBar_icon);
            if (icon != null) {
                this.icon = icon;
                updateLogo();
            }
            // The theme's up indicator fills in only when the toolbar had no navigation icon of
            // its own.
            if (navIcon == null && defaultNavIcon != null) {
                navIcon = defaultNavIcon;
                updateNavigationIcon();
            }

            setDisplayOptions(attributes.getInt(R.styleable.ActionBar_displayOptions, 0));

            final int customNavId = attributes.getResourceId(R.styleable.ActionBar_customNavigationLayout, 0);
            if (customNavId != 0) {
                final LayoutInflater inflater = LayoutInflater.from(this.toolbar.getContext());
                final View newCustomView = inflater.inflate(customNavId, this.toolbar, false);
                if (customNavView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    this.toolbar.removeView(customNavView);
                }
                customNavView = newCustomView;
                // The view is added here only if DISPLAY_SHOW_CUSTOM is already set; otherwise the
                // following setDisplayOptions call flips that bit and its diff branch adds it, so
                // either way it is attached once.
                if (customNavView != null && (displayOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    this.toolbar.addView(customNavView);
                }
                setDisplayOptions(displayOptions | ActionBar.DISPLAY_SHOW_CUSTOM);
            }

            final int height = attributes.getLayoutDimension(R.styleable.ActionBar_height, 0);
            // A missing height attribute reads as 0 and leaves the layout params untouched.
            if (height > 0) {
                final ViewGroup.LayoutParams lp = this.toolbar.getLayoutParams();
                lp.height = height;
                this.toolbar.setLayoutParams(lp);
            }

            final int contentInsetStart = attributes.getDimensionPixelOffset(R.styleable.ActionBar_contentInsetStart, -1);
            final int contentInsetEnd = attributes.getDimensionPixelOffset(R.styleable.ActionBar_contentInsetEnd, -1);
            // -1 marks an unset inset; if only one side is set the other becomes 0, so start 16
            // with end unset gives (16, 0).
            if (contentInsetStart >= 0 || contentInsetEnd >= 0) {
                this.toolbar.setContentInsetsRelative(Math.max(contentInsetStart, 0),
                        Math.max(contentInsetEnd, 0));
            }

            final int titleTextStyle = attributes.getResourceId(R.styleable.ActionBar_titleTextStyle, 0);
            if (titleTextStyle != 0) {
                this.toolbar.setTitleTextAppearance(this.toolbar.getContext(), titleTextStyle);
            }

            final int subtitleTextStyle = attributes.getResourceId(R.styleable.ActionBar_subtitleTextStyle, 0);
            if (subtitleTextStyle != 0) {
                this.toolbar.setSubtitleTextAppearance(this.toolbar.getContext(), subtitleTextStyle);
            }

            final int popupTheme = attributes.getResourceId(R.styleable.ActionBar_popupTheme, 0);
            if (popupTheme != 0) {
                this.toolbar.setPopupTheme(popupTheme);
            }
        } else {
            displayOptions = detectDisplayOptions();
        }
        attributes.recycle();

        // Runs after the flags are final, so updateNavigationDescription sees whether
        // DISPLAY_HOME_AS_UP is on.
        setDefaultNavigationContentDescription(R.string.abc_action_bar_up_description);
        // The field now mirrors whatever the toolbar reports, which can be empty when
        // DISPLAY_HOME_AS_UP is off and the toolbar had no description.
        navContentDescription = this.toolbar.getNavigationContentDescription();

        this.toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

    public void setCollapsible(boolean collapsible) {
    }

    private void setDefaultNavigationContentDescription(int defaultNavigationContentDescription) {
        // Repeating the current id returns early; a new id only fills the description when the
        // toolbar has none of its own, and id 0 sets it to null.
        if (defaultNavigationContentDescription == navContentDescRes) {
            return;
        }
        navContentDescRes = defaultNavigationContentDescription;
        if (TextUtils.isEmpty(toolbar.getNavigationContentDescription())) {
            navContentDescription = navContentDescRes != 0 ? getContext().getString(navContentDescRes) : null;
            updateNavigationDescription();
        }
    }

    private int detectDisplayOptions() {
        // Inferred default is title, home and logo shown; a navigation icon already on the toolbar
        // adds DISPLAY_HOME_AS_UP and becomes the fallback icon.
        int options = ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO;
        if (toolbar.getNavigationIcon() != null) {
            options |= ActionBar.DISPLAY_HOME_AS_UP;
            defaultNavIcon = toolbar.getNavigationIcon();
        }
        return options;
    }

    public void setTitleText(CharSequence title) {
        titleSet = true;
        this.title = title;
        if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
            toolbar.setTitle(title);
        }
    }

    public void setLogoResource(int resId) {
        // Resource id 0 clears the logo.
        logo = resId != 0 ? AppCompatResources.getDrawable(getContext(), resId) : null;
        updateLogo();
    }

    public void setWindowTitle(CharSequence title) {
        // A title from the toolbar or from setTitleText takes precedence, so the window title only
        // applies while titleSet is false.
        if (!titleSet) {
            this.title = title;
            if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                toolbar.setTitle(title);
            }
        }
    }

    public ViewPropertyAnimatorCompat animateVisibility(final int visibility, long duration) {
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(toolbar);
        // Only VISIBLE fades to full opacity; any other visibility fades to 0.
        animator.alpha(visibility == View.VISIBLE ? 1f : 0f);
        animator.setDuration(duration);
        animator.setListener(new VisibilityListener(this,visibility));
        return animator;
    }

    public Context getContext() {
        return toolbar.getContext();
    }

    public void setDisplayOptions(int newOptions) {
        final int oldOptions = displayOptions;
        // diff holds just the changed flags: going from SHOW_TITLE|SHOW_HOME to
        // SHOW_HOME|HOME_AS_UP gives SHOW_TITLE|HOME_AS_UP, so the navigation icon and description
        // update and the title and subtitle are cleared while the logo is left alone.
        final int diff = oldOptions ^ newOptions;
        // Stored before the update helpers run, because they read displayOptions rather than
        // newOptions.
        displayOptions = newOptions;
        if (diff != 0) {
            if ((diff & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                // The description is only pushed when the flag turns on; updateNavigationIcon runs
                // either way to set or clear the icon.
                if ((newOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                    updateNavigationDescription();
                }
                updateNavigationIcon();
            }

            if ((diff & (ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME)) != 0) {
                updateLogo();
            }

            if ((diff & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                if ((newOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    toolbar.setTitle(title);
                    toolbar.setSubtitle(subtitle);
                } else {
                    // Hiding clears only the toolbar text and keeps the title and subtitle fields,
                    // so turning the flag back on restores them.
                    toolbar.setTitle(null);
                    toolbar.setSubtitle(null);
                }
            }

            // Without a custom view, a change to this flag has no effect.
            if ((diff & ActionBar.DISPLAY_SHOW_CUSTOM) != 0 && customNavView != null) {
                if ((newOptions & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                    toolbar.addView(customNavView);
                } else {
                    toolbar.removeView(customNavView);
                }
            }
        }
    }

    public void setEmbeddedTabView(ScrollingTabContainerView view) {
        // The old view is only removed while it is still a child of this toolbar.
        if (tabView != null && (tabView.getParent() == toolbar)) {
            toolbar.removeView(tabView);
        }
        tabView = view;
        // Index 0 places the tabs before the toolbar's other children; outside tabs mode the view
        // is stored but not added.
        if (tabView != null && navigationMode == ActionBar.NAVIGATION_MODE_TABS) {
            toolbar.addView(tabView, 0);
            // The cast relies on the toolbar having given the view Toolbar.LayoutParams during
            // addView.
            Toolbar.LayoutParams lp = (Toolbar.LayoutParams) tabView.getLayoutParams();
            lp.width = Toolbar.LayoutParams.WRAP_CONTENT;
            lp.height = Toolbar.LayoutParams.WRAP_CONTENT;
            lp.gravity =  Gravity.BOTTOM | Gravity.START;
            view.setAllowCollapse(true);
        }
    }

    public void setLogo(Drawable logo) {
        this.logo = logo;
        updateLogo();
    }

    public void showProgressIndeterminate() {
        Log.i("ToolbarWidgetWrapper","Progress display unsupported");
    }

    public void hideProgressIndeterminate() {
        Log.i("ToolbarWidgetWrapper","Progress display unsupported");
    }

    public final void updateNavigationDescription() {
        if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            // An empty text falls back to the resource id set through
            // setDefaultNavigationContentDescription.
            if (TextUtils.isEmpty(navContentDescription)) {
                toolbar.setNavigationContentDescription(navContentDescRes);
            } else {
                toolbar.setNavigationContentDescription(navContentDescription);
            }
        }
    }

    public final void updateNavigationIcon() {
        if ((displayOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            // The explicitly set icon wins over the default; without DISPLAY_HOME_AS_UP the icon
            // is removed.
            toolbar.setNavigationIcon(navIcon != null ? navIcon : defaultNavIcon);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    public final void updateLogo() {
        Drawable logo = null;
        // With DISPLAY_SHOW_HOME off nothing is shown; with USE_LOGO on the logo wins and the icon
        // fills in when it is null; with USE_LOGO off the icon is used even if a logo is set.
        if ((displayOptions & ActionBar.DISPLAY_SHOW_HOME) != 0) {
            if ((displayOptions & ActionBar.DISPLAY_USE_LOGO) != 0) {
                logo = this.logo != null ? this.logo : icon;
            } else {
                logo = icon;
            }
        }
        toolbar.setLogo(logo);
    }


}
