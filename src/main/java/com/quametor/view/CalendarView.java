/*
 * Lays out one month as a 7 x 6 grid of Cells and redraws it whenever the month changes or the
 * view is resized. buildCells turns the month field and the current size into positioned Cells,
 * and onDraw paints the highlight and then the cells. onTouchEvent maps a finger lift to the cell
 * under it. The size must be known before any cells exist, so the grid stays empty until
 * onSizeChanged has run.
 */
package com.quametor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month of days in a 7 x 6 grid of Cells (weeks start on Sunday). Days of the month before are
 * drawn grey (Color.GRAY), days of the month after light grey (Color.LTGRAY), today in bold. A tap
 * on a day goes to the OnCellTouchListener; mDecoraClick is the highlight drawn under the picked
 * day (the callers set its bounds to that day's cell).
 */
public class CalendarView extends View {
	private static final int COLUMNS = 7;
	private static final int ROWS = 6;

	/** Receives the day tapped. */
	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	public Drawable mDecoraClick = new ColorDrawable(Color.parseColor("#18b4ed"));

	private final Calendar month = Calendar.getInstance();
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private Cell[] cells = new Cell[0];
	private OnCellTouchListener cellTouchListener;
	private final float textSize;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The month is kept on day 1 because buildCells reads the weekday of the month's first day
		// from it, and getDate returns that day.
		month.set(Calendar.DAY_OF_MONTH, 1);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		mDecoraClick.setBounds(new Rect());
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		cellTouchListener = listener;
	}

	public int getYear() {
		return month.get(Calendar.YEAR);
	}

	/** The month shown, 0 for January. */
	public int getMonth() {
		return month.get(Calendar.MONTH);
	}

	/** The first day of the month shown. */
	public Date getDate() {
		return month.getTime();
	}

	public void previousMonth() {
		// Moves back one month, rebuilds the cells with their new dates and colours, and asks for
		// a redraw.
		month.add(Calendar.MONTH, -1);
		buildCells();
		invalidate();
	}

	public void nextMonth() {
		month.add(Calendar.MONTH, 1);
		buildCells();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without an exact height the height comes from the width: a width of 700 gives 700 * 6 /
		// 7 = 600, so each cell is 100 x 100.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width * ROWS / COLUMNS;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		buildCells();
	}

	private void buildCells() {
		int width = getWidth();
		int height = getHeight();
		// Before layout, or at zero size, there is no grid, so drawing and touches see no cells.
		if (width <= 0 || height <= 0) {
			cells = new Cell[0];
			return;
		}
		// Integer division: a width of 703 gives cells 100 wide, and the last 3 pixels on the
		// right belong to no cell.
		int cw = width / COLUMNS;
		int ch = height / ROWS;
		Calendar day = (Calendar) month.clone();
		// The number of days from the previous month shown before day 1 (SUNDAY is 1). A month
		// starting on a Wednesday (4) gives 3, so the grid starts three days earlier, on Sunday.
		int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		day.add(Calendar.DAY_OF_MONTH, -lead);
		Calendar today = Calendar.getInstance();
		int shownMonth = month.get(Calendar.MONTH);
		int shownYear = month.get(Calendar.YEAR);
		cells = new Cell[COLUMNS * ROWS];
		for (int i = 0; i < cells.length; i++) {
			int col = i % COLUMNS;
			int row = i / COLUMNS;
			Rect rect = new Rect(col * cw, row * ch, (col + 1) * cw, (row + 1) * ch);
			// Today is matched on year and day of the year together, so the same date in another
			// year does not count.
			boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			Cell cell = new Cell(day.get(Calendar.DAY_OF_MONTH), rect, textSize, isToday,
					dayFormat.format(day.getTime()));
			int y = day.get(Calendar.YEAR);
			int m = day.get(Calendar.MONTH);
			if (y < shownYear || (y == shownYear && m < shownMonth)) {
				cell.mPaint.setColor(Color.GRAY);
			} else if (y > shownYear || m > shownMonth) {
				cell.mPaint.setColor(Color.LTGRAY);
			}
			cells[i] = cell;
			// Each cell moves the date one day forward. Forty-two cells always reach past the
			// month's end, because at most 6 leading days plus 31 days need 37 cells.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The highlight is drawn first so that the day numbers appear on top of it.
		mDecoraClick.draw(canvas);
		for (Cell cell : cells) {
			cell.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger lift selects a day. Returning true for every event, including the
		// initial down, keeps the rest of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (Cell cell : cells) {
				if (cell.hitTest((int) event.getX(), (int) event.getY())) {
					if (cellTouchListener != null) {
						cellTouchListener.onTouch(cell);
					}
					// Cells do not overlap, so the first hit is the only one.
					break;
				}
			}
			// The click is reported on every lift, so click listeners and accessibility services
			// see the tap even outside any cell.
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
