/*
 * Shows all comments on one event and lets the user post a new one. The event id comes from the
 * launching intent, and the list itself lives in a CommentListFragment placed in fl_content. The
 * send button and the keyboard action follow the same checks: a logged-out user is sent to
 * LoginActivity, empty text is refused, and anything else is posted with addComment. After the
 * server returns code 1, the input is cleared, the keyboard is hidden and the fragment's onRefresh
 * reloads the list so the new comment appears.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.fragment.CommentListFragment;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.view.CommentListUI;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 评论列表
 */

public class CommentListActivity extends BaseBackActivity<CommentListUI> {

    @BindView(R.id.et_send)
    EditText etSend;
    /**
     * The event whose comments are shown and posted to; it is 0 when the intent carries no
     * "event_id".
     */
    int eventid;
    /**
     * This starts as a new fragment but is replaced in onCreate by any fragment restored into
     * fl_content, so onRefresh reaches the one on screen.
     */
    CommentListFragment fragment = new CommentListFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventid = getIntent().getIntExtra("event_id", 0);
        // After a configuration change or restore, the fragment manager already holds the
        // fragment, and adding another would stack two lists in the same container.
        android.support.v4.app.Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (restored instanceof CommentListFragment) {
            fragment = (CommentListFragment) restored;
        } else {
            FragmentTransaction mTrans = getSupportFragmentManager().beginTransaction();
            mTrans.add(R.id.fl_content, fragment);
            mTrans.commit();
        }
        // Posts the comment from the keyboard's send or done action, or from a hardware Enter key.
        // Like onViewClicked, this path sends users who are not logged in to LoginActivity.
        etSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both soft-keyboard actions and a hardware Enter key. Only ACTION_DOWN is
                // accepted, so the key's up event does not post the comment a second time.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String content = etSend.getText().toString();
                    if (!SharePrefrenUtil.isLogin()) {
                        startActivity(new Intent(CommentListActivity.this, LoginActivity.class));
                    } else if (TextUtil.isEmpty(content)) {
                        ToastUtil.showTextToast("不能发送空评论");
                    } else {
                        HdjApplication.getApi().addComment(eventid, content, new JsonCallback<BaseEntity>(BaseEntity.class) {
                            @Override
                            public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                                // Only code 1 counts as success; any other response leaves the
                                // typed text in place.
                                if (baseEntity.getCode() == 1) {
                                    hideSoftInput(mContext);
                                    etSend.setText("");
                                    ToastUtil.showTextToast("评论成功");
                                    fragment.onRefresh();
                                }
                            }
                        });
                    }
                }
                // Returning true consumes every editor action, including ones not matched above,
                // so no default handling runs for them.
                return true;
            }
        });
    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setCenterTitle("全部评论");
        getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimationActivity();
            }
        });
    }

    @Override
    protected Class<CommentListUI> getDelegateClass() {
        return CommentListUI.class;
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.tv_send)
    public void onViewClicked() {
        // Login is checked before the text, so a logged-out user goes to login even when the box
        // is empty.
        if (!SharePrefrenUtil.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            String msg = etSend.getText().toString();
            if (TextUtil.isEmpty(msg)) {
                ToastUtil.showTextToast("不能发送空评论");
            } else {
                HdjApplication.getApi().addComment(eventid, msg, new JsonCallback<BaseEntity>(BaseEntity.class) {
                    @Override
                    public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                        if (baseEntity.getCode() == 1) {
                            hideSoftInput(mContext);
                            etSend.setText("");
                            ToastUtil.showTextToast("评论成功");
                            fragment.onRefresh();
                        }
                    }
                });
            }

        }
    }
}
