package pro.box.com.boxfanpro.info;

import java.util.List;

public class WalletInfo {

    /**
     * withdrawal : 200.00
     * count : 5
     * income : 1200.00
     * data : [{"waitWithdrawAmount":"可提现金额","totalAmount":"可用总数","uid":"UID","createDate":"日期","otherid":"请示ID","tradeAmount":"金额","tradeName":"名称","tradeType":"类型：1收益，2提现，3邮费","flag":"标识：1收入，2支出","amount":"当前金额"}]
     */

    public String withdrawal;
    public String count;
    public String income;
    public List<Info> data;

    public class Info {
        /**
         * waitWithdrawAmount : 可提现金额
         * totalAmount : 可用总数
         * uid : UID
         * createDate : 日期
         * otherid : 请示ID
         * tradeAmount : 金额
         * tradeName : 名称
         * tradeType : 类型：1收益，2提现，3邮费
         * flag : 标识：1收入，2支出
         * amount : 当前金额
         */

        public String waitWithdrawAmount;
        public String totalAmount;
        public String uid;
        public String createDate;
        public String otherid;
        public String tradeAmount;
        public String tradeName;
        /**
         * "1" income, "2" withdrawal, "3" postage.
         */
        public String tradeType;
        public String flag;
        public String amount;
    }
}
