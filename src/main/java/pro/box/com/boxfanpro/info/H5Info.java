package pro.box.com.boxfanpro.info;

public class H5Info {

    /**
     * h5_url : {"visiting_card":"收款名片","points":"点位","points_change":"点位转让","team":"我的团队","bank_points":"银行卡","card_list":"参保名单"}
     * roll_msg :
     */

    public H5URLinfo h5_url;
    /**
     * May be empty per the sample.
     */
    public String roll_msg;

    public class H5URLinfo {
        /**
         * visiting_card : 收款名片
         * points : 点位
         * points_change : 点位转让
         * team : 我的团队
         * bank_points : 银行卡
         * card_list : 参保名单
         */

        public String visiting_card;
        public String points;
        public String points_change;
        public String team;
        public String bank_points;
        public String card_list;
    }
}
