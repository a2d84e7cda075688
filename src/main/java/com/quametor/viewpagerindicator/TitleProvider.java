package com.quametor.viewpagerindicator;

/**
 * Interface for an Adapter to include if you would like titles for each page.
 * 
 */
public interface TitleProvider {
	/**
	 * Look up the title for the view at <code>position</code>.
	 * 
	 * @param position
	 *            Position to title
	 * @return Title to display for the view at <code>position</code>
	 */
	String getTitle(int position);

	/**
	 * Takes the same page position as getTitle.
	 */
	String getSa(int position);
}
