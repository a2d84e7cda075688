package com.utils;

import java.util.regex.Pattern;

/** Input checks of the older screens. */
public class RegularUtils {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** A mainland China mobile number: 11 digits starting with 13-19. */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	public static boolean getEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
