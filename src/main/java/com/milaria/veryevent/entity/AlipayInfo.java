package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

/**
 * Reply of an order or VIP submission paid with Alipay. pay_url.params.url is the complete signed
 * order string handed to PayTask; vip_expire is only sent for a VIP order.
 */
public class AlipayInfo extends BaseEntity {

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

            private String url;

            public String getUrl() {
                return url;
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
