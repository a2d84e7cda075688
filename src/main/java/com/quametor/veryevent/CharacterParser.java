package com.quametor.veryevent;

import java.nio.charset.Charset;

/**
 * Spells Chinese text in pinyin letters for sorting by index letter: each Chinese character of
 * the GB2312 first level becomes the first letter of its pinyin (lower case), other characters
 * stay as they are. Found from the character's GB2312 area/position code.
 */
public class CharacterParser {
	private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
			'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };
	private static final CharacterParser INSTANCE = new CharacterParser();
	private final Charset gb2312 = Charset.forName("GB2312");

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			sb.append(c < 128 ? c : letterOf(c));
		}
		return sb.toString();
	}

	private char letterOf(char c) {
		byte[] b = String.valueOf(c).getBytes(gb2312);
		if (b.length != 2) {
			return c;
		}
		int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
		if (code < SEC_POS[0] || code >= SEC_POS[SEC_POS.length - 1]) {
			return c;
		}
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
