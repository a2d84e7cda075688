/*
 * Edits the logged-in user's profile: name, phone, email, company and position, plus address and
 * industry, which are set from other screens. onCreate copies the stored user from
 * SharePrefrenUtil into the fields. The title bar's save button validates the fields in a fixed
 * order, collects only the values that differ into a map and sends it with modify.
 * onActivityResult takes a single edited value returned under request code 200 and writes it into
 * both the field and the stored user at once. Both paths read and write the stored user in
 * preferences.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.util.RegularUtils;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.Utils;
import com.milaria.veryevent.view.EditUI;
import com.google.gson.Gson;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class

EditActivity extends BaseBackActivity<EditUI> {
    @BindView(R.id.user_avatar)
    CircleImageView userAvatar;
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.tv_phone)
    EditText tvPhone;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_email)
    EditText tvEmail;
    @BindView(R.id.tv_position)
    EditText tvPosition;
    @BindView(R.id.tv_org)
    EditText tvOrg;
    @BindView(R.id.tv_adress)
    TextView tvAdress;
    /**
     * The last content type received in onActivityResult; it is read only there, to pick which
     * field to update.
     */
    private int hintType;
    /**
     * Working copy of the user. It is set from preferences in onCreate and replaced by a fresh
     * copy on each save attempt.
     */
    MyInfo.DataBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no user is stored, the fields keep their layout defaults and info stays null.
        if (SharePrefrenUtil.getUserInfo() != null) {
            info = SharePrefrenUtil.getUserInfo();
            mViewDelegate.loadImage(this, userAvatar, info.getAvatar());
            tvName.setText(info.getName());
            tvPhone.setText(TextUtil.isEmpty(info.getTelephone()) ? "" : info.getTelephone());
            // Industry is an object: its name is shown, or nothing when it is absent.
            tvType.setText(info.getIndustry()==null?"":info.getIndustry().getName());
            tvEmail.setText(TextUtil.isEmpty(info.getEmail()) ? "" : info.getEmail());
            tvPosition.setText(TextUtil.isEmpty(info.getJob()) ? "" : info.getJob());
            tvOrg.setText(TextUtil.isEmpty(info.getCompany()) ? "" : info.getCompany());
            tvAdress.setText(TextUtil.isEmpty(info.getAddress()) ? "" : info.getAddress());
        }
    }

    @Override
    protected void bindEventListener() {
        getBaseTitleBar().setCenterTitle("个人信息");
        getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAnimationActivity();
            }
        });
        // Colors the save text blue before the button is set.
        getBaseTitleBar().getRight1().setTextColor(getResources().getColor(R.color.tv_blue));
        getBaseTitleBar().setRight1Button("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = tvName.getText().toString();
                String phone = tvPhone.getText().toString();
                String email = tvEmail.getText().toString();
                String organ = tvOrg.getText().toString();
                String position = tvPosition.getText().toString();

                HashMap<String, String> params = new HashMap<>();
                // Checks run in the order name, phone, email, company. The first one that fails
                // shows its toast and stops the save, so later fields are neither checked nor
                // sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showTextToast("请填写您的姓名");
                } else {
                    // info is a fresh copy of the stored user, updated as each field passes, so a
                    // refused or failed save leaves the stored user as it was. Preferences are
                    // written only after code 1.
                    info = new Gson().fromJson(new Gson().toJson(SharePrefrenUtil.getUserInfo()), MyInfo.DataBean.class);
                    // Only changed values go into params; editing just the email, for example,
                    // sends only the "email" key.
                    if (!name.equals(info.getName())) {
                        params.put("name", name);
                        info.setName(name);
                    }
                    // The phone must be non-empty and pass RegularUtils.checkPhone before any
                    // later field is looked at.
                    if (TextUtil.isEmpty(phone)) {
                        ToastUtil.showTextToast("请填写您的电话");
                    } else if (!RegularUtils.checkPhone(phone)) {
                        ToastUtil.showTextToast("请填写正确的电话");
                    } else {
                        if (!phone.equals(info.getTelephone())) {
                            params.put("telephone", phone);
                            info.setTelephone(phone);
                        }
                        if (TextUtil.isEmpty(email)) {
                            ToastUtil.showTextToast("请填写您的邮箱");
                        } else if (!RegularUtils.getEmail(email)) {
                            ToastUtil.showTextToast("请填写正确的邮箱");
                        } else {
                            if (!email.equals(info.getEmail())) {
                                params.put("email", email);
                                info.setEmail(email);
                            }
                            if (TextUtils.isEmpty(organ)) {
                                ToastUtil.showTextToast("请填写您的公司名称");
                            } else {
                                if (!organ.equals(info.getCompany())) {
                                    params.put("company", organ);
                                    info.setCompany(organ);
                                }
                                // Position is optional: an empty value is neither sent nor
                                // rejected, and the stored job is kept.
                                if (!TextUtils.isEmpty(position) && !position.equals(info.getJob())) {
                                    params.put("job", position);
                                    info.setJob(position);
                                }
                                // If every field matches the stored user, nothing is sent and the
                                // user is asked to change something.
                                if (params.size() > 0) {
                                    // The progress dialog is closed in both onSuccess and onError,
                                    // so it does not stay up after the request ends.
                                    Utils.showProcessDialog(EditActivity.this, "修改中...");
                                    HdjApplication.getApi().modify(params, new JsonCallback<BaseEntity>(BaseEntity.class) {

                                        @Override
                                        public void onSuccess(BaseEntity entity, Call call, Response response) {
                                            Utils.dismissProcessDialog();
                                            if (entity.getCode() == 1) {
                                                ToastUtil.showTextToast("修改成功");
                                                // The stored user is overwritten only here, with the
                                                // copy built above, so later reads from preferences
                                                // see the saved values.
                                                SharePrefrenUtil.setUserinfo(new Gson().toJson(info));
                                            } else {
                                                ToastUtil.showTextToast("修改失败");
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            // Errors only close the dialog here; the stored user
                                            // is left unchanged.
                                            Utils.dismissProcessDialog();
                                        }
                                    });
                                } else {
                                    ToastUtil.showTextToast("请填写您要修改的信息");
                                }
                            }
                        }
                    }
                }

            }
        });
    }



    @Override
    protected Class<EditUI> getDelegateClass() {
        return EditUI.class;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is handled. Its result carries a "contentType" number that chooses
        // the field, and the new text in "content".
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                hintType = data.getIntExtra("contentType", 0);
                String content = data.getStringExtra("content");
                // Mapping: 1 name, 2 phone, 3 email, 4 address, 5 company, 6 industry (with an
                // "industry" object extra), 7 position. Any other number changes no field, but
                // info is still saved below.
                switch (hintType) {
                    case 1:
                        tvName.setText(content);
                        info.setName(content);
                        break;
                    case 2:
                        tvPhone.setText(content);
                        info.setTelephone(content);
                        break;
                    case 3:
                        tvEmail.setText(content);
                        info.setEmail(content);
                        break;
                    case 4:
                        tvAdress.setText(content);
                        info.setAddress(content);
                        break;
                    case 5:
                        tvOrg.setText(content);
                        info.setCompany(content);
                        break;
                    case 6:
                        MyInfo.DataBean.IndustryBean industry = (MyInfo.DataBean.IndustryBean) data.getSerializableExtra("industry");
                        tvType.setText(content);
                        info.setIndustry(industry);
                        break;
                    case 7:
                        tvPosition.setText(content);
                        info.setJob(content);
                        break;
                }
                // Unlike the save button, this writes to preferences straight away, with no server
                // call.
                SharePrefrenUtil.setUserinfo(new Gson().toJson(info));
            }

        }
    }
}
