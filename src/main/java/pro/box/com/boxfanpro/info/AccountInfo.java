/*
 * Holds an account ledger reply: monthly income and outgoing totals at the top level, plus a list
 * of transaction records. Every amount, date and code is kept as text.
 */
package pro.box.com.boxfanpro.info;

import java.util.List;

public class AccountInfo {

    /**
     * data : [{"entryMoney":"每月入账","outMoney":"每月出账","amount":"每月结余","totalAmount":"累计收益总额","waitWithdrawAmount":"合计可提现的金额","uid":"用户id","createDate":"创建时间","tradeType":"交易类型：1商品收益，2团队收益，3每月返现累计收益4每月返现可提现的金额","tradeAmount":"交易额","tradeName":"交易名称","flag":"标识1入账，2出账","otherid":"如果有对方的信息显示名称"}]
     */

    public List<Data> data;
    public String entryMoney;//每月入账
    public String outMoney;//每月出账

    public class Data {
        public String amount;//每月余额
        public String totalAmount;//累计收益总额
        public String waitWithdrawAmount;//合计可提现的金额
        public String uid;//用户id
        public String createDate;//创建时间
        public String tradeType;//交易类型：1商品收益，2团队收益，3每月返现累计收益4每月返现可提现的金额
        public String tradeAmount;//交易额
        public String tradeName;//交易名称
        /**
         * Kept as a String, so checks against the 1 and 2 codes compare text, as in
         * "1".equals(flag).
         */
        public String flag;//标识1入账，2出账
        public String otherid;//如果有对方的信息显示名称
    }
}
