/*
 * Holds an activity's name and content, plus edit and check flags for the UI. Both flags start
 * false.
 */
package pro.box.com.boxfanpro.info;

public class SpecialInfo {
    /**
     * 活动名称
     *
     */
    public String name;
    /**
     * 活动内容
     *
     */
    public String content;


    /**
     * 是否是编辑状态
     *
     */
    public boolean isEdit = false;


    /**
     * 是否是选中状态
     *
     */
    public boolean isCheck;

}
