package pro.box.com.boxfanpro.info;

import java.io.Serializable;
import java.util.List;

/**
 * Data and DetailList are Serializable too, so a whole order can go in a Bundle.
 */
public class ShopOrderInfo implements Serializable {

    /**
     * data : [{"address":"收货地址","orderNo":"订单号","createDate":"Time","amount":"总共金额","expressType":"快递公司","id":"订单ID","payDate":"付款时间","statusName":"状态名称","expressNo":"快递号","detailList":[{"icon":"图片","number":"数量","commodityName":"商品名称","isActivity":"是否活动","createDate":"Time","orderNo":"订单号","unit":"单位","id":"ID","commoditySpec":"机具型号","unitPrice":"单价"}],"payType":"支付类型1 支付宝2微信3银行卡","receiverName":"收货人","status":"状态：0待确认，1待发货，2待收货，3已收货，4已完成，5已取消","receiverPhone":"收货人电话","deliveryDate":"发货时间"}]
     */

    public List<Data> data;

    public class Data implements Serializable {
        /**
         * address : 收货地址
         * orderNo : 订单号
         * createDate : Time
         * amount : 总共金额
         * expressType : 快递公司
         * id : 订单ID
         * payDate : 付款时间
         * statusName : 状态名称
         * expressNo : 快递号
         * detailList : [{"icon":"图片","number":"数量","commodityName":"商品名称","isActivity":"是否活动","createDate":"Time","orderNo":"订单号","unit":"单位","id":"ID","commoditySpec":"机具型号","unitPrice":"单价"}]
         * payType : 支付类型1 支付宝2微信3银行卡
         * receiverName : 收货人
         * status : 状态：0待确认，1待发货，2待收货，3已收货，4已完成，5已取消
         * receiverPhone : 收货人电话
         * deliveryDate : 发货时间
         */

        public String address;
        public String orderNo;
        public String createDate;
        public String amount;
        public String expressType;
        public String id;
        public String payDate;
        public String statusName;
        public String expressNo;
        /**
         * "1" Alipay, "2" WeChat, "3" bank card.
         */
        public String payType;
        public String receiverName;
        /**
         * "0" pending confirmation to "5" cancelled; statusName holds the display text.
         */
        public String status;
        public String receiverPhone;
        public String deliveryDate;
        /**
         * Line items of the order; may be null when the key is missing.
         */
        public List<DetailList> detailList;
    }

    public class DetailList implements Serializable {
        /**
         * icon : 图片
         * number : 数量
         * commodityName : 商品名称
         * isActivity : 是否活动0否1是
         * createDate : Time
         * orderNo : 订单号
         * unit : 单位
         * id : ID
         * commoditySpec : 机具型号
         * unitPrice : 单价
         */

        public String amount;
        public String icon;
        public String number;
        public String commodityName;
        /**
         * "0" no, "1" yes.
         */
        public String isActivity;
        public String createDate;
        public String orderNo;
        public String unit;
        public String id;
        public String commoditySpec;
        /**
         * Price is a string; multiply by number only after parsing both.
         */
        public String unitPrice;
    }
}
