/*
 * Static helpers that the app's screens call directly. Date and time strings in the pattern
 * yyyy-MM-dd HH:mm:ss are read as UTC and then shown shifted to the campus time zone, which comes
 * from the campus held by the AppSession singleton. Most of these date helpers also set Joda's
 * process-wide default zone to UTC, so any other code that relies on the default zone sees UTC
 * after one of them runs. The rest formats money, phone numbers and card brands, and colors the
 * system bars from campus brand settings. It also shows banner toasts that are logged through
 * ErrorReporter, runs view animations, checks password rules and deletes the cache directory.
 */
package garteto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.touchnet.orderahead.R;

import java.io.File;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import singletons.MyApplication;

/**
 * Holds no state of its own; any state these helpers read comes from AppSession,
 * AccessibilityUtils and the application context.
 */
public class Utilities {
    public static void logDebug(String debugMessage)
    {
    }

    public static long currentMillis()
    {
        return System.currentTimeMillis();
    }

    public static String todayLabel()
    {
        return "Today";
    }

    /**
     * Maps a 24-hour hour string to the 12-hour clock: "13" gives 1, "0" gives 12, "12" stays 12
     * and "9" stays 9. Input that does not parse is logged and gives 0.
     */
    public static int to12Hour(String hour)
    {
        // Given 24 hour format, return 12 hour equivalent
        int newHour = 0;

        try {
            newHour = Integer.parseInt(hour);
            if (newHour > 12) {
                newHour = newHour - 12;
            }
            if (newHour == 0) {
                newHour = 12;
            }
        } catch (Exception e) {
            Log.d("Utilities", e.getMessage());
        }

        return newHour;
    }

    /**
     * Works with to12Hour to build "h:mm AM/PM" strings. Hours 12 and above are PM ("12" gives PM,
     * "11" gives AM), and input that does not parse falls back to AM.
     */
    public static String getAmPm(String hour)
    {
        // Given 24 hour format, return AM/PM
        String amPm = "AM";
        try {
            int h = Integer.parseInt(hour);
            if (h >= 12) {
                amPm = "PM";
            }
        } catch (Exception e) {
            Log.d("Utilities", e.getMessage());
        }

        return amPm;
    }

    /**
     * The zone is passed in explicitly, so this does not touch the default zone. The output uses
     * the same pattern that the parsing helpers below read, so a string from here can be fed back
     * into them.
     */
    public static String nowString()
    {
        // Return now as formatted UTC
        DateTime dtNow = new DateTime(DateTimeZone.UTC);
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        return dtNow.toString(FormatterFactory.forPattern(dateTimeFormat));
    }
    
    /**
     * Returns "Today" when the date falls on the current day in the campus zone, and otherwise a
     * short month-and-day label with an ordinal suffix.
     */
    public static String formatRelativeDate(final String strCartDateTime)
    {
        // Pretty label for the date
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

        // Return in UTC. Force default time zone to be UTC.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dtNow = new DateTime();
        DateTime dateTime = DateTime.parse(strCartDateTime, FormatterFactory.forPattern(dateTimeFormat));

        // Adjust time zone to the campus
        int gmtOffset = 5;
        if (AppSession.getInstance().getUser() != null) {
            gmtOffset = (AppSession.getInstance().getCampus().timezone_offset_minutes);
            gmtOffset = gmtOffset/60;
        }
            DateTime dateTimeTz = dateTime.withZone(DateTimeZone.forOffsetHours(gmtOffset));

            // isToday compares against today in the zone of the value it is given, so this check
            // uses the campus-shifted zone.
            if (isToday(dateTimeTz)) {
                return "Today";
            } else {
                String suffix =  "th";
                String dateFormat = "MMM d";

                // The suffix follows the day of month: 1, 21 and 31 get "st", 2 and 22 get "nd", 3
                // and 23 get "rd". Every other day, including 11, 12 and 13, keeps "th", so day 22
                // gives "Mar 22nd".
                if (dateTimeTz.getDayOfMonth() == 1 || dateTimeTz.getDayOfMonth() == 21 || dateTimeTz.getDayOfMonth() == 31) {
                    suffix =  "st";
                } else if (dateTimeTz.getDayOfMonth() == 2 || dateTimeTz.getDayOfMonth() == 22) {
                    suffix =  "nd";
                } else if (dateTimeTz.getDayOfMonth() == 3 || dateTimeTz.getDayOfMonth() == 23) {
                    suffix = "rd";
                }

                // Return in campus time zone
                return dateTimeTz.toString(FormatterFactory.forPattern(dateFormat)) + suffix;
            }
    }

