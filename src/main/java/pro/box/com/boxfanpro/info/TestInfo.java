/*
 * Pairs a name with a selection flag that starts false.
 */
package pro.box.com.boxfanpro.info;

/**
 * description：用于测试
 */
public class TestInfo {
    public String name;
    public boolean isSelect;
}
