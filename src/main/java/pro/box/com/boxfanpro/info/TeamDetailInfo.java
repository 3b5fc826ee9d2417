/*
 * Holds a list of trade flow records. The amount is a double and every other field is text.
 */
package pro.box.com.boxfanpro.info;

import java.util.List;

public class TeamDetailInfo {

    public List<Info> flowList;

    public class Info {
        public double tradeAmount;
        public String showName;
        public String tradeDate;
        public String commodityName;
        public String rate;
    }
}