    /**
     * Returns only the clock time, such as "1:05 PM", for a UTC timestamp shown in the campus
     * zone.
     */
    public static String formatClock(final String strCartDateTime)
    {
        // Adjust time zone to the campus
        // Return in campus time zone (not this phone's)
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        // Force default time zone to be UTC.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dtNow = new DateTime();
        DateTime dateTime = DateTime.parse(
                strCartDateTime,
                FormatterFactory.forPattern(dateTimeFormat));
        String dateFormat = "h:mm a";

        // Falls back to -5 hours when there is no user. Otherwise it uses the campus offset cut to
        // whole hours by integer division.
        int gmtOffset = -5;
        if (AppSession.getInstance().getUser() != null) {
            gmtOffset = (AppSession.getInstance().getCampus().timezone_offset_minutes);
            gmtOffset = gmtOffset/60;
        }

        DateTime dateTimeTz = dateTime.withZone(DateTimeZone.forOffsetHours(gmtOffset));
        return dateTimeTz.toString(FormatterFactory.forPattern(dateFormat));
    }

    /**
     * Uses the current moment, not a parsed string, shifted into the campus zone before the hour
     * is read.
     */
    public static String getGreeting()
    {
        // Greeting for the current hour in the campus time zone
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dtNow = new DateTime();

        int gmtOffset = -5;
        if (AppSession.getInstance().getUser() != null) {
            gmtOffset = (AppSession.getInstance().getCampus().timezone_offset_minutes);
            gmtOffset = gmtOffset/60;
        }

        int hour = dtNow.withZone(DateTimeZone.forOffsetHours(gmtOffset)).getHourOfDay();
        // Each bound is exclusive. Hours 0 to 2 give Late Night, 3 to 11 Morning, 12 to 16
        // Afternoon and 17 to 23 Evening; for example hour 16 gives Afternoon and hour 17 gives
        // Evening.
        if (hour < 3) {
            return "Late Night";
        }
        if (hour < 12) {
            return "Good Morning";
        }
        if (hour < 17) {
            return "Good Afternoon";
        }
        return "Good Evening";
    }

    /**
     * Builds a label of weekday, month and ordinal day, such as "Tue. Mar. 3rd". When showYear is
     * true it adds ", " and the four-digit year from the same campus-shifted value.
     */
    public static String formatOrdinalDate(final String strCartDateTime, boolean showYear)
    {
        String suffix =  "th";
        String dateFormat = "EEE. MMM. d";
        String yearFormat = "yyyy";

        // Adjust time zone to the campus
        int gmtOffset = -5;
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        // Force default time zone to be UTC.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dtNow = new DateTime();
        DateTime dateTime = DateTime.parse(
                strCartDateTime,
                FormatterFactory.forPattern(dateTimeFormat));
        // This one checks for a campus rather than a user before reading the offset. It uses -5
        // hours when there is none.
        if (AppSession.getInstance().getCampus() != null) {
            gmtOffset = (AppSession.getInstance().getCampus().timezone_offset_minutes);
            gmtOffset = gmtOffset/60;
        }
            DateTime dateTimeTz = dateTime.withZone(DateTimeZone.forOffsetHours(gmtOffset));

            // Uses the same suffix table as formatRelativeDate, so 11, 12 and 13 get "th".
            if (dateTimeTz.getDayOfMonth() == 1 || dateTimeTz.getDayOfMonth() == 21 || dateTimeTz.getDayOfMonth() == 31) {
                suffix =  "st";
            } else if (dateTimeTz.getDayOfMonth() == 2 || dateTimeTz.getDayOfMonth() == 22) {
                suffix =  "nd";
            } else if (dateTimeTz.getDayOfMonth() == 3 || dateTimeTz.getDayOfMonth() == 23) {
                suffix = "rd";
            }

            if (showYear) {
                // Return in campus time zone
                return dateTimeTz.toString(FormatterFactory.forPattern(dateFormat)) + suffix + ", " + dateTimeTz.toString(FormatterFactory.forPattern(yearFormat));
            } else {
                // Return in campus time zone
                return dateTimeTz.toString(FormatterFactory.forPattern(dateFormat)) + suffix;
            }

    }

    /**
     * Splits on ":" and keeps only the first two parts, so "13:00" gives "1:00 PM" and "07:30:00"
     * gives "7:30 AM". Null or empty input gives "".
     */
    public static String formatTime12h(String time)
    {
        // Convert 13:00 to 1:00 PM
        String formattedTime = "";
        if (time != null && time.length() != 0) {
            try {
                if (time.length() > 0) {
                    String[] time2 = time.split(":");
                    String hour = "0";
                    String minutes = "0";
                    // A string with no colon still splits into one element, so reading index 1
                    // throws. The catch below swallows that, and the result stays "".
                    if (time2.length > 0) {
                        hour = time2[0];
                        minutes = time2[1];
                        String amPm = Utilities.getAmPm(hour);
                        formattedTime = Utilities.to12Hour(hour) + ":" + minutes + " " + amPm;
                    }
                }
            } catch (Exception ex) {
            }
        }
        return formattedTime;
    }

