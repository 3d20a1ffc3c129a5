/*
 * Static helpers that colour Android views from the app theme or from given colours: image
 * filters, background tints, edit-text styling, reflective cursor recolouring, and touch listeners
 * that switch to a pressed colour on down and back on up. Hex strings pass through withAlpha85 via
 * toPressedColor to get a translucent pressed colour. When the accessibility helper reports high
 * contrast, its override colour replaces the computed one. Every helper that reads
 * ThemeUtils.getPrimaryColor acts only once the mediator has a campus, and does nothing before
 * that. The wrappers near the end forward to these helpers under other names.
 */
package garteto;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;

public class ViewTintHelper implements View.OnTouchListener {
    /**
     * Strips every '#', then prefixes "#D9" to a six-digit RGB string, giving an ARGB string with
     * alpha byte D9 (217 of 255). For example, "#1A2B3C" becomes "#D91A2B3C". Any other length
     * comes back without its '#', so "#FFF" returns "FFF". A null input throws.
     */
    public static String withAlpha85(String hexColor) {
        String hexColor2 = hexColor.replace("#", "");
        if (hexColor2.length() == 6 && !hexColor2.contains("#")) {
            hexColor2 = "#" + "D9" + hexColor2;
        }
        return hexColor2;
    }

    /**
     * Same as withAlpha85 but with alpha byte 8C (140 of 255). For example, "1A2B3C" gives
     * "#8C1A2B3C".
     */
    public static String withAlpha55(String hexColor) {
        String hexColor2 = hexColor.replace("#", "");
        if (hexColor2.length() == 6 && !hexColor2.contains("#")) {
            hexColor2 = "#" + "8C" + hexColor2;
        }
        return hexColor2;
    }

    /**
     * Derives the pressed-state colour string. Under high contrast the input is first replaced by
     * the override colour, then withAlpha85 adds the D9 alpha. If that throws, as a null input
     * does, the message is logged and the string is returned unchanged, so null comes back as
     * null.
     */
    public static String toPressedColor(String hexColor) {
        AccessibilityHelper.getInstance();
        if (AccessibilityHelper.isHighContrastOrAccessible()) {
            // The 0xffffff mask drops the alpha byte, so an override of 0xFF123456 formats as
            // "#123456".
            hexColor = String.format("#%06X", Integer.valueOf(AccessibilityHelper.getInstance().getOverrideColor() & 0xffffff));
        }
        try {
            return withAlpha85(hexColor);
        } catch (Exception e) {
            Utilities.logDebug(e.getMessage());
            return hexColor;
        }
    }

    /**
     * Scales each channel of a bare six-digit RGB hex string by factor, truncating toward zero,
     * and returns lowercase hex without '#'. For example, "804020" with 0.5 gives "402010". A
     * leading '#', short input or non-hex digits make parsing fail and return "222222". Factors
     * above 1 are not clamped, so ff times 2 prints as "1fe".
     */
    public static String scaleColor(String hex, double factor) {
        try {
            float scale = (float) factor;
            Integer integer = Integer.valueOf(("#" + hex).substring(1, 3), 16);
            Integer integer2 = Integer.valueOf(("#" + hex).substring(3, 5), 16);
            Integer integer3 = Integer.valueOf(("#" + hex).substring(5, 7), 16);
            return String.format("%02x%02x%02x", Integer.valueOf((int) (integer.intValue() * scale)), Integer.valueOf((int) (integer2.intValue() * scale)), Integer.valueOf((int) (integer3.intValue() * scale)));
        } catch (Exception unused) {
            return "222222";
        }
    }

    /**
     * Passing null removes any filter the tint helpers set on the view.
     */
    public static void clearColorFilter(final ImageView imageButton) {
        imageButton.setColorFilter(null);
    }

