/*
 * Pairs a name with a money amount, and keeps the amount as text.
 */
package pro.box.com.boxfanpro.info;

public class GrouInfo {
    public String name;
    public String money;
}
