/*
 * Central source of UI colours and typefaces, plus helpers that apply them to views. Each colour
 * getter first asks AccessibilityHelper whether high-contrast or accessibility mode is on. If it
 * is, the getter returns one of the two contrast colours or a fixed grey. If not, it returns a
 * campus brand colour parsed from the current Campus, an app colour resource, or a fixed constant.
 * Most public methods are one-line aliases of a few base methods, so changing a base method
 * changes every alias. Nothing is cached: each call rereads the mode and the campus.
 */
package garteto;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.touchnet.orderahead.R;

import singletons.MyApplication;

/**
 * Campus-branded colours, typefaces and view styling. Colours come from the current campus
 * (brand_hexcolor_* fields, six hex digits without '#'); in high-contrast or accessibility mode
 * they give way to black elements on white (AccessibilityHelper's contrast colours). All colours
 * are ARGB ints. ViewUtils is the same class under another name.
 */
public class ThemeUtils {

    /**
     * These are opaque ARGB constants (alpha FF), used as non-brand colours and as fallbacks when
     * a campus colour is missing.
     */
    private static final int DARK_TEXT = 0xFF212121;
    private static final int GREY_TEXT = 0xFF757575;
    private static final int HINT = 0xFF9E9E9E;
    private static final int DISABLED = 0xFFBDBDBD;
    private static final int LINE = 0xFFE0E0E0;
    private static final int WARNING = 0xFFE65100;

    // ---- base colours

    private static boolean contrast() {
        // The mode is read on every call, so switching it takes effect at the next bind without
        // restarting.
        return AccessibilityHelper.isHighContrastOrAccessible();
    }

    // AccessibilityHelper's "background" colour is the ink that stands in for the brand colour (the
    // home toolbar and the campus list draw text in it); its "text" colour is the page behind it.
    private static int contrastColor() {
        return AccessibilityHelper.getInstance().getContrastBackgroundColor();
    }

    private static int contrastBackground() {
        return AccessibilityHelper.getInstance().getContrastTextColor();
    }

    /** A campus colour string ("RRGGBB", '#' optional), or the fallback when absent or invalid. */
    private static int campusColor(String hex, int fallback) {
        // A null or blank string returns the fallback without attempting a parse.
        if (hex == null || hex.trim().length() == 0) {
            return fallback;
        }
        try {
            // A parsed "#RRGGBB" is opaque; for example, "#1A2B3C" gives 0xFF1A2B3C. Any string
            // the parse rejects yields the fallback.
            return Color.parseColor(ViewTintHelper.withHashPrefix(hex.trim()));
        } catch (Exception e) {
            return fallback;
        }
    }

    private static Campus campus() {
        // The campus may be null, and every caller checks for that before reading brand fields.
        return AppMediator.getInstance().getCampus();
    }

