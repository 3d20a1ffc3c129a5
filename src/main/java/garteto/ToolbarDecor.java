/*
 * Declares what a toolbar or action-bar wrapper offers its host. This covers visibility and
 * display options, the navigation icon, icon, logo and title, and a custom view. It also covers
 * the options menu with its overflow popup, progress state, and animation to a new visibility.
 * Only the contract is given here, so each implementation decides how a call is carried out.
 */
package garteto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public interface ToolbarDecor {
    Context getContext();

    void  setCollapsible(boolean collapsible);

    void  setWindowCallback(Window.Callback cb);

    void  setProgressState(int progressState);

    void  collapseActionView();

    int   getVisibility();

    void  setVisibility(int visibility);

    void  setHomeButtonEnabled(boolean enable);

    void  setNavigationIcon(Drawable icon);

    void  setNavigationContentDescription(int descriptionId);

    void  setCustomView(ToolbarItem item);

    ViewGroup getCustomView();

    void    setContentView(View view);

    boolean isSplitActionBar();

    void  setDisplayOptions(int options);

    int   getDisplayOptions();

    Menu  getMenu();

    /**
     * The callback is passed together with the menu it serves.
     */
    void  setMenu(Menu menu, MenuController.MenuCallback callback);

    boolean showOverflowMenu();

    boolean hasIcon();

    void  setIcon(int resId);

    void  setIcon(Drawable icon);

    boolean hasLogo();

    void  setLogo(Drawable logo);

    boolean isOverflowMenuShowing();

    boolean canShowOverflowMenu();

    void  dismissPopupMenus();

    void  setWindowTitle(CharSequence title);

    CharSequence getTitle();

    void  setTitle(CharSequence title);

    void  setBackgroundDrawable(Drawable d);

    void  setMenuCallbacks(MenuController.MenuCallback menuCallback, MenuModel.ActionCallback actionCallback);

    void  saveHierarchyState();

    /**
     * Returns a ViewAnimator for the given target visibility and duration.
     */
    ViewAnimator animateTo(int visibility, long duration);

    void  invalidateMenu();

    void  clearProgress();
}
