package com.quametor.veryevent;

import java.util.Comparator;

/** Orders entries by their index letter, "#" (no letter) last. */
public class PinyinComparator implements Comparator<SortModel> {
	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean h1 = "#".equals(o1.sortLetters);
		boolean h2 = "#".equals(o2.sortLetters);
		if (h1 || h2) {
			return h1 == h2 ? 0 : h1 ? 1 : -1;
		}
		return String.valueOf(o1.sortLetters).compareTo(String.valueOf(o2.sortLetters));
	}
}
