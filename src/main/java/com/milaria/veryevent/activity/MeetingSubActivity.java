/*
 * Subscribes the user to meetings for a keyword passed as the "sub_tag" extra, using an email
 * address entered on screen. The field starts out holding the stored user email. Save checks that
 * the email is present and matches RegularUtils.getEmail, updates the profile email through
 * putModify when it differs, and sends the subscription request. Reply code 1 closes the screen,
 * and one specific server message is shown as a ten-subscription limit.
 */
package com.milaria.veryevent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.util.MobTool;
import com.milaria.veryevent.util.RegularUtils;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.google.gson.Gson;
import com.wman.sheep.base.BaseMVCActivity;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class MeetingSubActivity extends BaseMVCActivity {


    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.btn_right_2)
    TextView btnRight2;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.tv_error)
    TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Field initializers run before onCreate, so this value replaces the "" default. If the
        // extra is missing, the value is null.
        sub_tag = getIntent().getStringExtra("sub_tag");
        // The email already stored on the user, when there is one, fills the field.
        if(!TextUtil.isEmpty(SharePrefrenUtil.getUserInfo().getEmail())){
            etText.setText(SharePrefrenUtil.getUserInfo().getEmail());
        }


    }

    String sub_tag = "";

    @Override
    protected int getLayoutID() {
        return R.layout.activity_meeting_sub;
    }

    @Override
    protected void initView() {
        txtTitle.setText("会议订阅");
        btnLeftBack.setVisibility(View.VISIBLE);
        btnRight2.setText("保存");

        btnRight2.setVisibility(View.VISIBLE);

        etText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The format error hides as soon as the field has any text, and it reappears only
                // when Save finds an invalid address.
                if (s.toString().length() > 0) {
                    tvError.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable edt) {
            }
        });

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {

    }

    @OnClick({R.id.btn_left_back, R.id.btn_right_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();

                break;
            case R.id.btn_right_2:
                String email = etText.getText().toString();
                // An empty field gets a toast, while a badly formed address shows tvError under
                // the field.
                if (TextUtil.isEmpty(email)) {
                    ToastUtil.showTextToast("请输入邮箱");
                    return;
                } else {
                    if (!RegularUtils.getEmail(email)) {
                        tvError.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The email update and the subscription start independently, so the
                    // subscription does not wait for the update to finish or succeed.
                    if(!email.equals(SharePrefrenUtil.getUserInfo().getEmail())){
                        putModify("email", email);

                    }

                    HdjApplication.getApi()
                            .handleSub(sub_tag, new JsonCallback<BaseEntity>(BaseEntity.class) {
                                @Override
                                public void onSuccess(BaseEntity Json, Call call, Response response) {
                                    if (Json.getCode() == 1) {
                                        MobTool.onEvent(MeetingSubActivity.this, "subscribe_meeting_keyword", "关键字订阅：" + sub_tag);
                                        ToastUtil.showTextToast("订阅成功");
                                        finishAnimationActivity();
                                    } else if (Json.getMsg().equals("fail, user subs are more than 10")) {
                                        ToastUtil.showTextToast("最多订阅十个会议");

                                    } else {
                                        ToastUtil.showTextToast("订阅失败");
                                    }

                                }
                            });
                }

                break;
        }
    }

    /**
     * Sends one named profile field to the server. On code 1 it sets the new email on the user
     * info taken from SharePrefrenUtil and saves the user info back as JSON. On failure the stored
     * info is left unchanged.
     */
    public void putModify(String name, String value) {
        HdjApplication.getApi()
                .modify(name, value, new JsonCallback<BaseEntity>(BaseEntity.class) {
                    @Override
                    public void onSuccess(BaseEntity info, Call call, Response response) {
                        if (info.getCode() == 1) {
                            SharePrefrenUtil.getUserInfo().setEmail(value);
                            Gson gson = new Gson();
                            SharePrefrenUtil.setUserinfo(gson.toJson(SharePrefrenUtil.getUserInfo()));

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

}
