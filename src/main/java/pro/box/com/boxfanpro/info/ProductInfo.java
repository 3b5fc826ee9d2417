package pro.box.com.boxfanpro.info;

import java.util.List;

/**
 * Description:选择产品
 */
public class ProductInfo {

    /**
     * data : [{"imgPath":"图片路径","sort":"排序","name":"机具名称","type":"0hx/8hd/7qh","remarks":"备注，描述","url":"跳转链接"}]
     */

    public List<Data> data;

    public class Data {
        /**
         * imgPath : 图片路径
         * sort : 排序
         * name : 机具名称
         * type : 0hx/8hd/7qh
         * remarks : 备注，描述
         * url : 跳转链接
         */

        public String imgPath;
        public String sort;
        public String name;
        /**
         * Product code as in DeportInfo: 0, 8 or 7.
         */
        public String type;
        public String remarks;
        public String url;
    }
}
