/*
 * Returns an EditText's text with the leading and trailing whitespace cut, so input of only spaces
 * becomes empty.
 */
package com.lorvizo.jushou.amap;

import android.widget.EditText;

public class InputTextUtil {

    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
