package pro.box.com.boxfanpro.info;

import java.util.List;

public class OrderInfo {

    /**
     * data : [{"status":"0 等待支付 1 等待发货 2 已发货 3 待签收 4 已签收 5 退货中 6 已退货 7 售后中 8 交易完成 9 已关闭 10 支付失败","createTime":"创建时间","amount":"支付金额","uid":"用户id","id":"订单id","type":"1 商品订单 2会员制订单 3闯关会员制订单","order_str":"订单名称","title":"订单标题"}]
     */

    public List<Info> data;

    public class Info {
        /**
         * status : 0 等待支付 1 等待发货 2 已发货 3 待签收 4 已签收 5 退货中 6 已退货 7 售后中 8 交易完成 9 已关闭 10 支付失败
         * createTime : 创建时间
         * amount : 支付金额
         * uid : 用户id
         * id : 订单id
         * type : 1 商品订单 2会员制订单 3闯关会员制订单
         * order_str : 订单名称
         * title : 订单标题
         */

        public String status;
        public String createTime;
        public String amount;
        public String uid;
        public String id;
        /**
         * "1" goods, "2" membership, "3" challenge-membership order.
         */
        public String type;
        public String order_str;
        public String title;
    }
}
