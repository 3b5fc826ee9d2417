package pro.box.com.boxfanpro.info;

import java.util.ArrayList;

/**
 * Three levels: province (DataList), then Children, each with its own ChildrenA list.
 */
public class CityInfo {
    public ArrayList<DataList> dataList;//列表数集合

    /**
     * 列表数bean类
     */
    public class DataList {
        public String province;//省份
        public ArrayList<Children> children;
    }

    public class Children {
        public String sbhjje;//社保合计金额
        public String gjjhjje;//公积金合计金额
        public String hjje;//合计金额
        public String infoId;//表ID
        /**
         * The middle level names its area "areaName" while ChildrenA uses "name"; keep each key as
         * it is or that level parses as null.
         */
        public String areaName;//地区名称
        public String parentId;//父地区id
        /**
         * Holds the same comment text as parentId; the two keys stay separate fields.
         */
        public String areaId;//父地区id
        public String parentName;//父地区名称
        public String type;//类型：1普通，2补充
        public String monthFlag;//补交基数月份
        public String gjjqyje;//公积金缴存基数上限
        public String gjjgrje;//公积金缴存基数下限


        public String gjjqybl;//公积金缴存比例

        public String gjjgrbl;//公积金缴存比例

        public String sbqyje;//社保缴存基数上限比例

        public String sbgrje;//社保缴存基数下限比例

        public String sbqybl;//社保缴存比例
        public String sbgrbl;//社保缴存比例

        public String conditions;//参保条件
        public String sbzdjs;//社保最低基数
        public String gjjzdjs;//公积金最低基数

        /**
         * May be absent for areas with no sub-areas, leaving this null rather than empty.
         */
        public ArrayList<ChildrenA> children;

    }

    /**
     * Leaf level of the area tree, with no further children.
     */
    public class ChildrenA {
        public String sbhjje;//社保合计金额
        public String gjjhjje;//公积金合计金额
        public String hjje;//合计金额
        public String infoId;//表ID
        public String name;//地区名称
        public String parentId;//父地区id
        public String areaId;//父地区id
        public String parentName;//父地区名称
        public String type;//类型：1普通，2补充
        public String monthFlag;//补交基数月份

        public String gjjqyje;//公积金缴存基数上限

        public String gjjgrje;//公积金缴存基数下限

        public String gjjqybl;//公积金缴存比例

        public String gjjgrbl;//公积金缴存比例


        public String sbqyje;//社保缴存基数上限比例

        public String sbgrje;//社保缴存基数下限比例

        public String sbqybl;//社保缴存比例
        public String sbgrbl;//社保缴存比例


        public String conditions;//参保条件
        public String sbzdjs;//社保最低基数
        public String gjjzdjs;//公积金最低基数

    }
}
