/*
 * Edits one profile field and returns the saved value to the caller. The "contentType" extra picks
 * the server key, and "isPhone" picks between a free-text box and a phone-plus-code form. Pressing
 * the right title button checks the input and then sends the change through putModify. In phone
 * mode the code is first checked with the server. When the server accepts the change, compelet
 * returns "content" and "contentType" with RESULT_OK and closes the screen. The code button starts
 * a 60-second countdown that runs on the UI handler through messages 1 and 2 and the downCount
 * runnable.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.util.RegularUtils;
import com.milaria.veryevent.view.InputUi;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑信息（修改个人资料，名字/公司
 */
public class InputActivity extends BaseBackActivity<InputUi>implements View.OnClickListener {




    /**
     * Shown as the centre title of the title bar.
     */
    String title;

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.type_name)
    TextView typeName;
    private int hintType;//0其他 1姓名 2电话 3邮箱 4地址 5工作单位 7职务
    /**
     * Set only when the confirm button is pressed, and read later by compelet, so the returned
     * text is what the box held at that moment.
     */
    private String content;
    /**
     * Also set only at confirm time; the number checked with the code and saved is the one in
     * etPhone then, not the one the code was requested for.
     */
    String phone;
    private boolean isPhone;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_inputcode)
    EditText etInputcode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.ll_Phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.activity_input)
    RelativeLayout activityInput;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        title = data.getStringExtra("title");
        hintType = data.getIntExtra("contentType", 0);
        isPhone = data.getBooleanExtra("isPhone", false);
        if(isPhone){
            llComment.setVisibility(View.GONE);
            llPhone.setVisibility(View.VISIBLE);
        }else{
            llComment.setVisibility(View.VISIBLE);
            llPhone.setVisibility(View.GONE);
            typeName.setText(data.getStringExtra("type"));
            // This local copy only pre-fills the box and moves the cursor to the end; it does not
            // set the field of the same name.
            String content = data.getStringExtra("content");
            if (!TextUtil.isEmpty(content)) {
                etContent.setText(content);
                etContent.setSelection(content.length());
            }

            // Types 0 and 2 match no case here and keep the layout's hint.
            switch (hintType) {
                case 1:
                    etContent.setHint("姓氏/称呼");
                    break;
                case 3:
                    etContent.setHint("请写您的常用电子邮件");
                    break;
                case 4:
                    etContent.setHint("填写您的地址");
                    break;
                case 5:
                    etContent.setHint("填写您的工作单位名称");
                    break;
                case 7:
                    etContent.setHint("填写您的职务，如：总经理");
                    break;
            }
        }

        getBaseTitleBar().setCenterTitle(title);

    }

    @Override
    protected void bindEventListener() {
        // The activity itself is the listener for both title buttons, so their clicks arrive in
        // onClick by view id.
        getBaseTitleBar().setLeftBackButton("", this);
        getBaseTitleBar().setRight1Button("确定", this);
    }

    @Override
    protected Class<InputUi> getDelegateClass() {
        return InputUi.class;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_right_1:
                phone = etPhone.getText().toString();
                content = etContent.getText().toString();
                etInputcode.getText().toString();
            if(isPhone){
                if(TextUtil.isEmpty(phone)){
                    ToastUtil.showTextToast("请输入电话号码！");
                    // This break leaves the outer switch, so no request is sent when the check
                    // fails.
                    break;
                }
            }else{
                if (TextUtil.isEmpty(content)) {
                    ToastUtil.showTextToast("请输入信息！");
                    break;
                }
                // Only type 3 gets a format check; the other text types accept any non-empty
                // input.
                if (hintType == 3 && !RegularUtils.getEmail(content)) {
                    ToastUtil.showTextToast("邮箱地址错误!");
                    break;
                }


            }

                // The server key follows hintType, not isPhone. Only type 2 sends the phone field,
                // after its code is checked, and the other types send the edited text. Type 0
                // matches no case, so nothing is sent.
                switch (hintType) {
                    case 1:
                        putModify("name", content);
                        break;
                    case 2:
                        // the new number is saved only once the server accepts the code sent to it
                        HdjApplication.getApi().checkCode(etInputcode.getText().toString(), phone, new JsonCallback<BaseEntity>(BaseEntity.class) {
                            @Override
                            public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                                if (baseEntity.flag) {
                                    putModify("telephone", phone);
                                } else {
                                    ToastUtil.showTextToast("验证码错误!");
                                }
                            }
                        });
                        break;
                    case 3:
                        putModify("email", content);
                        break;
                    case 4:
                        putModify("address", content);
                        break;
                    case 5:
                        putModify("company", content);
                        break;
                    case 7:
                        putModify("job", content);
                        break;

                }
                break;
        }
    }

    /**
     * Sends one key/value change; only a response code of 1 counts as success and closes the
     * screen, and any other code shows a failure toast and leaves the screen open for another try.
     */
    public void putModify(String key, String body) {
        HdjApplication.getApi().modify(key, body, new JsonCallback<BaseEntity>(BaseEntity.class) {
            @Override
            public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                if (baseEntity.getCode() == 1) {
                    compelet();
                    ToastUtil.showTextToast("修改成功");
                } else {
                    ToastUtil.showTextToast("修改失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    private void compelet() {
        Intent i = new Intent();
        // Phone mode returns the number and text mode returns the edited text, each tagged with
        // contentType so the caller can tell which field changed.
        if(isPhone){
            i.putExtra("content", phone);
        }else{
            i.putExtra("content", content);
        }

        i.putExtra("contentType", hintType);
        setResult(RESULT_OK, i);
        finishAnimationActivity();
    }


    @OnClick(R.id.tv_code)
    public void onViewClicked() {
        String phone = etPhone.getText().toString();
        // A number that fails the format check never reaches the server.
        if(RegularUtils.checkPhone(phone)){

            HdjApplication.getApi().getCode(phone, new JsonCallback<BaseEntity>(BaseEntity.class) {
                @Override
                public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                    if (baseEntity.flag) {
                        //倒计时
                        tvCode.setClickable(false);
                        ToastUtil.showTextToast("验证码已发送，请注意查收");
                        sendEmptyUiMessage(1);
                    } else {
                        ToastUtil.showTextToast("获取验证码失败!");
                    }
                }
            });
        }else{
            ToastUtil.showTextToast("输入的电话错误！");
        }



    }

    /**
     * Seconds left on the countdown, reset to 60 by message 2 so the next request starts a full
     * run.
     */
    int num = 60;
    Runnable downCount = new Runnable() {
        @Override
        public void run() {
            // The value is shown before it is decremented. Starting at 60, the first tick shows 60
            // and leaves 59, and the sixtieth tick shows 1 and leaves 0, which ends the run with
            // message 2.
            tvCode.setText("再次获取" + num--);
            if(num == 0){
                sendEmptyUiMessage(2);
            }else{
                // Each tick schedules the next one on the UI handler, one second apart, until num
                // reaches zero.
                getUiHandler().postDelayed(downCount, 1000);
            }
        }
    };



    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The first tick comes after one second, so the button keeps its old text during
                // that time.
                getUiHandler().postDelayed(downCount, 1000);
                break;
            case 2:
                // Resetting the text, the count and the clickable state here lets the user request
                // a new code.
                tvCode.setClickable(true);
                num = 60;
                tvCode.setText("获取验证码");
                break;
        }
    }
}
