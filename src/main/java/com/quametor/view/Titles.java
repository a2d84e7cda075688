/*
 * A white title bar that colours its title_text child and, after its first layout, sets its own
 * height while matching the parent's width.
 */
package com.quametor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.utils.PerfHelper;

public class Titles extends RelativeLayout {

	public Titles(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typearray = context.obtainStyledAttributes(attrs, R.styleable.main_title);
		titleheigth = typearray.getInt(4, 60);
		titleheigth = 55;
		typearray.recycle();
	}

	int titleheigth ;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView title_text = (TextView) findViewById(R.id.title_text);
		if (title_text != null){
			title_text.setTextColor(getResources().getColor(R.color.color_title));
		}
		setBackgroundColor(Color.parseColor("#ffffff"));
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Scales 55 against a 480-pixel reference width: a 1080-pixel screen gives
				// 55*1080/480 = 123 with integer division. A non-zero stored action_bar_height
				// overrides this value.
				int  h = titleheigth*getResources().getDisplayMetrics().widthPixels/480;
			
				if(PerfHelper.getIntData("action_bar_height")!=0){
					h = PerfHelper.getIntData("action_bar_height");
				}
				LayoutParams title_l = new RelativeLayout.LayoutParams(-1, h);
				setLayoutParams(title_l);
				// The listener is removed after one pass so the new layout params do not trigger
				// another resize.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}

		});
	}
}
