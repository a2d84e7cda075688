/*
 * EditText that, inside CommentsActivity, calls the activity's things method with a new View
 * whenever its flag is null before each pre-IME key event, then handles the key normally.
 */
package com.quametor.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.quametor.ui.CommentsActivity;

public class MyEditeView extends EditText{ 

	public MyEditeView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event){
		if (getContext() instanceof CommentsActivity) {
			CommentsActivity ca= (CommentsActivity)getContext();
			if(ca!=null){
				if(ca.flag == null){
					ca.things(new View(ca));
				}
			}
			return super.dispatchKeyEventPreIme(event); 
		} 
		return super.dispatchKeyEventPreIme(event); 
		} 
}
