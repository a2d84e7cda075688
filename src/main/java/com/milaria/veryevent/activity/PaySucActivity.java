/*
 * Shows the result screen after a payment. onCreate reads meeting_id, the order number, an image
 * and a title from the launching intent, then broadcasts the action sucpay. It fills the summary
 * and invoice views from an optional bundle and starts a request for a share link, which lands in
 * shareUrl when the reply's code is 1. The title bar offers a back button and a refund-notice
 * dialog. The share text sends the title, image and stored link through the share helper, while
 * the confirm button recolors itself and sends confirmOrder for the order number.
 */
package com.milaria.veryevent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.milaria.veryevent.HdjApplication;
import com.milaria.veryevent.R;
import com.milaria.veryevent.util.ThirdShareUtils;
import com.milaria.veryevent.util.WeiXinShareUtil;
import com.milaria.veryevent.view.PaySucUI;
import com.wman.sheep.common.base.BaseEntity;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.mvp.base.backactivity.BaseBackActivity;
import com.wman.sheep.okhttputils.callback.JsonCallback;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能描述:支付成功
 */

public class PaySucActivity extends BaseBackActivity<PaySucUI> {

      @BindView(R.id.btn_sure)
      Button btnsure;
      @BindView(R.id.invoice_head)
      TextView invoiceHead;
      @BindView(R.id.invoice_adress)
      TextView invoiceAdress;
      @BindView(R.id.invoiceid)
      TextView invoiceid;
      @BindView(R.id.invoicetype2)
      TextView invoicetype2;
      @BindView(R.id.invoicetype)
      TextView invoicetype;
      @BindView(R.id.phone)
      TextView phones;
      @BindView(R.id.email)
      TextView email;
      @BindView(R.id.company)
      TextView company;
      @BindView(R.id.name)
      TextView name;
      @BindView(R.id.money)
      TextView money;
      @BindView(R.id.tv_freemoney)
      TextView tvFreemoney;
      @BindView(R.id.ll_free)
      LinearLayout llFree;
      @BindView(R.id.tv_money)
      TextView tvMoney;
      @BindView(R.id.tv_name)
      TextView tvName;
      @BindView(R.id.tv_share)
      TextView tvShare;
      @BindView(R.id.ll_invoice)
      LinearLayout llInvoice;
      @BindView(R.id.tv_have)
      TextView tvHave;
      /**
       * Holds the most recent refund dialog; each tap on the right title button replaces it, and
       * the dialog's cancel handler reads this field to dismiss it.
       */
      private CommonDialog aboutDialog;
      /**
       * Replaced only by a getShareUrl reply whose code is 1; any other reply, or none yet, leaves
       * the initial empty value.
       */
      private String shareUrl="";
      /**
       * titile is read from the extra named title; titile and img are the first two arguments to
       * the share call.
       */
      private String img, phone, meeting_id, titile;
      private WeiXinShareUtil weixin;
      /**
       * Keys both the share-link request and confirmOrder; it holds whatever the order_number
       * extra gave, null included.
       */
      String order_number;
      private ThirdShareUtils utils;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            // The lines below write to bound view fields, so they follow super.onCreate.
            super.onCreate(savedInstanceState);
            weixin=new WeiXinShareUtil(this);
            meeting_id = getIntent().getStringExtra("meeting_id");
            phone = getIntent().getStringExtra("phone");
            order_number = getIntent().getStringExtra("order_number");
            img = getIntent().getStringExtra("img");
            titile = getIntent().getStringExtra("title");
            Bundle bundle = getIntent().getBundleExtra("bundle");
            // The sucpay broadcast goes out on every creation, before the bundle is checked, so it
            // fires even when no order bundle was supplied; without a bundle the summary views
            // keep their layout text.
            Intent i = new Intent();
            i.setAction("sucpay");
            mContext.sendBroadcast(i);
            if (bundle != null) {
                  parseOrderData(bundle);
            }
            utils=new ThirdShareUtils(this);
            // The reply arrives later through the callback, and only onSuccess is overridden here,
            // so a share tapped before it returns carries the empty link.
            HdjApplication.getApi().getShareUrl(meeting_id, order_number, new JsonCallback<BaseEntity>(BaseEntity.class) {
                  @Override
                  public void onSuccess(BaseEntity o, Call call, Response response) {
                        BaseEntity result = o;
                        if (result.getCode() == 1) {
                            shareUrl= result.share_url;
                        }
                  }
            });

