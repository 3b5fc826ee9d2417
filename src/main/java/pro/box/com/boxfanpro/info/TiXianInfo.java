package pro.box.com.boxfanpro.info;

import java.util.List;

public class TiXianInfo {

    /**
     * data : [{"apply_time":"申请日期","id":"ID","examine_time":"审批时间","status":"状态","uid":"UID","amount":"金额","record_ids":"支出ID","residual_amount":"剩余金额"}]
     */

    public List<DataInfo> data;

    public class DataInfo {
        /**
         * apply_time : 申请日期
         * id : ID
         * examine_time : 审批时间
         * status : 状态
         * uid : UID
         * amount : 金额
         * record_ids : 支出ID
         * residual_amount : 剩余金额
         */

        public String apply_time;
        public String id;
        public String examine_time;
        public String status;
        public String uid;
        public String amount;
        /**
         * IDs of the expense records behind this withdrawal, as one string.
         */
        public String record_ids;
        /**
         * Balance left after this withdrawal.
         */
        public String residual_amount;
    }
}
