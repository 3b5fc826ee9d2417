package pro.box.com.boxfanpro.info;

import java.util.List;

public class DeportInfo {


    /**
     * data : [{"commodityName":"商品名称","type":"0hx,8hd，7qh","deliveryNum":"过账包行数","residueNum":"剩余包行数","bannerImg":"0hx,8hd，7qh图片"}]
     */

    public List<Data> data;

    /**
     * Per the sample, type uses 0, 8 and 7 for the three product kinds, as strings.
     */
    public class Data {
        /**
         * commodityName : 商品名称
         * type : 0hx,8hd，7qh
         * deliveryNum : 过账包行数
         * residueNum : 剩余包行数
         * bannerImg : 0hx,8hd，7qh图片
         */

        public String commodityName;
        public String type;
        public String deliveryNum;
        /**
         * Counts come as strings here, unlike the int counts in KuInfo.
         */
        public String residueNum;
        public String bannerImg;
    }
}
