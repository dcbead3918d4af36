package com.lorvizo.jushou.util;

public class NumberUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    /**
     * An 18-character resident ID number: 17 digits, then the GB 11643 check character
     * ('x' is taken as 'X').
     */
    public static boolean isIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dxX]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
