package pro.box.com.boxfanpro.info;

/**
 * Same fields as CityInfo.ChildrenA, but top-level so it can be built without a CityInfo instance.
 */
public class ChildrenB {
    public String sbhjje;//社保合计金额
    public String gjjhjje;//公积金合计金额
    public String hjje;//合计金额
    public String infoId;//表ID
    public String name;//地区名称
    public String parentId;//父地区id
    public String areaId;//父地区id
    public String parentName;//父地区名称
    /**
     * "1" is ordinary and "2" supplementary.
     */
    public String type;//类型：1普通，2补充
    public String monthFlag;//补交基数月份

    public String gjjqyje;//公积金缴存基数上限

    public String gjjgrje;//公积金缴存基数下限

    public String gjjgrbl;//公积金缴存比例
    public String gjjqybl;//公积金缴存比例


    public String sbqyje;//社保缴存基数上限比例

    public String sbgrje;//社保缴存基数下限比例

    public String sbqybl;//社保缴存比例
    public String sbgrbl;//社保缴存比例


    public String conditions;//参保条件
    public String sbzdjs;//社保最低基数
    public String gjjzdjs;//公积金最低基数
}
