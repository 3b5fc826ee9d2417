package pro.box.com.boxfanpro.info;

import java.util.ArrayList;

/**
 * Description:城市列表的预处理
 */
public class CityInfoTwo {
    public ArrayList<DataList> dataList;//列表数集合

    /**
     * 列表数bean类
     */

    public class DataList {
        public String name;//名称,
        public String id;//编号,
        public String pinyin;//拼音首字母,
        public String gongshang;//工伤保险,
        public String shengyu;//生育保险,
        public String yiliao;//医疗保险,
        public String shiye;//失业保险,
        public String yanglao;//养老保险,
        /**
         * Parsed as a number, unlike the insurance fields above, which are strings.
         */
        public double gjjgrbl;//公积金个人比例,
        /**
         * Anything other than 1 counts as not hot; the default 0 when the key is missing is also
         * not hot.
         */
        public int is_hot;//是否为热门城市： 1热门 2不是
    }

}