            // Html.fromHtml turns the u tag into an underline, so the share prompt (share with
            // friends and 5% of the order is yours) reads as a link.
            tvShare.setText(Html.fromHtml("<u>分享给好友，订单的5%归你</u>"));
      }

      @Override
      protected void initData() {

      }

      @Override
      protected void bindEventListener() {
            getBaseTitleBar().setCenterTitle("支付结果");
            getBaseTitleBar().setLeftBackButton("", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        PaySucActivity.this.finish();
                  }
            });
            // Builds a new refund-notice dialog on each tap; its text states that tickets are not
            // refunded and may be transferred no later than ten working days before the event.
            getBaseTitleBar().setRight1Button("退款须知", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        aboutDialog = new CommonDialog(PaySucActivity.this, R.layout.about_dailog) {
                              @Override
                              public void convert(DialogViewHolder holder) {
                                    holder.setText(R.id.tv, "退款须知");
                                    holder.setText(R.id.tv_content, "门票一旦购买，恕不退票。若您在购票后因故不\n能参加大会，请至少提前十个工作日将门票转让\n他人（转让门票请联系本次活动的主办方进行票\n务信息更改），会议开始前十个工作日内不接受\n转让门票。");
                                    holder.setOnClick(R.id.btn_cancel, new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                                aboutDialog.dismiss();
                                          }
                                    });
                              }
                        };
                        // The cast requires mContext to be an Activity; the dialog spans the
                        // screen width and full height, rises from the bottom and closes on an
                        // outside touch or its cancel button.
                        aboutDialog.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams.MATCH_PARENT)
                              .setCanceledOnTouchOutside(true)
                              .fromBottom()
                              .showDialog();
                  }
            });
      }

      @Override
      protected Class<PaySucUI> getDelegateClass() {
            return PaySucUI.class;
      }

      @OnClick({ R.id.tv_share, R.id.btn_sure})
      public void onViewClicked(View view) {
            // Dispatches on view id for the two views listed in the OnClick annotation.
            switch (view.getId()) {
                  case R.id.tv_share:
                        // Sends whatever shareUrl holds at tap time, which may still be "". A new
                        // helper each time, since one builds its dialog with the first link.
                        utils=new ThirdShareUtils(this);
                        utils.fenxiang(titile, img, shareUrl, "",shareUrl,weixin);
                        break;
                  case R.id.btn_sure:
                        // The button is recolored at once, whatever the request's outcome, and the
                        // success callback changes nothing further.
                        btnsure.setBackgroundColor(getResources().getColor(R.color.btn_color));
                        HdjApplication.getApi().confirmOrder(order_number, new JsonCallback<BaseEntity>(BaseEntity.class) {
                              @Override
                              public void onSuccess(BaseEntity o, Call call, Response response) {
                              }
                        });
                        break;
            }
      }


      @Override
      protected void onDestroy() {
            super.onDestroy();
      }

      /**
       * Copies order fields from the bundle into the views; a missing string key yields null,
       * which concatenation shows as text, so a bundle without activename puts null in tvName and
       * one without money shows ¥null.
       */
      private void parseOrderData(Bundle bundle) {
            String strname = bundle.getString("activename");
            String strmoney = bundle.getString("money");
            String strfreemoney = bundle.getString("free");
            String strTotal = bundle.getString("totle");
            String strname_people = bundle.getString("name");
            String strphone = bundle.getString("phone");
            String strcompany = bundle.getString("adress");
            String stremail = bundle.getString("email");
            // have picks the invoice layout: false hides llInvoice and shows tvHave with its
            // layout text, while true either shows the invoice-later label the same way or fills
            // the five invoice views.
            boolean have = bundle.getBoolean("have", false);
            String strinvoicetype = bundle.getString("invoicetype");
            String type = bundle.getString("type");
            String strinvoiceid = bundle.getString("id");
            String strinvoicehead = bundle.getString("head");
            String strinvoiceadress = bundle.getString("iadress");
            bundle.getString("invoiceType");

            tvName.setText(strname + "");
            tvMoney.setText("¥" + strmoney);
            tvFreemoney.setText("¥" + strfreemoney);
            money.setText("¥" + strTotal);
            name.setText(strname_people + "");
            phones.setText(strphone + "");
            company.setText(strcompany + "");
            email.setText(stremail + "");
            if (have) {
                  // When have is true the bundle must carry invoicetype, since equals is called on
                  // it; only the exact invoice-later label takes this branch.
                  if (strinvoicetype.equals("稍后提供发票")) {
                        llInvoice.setVisibility(View.GONE);
                        tvHave.setVisibility(View.VISIBLE);
                        tvHave.setText("稍后提供发票");
                  } else {
                        invoicetype.setText(strinvoicetype + "");
                        invoicetype2.setText(type + "");
                        invoiceid.setText(strinvoiceid + "");
                        invoiceAdress.setText(strinvoiceadress + "");
                        invoiceHead.setText(strinvoicehead + "");
                  }
            } else {
                  llInvoice.setVisibility(View.GONE);
                  tvHave.setVisibility(View.VISIBLE);
            }
      }

}
