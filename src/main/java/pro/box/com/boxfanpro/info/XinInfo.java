package pro.box.com.boxfanpro.info;

import java.util.List;

public class XinInfo {

    /**
     * data : [{"bank_card_id":"银行卡","check_time":"审核时间","phone":"电话号","status":"状态","examine_time":"审批时间","checkFlag":"是否审核通过0是1审核通过","checkTime":"审核时间","createDate":"创建时间","id_card_no":"省份证","productTypeName":"产品类型","productId":"商品ID","userPhone":"手机号","uid":"uid","returnTime":"返现时名称","userName":"用户名称","feedbackTypeName":"反馈类型","create_time":"申请时间","settlementPeriodName":"回款周期","idCardNo":"省份证号","bank_card_name":"银行卡","name":"姓名","productName":"产品名称","id":"id"}]
     */

    public List<Info> data;

    public class Info {
        /**
         * bank_card_id : 银行卡
         * check_time : 审核时间
         * phone : 电话号
         * status : 状态
         * examine_time : 审批时间
         * checkFlag : 是否审核通过0是1审核通过
         * checkTime : 审核时间
         * createDate : 创建时间
         * id_card_no : 省份证
         * productTypeName : 产品类型
         * productId : 商品ID
         * userPhone : 手机号
         * uid : uid
         * returnTime : 返现时名称
         * userName : 用户名称
         * feedbackTypeName : 反馈类型
         * create_time : 申请时间
         * settlementPeriodName : 回款周期
         * idCardNo : 省份证号
         * bank_card_name : 银行卡
         * name : 姓名
         * productName : 产品名称
         * id : id
         */

        public String bank_card_id;
        public String check_time;
        public String phone;
        public String status;
        public String examine_time;
        /**
         * Per the sample, "1" is approved.
         */
        public String checkFlag;
        public String checkTime;
        public String createDate;
        /**
         * id_card_no and idCardNo are separate keys; either may be null.
         */
        public String id_card_no;
        public String productTypeName;
        public String productId;
        public String userPhone;
        public String uid;
        /**
         * Holds a name string despite the field's name.
         */
        public String returnTime;
        public String userName;
        public String feedbackTypeName;
        public String create_time;
        public String settlementPeriodName;
        public String idCardNo;
        public String bank_card_name;
        public String name;
        public String productName;
        public String id;
    }
}
