/*
 * Static helpers shared across screens. isEmpty gives one emptiness test for text, collections,
 * maps and arrays. formatTime and colorText turn server text into display text. The keyboard, size
 * and file helpers wrap platform calls with a fallback for the case where focus or children are
 * absent.
 */
package com.lorvizo.jushou.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {

    /**
     * True for null, a blank CharSequence, an empty collection, map or array.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        // Trimming first means whitespace-only text such as "  " counts as empty.
        if (o instanceof CharSequence) return o.toString().trim().length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        if (o.getClass().isArray()) return Array.getLength(o) == 0;
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * Unix seconds become "MM-dd HH:mm"; any other text is returned as it is.
     */
    public static String formatTime(String createdAt) {
        // Only 1 to 12 digits count as seconds, and they are multiplied by 1000 into milliseconds,
        // so "1000" becomes 1000000 ms. Null, "today" or a 13-digit value comes back unchanged.
        if (createdAt == null || !createdAt.matches("\\d{1,12}")) return createdAt;
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                .format(new Date(Long.parseLong(createdAt) * 1000L));
    }

    /**
     * Text inside {} in braceColor with the braces dropped, the rest in textColor.
     */
    public static Spannable colorText(CharSequence text, int braceColor, int textColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String s = text.toString();
        int i = 0;
        while (i < s.length()) {
            // Worked case: "a{b}c" appends "a" in textColor, "b" in braceColor, then "c" in
            // textColor. In "a{b" no closing brace follows, so the rest, brace included, is
            // appended as plain text.
            int open = s.indexOf('{', i);
            int close = open < 0 ? -1 : s.indexOf('}', open + 1);
            if (close < 0) {
                appendColored(sb, s.substring(i), textColor);
                break;
            }
            appendColored(sb, s.substring(i, open), textColor);
            appendColored(sb, s.substring(open + 1, close), braceColor);
            i = close + 1;
        }
        return sb;
    }

    private static void appendColored(SpannableStringBuilder sb, String part, int color) {
        // Empty pieces, as from "{}" or a leading brace, are skipped, so no zero-length span is
        // set.
        if (part.length() == 0) return;
        int start = sb.length();
        sb.append(part);
        sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, which is 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token to hide the keyboard
        // from.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the field and opens the keyboard for it.
     */
    public static void requestFocus(EditText editText) {
        // Without this, requestFocus fails on a view that is not focusable in touch mode.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void deleteRecursive(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    /**
     * The URL's path without its leading "/", e.g. "http://h/a/b.jpg" gives "a/b.jpg".
     */
    public static String getImageSubpath(String url) {
        String path = Uri.parse(url).getPath();
        // A URL with no path yields "" rather than null.
        if (path == null) return "";
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
