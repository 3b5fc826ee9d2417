package pro.box.com.boxfanpro.info;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can pass in an Intent or Bundle; the inner Data must be Serializable too, and
 * it is.
 */
public class BannerInfo implements Serializable {

    /**
     * data : [{"name":"机具名称","type":"家用/POS机","imgName":"图片名","imgPath":"图片路径","pdfPath":"pdf地址","posterPath":"海报地址","url":"跳转地址","sort":"排序","remarks":"备注"}]
     */

    public List<Data> data;

    public class Data implements Serializable {
        /**
         * name : 机具名称
         * type : 家用/POS机
         * imgName : 图片名
         * imgPath : 图片路径
         * pdfPath : pdf地址
         * posterPath : 海报地址
         * url : 跳转地址
         * sort : 排序
         * remarks : 备注
         */

        public String name;
        public String type;
        public String imgName;
        public String imgPath;
        public String pdfPath;
        public String posterPath;
        public String url;
        /**
         * Sort order arrives as a string, so "10" sorts before "9" if compared directly.
         */
        public String sort;
        public String remarks;
    }
}
