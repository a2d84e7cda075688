/*
 * Lets the user send feedback text together with a contact number. The title bar's submit button
 * checks that both fields are filled, then sends them with the stored user's id through feedback.
 * A progress dialog stays up until the request either succeeds or fails. The result is reported
 * only by toast, and the typed text stays in place either way.
 */
package com.milaria.veryevent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.view.FeedBackUI;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class FeedbackActivity extends BaseBackActivity<FeedBackUI> {


    @BindView(R.id.comment_article)
    EditText commentArticle;
    @BindView(R.id.comment_phone)
    EditText commentPhone;
    @BindView(R.id.activity_feedback)
    RelativeLayout activityFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setCenterTitle("意见反馈");
        getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimationActivity();
            }
        });
        getBaseTitleBar().setRight1Button("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment=commentArticle.getText().toString();
                String phone=commentPhone.getText().toString();
                // The comment is checked before the phone, so with both empty only the comment
                // prompt appears.
                if(TextUtil.isEmpty(comment)){
                    ToastUtil.showTextToast("请写点意见吧！");
                }else if(TextUtil.isEmpty(phone)){
                    ToastUtil.showTextToast("留下你的联系方式");
                }else{
                    Utils.showProcessDialog(FeedbackActivity.this,"正在反馈中...");
                    // The user id is taken from the stored profile in preferences.
                    String uid=SharePrefrenUtil.getUserInfo().getId();
                    HdjApplication.getApi().feedback(uid,phone,comment,new JsonCallback<BaseEntity>(BaseEntity.class) {
                        @Override
                        public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                            // The dialog is closed before the toast, and any code other than 1 is
                            // reported as a failure.
                            Utils.dismissProcessDialog();
                           if(baseEntity.getCode()==1){
                               ToastUtil.showTextToast("反馈成功");
                           }else{
                               ToastUtil.showTextToast("反馈失败");
                           }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Request errors also close the dialog and show the same failure toast
                            // as a refused request.
                            super.onError(call, response, e);
                            Utils.dismissProcessDialog();
                            ToastUtil.showTextToast("反馈失败");
                        }
                    });
                }
            }
        });
        // Colors the submit text blue after the button is set.
        getBaseTitleBar().getRight1().setTextColor(getResources().getColor(R.color.tv_blue));
    }



    @Override
    protected Class<FeedBackUI> getDelegateClass() {
        return FeedBackUI.class;
    }

    @Override
    protected void initData() {

    }

}
