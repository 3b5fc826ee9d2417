/*
 * Holds an option list reply: item kinds as label/value pairs, priced variants with a minimum
 * quantity, and payment methods, plus a code. Every value is text.
 */
package pro.box.com.boxfanpro.info;

import java.util.List;

public class ExTypeInfo {

    /**
     * code : 0
     * data : [{"label":"电表","value":"0"}]
     * price : [{"price_label":"标准机","price_value":"488","min_num":"10"}]
     * pay_type : [{"pay_value":"0","pay_label":"抵押款"},{"pay_value":"1","pay_label":"货到付款"}]
     */

    public String code;
    public List<Info> data;
    public List<Price> price;
    public List<Pay_type> pay_type;

    public class Price {
        /**
         * price_label : 标准机
         * price_value : 488
         * min_num : 10
         */

        public String price_label;
        public String price_value;
        /**
         * The minimum is held as text, for example "10", so it must be parsed before it can be
         * compared with a quantity.
         */
        public String min_num;
    }

    public class Pay_type {
        /**
         * pay_value : 0
         * pay_label : 抵押款
         */

        public String pay_value;
        public String pay_label;
    }

    public class Info {
        /**
         * label : 电表
         * value : 0
         */

        public String label;
        /**
         * This is the code paired with label. The sample maps the label 电表 to the value "0".
         */
        public String value;
    }

}
