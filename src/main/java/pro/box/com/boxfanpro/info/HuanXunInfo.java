package pro.box.com.boxfanpro.info;

import java.util.List;

public class HuanXunInfo {

    /**
     * boxInfo : {"boxAddress":"盒子激活地址","boxAccount":"盒子激活账号","boxPassword":"盒子激活密码","status":"状态"}
     * tradeList : [{"activationDate":"激活时间","returnAmount":"返现金额","createDate":"获得实现额","name":"服务名称","merchantName":"商户名称","state":"0已激活1激活中2未激活","phone":"手机号","snNo":"sn号","terminalNo":"终端号","merchantNo":"商户号","status":"返现状态","remitDate":"返现时间","bankNo":"银行卡号","bankName":"银行名称","commoditySpec":"机具型号","isdeposit":"是否已缴押金0未缴1已缴","id":"ID","agentName":"代理商名称","tradeAmount":"交易额","uid":"UID","deposit":"押金","agentId":"代理商ID"}]
     */

    public BoxInfo boxInfo;
    /**
     * One BoxInfo per response, with any number of trade rows.
     */
    public List<TradeList> tradeList;

    public class BoxInfo {
        /**
         * boxAddress : 盒子激活地址
         * boxAccount : 盒子激活账号
         * boxPassword : 盒子激活密码
         * status : 状态
         */

        public String boxAddress;
        public String boxAccount;
        /**
         * Login details travel in plain fields as received.
         */
        public String boxPassword;
        public String status;
    }

    public class TradeList {
        /**
         * activationDate : 激活时间
         * returnAmount : 返现金额
         * createDate : 获得实现额
         * name : 服务名称
         * merchantName : 商户名称
         * state : 0已激活1激活中2未激活
         * phone : 手机号
         * snNo : sn号
         * terminalNo : 终端号
         * merchantNo : 商户号
         * status : 返现状态
         * remitDate : 返现时间
         * bankNo : 银行卡号
         * bankName : 银行名称
         * commoditySpec : 机具型号
         * isdeposit : 是否已缴押金0未缴1已缴
         * id : ID
         * agentName : 代理商名称
         * tradeAmount : 交易额
         * uid : UID
         * deposit : 押金
         * agentId : 代理商ID
         */

        public String activationDate;
        public String returnAmount;
        public String createDate;
        public String name;
        public String merchantName;
        /**
         * State: "0" activated, "1" activating, "2" not activated.
         */
        public String state;
        public String phone;
        public String snNo;
        public String terminalNo;
        public String merchantNo;
        /**
         * Cashback status, separate from the activation state above.
         */
        public String status;
        public String remitDate;
        public String bankNo;
        public String bankName;
        public String commoditySpec;
        /**
         * "0" means deposit not paid, "1" paid.
         */
        public String isdeposit;
        public String id;
        public String agentName;
        /**
         * Money fields are strings, so parse them before summing.
         */
        public String tradeAmount;
        public String uid;
        public String deposit;
        public String agentId;
    }
}
