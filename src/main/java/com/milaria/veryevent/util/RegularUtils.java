package com.milaria.veryevent.util;

import java.util.regex.Pattern;

/**
 * Input checks: a mainland China mobile number (11 digits starting with 13–19) and an e-mail
 * address.
 */
public class RegularUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean getEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