    private static int resourceColor(int id, int fallback) {
        try {
            // A lookup failure, for example an unknown colour id, returns the fallback instead of
            // propagating.
            return ContextCompat.getColor(MyApplication.getAppContext(), id);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static int getPrimaryColor() {
        if (contrast()) {
            return contrastColor();
        }
        Campus c = campus();
        // With no campus, or a missing or invalid primary hex, the primary colour is DARK_TEXT.
        return c == null ? DARK_TEXT : campusColor(c.brand_hexcolor_primary, DARK_TEXT);
    }

    /** Text or icons drawn on top of the primary colour. */
    private static int onPrimaryColor() {
        if (contrast()) {
            return contrastBackground();
        }
        Campus c = campus();
        String hex = c == null ? "" : c.brand_hexcolor_primary;
        // A light brand colour gets DARK_TEXT on top of it. A dark one, or an absent campus or
        // hex, gets white. The '#' is stripped before the lightness test.
        return hex != null && hex.length() > 0 && Utilities.isLightColor(hex.replace("#", "")) ? DARK_TEXT : Color.WHITE;
    }

    public static int getTextColor() {
        // Outside contrast mode, text comes from the textForeground colour resource, with
        // DARK_TEXT if that lookup fails.
        return contrast() ? contrastColor() : resourceColor(R.color.textForeground, DARK_TEXT);
    }

    public static int getSecondaryTextColor() {
        return contrast() ? contrastColor() : GREY_TEXT;
    }

    public static int getBackgroundColor() {
        return contrast() ? contrastBackground() : Color.WHITE;
    }

    public static int getHintColor() {
        // In contrast mode hints use GREY_TEXT, which is darker than the normal HINT grey.
        return contrast() ? GREY_TEXT : HINT;
    }

    public static int getDisabledTextColor() {
        return contrast() ? GREY_TEXT : DISABLED;
    }

    public static int getErrorColor() {
        // The fallback 0xFFB71C1C applies only if the bannerErrorForeground resource cannot be
        // read.
        return contrast() ? contrastColor() : resourceColor(R.color.bannerErrorForeground, 0xFFB71C1C);
    }

    public static int getWarningColor() {
        return contrast() ? contrastColor() : WARNING;
    }

    public static int getLineColor() {
        return contrast() ? contrastColor() : LINE;
    }

    // ---- colours under the names the screens use

    public static int accentColor() { return getPrimaryColor(); }
    /**
     * Each alias below returns the base getter it calls, so recolouring one role alone means
     * giving that alias its own logic.
     */
    public static int activeColor() { return getPrimaryColor(); }
    public static int linkColor() { return getPrimaryColor(); }
    public static int inactiveColor() { return getDisabledTextColor(); }
    /** Stage labels have no background of their own until one is highlighted. */
    public static int stageBackgroundColor() { return Color.TRANSPARENT; }
    public static int getAccentColor() { return getPrimaryColor(); }
    public static int getThemeColor() { return getPrimaryColor(); }
    public static int getTintColor() { return getPrimaryColor(); }
    public static int getIconColor() { return getPrimaryColor(); }
    public static int getIconTint() { return getPrimaryColor(); }
    public static int getIconTintColor() { return getPrimaryColor(); }
    public static int getIndicatorColor() { return getPrimaryColor(); }
    public static int getHighlightColor() { return getPrimaryColor(); }
    public static int getLabelColor() { return getPrimaryColor(); }
    public static int getHeaderColor() { return getPrimaryColor(); }
    public static int getMealExchangeColor() { return getPrimaryColor(); }
    public static int getPositiveColor() { return getPrimaryColor(); }
    public static int getPositiveButtonColor() { return getPrimaryColor(); }
    public static int getDialogButtonColor() { return getPrimaryColor(); }
    public static int getSwitchTrackOnColor() { return getPrimaryColor(); }
    public static int getSecondaryColor() { return getSecondaryTextColor(); }
    public static int getNegativeColor() { return getSecondaryTextColor(); }
    public static int getNegativeButtonColor() { return getSecondaryTextColor(); }
    public static int getUnselectedTextColor() { return getSecondaryTextColor(); }
    public static int getSelectedTextColor() { return getPrimaryColor(); }
    public static int getPrimaryTextColor() { return getTextColor(); }
    public static int getDefaultTextColor() { return getTextColor(); }
    public static int getDefaultColor() { return getTextColor(); }
    public static int getPopupTextColor() { return getTextColor(); }
    public static int getHeaderTextColor() { return getTextColor(); }
    public static int getTitleColor() { return getTextColor(); }
    public static int getHintTextColor() { return getHintColor(); }
    public static int getUnfocusedColor() { return getHintColor(); }
    public static int getWarningTextColor() { return getWarningColor(); }
    public static int getTitleBackgroundColor() { return getPrimaryColor(); }
    /**
     * Title text sits on the primary-coloured title background, so it uses the readable on-primary
     * colour.
     */
    public static int getTitleTextColor() { return onPrimaryColor(); }
    /**
     * Off-state switch colours are fixed greys outside contrast mode; the page colour and
     * GREY_TEXT are used in contrast mode.
     */
    public static int getSwitchThumbOffColor() { return contrast() ? contrastBackground() : 0xFFF1F1F1; }
    public static int getSwitchTrackOffColor() { return contrast() ? GREY_TEXT : 0xFFB0B0B0; }

    /** The brand colour used for links on the welcome screen. */
    public static int getBrandColor() {
        // This follows the same rules as getPrimaryColor: contrast ink, otherwise the primary
        // brand hex, with DARK_TEXT as the fallback.
        if (contrast()) {
            return contrastColor();
        }
        Campus c = campus();
        return c == null ? DARK_TEXT : campusColor(c.brand_hexcolor_primary, DARK_TEXT);
    }

    public static int getWelcomeBackgroundColor() {
        if (contrast()) {
            return contrastBackground();
        }
        Campus c = campus();
        // The welcome screen falls back to DARK_TEXT when the campus or its welcome hex is
        // missing.
        return c == null ? DARK_TEXT : campusColor(c.brand_hexcolor_welcome_background, DARK_TEXT);
    }

    /** Home tab bar: icon and title of the selected tab. */
    public static int getSelectedTabColor() {
        if (contrast()) {
            return contrastColor();
        }
        Campus c = campus();
        // A missing tab icon colour falls back to white, which shows on the DARK_TEXT tab bar
        // fallback.
        return c == null ? Color.WHITE : campusColor(c.brand_hexcolor_tabbar_icon, Color.WHITE);
    }

    public static int getUnselectedTabColor() {
        if (contrast()) {
            return GREY_TEXT;
        }
        Campus c = campus();
        // Unselected tabs fall back to light grey 0xFFDDDDDD, dimmer than the white selected
        // fallback.
        return c == null ? 0xFFDDDDDD : campusColor(c.brand_hexcolor_tabbar_icon_unselected, 0xFFDDDDDD);
    }

    private static int getTabBarBackgroundColor() {
        if (contrast()) {
            return contrastBackground();
        }
        Campus c = campus();
        return c == null ? DARK_TEXT : campusColor(c.brand_hexcolor_tabbar_background, DARK_TEXT);
    }

    /** Behind the selected home tab icon (ViewTintHelper.applyBackgroundTint). */
    public static int getBackgroundTintColor() { return getSelectedTabColor(); }

    /** Behind the other home tab icons (ViewTintHelper.applyAlternateBackgroundTint). */
    public static int getAlternateBackgroundTintColor() { return getUnselectedTabColor(); }

    // ---- typefaces

    public static Typeface getTypeface() { return Typeface.DEFAULT; }
    /**
     * All regular and bold typefaces are the platform defaults; only title and light text name a
     * sans-serif family.
     */
    public static Typeface getRegularFont() { return Typeface.DEFAULT; }
    public static Typeface getRegularTypeface() { return Typeface.DEFAULT; }
    public static Typeface getBoldTypeface() { return Typeface.DEFAULT_BOLD; }
    public static Typeface getHeaderTypeface() { return Typeface.DEFAULT_BOLD; }
    public static Typeface getButtonTypeface() { return Typeface.DEFAULT_BOLD; }
    public static Typeface getTitleTypeface() { return Typeface.create("sans-serif-medium", Typeface.NORMAL); }
    public static Typeface getLightFont() { return Typeface.create("sans-serif-light", Typeface.NORMAL); }

    // ---- tints

    public static void tintImage(ImageView imageView, int color) {
        if (imageView != null) {
            // SRC_ATOP keeps the image's own transparency and replaces its colours, so an icon
            // keeps its outline in the new colour.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintImageView(ImageView imageView, int color) { tintImage(imageView, color); }
    public static void setTint(ImageView imageView, int color) { tintImage(imageView, color); }
    public static void setTintColor(ImageView imageView, int color) { tintImage(imageView, color); }
    public static void setImageTint(ImageView imageView, int color) { tintImage(imageView, color); }
    public static void applyInfoIconTint(ImageView imageView, int color) { tintImage(imageView, color); }

    public static void tintText(TextView textView, int color) {
        // A null view is ignored, so callers can pass optional views without checking.
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setTextColor(TextView textView, int color) { tintText(textView, color); }
    public static void setButtonTextColor(Button button, int color) { tintText(button, color); }

    /** Button background in the colour, darker while pressed (ViewTintHelper.tintButton). */
    public static void setButtonColor(Button button, int color) {
        ViewTintHelper.tintButton(button, color);
    }

    /** A drawable resource by name (the server names status icons), or the fallback. */
    public static int iconResourceId(String name, int fallbackResId) {
        // A null or blank name returns the fallback id without touching resources.
        if (name == null || name.trim().length() == 0) {
            return fallbackResId;
        }
        String base = name.trim();
        // Only the last extension is removed: "icon_ok.png" becomes "icon_ok". Because dot must be
        // greater than 0, a name such as ".png" is kept whole.
        int dot = base.lastIndexOf('.');
        if (dot > 0) {
            base = base.substring(0, dot);
        }
        android.content.Context context = MyApplication.getAppContext();
        // getIdentifier returns 0 when no drawable of that name exists, which selects the
        // fallback.
        int id = context.getResources().getIdentifier(base, "drawable", context.getPackageName());
        return id != 0 ? id : fallbackResId;
    }

    // ---- text and buttons

    /** Regular typeface, keeping the view's bold/italic style. */
    private static void applyFont(TextView view, Typeface typeface) {
        if (view == null) {
            return;
        }
        // The current style is carried over, so a bold view stays bold in the new typeface; a view
        // with no typeface gets NORMAL.
        Typeface current = view.getTypeface();
        view.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
    }

    public static void applyTextStyle(TextView view) { applyFont(view, getTypeface()); }
    public static void styleText(TextView view) { applyFont(view, getTypeface()); }
    public static void applyToolbarFont(TextView view) { applyFont(view, getTitleTypeface()); }
    public static void applyTitleFont(TextView view) { applyFont(view, getTitleTypeface()); }
    public static void applyButtonFont(Button view) { applyFont(view, getButtonTypeface()); }
    public static void applyTitleStyle(TextView view) { applyFont(view, getTitleTypeface()); }

    public static void applyBoldStyle(TextView view) {
        if (view != null) {
            // Unlike applyFont, this replaces any italic style with plain bold.
            view.setTypeface(getBoldTypeface());
        }
    }

    /** Toolbar titles: title typeface in the primary colour (as the toolbar icons). */
    public static void styleToolbarTitle(TextView view) {
        if (view == null) {
            return;
        }
        applyFont(view, getTitleTypeface());
        view.setTextColor(getPrimaryColor());
    }

    public static void styleToolbarText(TextView view) { styleToolbarTitle(view); }
    public static void applyToolbarTextStyle(TextView view) { styleToolbarTitle(view); }
    public static void styleTitle(TextView view) { styleToolbarTitle(view); }

    /** Main action button: primary background, readable text, button typeface. */
    public static void styleButton(Button button) {
        if (button == null) {
            return;
        }
        // The background is tinted before the text colour is set, because the text colour is
        // derived to contrast with that same primary colour.
        ViewTintHelper.tintButton(button, getPrimaryColor());
        button.setTextColor(onPrimaryColor());
        applyFont(button, getButtonTypeface());
    }

    public static void applyButtonStyle(Button button) { styleButton(button); }
    public static void stylePrimaryButton(Button button) { styleButton(button); }
    public static void styleButtonEnabled(Button button) { styleButton(button); }

    public static void styleButtonDisabled(Button button) {
        if (button == null) {
            return;
        }
        // Disabled buttons get a grey background with white text and keep their current typeface.
        ViewTintHelper.tintButton(button, getDisabledTextColor());
        button.setTextColor(Color.WHITE);
    }

    /** A quieter button: secondary text colour on its own background. */
    public static void styleSecondaryButton(Button button) {
        if (button == null) {
            return;
        }
        // Only the text colour and typeface change; the button's background is left as it is.
        button.setTextColor(getSecondaryTextColor());
        applyFont(button, getButtonTypeface());
    }

    public static void styleLogoutButton(Button button) {
        if (button == null) {
            return;
        }
        // Logout uses the error colour as its background, with white text in every mode.
        ViewTintHelper.tintButton(button, getErrorColor());
        button.setTextColor(Color.WHITE);
    }

    // ---- whole screens and rows

    /**
     * Walks the view tree: text gets the app typeface (keeping bold/italic); in high-contrast mode
     * text turns black, buttons black with white text and hints dark grey.
     */
    private static void themeTree(View view) {
        if (view == null) {
            return;
        }
        // TextView is tested first. Buttons and EditTexts are TextViews, so they are styled here,
        // and a TextView has no children to visit.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            applyFont(text, getTypeface());
            if (contrast()) {
                if (view instanceof Button) {
                    // In contrast mode buttons are inverted: the contrast ink fills the background
                    // and the page colour is used for the text.
                    text.setBackgroundColor(contrastColor());
                    text.setTextColor(contrastBackground());
                } else {
                    text.setTextColor(contrastColor());
                    if (view instanceof EditText) {
                        text.setHintTextColor(getHintColor());
                    }
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion goes depth-first through every child, so one call themes a whole screen or
            // list row.
            for (int i = 0; i < group.getChildCount(); i++) {
                themeTree(group.getChildAt(i));
            }
        }
    }

    /** Typeface only, over the whole tree. */
    private static void fontTree(View view) {
        // A null view matches neither branch, so fontTree simply returns without an explicit
        // check.
        if (view instanceof TextView) {
            applyFont((TextView) view, getTypeface());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fontTree(group.getChildAt(i));
            }
        }
    }

    /**
     * Each alias in this block runs the same full theme walk.
     */
    public static void applyTheme(View view) { themeTree(view); }
    public static void applyThemeToView(View view) { themeTree(view); }
    public static void applyThemeToViews(View view) { themeTree(view); }
    public static void applyThemeToViewTree(View view) { themeTree(view); }
    public static void applyThemeRecursivelyToView(View view) { themeTree(view); }
    public static void applyThemeTo(View view) { themeTree(view); }
    public static void styleViewTree(View view) { themeTree(view); }
    public static void applyStyle(View view) { themeTree(view); }
    public static void setupView(View view) { themeTree(view); }
    public static void applyDefaultStyle(View view) { themeTree(view); }
    public static void styleContent(View view) { themeTree(view); }
    public static void applyRootStyle(View view) { themeTree(view); }
    public static void applyRootStyles(View view) { themeTree(view); }

    /**
     * These aliases change fonts only and leave colours alone.
     */
    public static void applyFonts(View view) { fontTree(view); }
    public static void applyFontsRecursively(View view) { fontTree(view); }
    public static void applyFontRecursively(View view) { fontTree(view); }

    /** The screen's content root: high-contrast background, then the tree. */
    public static void applyRootBackground(View root) {
        // The background is set only in contrast mode; the tree walk runs in every mode.
        if (root != null && contrast()) {
            root.setBackgroundColor(getBackgroundColor());
        }
        themeTree(root);
    }

    /**
     * Pads the content root by the system bars, so content is not drawn under them when the
     * window is laid out edge to edge.
     */
    public static void applyRootPadding(View root) {
        if (root == null) {
            return;
        }
        // The original padding is captured once, so repeated inset passes add to it instead of
        // stacking. For example, 16 of top padding plus a 24 status bar stays 40 after every pass.
        final int left = root.getPaddingLeft();
        final int top = root.getPaddingTop();
        final int right = root.getPaddingRight();
        final int bottom = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            v.setPadding(left + insets.getSystemWindowInsetLeft(), top + insets.getSystemWindowInsetTop(),
                    right + insets.getSystemWindowInsetRight(), bottom + insets.getSystemWindowInsetBottom());
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // This requests a new inset pass so the listener also runs for a view that is already
        // attached.
        ViewCompat.requestApplyInsets(root);
    }

    /** Tiles and headers: in high-contrast mode a plain background (keeping rounded shapes). */
    public static void applyBackground(View view) {
        if (view == null || !contrast()) {
            return;
        }
        Drawable background = view.getBackground();
        // mutate gives this view its own copy of the drawable, so other views sharing the same
        // resource keep their colour.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(getBackgroundColor());
        } else {
            // A non-gradient background is replaced by a solid colour, which drops any shape it
            // had.
            view.setBackgroundColor(getBackgroundColor());
        }
    }

    /** A recycled list row back to its plain state before it is bound again. */
    public static void resetView(View view) {
        if (view == null) {
            return;
        }
        // Alpha, translation, scale and visibility are reset because an animation on the row's
        // earlier use may have changed them.
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setVisibility(View.VISIBLE);
    }

    /** The platform's pressed ripple drawn over the view (its own background stays). */
    public static void setTouchFeedback(View view) {
        if (view == null) {
            return;
        }
        // The styled attributes are recycled in finally, so they are released even if reading the
        // drawable throws.
        TypedArray attributes = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        try {
            Drawable ripple = attributes.getDrawable(0);
            if (ripple != null) {
                // The ripple goes in the foreground, so the view's own background stays visible
                // under it.
                view.setForeground(ripple);
            }
        } finally {
            attributes.recycle();
        }
    }

    // ---- bars, tabs and menus

    /** Content tabs: primary indicator and selected title, secondary unselected titles. */
    public static void styleTabLayout(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.setSelectedTabIndicatorColor(getPrimaryColor());
        // setTabTextColors takes the unselected colour first and the selected colour second.
        tabLayout.setTabTextColors(getSecondaryTextColor(), getPrimaryColor());
    }

    public static void styleTabTitles(TabLayout tabLayout) { styleTabLayout(tabLayout); }
    public static void applyTabIndicator(TabLayout tabLayout) { styleTabLayout(tabLayout); }
    public static void updateTabLayout(TabLayout tabLayout) { styleTabLayout(tabLayout); }

    /** The home tab bar: campus tab bar background and indicator. */
    public static void applyTabLayoutStyle(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        // The home tab bar uses the campus tab bar colours, not the primary colour used by content
        // tabs.
        tabLayout.setBackgroundColor(getTabBarBackgroundColor());
        tabLayout.setSelectedTabIndicatorColor(getSelectedTabColor());
        tabLayout.setTabTextColors(getUnselectedTabColor(), getSelectedTabColor());
    }

    public static void applyToolbarStyle(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        int color = getPrimaryColor();
        toolbar.setTitleTextColor(color);
        // The icons are mutated before tinting, so the shared drawables used by other toolbars are
        // not recoloured.
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void applyNavigationStyle(NavigationView navigationView) {
        if (navigationView == null) {
            return;
        }
        // Item text and icons use single-colour state lists, so every state (checked, pressed)
        // shows the same colour.
        navigationView.setBackgroundColor(getBackgroundColor());
        navigationView.setItemTextColor(ColorStateList.valueOf(getTextColor()));
        navigationView.setItemIconTintList(ColorStateList.valueOf(getPrimaryColor()));
    }

    /** Drawer menu entries: title in the text colour. */
    public static void applyMenuItemStyle(MenuItem item) {
        if (item == null || item.getTitle() == null) {
            return;
        }
        // The title is rebuilt from plain text, which drops any spans it had before the colour
        // span is added.
        SpannableString title = new SpannableString(item.getTitle().toString());
        // The span covers the whole title, from 0 to its length.
        title.setSpan(new ForegroundColorSpan(getTextColor()), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }
}
