/*
 * Uses the activity_share layout and exposes its text field, two labels and image as public fields
 * for callers to fill and read.
 */
package com.milaria.veryevent.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaria.veryevent.R;
import com.wman.sheep.mvp.view.AppDelegate;

public class WeiboShareUI  extends AppDelegate {
    public EditText comment_view;
    public TextView vb_bind ;
    public ImageView ivshare ;
    public TextView zishu_textView ;
    @Override
    protected int getRootLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initWidget() {
        // The base setup runs first so get can find views; these fields stay null until initWidget
        // has run.
        super.initWidget();
        zishu_textView = get(R.id.share_textview);
        vb_bind = get(R.id.share_bind_text);
        comment_view = get(R.id.share_conmment);
        ivshare = get(R.id.share_image);
    }
}
