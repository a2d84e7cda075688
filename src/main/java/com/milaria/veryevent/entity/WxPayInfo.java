package com.milaria.veryevent.entity;

import com.google.gson.annotations.SerializedName;
import com.wman.sheep.common.base.BaseEntity;

/**
 * Reply of an order, VIP or repay submission paid with WeChat (also used for bank transfer, where
 * only the code is read). pay_url.params carries the fields of the WeChat PayReq.
 */
public class WxPayInfo extends BaseEntity {

    private PayUrlBean pay_url;
    private OrderBean order;
    public String vip_expire;

    public PayUrlBean getPay_url() {
        return pay_url;
    }

    public OrderBean getOrder() {
        return order;
    }

    public static class PayUrlBean {

        private ParamsBean params;

        public ParamsBean getParams() {
            return params;
        }

        public static class ParamsBean {

            /**
             * "package" is a Java keyword, hence the field name.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            private String partnerid;
            private String prepayid;
            private String sign;
            private String timestamp;

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getSign() {
                return sign;
            }

            public String getTimestamp() {
                return timestamp;
            }

            @Override
            public String toString() {
                return "ParamsBean{package=" + packageX + ", noncestr=" + noncestr + ", partnerid=" + partnerid
                        + ", prepayid=" + prepayid + ", sign=" + sign + ", timestamp=" + timestamp + "}";
            }
        }
    }

    public static class OrderBean {

        private String order_number;

        public String getOrder_number() {
            return order_number;
        }
    }
}
