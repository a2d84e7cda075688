/*
 * Represents one day cell of a calendar grid, holding its bounding rect, its day number and a date
 * string. The constructor sets up three paints, works out text-centering offsets, and queries
 * DBHelper once for the number of "listitem_date" rows whose show_type equals the date. draw
 * paints the day number centered and, when that count is neither "0" nor empty, paints the count
 * up and to the right of center. hitTest and getBound support touch lookup, and setChecked
 * recolors the day number.
 */
package com.quametor.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.utils.DBHelper;

public class Cell {
	@SuppressWarnings("unused")
	private static final String TAG = "Cell";
	protected Rect mBound = null;
	protected int mDayOfMonth = 1;
	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);

	public Paint mPaint_c = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);

	public Paint mPaint_count = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);
	protected Rect mBound_background = null;

	int oldColor;
	int dx;
	int dy;
	public String date;
	public int count_dx;
	public int count_dy;
	public String count;

	public Cell(int dayOfMon, Rect rect, float textSize, boolean bold,
			String date) {
		this.mDayOfMonth = dayOfMon;
		this.mBound = rect;
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.BLACK);
		// Captured after the color is set to black, so setChecked(false) can restore it.
		oldColor = mPaint.getColor();
		if (bold) {
			mPaint.setFakeBoldText(true);
		}
		// Half the text width, so centerX - dx centers the number horizontally; a 20px-wide number
		// gives dx = 10.
		this.dx = ((int) (mPaint.measureText(String.valueOf(mDayOfMonth))) / 2);
		// ascent() is negative, so this is half the line height; draw adds only dy / 2 to centerY,
		// e.g. ascent -28 and descent 8 give dy = 18 and a baseline 9px below center.
		this.dy = ((int) (-mPaint.ascent() + mPaint.descent()) / 2);

		this.date = date;
		this.count_dx = mBound.width();
		this.count_dy = mBound.height();
		// Read only here, so a later database change shows only in a newly built Cell.
		count = countEvent();
		mPaint_count.setTextSize((float) (textSize / 1.1));
		mPaint_count.setColor(Color.parseColor("#18b4ed"));
		mPaint_count.setFakeBoldText(true);
		mPaint_c.setColor(Color.BLUE);
	}

	public void setChecked(boolean ischeck) {
		if (ischeck) {
			mPaint.setColor(Color.parseColor("#ffffff"));
		} else {
			mPaint.setColor(oldColor);
		}
	}
	public Cell(int dayOfMon, Rect rect, float textSize, String date) {
		this(dayOfMon, rect, textSize, false, date);
	}

	protected void draw(Canvas canvas) {

		canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX() - dx,

		mBound.centerY() + dy / 2, mPaint);

		// 显示事件个数
		if (!"0".equals(count) && !"".equals(count)) {
			// For a 100x80 cell, x = 25 and y = 16, placing the count 25px right of and 16px above
			// center.
			int x = count_dx / 4;
			int y = count_dy / 5;
			canvas.drawText(count, mBound.centerX() + x, mBound.centerY() - y,
					mPaint_count);

		}
	}

	public int getDayOfMonth() {
		return mDayOfMonth;

	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	};

	// 基本网格坐标
	public Rect getBound() {
		return mBound;

	}

	public Rect getBoundBackground() {

		return mBound_background;
	};

	@Override
	public String toString() {
		return String.valueOf(mDayOfMonth) + ("(") + mBound.toString()
				+ (")");

	}

	public String countEvent() {
		String counts = DBHelper.getDBHelper().counts("listitem_date",
				"show_type='" + date + "'")
				+ "";
		return counts;
	}

}
