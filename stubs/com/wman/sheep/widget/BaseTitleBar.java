// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wman.sheep.R;

/** Title bar: a back button on the left, a centred title, a text button and an icon button on the right. */
public class BaseTitleBar extends RelativeLayout {
    private final TextView leftBack;
    private final TextView centerTitle;
    private final TextView right1;
    private final ImageView rightIcon2;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sheep_title_bar, this, true);
        if (getBackground() == null) {
            setBackgroundResource(R.color.sheep_title_bg);
        }
        leftBack = findViewById(R.id.btn_left_back);
        centerTitle = findViewById(R.id.sheep_center_title);
        right1 = findViewById(R.id.btn_right_1);
        rightIcon2 = findViewById(R.id.btn_img_right_2);
    }

    public void setCenterTitle(String title) {
        centerTitle.setText(title);
    }

    /** Shows the back button (id btn_left_back) with the arrow and the given text. */
    public void setLeftBackButton(String text, View.OnClickListener listener) {
        leftBack.setText(text);
        leftBack.setOnClickListener(listener);
        leftBack.setVisibility(VISIBLE);
    }

    /** Shows the right text button (id btn_right_1). */
    public void setRight1Button(String text, View.OnClickListener listener) {
        right1.setText(text);
        right1.setOnClickListener(listener);
        right1.setVisibility(VISIBLE);
    }

    public TextView getRight1() {
        return right1;
    }

    /** Shows the right icon button (id btn_img_right_2). */
    public void setRightIcon2Button(int drawableRes, View.OnClickListener listener) {
        rightIcon2.setImageResource(drawableRes);
        rightIcon2.setOnClickListener(listener);
        rightIcon2.setVisibility(VISIBLE);
    }
}
