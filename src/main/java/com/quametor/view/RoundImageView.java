package com.quametor.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/** A picture shown in a circle (the user's avatar in the older profile screens). */
public class RoundImageView extends CircleImageView {
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