    /**
     * Sets the button background to color and replaces the button's touch listener with one that
     * shows the pressed colour on down and restores the normal colour on up. The pressed colour is
     * color's RGB run through toPressedColor: same hue, alpha D9. Under high contrast both the
     * normal and the pressed colour become the override colour.
     */
    public static void tintButton(final Button button, int color) {
        if (button == null) {
            return;
        }
        // 16777215 is the 0xFFFFFF mask, so alpha is dropped before formatting. For example,
        // 0xFF3366CC becomes "#3366CC" and then "#D93366CC".
        String formattedColor = String.format("#%06X", Integer.valueOf(16777215 & color));
        final String colorHex = toPressedColor(formattedColor);
        // Parsed before the high-contrast check, which may then replace both colours with the
        // override.
        int pressedColor = android.graphics.Color.parseColor(colorHex);
        AccessibilityHelper.getInstance();
        if (AccessibilityHelper.isHighContrastOrAccessible()) {
            color = AccessibilityHelper.getInstance().getOverrideColor();
            pressedColor = AccessibilityHelper.getInstance().getOverrideColor();
        }
        button.setBackgroundColor(color);
        // Copied into finals so the anonymous listener captures the values fixed at install time.
        // A later call installs a new listener rather than updating these.
        final int finalPressedColor = pressedColor;
        final int normalColor = color;
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Actions other than down and up leave the color as it is. Returning false leaves the event unconsumed, so clicks still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (null == colorHex) {
                        return false;
                    }
                    button.setBackgroundColor(finalPressedColor);
                    return false;
                } else if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                } else {
                    button.setBackgroundColor(normalColor);
                    return false;
                }
            }
        });
    }

    /**
     * Recolours the text cursor by reflecting into TextView's private fields. It reads the cursor
     * drawable resource id, loads that drawable, and applies color with SRC_IN, so the drawable
     * keeps its shape but takes the colour. The editor's mCursorDrawable is written only in the
     * last step, so an earlier failure, such as a missing field, is swallowed and leaves the
     * cursor as it was.
     */
    public static void setCursorColor(final EditText editText, int color) {
        if (editText == null) {
            return;
        }
        try {
            Field cursorResourceField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorResourceField.setAccessible(true);
            int resId = cursorResourceField.getInt(editText);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), resId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The same drawable fills both slots of the array stored in the editor field.
            Drawable[] cursorDrawables = {drawable, drawable};
            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(editor, cursorDrawables);
        } catch (Exception unused) {
        }
    }

    /**
     * Follows the same reflection path as setCursorColor, but takes the colour as hex without '#',
     * so "1A2B3C" is parsed as "#1A2B3C". A null editText, or null or empty hex, returns early.
     * parseColor sits outside the try, so malformed hex such as "12G" throws
     * IllegalArgumentException to the caller instead of being swallowed.
     */
    public static void setCursorColorHex(final EditText editText, String hex) {
        if (hex == null || editText == null || hex.length() == 0) {
            return;
        }
        int color = android.graphics.Color.parseColor("#" + hex);
        try {
            Field mCursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableResField.setAccessible(true);
            int resId = mCursorDrawableResField.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Drawable drawable = ContextCompat.getDrawable(editText.getContext(), resId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable};
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            fCursorDrawable.set(editor, drawables);
        } catch (Exception unused) {
        }
    }

    /**
     * SRC_ATOP paints the primary colour only over the image's non-transparent pixels. Nothing
     * happens before a campus is loaded.
     */
    public static void tintWithPrimaryColor(final ImageView imageView) {
        AppMediator DEFAULT = AppMediator.getInstance();
        if (DEFAULT.getCampus() != null) {
            if (imageView == null) {
                return;
            }
            imageView.setColorFilter(ThemeUtils.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Unlike setCursorColorHex, hex goes to parseColor as given, so it needs its own '#', as in
     * "#1A2B3C"; withHashPrefix can add one. A malformed string throws.
     */
    public static void tintWithColor(final ImageView imageView, String hex) {
        if (hex == null || imageView == null) {
            return;
        }
        imageView.setColorFilter(android.graphics.Color.parseColor(hex), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The tint list holds one colour for every state.
     */
    public static void tintBackgroundWithPrimaryColor(final RelativeLayout relativeLayout) {
        AppMediator DEFAULT = AppMediator.getInstance();
        if (DEFAULT.getCampus() != null) {
            if (relativeLayout == null) {
                return;
            }
            relativeLayout.setBackgroundTintList(ColorStateList.valueOf(ThemeUtils.getPrimaryColor()));
        }
    }

    /**
     * Unlike the primary-colour helpers, this applies without waiting for a campus.
     */
    public static void tintIcon(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setColorFilter(ThemeUtils.getIconColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public static void tintLoadingIndicator(final AVLoadingIndicatorView view) {
        AppMediator DEFAULT = AppMediator.getInstance();
        if (DEFAULT.getCampus() != null) {
            view.setIndicatorColor(ThemeUtils.getPrimaryColor());
        }
    }

    /**
     * Builds a two-entry ColorStateList for the background, matched in order. The first spec
     * requires state 16842908 and gets the primary colour. The second, holding the negated id,
     * matches when that state is absent and gets the unfocused colour. Hint colour and typeface
     * also come from the theme.
     */
    public static void styleEditText(final EditText editText) {
        AppMediator DEFAULT = AppMediator.getInstance();
        if (DEFAULT.getCampus() != null) {
            if (editText == null) {
                return;
            }
            int[] colors = {ThemeUtils.getPrimaryColor(), ThemeUtils.getUnfocusedColor()};
            int[][] states = new int[2][];
            int[] state0 = new int[1];
            state0[0] = 16842908;
            states[0] = state0;
            states[1] = new int[]{-16842908};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            editText.getBackground().setTintList(colorStateList);
            editText.setHintTextColor(ThemeUtils.getHintColor());
            editText.setTypeface(ThemeUtils.getTypeface());
        }
    }

    /**
     * Filters the view's background drawable, not its image content, with the theme's background
     * tint colour.
     */
    public static void applyBackgroundTint(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        int backgroundColor = ThemeUtils.getBackgroundTintColor();
        Drawable drawable = imageView.getBackground();
        drawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Same as applyBackgroundTint but uses the alternate tint colour.
     */
    public static void applyAlternateBackgroundTint(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        int backgroundColor = ThemeUtils.getAlternateBackgroundTintColor();
        Drawable drawable = imageView.getBackground();
        drawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * A colour of 0, which is fully transparent as an ARGB int, is skipped and leaves the
     * background as it was. Opaque black, 0xFF000000, is still applied.
     */
    public static void setBackgroundIfNonZero(final View view, int color) {
        if (view == null) {
            return;
        }
        if (color == 0) {
            return;
        }
        view.setBackgroundColor(color);
    }

    /**
     * Uses the same pressed-colour scheme as tintButton. Here the pressed colour comes from the
     * campus's brand_hexcolor_primary through toPressedColor, and the normal colour is the theme
     * primary. Under high contrast only the pressed colour changes. "1A2B3C" and "#1A2B3C" both
     * become "#D91A2B3C", while a null or other-length value makes parseColor throw.
     */
    public static void tintPressableLayout(final LinearLayout linearLayout) {
        AppMediator DEFAULT = AppMediator.getInstance();
        if (DEFAULT.getCampus() != null) {
            final int primaryColor = ThemeUtils.getPrimaryColor();
            final String hexColor = toPressedColor(AppMediator.getInstance().getCampus().brand_hexcolor_primary);
            final int pressedColor = android.graphics.Color.parseColor(hexColor);
            linearLayout.setBackgroundColor(primaryColor);
            linearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Handles down and up the same way as the tintButton listener, recolouring the
                    // touched view.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (null == hexColor) {
                            return false;
                        }
                        v.setBackgroundColor(pressedColor);
                        return false;
                    } else if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    } else {
                        v.setBackgroundColor(primaryColor);
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Adds '#' only to a bare six-digit string. "1A2B3C" becomes "#1A2B3C", while "#1A2B3C" and
     * "FFF" pass through unchanged.
     */
    public static String withHashPrefix(String hexColor) {
        return hexColor.length() == 6 && !hexColor.contains("#") ? "#" + hexColor : hexColor;
    }

    // Names the screens call, each the helper above that does the work.

    public static void tint(final ImageView imageView) {
        tintIcon(imageView);
    }

    public static void setPrimaryColorFilter(final ImageView imageView) {
        tintWithPrimaryColor(imageView);
    }

    public static void applyBackgroundFilter(final ImageView imageView) {
        applyBackgroundTint(imageView);
    }

    public static void applyBackgroundFilterAlt(final ImageView imageView) {
        applyAlternateBackgroundTint(imageView);
    }

    public static void setTintColor(final EditText editText, int color) {
        // Forwards to the int-colour cursor helper, not the hex one.
        setCursorColor(editText, color);
    }

    public static void applyStyle(final EditText editText) {
        styleEditText(editText);
    }

    public static void applyTint(final RelativeLayout relativeLayout) {
        tintBackgroundWithPrimaryColor(relativeLayout);
    }

    public static void setIndicatorPrimary(final AVLoadingIndicatorView view) {
        tintLoadingIndicator(view);
    }

    public static void setTouchHighlight(final LinearLayout linearLayout) {
        tintPressableLayout(linearLayout);
    }

    /**
     * Returning false leaves every event unconsumed, so an instance of this class used as a
     * listener does not change touch handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
