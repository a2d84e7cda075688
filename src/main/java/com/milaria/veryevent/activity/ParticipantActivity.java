/*
 * Form for adding or editing one participant record: type 0, the default when no extra is given,
 * adds a record, and any other value edits the record passed as the serializable "info" extra.
 * Text watchers on name, phone, email and company cache those four values and enable the save
 * button only when all are non-empty. Save checks phone and email, then calls addParticipant or
 * modifyParticipant. When the server returns code 1, it copies the form values into info, returns
 * it with result code 200 and finishes.
 */
package com.milaria.veryevent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.ParticipantInfo;
import com.milaria.veryevent.util.RegularUtils;
import com.wman.sheep.base.BaseMVCActivity;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ParticipantActivity extends BaseMVCActivity {
    /**
     * Cached form values, refreshed only by textChangeListener; the save handler and both
     * callbacks read these rather than the EditTexts.
     */
    private String name;
    private String phone;
    private String email;
    private String company;
    @BindView(R.id.btn_left_back)
    TextView btnLeftBack;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_job)
    EditText etJob;
    @BindView(R.id.btn_save)
    Button btnSave;
    /**
     * 0 picks the add request, and any other value picks the modify request.
     */
    int type;
    private ParticipantInfo.DataBean info;
    /**
     * Set only when an existing record arrives; used as the id in modifyParticipant.
     */
    String participant_id;
    /**
     * Category string from the caller, sent with either request as "" + types, so a missing extra
     * is sent as "null".
     */
    private String types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        type =getIntent().getIntExtra("type",0);
        types=getIntent().getStringExtra("types");
        info= (ParticipantInfo.DataBean) getIntent().getSerializableExtra("info");
        // When editing, the form is prefilled, and job is set only when non-empty. Without an
        // incoming record a new DataBean is created, so the success callbacks always have an
        // object to fill and return.
        if (info!=null){
            etName.setText(info.getName());
            etPhone.setText(info.getPhone());
            etCompany.setText(info.getCompany());
            etEmail.setText(info.getEmail());
            if (!TextUtil.isEmpty(info.getJob())) {
                etJob.setText(info.getJob());
            }
            // Concatenating "" turns the id into the string form the modify call takes.
            participant_id = info.getId() + "";
        }else {
            info =new ParticipantInfo.DataBean();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_participant;
    }

    @Override
    protected void initView() {
        btnLeftBack.setVisibility(View.VISIBLE);
        txtTitle.setText("参会信息");

        //修改参会信息
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChangeListener();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //修改参会信息
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChangeListener();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //修改参会信息
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChangeListener();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //修改参会信息
        etCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChangeListener();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Runs on every edit of a watched field. If any of the four values is empty, the button stops
     * taking clicks and gets a grey background; setBackgroundResource(0) first removes the
     * drawable so the color shows. Otherwise the button becomes clickable again with the btn_bg2
     * drawable.
     */
    private void textChangeListener() {
        name = etName.getText().toString();
        phone = etPhone.getText().toString();
        email = etEmail.getText().toString();
        company = etCompany.getText().toString();
        if (TextUtil.isEmpty(name)||TextUtil.isEmpty(phone)||TextUtil.isEmpty(email)||TextUtil.isEmpty(company)){
            btnSave.setClickable(false);
            btnSave.setBackgroundResource(0);
            btnSave.setBackgroundColor(Color.parseColor("#CED3D9"));
        }else {
            btnSave.setClickable(true);
            btnSave.setBackgroundResource(R.drawable.btn_bg2);
        }
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void initViewDate() {

    }

    @OnClick({R.id.btn_left_back, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left_back:
                finishAnimationActivity();
                break;
            case R.id.btn_save://保存
                // Job is read at save time rather than cached, and an empty job is sent as the
                // empty string.
                String job = etJob.getText().toString();

                // Phone is checked before email. The first check that fails shows a toast and ends
                // the save without sending a request.
                if (!RegularUtils.checkPhone(phone)) {
                    ToastUtil.showTextToast("请填写正确的电话");
                    return;
                }
                if (!RegularUtils.getEmail(email)) {
                    ToastUtil.showTextToast("请填写正确的邮箱");
                    return;
                }
                if (type == 0) {
                    HdjApplication.getApi().addParticipant(name, phone, email, company, TextUtil.isEmpty(job)?"":job,"" +types, new JsonCallback<BaseEntity>(BaseEntity.class) {
                        @Override
                        public void onSuccess(BaseEntity o, Call call, Response response) {
                            BaseEntity infoS= (BaseEntity) o;
                            // Code 1 means success. Any other code only shows a failure toast and
                            // leaves the form open for another attempt.
                            if (infoS.getCode()==1) {
                                ToastUtil.showTextToast("添加成功");
                                Intent intent =new Intent();
                                info.setName(name);
                                info.setPhone(phone);
                                info.setEmail(email);
                                info.setCompany(company);
                                info.setJob(TextUtil.isEmpty(job)?"":job);
                                intent.putExtra("info",info);
                                // isAdd tells the list screen to append a row instead of replacing
                                // the one being edited.
                                intent.putExtra("isAdd",true);
                                setResult(200,intent);
                                finish();
                            } else {
                                ToastUtil.showTextToast("添加失败");
                            }
                        }
                    });
                } else {
                    // Passes the literal "2" as the first argument and participant_id to identify
                    // the record being modified.
                    HdjApplication.getApi().modifyParticipant("2", participant_id, name, phone, email, company, TextUtil.isEmpty(job)?"":job,"" +types, new JsonCallback<BaseEntity>(BaseEntity.class) {
                        @Override
                        public void onSuccess(BaseEntity o, Call call, Response response) {
                            BaseEntity infos=(BaseEntity)o;
                            if (infos.getCode()==1) {
                                ToastUtil.showTextToast("修改成功");
                                Intent intent =new Intent();
                                info.setName(name);
                                info.setPhone(phone);
                                info.setEmail(email);
                                info.setCompany(company);
                                info.setJob(TextUtil.isEmpty(job)?"":job);
                                intent.putExtra("info",info);
                                // No isAdd extra is set here, so the caller reads false and
                                // replaces the row it opened for editing.
                                setResult(200,intent);
                                finish();
                            } else {
                                ToastUtil.showTextToast("修改失败");
                            }
                        }
                    });
                }
                break;
        }
    }

}