    /**
     * Unlike formatClock, this falls back to +5 hours and checks for a campus, not a user, before
     * reading the offset.
     */
    public static String formatTimeWithZone(String isoDate)
    {
        // Parse yyyy-MM-dd HH:mm:ss, then adjust the time using the campus time zone.
        // Result is a time string with no seconds, with meridiem.
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

        // Return in UTC. Force default time zone to be UTC.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dateTime = DateTime.parse(isoDate, FormatterFactory.forPattern(dateTimeFormat));

        // Adjust time zone to the campus time zone
        int gmtOffset = 5;
        if (AppSession.getInstance().getCampus() != null) {
            gmtOffset = (AppSession.getInstance().getCampus().timezone_offset_minutes);
            gmtOffset = gmtOffset/60;
        }
        DateTime dateTimeTz = dateTime.withZone(DateTimeZone.forOffsetHours(gmtOffset));

        // Return in campus time zone
        String dateFormat = "h:mm a";
        return dateTimeTz.toString(FormatterFactory.forPattern(dateFormat));
    }
    
    /**
     * The input must match HH:mm:ss exactly. Joda's parse throws IllegalArgumentException
     * otherwise, and nothing here catches it.
     */
    public static String formatLocalTime(String iso8601Time)
    {
        // Given a java local time string (HH:mm:ss), return a string with no seconds.
        // Input: HH:mm:ss
        // Output: h:mm a
        // 07:00:00 -> 7:00 AM
        String outputFormat = "h:mm a";

        LocalTime tNow = new LocalTime();

        // Format string to LocalTime object
        LocalTime tTime = LocalTime.parse(
                iso8601Time,
                FormatterFactory.forPattern("HH:mm:ss"));

        // Convert back to string
        return tTime.toString(FormatterFactory.forPattern(outputFormat));
    }    

    /**
     * Divides by 100.0 so the cents are not cut by integer division: 1234 gives "$12.34" and 5
     * gives "$0.05". A negative value keeps its sign after the dollar sign, so -50 gives "$-0.50".
     */
    public static String formatCents(int cents)
    {
        double amount = cents / 100.0;
        // String.format uses the device's default locale, so the decimal separator follows that
        // locale.
        String value = "$" + String.format("%.2f", amount);
        return value;
    }
    
    /**
     * Rounds to two places first and then formats with two decimals: 1.239 gives "$1.24".
     */
    public static String formatMoney(double amount)
    {
        double amountRounded = Utilities.roundTo2Places(amount);
        String value = "$" + String.format("%.2f", amountRounded);
        return value;
    }    

    /**
     * Scales by 100, rounds half up to a whole number and scales back: 1.239 becomes 123.9, then
     * 124, then 1.24.
     */
    public static double roundTo2Places(double n)
    {
        return Math.round(n * 100.0)  /  100.0;
    }

    public static String formatDateTime(String dateTimeString)
    {
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

        // Return in UTC. Force default time zone to be UTC.
        DateTimeZone.setDefault(DateTimeZone.UTC);

        DateTime dtNow = new DateTime();
        DateTime dateTime = DateTime.parse(dateTimeString, FormatterFactory.forPattern(dateTimeFormat));

        String dateFormat = "MMM dd, yyyy h:mm a";

        int gmtOffset = 5;
        // Adjust time zone to the campus
        if (AppSession.getInstance().getCampus() != null) {
            gmtOffset = (AppSession.getInstance().getCampus().timezone_offset_minutes);
            gmtOffset = gmtOffset/60;
        }

            DateTime dateTimeTz = dateTime.withZone(DateTimeZone.forOffsetHours(gmtOffset));

            // Return in campus time zone
            return dateTimeTz.toString(FormatterFactory.forPattern(dateFormat));

    }

    /**
     * phoneNumber must not be null, since equalsIgnoreCase is called on it. Only exactly 10
     * characters are split 3-3-4, so "0123456789" gives "012-345-6789". Any other length comes
     * back unchanged.
     */
    public static String formatPhone(String phoneNumber) {
        if (phoneNumber.equalsIgnoreCase(""))
        {
            return "";
        }

        if (phoneNumber.length() != 10) {
            return phoneNumber;
        }

        return (phoneNumber.substring(0,3) + "-" + phoneNumber.substring(3,6) + "-" + phoneNumber.substring(6));
    }
    
