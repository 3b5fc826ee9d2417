/*
 * Carries a status reply whose code, status and two messages are all text.
 */
package pro.box.com.boxfanpro.info;

/**
 * 雇佣数据信息
 */
public class EmployedInfo {
    public String code;
    public String message;
    public String status;
    public String readMessage;
}
