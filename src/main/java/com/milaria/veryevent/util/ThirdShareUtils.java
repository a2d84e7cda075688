/*
 * Builds and shows share dialogs that send an event's link, or a rendered snapshot of it, to chat,
 * QQ, QQ zone, WeibofenxiangActivity and clipboard targets, and records each choice through
 * MobTool.onEvent. A ThirdShareUtils is bound to one Context, which the dialog code casts to
 * Activity for dialogs, SDK calls and transitions. fenxiang and newFenxiang first call setQQ,
 * which fills the qq and qqZone bundles that the QQ buttons later send. They then show a
 * CommonDialog whose click handlers call handleMessage or handleImgMessage with the given
 * WeiXinShareUtil. The fields weixin_type, bitmap and map are shared by every handler, so the last
 * value written wins.
 */
package com.milaria.veryevent.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.milaria.veryevent.R;
import com.milaria.veryevent.activity.WeibofenxiangActivity;
import com.milaria.veryevent.entity.MeetingDetialResponse;
import com.tencent.tauth.Tencent;
import com.wman.sheep.common.application.AbstrsctApp;
import com.wman.sheep.common.imageloder.ImageLoader;
import com.wman.sheep.common.imageloder.ImageLoaderUtil;
import com.wman.sheep.common.utils.DensityUtil;
import com.wman.sheep.common.utils.TDevice;
import com.wman.sheep.common.utils.TextUtil;
import com.wman.sheep.common.utils.ToastUtil;
import com.wman.sheep.widget.dialog.CommonDialog;
import com.wman.sheep.widget.dialog.DialogViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdShareUtils {
    /**
     * Values of weixin_type; only WEIXIN_QUAN makes the WeiXinShareUtil calls pass true as their
     * last argument, and any other value passes false.
     */
    public static final int WEIXIN_ONE = 0;//默认微信好友
    public static final int WEIXIN_QUAN = 1;//微信朋友圈
    /**
     * Read by handleMessage's Glide callbacks when they fire and by handleImgMessage, so it must
     * be set before those run; the callbacks read it at callback time, not at the time
     * handleMessage was called.
     */
    public int weixin_type = WEIXIN_ONE;
    /**
     * Assigned by setQQ on every call; the QQ buttons call isSupportSSOLogin on it, so setQQ must
     * have run first, which both dialog methods do.
     */
    public Tencent tencent;//分享

    /**
     * Built by setQQ only when SSO is supported; otherwise it stays null or keeps an earlier
     * bundle, and the QQ buttons report a null value with a toast.
     */
    public QQ qq;//好友
    public QQ qqZone;//好友圈
    Context mContext;
    /**
     * Created once by the first fenxiang call and reused afterwards.
     */
    CommonDialog mShare;
    /**
     * Replaced by a new dialog on every newFenxiang call.
     */
    CommonDialog mNewShare;
    AlertDialog ad;
    /**
     * Holds the thumbnail last delivered to a handleMessage callback; it is replaced by the
     * launcher icon when the delivered bitmap is null.
     */
    Bitmap bitmap;
    /**
     * Reused event payload for MobTool.onEvent; it is cleared before every put, so each event
     * carries exactly one "type" entry.
     */
    HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Parallel to rid: index i gives the label and icon of grid cell i. The position switch in
     * fenxiang depends on this order: 0 and 1 chat, 2 QQ, 3 WeibofenxiangActivity, 4 QQ zone, 5
     * copy link.
     */
    String[] typeName = {"微信好友", "朋友圈", "QQ", "微博", "QQ空间", "复制链接"};
    int rid[] = {R.drawable.share1, R.drawable.share2, R.drawable.share3, R.drawable.share4, R.drawable.share5,
            R.drawable.share6};
    /**
     * One Tencent instance per ThirdShareUtils, created with the application context rather than
     * mContext itself.
     */
    private final Tencent mTencent;
    /**
     * Summary text put into every QQ bundle and every WeiXinShareUtil call. QQ bundles copy it
     * when setQQ runs, while handleMessage callbacks read it when they fire, so setSendinfo
     * affects QQ shares only if it is called before the dialog method.
     */
    private String sendinfo = "活动家-专业的商务会议查询及报名平台。";
    /**
     * Grid rows for the fenxiang dialog, one map per share target, with keys "head" (a drawable
     * id) and "name" (a label) matching the from-keys of its SimpleAdapter.
     */
    List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();

    public String getSendinfo() {
        return sendinfo;
    }

    public void setSendinfo(String sendinfo) {
        this.sendinfo = sendinfo;
    }

    /**
     * Later dialog methods cast mContext to Activity, so it must be an Activity for them to work.
     */
    public ThirdShareUtils(Context mContext) {
        this.mContext = mContext;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
        // The loop count 6 must match the lengths of rid and typeName; a larger count would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 6; i++) {
            Map<String, Object> listem = new HashMap<String, Object>();
            listem.put("head", rid[i]);
            listem.put("name", typeName[i]);
            listems.add(listem);
        }

    }

    /**
     * 微信分享
     */
    public void wechatShare(final String title, final String icon, String name, final String shareurl, final
    WeiXinShareUtil wx, int type) {
        // Any type other than WEIXIN_ONE or WEIXIN_QUAN falls to default and does nothing, leaving
        // weixin_type unchanged.
        switch (type) {
            case WEIXIN_ONE:
                weixin_type = WEIXIN_ONE;
                try {
                    // If handleMessage throws, the analytics lines below are skipped and the
                    // exception is only printed.
                    handleMessage(title, icon, name, shareurl, wx);
                    map.clear();
                    map.put("type", "微信");
                    // Friend shares are recorded under "share" and WEIXIN_QUAN shares under
                    // "rshare", each with one type entry.
                    MobTool.onEvent(mContext, "share", map);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                break;
            case WEIXIN_QUAN:
                weixin_type = WEIXIN_QUAN;
                try {
                    handleMessage(title, icon, name, shareurl, wx);
                    map.clear();
                    map.put("type", "朋友圈");
                    MobTool.onEvent(mContext, "rshare", map);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     *
     * @param title    标题
     * @param icon     图标
     * @param name     补充内容
     * @param shareurl 分享链接
     */
    public void fenxiang(final String title, final String icon, final String url_, final String name, final String
            shareurl, final WeiXinShareUtil wx) {
        // The dialog and setQQ run only on the first call, so the click handlers keep the title,
        // icon, urls and wx captured then; later calls just resize and show the same dialog.
        if (mShare == null) {
            setQQ((Activity) mContext, mTencent, shareurl, title, name, icon);
            // Uses the share_dailog layout; convert wires the cancel button and the six-cell grid.
            mShare = new CommonDialog(mContext, R.layout.share_dailog) {
                @Override
                public void convert(DialogViewHolder holder) {
                    holder.setOnClick(R.id.btn_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mShare.dismiss();
                        }
                    });
                    GridView gridView = (GridView) holder.getView(R.id.gv_type);
                    // Maps "head" to the ImageView share_type and "name" to the TextView tv_name
                    // for each of the six rows.
                    SimpleAdapter adapter = new SimpleAdapter(mContext, listems, R.layout.item_share, new
                            String[]{"head", "name"}, new int[]{R.id.share_type, R.id.tv_name});
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position is the grid index, in the order of typeName and rid.
                            switch (position) {
                                case 0:
                                    weixin_type = WEIXIN_ONE;
                                    try {
                                        handleMessage(title, icon, name, shareurl, wx);
                                        map.clear();
                                        map.put("type", "微信");
                                        MobTool.onEvent(mContext, "share", map);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    // Every grid branch dismisses the dialog after acting, whether
                                    // or not the share went through.
                                    mShare.dismiss();
                                    break;
                                case 1:
                                    weixin_type = WEIXIN_QUAN;
                                    try {
                                        handleMessage(title, icon, name, shareurl, wx);
                                        map.clear();
                                        map.put("type", "朋友圈");
                                        MobTool.onEvent(mContext, "rshare", map);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    mShare.dismiss();
                                    break;
                                case 2:
                                    // tencent was set by setQQ during the first call;
                                    // isSupportSSOLogin checks the client before the bundle
                                    // prepared there is sent.
                                    if (tencent.isSupportSSOLogin((Activity) mContext)) {
                                        if (qq != null && qq.tencent != null && qq.params != null) {
                                            // A null listener means no share result callback is
                                            // registered.
                                            qq.tencent.shareToQQ((Activity) mContext, qq.params, null);
                                        } else {
                                            ToastUtil.showTextToast("未设置QQ分享相关参数");
                                        }
                                    } else {
                                        // Shown when isSupportSSOLogin is false; in that case
                                        // neither qq nor qqZone is used.
                                        ToastUtil.showTextToast("未安装QQ客户端或版本不支持");
                                    }

                                    mShare.dismiss();
                                    break;
                                case 3:
                                    // Example: title "Expo" and name " 2F" give info "Expo 2F"; an
                                    // empty name gives just "Expo".
                                    String info = "";
                                    String a_url = "";
                                    if (TextUtil.isEmpty(name)) {
                                        info = title;
                                    } else {
                                        info = title + name;
                                    }
                                    try {
                                        a_url = url_;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Hands the icon and text to WeibofenxiangActivity, with info
                                    // used as both the "info" and the "title" extra.
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, WeibofenxiangActivity.class);
                                    intent.putExtra("pic", icon);
                                    intent.putExtra("info", info);
                                    intent.putExtra("title", info);
                                    intent.putExtra("a_url", a_url);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim
                                            .out_of_left);
                                    // Analytics are recorded after the activity has been started.
                                    map.clear();
                                    map.put("type", "新浪微博");
                                    MobTool.onEvent(mContext, "share", map);
                                    mShare.dismiss();
                                    break;
                                case 4:
                                    if (tencent.isSupportSSOLogin((Activity) mContext)) {
                                        if (qqZone != null && qqZone.tencent != null && qqZone.params != null) {
                                            qqZone.tencent.shareToQzone((Activity) mContext, qqZone.params, null);
                                        } else {
                                            ToastUtil.showTextToast("未设置QQ分享相关参数");
                                        }
                                    } else {
                                        ToastUtil.showTextToast("未安装QQ客户端或版本不支持");
                                    }
                                    mShare.dismiss();
                                    break;
                                case 5:
                                    // Copies url_, not shareurl, to the clipboard.
                                    setShareUrlToClipData(url_);
                                    mShare.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            };
        }

        // The width is the full screen width and the height wraps the content; the dialog slides
        // in from the bottom, and touching outside cancels it.
        mShare.setWidthAndHeight(DensityUtil.getScreenWidth((Activity) mContext), ViewGroup.LayoutParams
                .WRAP_CONTENT).setCanceledOnTouchOutside(true).fromBottom().showDialog();
    }

    public void newFenxiang(final String title, final String icon, final String url_, final String name, final
    String shareurl, final WeiXinShareUtil wx, final MeetingDetialResponse.EventBean eventBean) {
        // Rebuilds qq and qqZone for this event before the dialog is built, so the QQ buttons send
        // the current arguments.
        setQQ((Activity) mContext, mTencent, shareurl, title, name, icon);
        mNewShare = new CommonDialog(mContext, R.layout.share_meeting_dialog) {
            @Override
            public void convert(DialogViewHolder holder) {
                // Declared final so the tv_wechat and tv_friend handlers can snapshot it.
                final RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.fl_sharecontent);
                // The share card is 3/5 of the screen width and height, multiplying before
                // dividing; for a 1080 x 1920 screen this gives 648 x 1152 px.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(DensityUtil
                        .getScreenWidth((Activity) mContext) * 3 / 5, DensityUtil.getScreenHeight((Activity) mContext)
                        * 3 / 5);
                // Places the card below the close button, centred horizontally.
                relativeParams.addRule(RelativeLayout.BELOW, R.id.img_close);
                relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                relativeLayout.setLayoutParams(relativeParams);
                // Draws a QR code of shareurl, black on white, into iv_QR, so the snapshot shared
                // by tv_wechat and tv_friend contains the link.
                RxQRCode.builder(shareurl)
                        .backColor(mContext.getResources().getColor(R.color.color_white))
                        .codeColor(mContext.getResources().getColor(android.R.color.black))
                        .into((ImageView) holder.getView(R.id.iv_QR));
                ImageView iv = (ImageView) holder.getView(R.id.img);
                // The event image fills the card width; its height is 3/5 of 200dp, e.g. 360 px
                // when dip2px returns 600.
                iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(mContext, 200) * 3 / 5));
                // Loads only the first event image, building its URL by concatenating the server
                // name and urls; with no images, the view keeps its layout default.
                if (eventBean.getEvent_img().size() > 0) {
                    ImageLoaderUtil.getInstance().loadImage(AbstrsctApp.context(), new ImageLoader.Builder()
                            .url(eventBean.getEvent_img().get(0).getServer__name() +
                                    eventBean.getEvent_img().get(0).getUrls())
                            .placeHolder(R.drawable.placeholder)
                            .imgView(iv).build());
                }

                // The time line is the begin and end times joined by " - ".
                holder.setText(R.id.tv_meetting, eventBean.getEvent_name()).setText(R.id.tv_time,
                        eventBean.getEvent_begin_time() + " - " + eventBean.getEvent_end_time());
                // Shows the district name alone when venue info is null, empty or has an empty
                // first address; otherwise it joins district and address with an ideographic space
                // (U+3000). Both branches read the city info list at index 0.
                if (eventBean.getEvent_venue_info() == null || eventBean.getEvent_venue_info().size() == 0 || TextUtil
                        .isEmpty(eventBean.getEvent_venue_info().get(0).getAddress())) {
                    holder.setText(R.id.tv_adrss, eventBean.getEvent_city_info().get(0).getDistrict_name());
                } else {
                    holder.setText(R.id.tv_adrss, eventBean.getEvent_city_info().get(0).getDistrict_name()
                            + "\u3000" + eventBean.getEvent_venue_info().get(0).getAddress());
                }
                holder.setOnClick(R.id.img_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNewShare.dismiss();
                    }
                });
                // img_wechat and img_friend send the link card through handleMessage, like grid
                // cells 0 and 1 in fenxiang.
                holder.setOnClick(R.id.img_wechat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            weixin_type = WEIXIN_ONE;
                            handleMessage(title, icon, name, shareurl, wx);
                            map.clear();
                            map.put("type", "微信");
                            MobTool.onEvent(mContext, "share", map);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        mNewShare.dismiss();
                    }
                });
                holder.setOnClick(R.id.img_friend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            weixin_type = WEIXIN_QUAN;
                            handleMessage(title, icon, name, shareurl, wx);
                            map.clear();
                            map.put("type", "朋友圈");
                            MobTool.onEvent(mContext, "rshare", map);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        mNewShare.dismiss();
                    }
                });
                // Same WeibofenxiangActivity hand-off as grid cell 3 in fenxiang.
                holder.setOnClick(R.id.img_sina, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String info = "";
                        String a_url = "";
                        if (TextUtil.isEmpty(name)) {
                            info = title;
                        } else {
                            info = title + name;
                        }
                        try {
                            a_url = url_;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, WeibofenxiangActivity.class);
                        intent.putExtra("pic", icon);
                        intent.putExtra("info", info);
                        intent.putExtra("title", info);
                        intent.putExtra("a_url", a_url);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                        map.clear();
                        map.put("type", "新浪微博");
                        MobTool.onEvent(mContext, "share", map);
                        mNewShare.dismiss();
                    }
                });
                // Same checks as the grid QQ cell; qq was rebuilt by setQQ at the top of this
                // method.
                holder.setOnClick(R.id.img_qq, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tencent.isSupportSSOLogin((Activity) mContext)) {
                            if (qq != null && qq.tencent != null && qq.params != null) {
                                qq.tencent.shareToQQ((Activity) mContext, qq.params, null);
                            } else {
                                ToastUtil.showTextToast("未设置QQ分享相关参数");
                            }
                        } else {
                            ToastUtil.showTextToast("未安装QQ客户端或版本不支持");
                        }
                        mNewShare.dismiss();
                    }
                });
                holder.setOnClick(R.id.img_space, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tencent.isSupportSSOLogin((Activity) mContext)) {
                            if (qqZone != null && qqZone.tencent != null && qqZone.params != null) {
                                qqZone.tencent.shareToQzone((Activity) mContext, qqZone.params, null);
                            } else {
                                ToastUtil.showTextToast("未设置QQ分享相关参数");
                            }
                        } else {
                            ToastUtil.showTextToast("未安装QQ客户端或版本不支持");
                        }
                        mNewShare.dismiss();
                    }
                });

                // tv_wechat and tv_friend share a picture instead of a link: getViewBp renders
                // relativeLayout (the card plus the QR code) as it is on screen, and
                // handleImgMessage sends that bitmap.
                holder.setOnClick(R.id.tv_wechat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            weixin_type = WEIXIN_ONE;
                            Bitmap img = getViewBp(relativeLayout);
                            handleImgMessage(title, img, name, wx);
                            map.clear();
                            map.put("type", "微信");
                            MobTool.onEvent(mContext, "share", map);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        mNewShare.dismiss();
                    }
                });
                holder.setOnClick(R.id.tv_friend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            weixin_type = WEIXIN_QUAN;
                            Bitmap img = getViewBp(relativeLayout);
                            handleImgMessage(title, img, name, wx);
                            map.clear();
                            map.put("type", "朋友圈");
                            MobTool.onEvent(mContext, "rshare", map);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        mNewShare.dismiss();
                    }
                });
            }
        };
        // Shown full screen, sliding in from the bottom.
        mNewShare.fullScreen().setCanceledOnTouchOutside(true).fromBottom().showDialog();
    }

    /**
     * Builds the QQ bundle, and through setQQZone the QQ zone bundle, only when the client
     * supports SSO; otherwise qq and qqZone keep whatever they held before.
     */
    public void setQQ(Activity context, Tencent mTencent, String url, String title, String summary, String
            img_url) {
        String titl = "";
        // The title is title plus summary, e.g. "Expo" + " Beijing" = "Expo Beijing"; an empty
        // summary leaves the title unchanged.
        if (TextUtil.isEmpty(summary)) {
            titl = title;
        } else {
            titl = title + summary;
        }

        tencent = mTencent;
        if (mTencent.isSupportSSOLogin(context)) {
            final Bundle bundle = new Bundle();
            bundle.putString("title", titl);
            // A null or empty img_url is replaced by a fixed default icon URL.
            bundle.putString("imageUrl", img_url != null && img_url.length() != 0 ? img_url :
                    "http://share-icons.example/html/Icon-180.png");
            // The summary entry carries sendinfo, while the summary argument has already gone into
            // the title.
            bundle.putString("summary", sendinfo);
            bundle.putString("appName", TDevice.getApplicationName());
            bundle.putString("targetUrl", url);
            // Stores an integer request type of 1 under "req_type"; setQQZone sets no such key.
            bundle.putInt("req_type", 1);
            qq = new QQ();
            qq.params = bundle;
            qq.tencent = mTencent;
            // Passed titl, so the zone share gets the same combined title.
            setQQZone(mTencent, url, titl, summary, img_url);
        }

    }

    /**
     * Holds the same fields as the QQ bundle, except that the image goes in as a one-element
     * string list under "imageUrl" and no "req_type" is set.
     */
    private void setQQZone(Tencent mTencent, String url, String title, String summary, String img_url) {
        final Bundle bundle = new Bundle();
        ArrayList<String> urlList = new ArrayList<>();
        if (img_url != null && img_url.length() != 0) {
            urlList.add(img_url);
        } else {
            urlList.add("http://share-icons.example/html/Icon-180.png");
        }
        bundle.putStringArrayList("imageUrl", urlList);
        bundle.putString("title", title);
        bundle.putString("summary", sendinfo);
        bundle.putString("appName", TDevice.getApplicationName());
        bundle.putString("targetUrl", url);
        qqZone = new QQ();
        qqZone.params = bundle;
        qqZone.tencent = mTencent;
    }

    /**
     * 将分享网站链接复制到剪切板
     *
     * @param url
     */
    private boolean setShareUrlToClipData(String url) {
        // Returns true only when the clipboard reports a primary clip after setting it; with a
        // null context it shows a failure toast and returns false.
        boolean success = false;
        if (mContext == null) {
            ToastUtil.showTextToast("拷贝失败!");
        } else {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Stores the link as a raw URI clip labelled "url" rather than as plain text.
            ClipData mClipData = ClipData.newRawUri("url", Uri.parse(url));
            cm.setPrimaryClip(mClipData);
            if (cm.getPrimaryClip() != null) {
                ToastUtil.showTextToast("拷贝链接成功");
                success = true;
            }
        }
        return success;
    }

    /**
     * 微信分享
     *
     * @param title
     * @throws Exception
     */
    public void handleMessage(String title, String icon, String name, final String Shareurl, final WeiXinShareUtil wx)
            throws Exception {
        // The title is title plus name when name is non-empty; it is final so the Glide callbacks
        // can capture it.
        final String titl;
        if (TextUtil.isEmpty(name)) {
            titl = title;
        } else {
            titl = title + name;
        }
        // Chooses the thumbnail: an empty icon uses the launcher drawable, "pdf" uses default_pdf,
        // and anything else is loaded by Glide as an image source. The share itself happens later,
        // in onResourceReady when Glide delivers, so this method returns before anything is sent.
        if (!icon.equals("")) {
            if (icon.equals("pdf")) {
                Glide.with(mContext).load(R.drawable.default_pdf).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;
                        // When the chat app is missing, a dialog offers its store page instead of
                        // sharing.
                        if (!wx.api.isWXAppInstalled()) {
                            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("尚未安装“微信”，无法使用此功能").setPositiveButton
                                    ("现在安装", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // startActivity is guarded because no installed app may handle
                                    // the market: scheme, which throws ActivityNotFoundException.
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                        } else {
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable
                                        .ic_launcher1);
                            }
                            // The last argument is true only for WEIXIN_QUAN, and weixin_type is
                            // read now, at callback time.
                            wx.share2Article(bitmap, titl, sendinfo, Shareurl, weixin_type != WEIXIN_QUAN ? false : true);
                        }
                    }
                });
            } else {

                Glide.with(mContext).load(icon).asBitmap().into(new SimpleTarget<Bitmap>() {
                    // A failed load goes through onResourceReady with a null bitmap, so the
                    // install check still runs before the fallback thumbnail is used.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Share with the launcher icon when the image cannot be loaded.
                        onResourceReady(null, null);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        bitmap = resource;
                        if (!wx.api.isWXAppInstalled()) {
                            new AlertDialog.Builder(mContext).setTitle("提示").setMessage("尚未安装“微信”，无法使用此功能").setPositiveButton
                                    ("现在安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                        } else {
                            // Reached with a null resource when the load failed.
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable
                                        .ic_launcher1);
                            }
                            wx.share2Article(bitmap, titl, sendinfo, Shareurl, weixin_type != WEIXIN_QUAN ? false : true);
                        }
                    }
                });
            }
        } else {
            // The launcher drawable is also loaded through Glide, so this branch follows the same
            // callback flow as the other two.
            Glide.with(mContext).load(R.drawable.ic_launcher1).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    bitmap = resource;
                    if (!wx.api.isWXAppInstalled()) {
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("尚未安装“微信”，无法使用此功能").setPositiveButton("现在安装",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
                                            mContext.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();
                    } else {
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher1);
                        }
                        wx.share2Article(bitmap, titl, sendinfo, Shareurl, weixin_type != WEIXIN_QUAN ? false : true);
                    }
                }
            });
        }

    }

    /**
     * Sends an already-rendered bitmap synchronously, with no install check and no Glide step; the
     * title rule matches handleMessage.
     */
    public void handleImgMessage(String title, Bitmap bitmap, String name, WeiXinShareUtil wx) throws Exception {
        final String titl;
        if (TextUtil.isEmpty(name)) {
            titl = title;
        } else {
            titl = title + name;
        }
        // true is passed only for WEIXIN_QUAN.
        wx.share2Image(bitmap, titl, sendinfo, weixin_type != WEIXIN_QUAN ? false : true);
    }


    /**
     * 将指定View绘制为Bitmap
     */
    public static Bitmap getViewBp(View v) {
        // A null view gives null, which handleImgMessage passes on to share2Image.
        if (null == v) {
            return null;
        }
        // The drawing cache is enabled so the view's rendering can be read back after the
        // re-layout below.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // On API 11 and above the view is re-measured at its current size and laid out at its
        // current position, so the snapshot matches what is on screen; older versions measure
        // without limits and lay out at the origin.
        if (Build.VERSION.SDK_INT >= 11) {
            int measuredWidth = View.MeasureSpec.makeMeasureSpec(
                    v.getWidth(),
                    View.MeasureSpec.EXACTLY);
            int measuredHeight = View.MeasureSpec.makeMeasureSpec(
                    v.getHeight(),
                    View.MeasureSpec.EXACTLY);
            v.measure(measuredWidth, measuredHeight);
            v.layout((int) v.getX(), (int) v.getY(),
                    (int) v.getX() + v.getMeasuredWidth(),
                    (int) v.getY() + v.getMeasuredHeight());
        } else {
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // The bitmap is copied out before the cache is destroyed below; a view measured at zero
        // width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return bitmap;

    }

    /**
     * Size presets whose toString builds a suffix string from the width and height.
     */
    public enum ShowImageSize {
        SIZE_M(300, 300);
        private int w;
        private int h;

        ShowImageSize(int w, int h) {
            this.w = w;
            this.h = h;
        }

        @Override
        public String toString() {
            // For SIZE_M this gives "@300w_300h_1c_1e.jpg".
            return "@" + w + "w_" + h + "h_1c_1e.jpg";
        }
    }


    /**
     * Pairs a parameter bundle with the Tencent instance that sends it; qq is sent with shareToQQ
     * and qqZone with shareToQzone.
     */
    class QQ {
        public Bundle params;
        public Tencent tencent;
    }

}
