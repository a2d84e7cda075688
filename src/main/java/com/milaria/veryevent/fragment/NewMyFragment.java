/*
 * Shows the signed-in user's profile page: name, avatar, VIP badge, invoice title, and reminder
 * lines for unpaid orders and followed meetings. onCreate starts a one-time request for the VIP
 * price. Each onResume redraws the page from the locally stored user record. When the user is
 * logged in, onResume also asks the server for reminder counts. onViewClicked routes taps to other
 * screens, and most of them send a logged-out user to the login screen first. The ButterKnife view
 * bindings are created in onCreateView and released in onDestroyView, so the network callbacks
 * check the bound views for null before using them.
 */
package com.milaria.veryevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.EditActivity;
import com.milaria.veryevent.activity.InvoiceActivity;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.LoginActivity;
import com.milaria.veryevent.activity.OrderListActivity;
import com.milaria.veryevent.activity.ParticipantManageActivity;
import com.milaria.veryevent.activity.PublishActivity;
import com.milaria.veryevent.activity.SettingActivity;
import com.milaria.veryevent.activity.SubActivity;
import com.milaria.veryevent.activity.VipActivity;
import com.milaria.veryevent.entity.InitResponse;
import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.entity.RemindInfo;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.milaria.veryevent.util.ThirdShareUtils;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.wman.sheep.base.BaseMVCFragment;
import com.wman.sheep.okhttputils.callback.JsonCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;
import okhttp3.Response;

