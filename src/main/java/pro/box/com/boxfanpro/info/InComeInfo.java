package pro.box.com.boxfanpro.info;

import java.util.List;

public class InComeInfo {

    /**
     * card : [{"waitWithdrawAmount":"可提现金额","totalAmount":"总数","uid":"UID","createDate":"时间","otherid":"OTHERID","tradeAmount":"金额","tradeName":"名称","tradeType":"类型：1收益，2提现","flag":"标识：1收入，2支出","amount":"当前金额余"}]
     * data : [{"waitWithdrawAmount":"可提现金额","totalAmount":"总数","uid":"UID","createDate":"时间","otherid":"OTHERID","tradeAmount":"金额","tradeName":"名称","tradeType":"类型：1收益，2提现","flag":"标识：1收入，2支出","amount":"当前金额余"}]
     */

    public List<ComeInfo> card;
    public List<ComeInfo> data;

    public class ComeInfo {
        /**
         * waitWithdrawAmount : 可提现金额
         * totalAmount : 总数
         * uid : UID
         * createDate : 时间
         * otherid : OTHERID
         * tradeAmount : 金额
         * tradeName : 名称
         * tradeType : 类型：1收益，2提现
         * flag : 标识：1收入，2支出
         * amount : 当前金额余
         */

        public String waitWithdrawAmount;
        public String totalAmount;
        public String uid;
        public String createDate;
        public String otherid;
        public String tradeAmount;
        public String tradeName;
        /**
         * "1" is income, "2" withdrawal; flag's "1" in and "2" out is a separate axis.
         */
        public String tradeType;
        public String flag;
        /**
         * Balance after this entry.
         */
        public String amount;
    }
}