    /**
     * Sets the default zone to UTC before parsing, so the returned DateTime is the input read as
     * UTC and carries the UTC zone.
     */
    public static DateTime parseDateTime(String dateTimeString)
    {
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

        // Return in UTC. Force default time zone to be UTC.
        DateTimeZone.setDefault(DateTimeZone.UTC);

        DateTime dtNow = new DateTime();
        DateTime dateTime = DateTime.parse(dateTimeString, FormatterFactory.forPattern(dateTimeFormat));
        return dateTime;
    }

    /**
     * Both dates are taken in the zone of the given value, so the answer depends on that zone. A
     * UTC value is compared with today's UTC date, a campus-shifted value with today's campus
     * date.
     */
    public static boolean isToday(DateTime dateTime)
    {
        // Return true if dateTime is today
        LocalDate todayUtc = LocalDate.now(dateTime.getZone());
        // The day and today are both taken in the DateTime's own zone.
        LocalDate dateTimeUtc = new LocalDate(dateTime);
        if (todayUtc.compareTo(dateTimeUtc) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Uses the campus's named time zone ID, not the minute offset the formatters use. Without a
     * campus it falls back to the Joda default zone, which is UTC once any helper here has set it.
     */
    public static LocalDate getLocalToday()
    {
        // Return the date right now in the campus time zone
        Campus c = AppSession.getInstance().getCampus();
        if (c == null) {
            return LocalDate.now();
        }
        DateTimeZone tz = DateTimeZone.forID(c.timezone);
        LocalDate today = DateTime.now(tz).toLocalDate();
        return today;
    }

    /**
     * Null or empty input counts as today. Any other input must match yyyy-MM-dd, or the parse
     * throws.
     */
    public static  boolean isDateToday(String dateIso)
    {
        if (dateIso == null || dateIso.length() == 0) {
            return true;
        }

        String dateIsoFormat = "yyyy-MM-dd";

        LocalDate localDateInput = LocalDate.parse(
                dateIso,
                FormatterFactory.forPattern(dateIsoFormat));

        LocalDate today = Utilities.getLocalToday();

        return today.compareTo(localDateInput) == 0;
    }

    /**
     * The string is read as UTC and kept in UTC, so this tests against today's UTC date, not the
     * campus date.
     */
    public static boolean isTodayString(String dateStr)
    {
        String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

        // Return in UTC. Force default time zone to be UTC.
        DateTimeZone.setDefault(DateTimeZone.UTC);
        DateTime dtNow = new DateTime();
        DateTime dateTime = DateTime.parse(dateStr, FormatterFactory.forPattern(dateTimeFormat));

        return isToday(dateTime);
    }

    public static void loadSettings(Context context)
    {
        if (AppSession.getInstance().initialized) {
            return;
        }
    }

    /**
     * Passes the session campus straight through. A null campus reaches applyWindowColors and
     * takes its light grey branch.
     */
    public static void applyBrandColors(Activity activity)
    {
        Campus campus = AppSession.getInstance().getCampus();
        Utilities.applyWindowColors(activity, campus);
    }

    /**
     * White counts as light under isLightColor, so this path gives dark bar icons on the scaled
     * white color.
     */
    public static void applyDefaultColors(Activity activity)
    {
        Campus campus = new Campus();
        campus.brand_hexcolor_navbar_background = "FFFFFF";
        Utilities.applyWindowColors(activity, campus);
    }

    /**
     * The bar background flag must be set for setStatusBarColor and setNavigationBarColor to take
     * effect. Any exception, such as a hex string that Color.parseColor rejects, is swallowed and
     * ends the styling there.
     */
    public static void applyWindowColors(Activity activity, Campus campus)
    {
        // Update the UI from the campus settings

        try {

            Window window = activity.getWindow();
            View decor = window.getDecorView();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (campus != null) {
                if (campus.brand_hexcolor_navbar_background != null && campus.brand_hexcolor_navbar_background.length() > 0) {

                    // Lightness is judged on the raw brand color, before scaling, and picks dark
                    // or light icons for the bars.
                    boolean light = isLightColor(campus.brand_hexcolor_navbar_background);

                    // Scale the brand color for the bars
                    final double kParentValueWeight = 0.9;
                    // Both bars are derived with the same 0.9 weight, so the status and navigation
                    // bars get the same color.
                    String hexString = ColorUtils.scaleHexColor(campus.brand_hexcolor_navbar_background, kParentValueWeight);

                    double dynamicChildWeight = 0.9;
                    String navHexString = ColorUtils.scaleHexColor(campus.brand_hexcolor_navbar_background, dynamicChildWeight);

                    int color = Color.parseColor("#" + hexString);
                    int navColor = Color.parseColor("#" + navHexString);
                    if (light) {
                        // Set bar icons to black
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        } else {
                            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    } else {
                        // Set status bar icons to white
                        decor.setSystemUiVisibility(0);
                    }
                    window.setStatusBarColor(color);
                    window.setNavigationBarColor(navColor);
                }
            } else {
                // With no campus, both bars become light grey with dark status bar icons.
                activity.getWindow().setNavigationBarColor(Color.parseColor("#f2f2f2"));
                activity.getWindow().setStatusBarColor(Color.parseColor("#f2f2f2"));
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // Runs last, so in high-contrast or accessibility mode its colors override the brand
            // colors set above.
            applyThemeBars(activity, decor);
        } catch (Exception ex) {
        }
    }

    /**
     * Acts only in high-contrast or accessibility mode. It then paints both bars with the contrast
     * text color and switches to dark icons where the API level allows.
     */
    public static void applyThemeBars(Activity activity, View rootLayout)
    {
        if (AccessibilityUtils.isHighContrastOrAccessible()) {
            AccessibilityUtils.getInstance().getContrastBackgroundColor();
            int textColor = AccessibilityUtils.getInstance().getContrastTextColor();

            activity.getWindow().setNavigationBarColor(textColor);
            activity.getWindow().setStatusBarColor(textColor);

            // Set status bar icons to black
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Dots are removed before parsing, so "1.000" gives 1000 and "12.5" gives 125. s must not be
     * null, because replaceAll runs before the try. Values outside the int range, or any
     * non-digit, give 0.
     */
    public static  int parseIntSafe(String s)
    {
        // Return an integer. Remove dots. Return 0 if the input cannot be parsed.
        int result = 0;
        String cleanString = s.replaceAll("\\.", "");
        try{
            result = Integer.parseInt(cleanString);
        }catch(Exception e){
            return 0;
        }
        return result;
    }

    /**
     * Null, empty, non-numeric and out-of-range input all give 0. That makes 0 the same as a real
     * parsed zero.
     */
    public static long parseLongSafe(String s)
    {
        long result = 0;
        if (s == null || s.length() == 0) {
            return 0;
        }
        try{
            result = Long.parseLong(s);
        }catch(Exception e){
            return 0;
        }
        return result;
    }

    /**
     * Weights the channels 0.3, 0.59 and 0.11, which sum to 1, and divides by 255 to get 0 to 1.
     * Gray "808080" scores 128/255 = 0.502, which is light, and "7F7F7F" scores 0.498, which is
     * dark.
     */
    public static boolean isLightColor(String hexColor)
    {
        // Input: 6-letter hexadecimal color code (no #)
        // Return: True if the color is light enough for dark text and icons.
        boolean light = false;
        try {
            String color = "#" + hexColor;
            // The fixed substring positions need at least six hex digits: shorter input throws and
            // gives false, and characters after the sixth are ignored.
            int r = Integer.valueOf(color.substring(1, 3), 16);
            int g = Integer.valueOf(color.substring(3, 5), 16);
            int b = Integer.valueOf(color.substring(5, 7), 16);
            double lightnessScore = (double) ((r * 0.3) + (g * .59) + (b * .11)) / 255;
            if (lightnessScore > 0.5) {
                light = true;
            }
        } catch (Exception e) {
            return false;
        }
        return light;
    }

    public static boolean hasVisibleText(TextView view)
    {
        if (view == null) {
            return false;
        }

        return (view.getText() != null &&
                view.getText().length() > 0 &&
                view.getVisibility() == View.VISIBLE);
    }

    /**
     * Converts using the device display density, so 16 dp becomes 48 px on a screen whose density
     * factor is 3.
     */
    public static float dpToPx(Context context, float valueInDp)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Gives the density relative to 480 dpi: a 480 dpi screen gives 1.0 and a 320 dpi screen gives
     * about 0.667. A null activity gives 1.
     */
    public static float getDensityScale(Activity activity)
    {
        if (activity == null) {
            return 1;
        }

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float dpi = (float) (metrics.densityDpi);

        // Relative to xxhdpi (480 dpi)
        float scale = dpi / 480;
        return scale;
    }

    /**
     * Reads the default display's size into a Point and logs the width under the tag "Width"
     * before returning it.
     */
    public static int getScreenWidth(Activity activity)
    {
        // Given the activity, calculate and return the number of pixels wide
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        Log.e("Width", "" + width);
        return width;
    }

    /**
     * Does nothing without a layout. Any failure of the haptic call is ignored.
     */
    public static void vibrate(Activity activity, RelativeLayout layout)
    {
        if(layout == null) {
            return;
        }

        try {
            layout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * CENTER keeps the aspect ratio and fits the whole source inside the target. A 200x100 bitmap
     * asked for 100x100 is scaled by 0.5 and comes back 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        Bitmap bitmap = bm;
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, newWidth, newHeight), Matrix.ScaleToFit.CENTER);
        Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return b2;
    }

    /**
     * The part before "@" may hold letters, digits, "_", "-" and "+", with later dot-separated
     * segments that may not use "+". The domain is word segments ending in a dot and at least two
     * letters. target must not be null.
     */
    public static boolean isValidEmail(String target)
    {
        String strMatch = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        if (!target.matches(strMatch)) {
            return false;
        }
        return true;
    }    

    /**
     * Walks down the chain of ContextWrapper base contexts until it finds an Activity. It returns
     * null once it reaches a context that is not a wrapper, or when given null.
     */
    public static Activity findActivity(Context context)
    {
        if (context == null)
            return null;

        while (context instanceof ContextWrapper)
        {
            while (context instanceof ContextWrapper)
            {
                if (context instanceof Activity)
                    return (Activity)context;

                context = ((ContextWrapper) context).getBaseContext();
            }
        }

        return null;
    }

    /**
     * Never returns null: a null view or null text both give "".
     */
    public static String getTextString(TextView view)
    {
        if (view == null) {
            return "";
        }

        if (view.getText() == null) {
            return "";
        }

        return String.valueOf(view.getText());
    }

    public static String getButtonText(Button button)
    {
    	if (button == null)
    		return "";
    	
    	if (button.getText() == null)
    		return "";
    	
        return String.valueOf(button.getText());
    }

    /**
     * Uses sp units, so the size follows the user's font scale setting.
     */
    public static void setTextSizeDefault(TextView view)
    {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * Every error passes through here and is added to the ErrorReporter log.
     */
    public static void logError(final String errorMessage)
    {
        logDebug(errorMessage);
        ErrorReporter.getInstance().log(errorMessage);
    }

    /**
     * Duration 1 is the longer form and 0 the shorter. Only success and the message change how
     * showToast draws the banner.
     */
    public static void showErrorToast(String message)
    {
        boolean success = false;
        int duration = 1;
        showToast(message, duration, success);
    }

    public static void showSuccessToast(String message)
    {
        boolean success = true;
        int duration = 1;
        showToast(message, duration, success);
    }

    public static void showShortSuccessToast(String message)
    {
        boolean success = true;
        int duration = 0;
        showToast(message, duration, success);
    }

    /**
     * Logs the message, picks how many times and where to show it, and colors it by success and
     * accessibility mode. It then shows the same banner 2 times, or 3 when the session asks for
     * extended duration.
     */
    public static void showToast(String message, int duration, boolean success)
    {
        logError(message);

        int count = 2;
        int position = 0;
        boolean extendedDuration = AppSession.getInstance().isExtendedNotificationDuration();
        if (extendedDuration) {
            count = 3;
            // Extended duration also centers the banner horizontally; otherwise position 0 is
            // passed.
            position = Gravity.CENTER_HORIZONTAL;
        }

        String messageToUse = message;

        // With accessibility on, the text gets a "Success: " or "Error: " prefix, so the outcome
        // does not rest on the banner color alone.
        if (AccessibilityUtils.isAccessibilityOn()) {
            String label = "Success: ";
            if (success) {
                label = "Success: ";
            } else {
                label = "Error: ";
            }
            messageToUse = label+message;
        }

        int colorResource = R.color.bannerErrorForeground;
        if (success) {
            colorResource = R.color.bannerSuccessForeground;
        }

        AccessibilityUtils.getInstance();
        int color;
        // High-contrast or accessibility mode uses the contrast background color in place of the
        // success or error theme color.
        if (AccessibilityUtils.isHighContrastOrAccessible()) {
            color = AccessibilityUtils.getInstance().getContrastBackgroundColor();
        } else {
            color = Utilities.getThemeColor(colorResource);
        }

        try {
            // Builds on the application context, not an activity, so it needs no screen reference.
            // Any failure is logged as an error rather than thrown.
            BannerToast.Builder toastBuilder = new BannerToast.Builder(MyApplication.getAppContext())
                    .setText(messageToUse)
                    .setTextColor(Color.WHITE)
                    .setBackgroundColor(color)
                    .setPosition(position)
                    .setMaxLines(5)
                    .useDefaultStyle()
                    .setGravity(Gravity.TOP);
            for (int i = 0; i < count; i++) {
                toastBuilder.show();
            }
        } catch (Exception e) {
            Utilities.logError("display success toast exception " + e.getMessage());
        }
    }

    /**
     * Resolves the color resource through the application context via ContextCompat.
     */
    public static int getThemeColor(int colorResource)
    {
        Context context = MyApplication.getAppContext();
        int color = ContextCompat.getColor(context, colorResource);
        return color;
    }

    /**
     * Checks the first digit for "4" before any two-digit prefix, then tries the prefix table in
     * order. cardNumber must not be null. Fewer than 2 characters give "Credit Card", and an
     * unknown prefix gives "".
     */
    public static String getCardType(String cardNumber)
    {
        if (cardNumber.equalsIgnoreCase("") || cardNumber.length() < 2) {
            return "Credit Card";
        }

        String digit1 = cardNumber.substring(0,1);
        String digit2 = cardNumber.substring(0,2);
        if (digit1.equalsIgnoreCase("4")) {
            //visa
            return "VISA";
        }
        else if (digit2.equalsIgnoreCase("50") ||
                digit2.equalsIgnoreCase("51") ||
                digit2.equalsIgnoreCase("52") ||
                digit2.equalsIgnoreCase("53") ||
                digit2.equalsIgnoreCase("54") ||
                digit2.equalsIgnoreCase("55") ||
                digit2.equalsIgnoreCase("22") ||
                digit2.equalsIgnoreCase("23") ||
                digit2.equalsIgnoreCase("24") ||
                digit2.equalsIgnoreCase("25") ||
                digit2.equalsIgnoreCase("26") ||
                digit2.equalsIgnoreCase("67")) {
            //Master card
            return "MC";
        }
        else if (digit2.equalsIgnoreCase("34") ||
                digit2.equalsIgnoreCase("37")) {
            //American express
            return "AMEX";
        }
        else if (digit2.equalsIgnoreCase("60") ||
                digit2.equalsIgnoreCase("64") ||
                digit2.equalsIgnoreCase("65")) {
            //Discover card
            return "DS";
        }
        else {
            return "";
        }
    }

    /**
     * Uses the same prefix table as getCardType, so the two must change together. Here short input
     * and unknown prefixes both get the generic card icon.
     */
    public static int getCardIconRes(String cardNumber)
    {
        if (cardNumber.equalsIgnoreCase("") || cardNumber.length() < 2) {
            return R.drawable.icon_creditcard_2x;
        }

        String digit1 = cardNumber.substring(0,1);
        String digit2 = cardNumber.substring(0,2);
        if (digit1.equalsIgnoreCase("4")) {
            //visa
            return R.drawable.icon_visa_2x;
        }
        else if (digit2.equalsIgnoreCase("50") ||
                digit2.equalsIgnoreCase("51") ||
                digit2.equalsIgnoreCase("52") ||
                digit2.equalsIgnoreCase("53") ||
                digit2.equalsIgnoreCase("54") ||
                digit2.equalsIgnoreCase("55") ||
                digit2.equalsIgnoreCase("22") ||
                digit2.equalsIgnoreCase("23") ||
                digit2.equalsIgnoreCase("24") ||
                digit2.equalsIgnoreCase("25") ||
                digit2.equalsIgnoreCase("26") ||
                digit2.equalsIgnoreCase("67")) {
            //Master card
            return R.drawable.icon_mc_2x;
        }
        else if (digit2.equalsIgnoreCase("34") ||
                digit2.equalsIgnoreCase("37")) {
            //American express
            return R.drawable.icon_amex_2x;
        }
        else if (digit2.equalsIgnoreCase("60") ||
                digit2.equalsIgnoreCase("64") ||
                digit2.equalsIgnoreCase("65")) {
            //Discover card
            return R.drawable.icon_discover_2x;
        }
        else {
            return R.drawable.icon_creditcard_2x;
        }

    }

    /**
     * ArgbEvaluator blends each color channel separately from colorFrom to colorTo, and each frame
     * sets the blended value as the text color.
     */
    public static void animateTextColor(TextView view, int duration, int colorFrom, int colorTo) {

        if (view == null) {
            return;
        }
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(duration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setTextColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
    }

    /**
     * With resetView the fade starts from fully transparent; without it, it starts from the view's
     * current alpha. The view is made visible first so the fade can be seen.
     */
    public static void fadeIn(final View view, int duration, boolean resetView)
    {
        if (view == null) {
            return;
        }
        if (resetView) {
            view.setAlpha(0f);
        }
        view.setVisibility(View.VISIBLE);

        view.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

    /**
     * The view is set GONE only when the animation ends, so it keeps its space in the layout while
     * it fades.
     */
    public static void fadeOut(final View view, int duration, boolean resetAlpha)
    {
        if (view == null) {
            return;
        }
        if (resetAlpha) {
            view.setAlpha(1f);
        }

        view.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread. After 100 ms it sends a touch down and then a touch up at
     * the view's top-left corner.
     */
    public static void simulateTap(final EditText editText)
    {
        int duration = 100;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (editText == null) {
                        return;
                    }
                    float x = 0f;
                    float y = 0f;
                    editText.dispatchTouchEvent(MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, x, y, 0));
                    editText.dispatchTouchEvent(MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, x, y, 0));
                } catch (Exception e) {

                }
            }
        }, duration);
    }

    public static void applySpinnerColor(Activity activity, ProgressDialog progressDialog) {
        if (activity == null || progressDialog == null) {
            return;
        }

        try {
            // mutate() gives this drawable its own state, so the color filter does not recolor
            // other ProgressBars that share the same drawable.
            Drawable mDrawable = new ProgressBar(activity).getIndeterminateDrawable().mutate();
            mDrawable.setColorFilter(ViewUtils.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(mDrawable);
        } catch (Exception ex) {
        }
    }

    /**
     * Logs the message and hands the exception to ErrorReporter.
     */
    public static void reportException(Exception ex) {
        logDebug("exception: " + ex.getMessage());
        ErrorReporter.getInstance().recordException(ex);
    }

    /**
     * Passes if any digit appears anywhere; otherwise it throws with the message that
     * validatePassword returns to the user.
     */
    public static void requireDigit(String password) throws Exception {
        if (password.matches(".*[0-9]+.*")) {

        } else {
            throw new Exception("Password must contain a number. Please add one.");
        }
    }

    public static void requireUppercase(String password) throws Exception {
        if (password.matches(".*[A-Z]+.*")) {

        } else {
            throw new Exception("Password must contain an UPPERCASE letter. Please add one.");
        }
    }

    public static void requireLowercase(String password) throws Exception {
        if (password.matches(".*[a-z]+.*")) {

        } else {
            throw new Exception("Password must contain a lowercase letter. Please add one.");
        }
    }

    /**
     * Takes the part of the email before "@", and only when "@" is not the first character. It
     * rejects the password only if that part is longer than 4 characters and appears in it,
     * ignoring case; a 4-character part is never checked.
     */
    public static void validateNotEmailPart(String password, String email) throws Exception {
        int x = email.indexOf("@");
        String emailName = "";
        if (x > 0) {
            emailName = email.substring(0, x);
        }
        if (password.toLowerCase().contains(emailName.toLowerCase()) && emailName.length() > 4) {
            throw new Exception("Password cannot contain your email address.");
        }
    }

    public static void validateNotNamePart(String password, String name) throws Exception {
        // A name of 3 characters or fewer is never checked; longer names are matched anywhere in
        // the password, ignoring case.
        if (password.toLowerCase().contains(name.toLowerCase()) && name.length() > 3) {
            throw new Exception("Password cannot contain your name.");
        }
    }

    /**
     * The checks run in a fixed order, so only the first rule that fails is reported. An empty
     * string means the password passed every rule.
     */
    public static String validatePassword(String password, String firstName, String lastName, String email) {
        try {
            Utilities.requireLowercase(password);
            Utilities.requireUppercase(password);
            Utilities.requireDigit(password);
            Utilities.validateNotEmailPart(password, email);
            Utilities.validateNotNamePart(password, firstName);
            Utilities.validateNotNamePart(password, lastName);
            return "";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Deletes children first, because File.delete removes only an empty directory. It stops and
     * returns false at the first failure, leaving what remains in place. Null or a path that does
     * not exist also gives false.
     */
    public static boolean deleteRecursive(File directory) {
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(directory, children[i]));
                if (!success) {
                    return false;
                }
            }
            return directory.delete();
        } else if (directory!= null && directory.isFile()) {
            return directory.delete();
        } else {
            return false;
        }
    }

    public static void clearCache(Context context) {
        try {
            // The result is ignored, so a partial delete goes unreported; exceptions are only
            // printed.
            deleteRecursive(context.getCacheDir());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A labelRes of 0 means the label is not a resource, so the plain nonLocalizedLabel is used
     * instead.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    // Names the screens call, each the helper above that does the work.

    public static long currentTimeMillis()
    {
        return currentMillis();
    }

    /**
     * Any hex string isLightColor cannot parse counts as dark here, because isLightColor returns
     * false for it.
     */
    public static boolean isDarkColor(String hexColor)
    {
        return !isLightColor(hexColor);
    }

    public static void logException(Exception ex)
    {
        reportException(ex);
    }

    public static void logMessage(String message)
    {
        logError(message);
    }

    /**
     * Always shows the error-styled toast with the longer duration.
     */
    public static void showMessage(String message)
    {
        showErrorToast(message);
    }

    /**
     * Unlike logMessage, this adds the message to the ErrorReporter log without going through
     * logError.
     */
    public static void logBreadcrumb(String message)
    {
        ErrorReporter.getInstance().log(message);
    }

    /**
     * Applies the session campus brand colors to the activity's system bars.
     */
    public static void configureActivity(Activity activity)
    {
        applyBrandColors(activity);
    }

    /**
     * Same call as styleLabel below; both hand the view to ThemeUtils.applyTextStyle.
     */
    public static void applyLabelStyle(TextView view)
    {
        ThemeUtils.applyTextStyle(view);
    }

    public static void styleLabel(TextView view)
    {
        ThemeUtils.applyTextStyle(view);
    }
}