public class NewMyFragment extends BaseMVCFragment {
    @BindView(R.id.user_avatar)
    CircleImageView userAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.new_meeting)
    TextView newMeetting;
    @BindView(R.id.new_invoce)
    TextView newInvoce;
    @BindView(R.id.open_vip)
    TextView openVip;
    @BindView(R.id.icon_vip)
    ImageView iconVip;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    Unbinder unbinder;
    /**
     * Created once in onCreate from the host activity and passed to the share helper each time the
     * share row is tapped.
     */
    private WeiXinShareUtil weixin;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_new_my;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the annotated fields onto whatever view the base class builds. The Unbinder is
        // kept so the binding can be released when the view is destroyed.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any view exists. The price request therefore touches only the mVipPrice
        // field, never a widget.
        weixin = new WeiXinShareUtil(getActivity());
        getVipPrice();
    }

    // 获取vip价格
    private void getVipPrice() {
        // Stays empty when no user record is stored, so a logged-out user still makes the request.
        String uid = "";
        if (SharePrefrenUtil.getUserInfo() != null) {
            uid = SharePrefrenUtil.getUserInfo().getUid();
        }
        HdjApplication.getApi().init(uid, new JsonCallback<InitResponse>(InitResponse.class) {
            @Override
            public void onSuccess(InitResponse initResponse, Call call, Response response) {
                if (initResponse != null) {
                    // A zero or negative price from the server is ignored, so mVipPrice keeps its
                    // previous value (0 at the start).
                    if (initResponse.getVip() > 0) {
                        mVipPrice = initResponse.getVip();
                    }
                }

            }
        });
    }

    /**
     * Written only by the price callback, and only with positive values.
     */
    private int mVipPrice = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The page is rebuilt on every resume, so logging in or out on another screen shows up as
        // soon as the user returns. This branch reads getUserInfo() without a null check and
        // relies on isLogin() being true only while a user record is stored.
        if (SharePrefrenUtil.isLogin()) {
            MyInfo.DataBean info = SharePrefrenUtil.getUserInfo();
            tvName.setText(info.getName());
            Glide.with(getActivity()).load(info.getAvatar()).into(userAvatar);
            // The logged-out branch sets both back to GONE.
            if (info.isVip() == false) {
                openVip.setVisibility(View.VISIBLE);
                iconVip.setVisibility(View.GONE);
            } else {
                openVip.setVisibility(View.GONE);
                iconVip.setVisibility(View.VISIBLE);
            }
            // The invoice title is set only when stored invoice info exists. Otherwise the text
            // view keeps whatever it showed before.
            if (SharePrefrenUtil.getInvoiceInfo() != null)
                newInvoce.setText(SharePrefrenUtil.getInvoiceInfo().getInvoice_head());
            // This request is made again on every resume while logged in, so the reminder lines
            // track the server state.
            HdjApplication.getApi().remind(new JsonCallback<RemindInfo>(RemindInfo.class) {
                @Override
                public void onSuccess(RemindInfo data, Call call, Response response) {
                    // The response can arrive after onDestroyView has unbound the views. Returning
                    // early here avoids writing to released widgets.
                    if (tvOrder == null || newMeetting == null) {
                        return;
                    }
                    // Only a code of 1 is handled. Any other code leaves both reminder lines as
                    // they were.
                    if (data.getCode() == 1) {
                        // For example, an unpaid count of 3 gives a line stating there are 3
                        // orders awaiting payment. A count of 0 clears the line.
                        if (data.getUnpay_order()>0){
                            tvOrder.setText("您有"+data.getUnpay_order()+"个待支付订单");
                        }else {
                            tvOrder.setText("");
                        }
                        if (data.isHas_updated()) {
                            newMeetting.setText("收藏的会议有更新啦");
                        } else {
                            newMeetting.setText("");
                        }
                    }
                }
            });
        } else {
            // Logged-out state: clears the personal fields, restores the default avatar and sets a
            // login prompt as the name.
            newInvoce.setText("");
            openVip.setVisibility(View.GONE);
            tvName.setText("登录");
            userAvatar.setImageResource(R.drawable.usercenter_img_head);
            iconVip.setVisibility(View.GONE);
            tvOrder.setText("");
            newMeetting.setText("");
        }
        checkOder();
    }

    private void checkOder() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * The open-VIP row, the share row and the settings entry do not check login. Every other
     * listed view does.
     */
    @OnClick({R.id.user_avatar, R.id.order_manager,R.id.rl_share, R.id.tv_setting, R.id.user_info,R.id.open_vip, R.id.collect_manager, R.id.invoice_mannager,R.id.people_manager, R.id.publish, R.id.sub_mannger})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.user_avatar:

                // A logged-in VIP user is sent to the VIP screen from the avatar. Everyone else
                // who is logged in goes to profile editing.
                if (!SharePrefrenUtil.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startAnimationActivity(intent);
                } else {
                    if(SharePrefrenUtil.getUserInfo().isVip()){
                        Intent intentVip = new Intent(getActivity(), VipActivity.class);
                        // The same "setBack" flag is passed from both entry points into
                        // VipActivity.
                        intentVip.putExtra("setBack", true);
                        startAnimationActivity(intentVip);
                    }else{
                        intent = new Intent(getActivity(), EditActivity.class);
                        startAnimationActivity(intent);
                    }
                }
                break;
            case R.id.user_info:
                if (!SharePrefrenUtil.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startAnimationActivity(intent);
                } else {
                    intent = new Intent(getActivity(), EditActivity.class);
                    startAnimationActivity(intent);
                }
                break;
            case R.id.order_manager:
                if (!SharePrefrenUtil.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startAnimationActivity(intent);
                } else {
                    intent = new Intent(getActivity(), OrderListActivity.class);
                    startAnimationActivity(intent);
                }
                break;
            case R.id.open_vip:
                Intent intentVip = new Intent(getActivity(), VipActivity.class);
                intentVip.putExtra("setBack", true);
                startAnimationActivity(intentVip);
                break;
            case R.id.collect_manager:
                if (!SharePrefrenUtil.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startAnimationActivity(intent);
                } else {
                    intent = new Intent(getActivity(), ListActivity.class);
                    // The "action" extra selects which list ListActivity shows; here it requests
                    // the user's saved meetings.
                    intent.putExtra("action", "myColletion");
                    startAnimationActivity(intent);
                }
                break;
            case R.id.invoice_mannager:
                if (!SharePrefrenUtil.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startAnimationActivity(intent);
                } else {
                    intent = new Intent(getActivity(), InvoiceActivity.class);
                    startAnimationActivity(intent);
                }
                break;
            case R.id.publish:
                if (!SharePrefrenUtil.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startAnimationActivity(intent);
                } else {
                    intent = new Intent(getActivity(), PublishActivity.class);
                    startAnimationActivity(intent);
                }
                break;
            case R.id.sub_mannger:
                if (!SharePrefrenUtil.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startAnimationActivity(intent);
                } else {
                    intent = new Intent(getActivity(), SubActivity.class);
                    startAnimationActivity(intent);
                }
                break;
            case R.id.people_manager:
                if (!SharePrefrenUtil.isLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startAnimationActivity(intent);
                } else {

                    intent = new Intent(getActivity(), ParticipantManageActivity.class);
                    startAnimationActivity(intent);
                }
                break;
            case R.id.rl_share:
                // A new share helper is built on each tap. The title and download link are passed
                // to it, along with the WeChat helper created in onCreate.
                ThirdShareUtils share = new ThirdShareUtils(getActivity());
                share.fenxiang("活动家-专业的商务会议查询及报名平台。"
                        , ""
                        , "http://a.app.qq.com/o/simple.jsp?pkgname=com.milaria.veryevent"
                        , ""
                        , "http://a.app.qq.com/o/simple.jsp?pkgname=com.milaria.veryevent"
                        , weixin);
                break;
            case R.id.tv_setting:
                startAnimationActivity(new Intent(getActivity(), SettingActivity.class));
                break;

        }
    }
}
