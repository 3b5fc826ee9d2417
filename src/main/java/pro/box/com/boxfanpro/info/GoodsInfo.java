package pro.box.com.boxfanpro.info;

import java.util.List;

public class GoodsInfo {

    /**
     * data : [{"applyDate":"申请日期","wareName":"仓库名称","sendDate":"发货日期","warePhone":"仓库电话","expressNo":"快递单号","expressType":"快递公司","posName":"商品名称","status":"状态","userName":"用户名称","posImg":"图片","phone":"手机号","applyNum":"申请数量","boxAddress":"收货地址","payType":"支付方式","entryNum":1,"amount":"金额","id":"id"}]
     * code : 0
     * message :
     */

    public String code;
    public String message;
    public List<Data> data;

    public class Data {
        /**
         * applyDate : 申请日期
         * wareName : 仓库名称
         * sendDate : 发货日期
         * warePhone : 仓库电话
         * expressNo : 快递单号
         * expressType : 快递公司
         * posName : 商品名称
         * status : 状态
         * userName : 用户名称
         * posImg : 图片
         * phone : 手机号
         * applyNum : 申请数量
         * boxAddress : 收货地址
         * payType : 支付方式
         * entryNum : 1
         * amount : 金额
         * id : id
         */

        public String applyDate;
        public String wareName;
        public String sendDate;
        public String warePhone;
        public String expressNo;
        public String expressType;
        public String posName;
        public String status;
        public String userName;
        public String posImg;
        public String phone;
        /**
         * Quantity arrives as a string and needs parsing before arithmetic.
         */
        public String applyNum;
        public String boxAddress;
        public String payType;
        /**
         * The only int field; every other count, including applyNum, is a string.
         */
        public int entryNum;
        /**
         * Amount stays a string to keep the server's formatting.
         */
        public String amount;
        public String id;
    }
}
