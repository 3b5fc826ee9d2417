package pro.box.com.boxfanpro.info;

import java.io.Serializable;

public class SociaInfo implements Serializable{
	public String name;//姓名
	public String idCard;//身份证号
	public String phone;//手机号
	public String bankNo;//银行卡号
	public String bankname;//银行卡名称
	public String idcardZheng;//身份证正面
	public String idcardFan;//身份证反面
	public String bankZheng;//银行卡正面
	public String bankFan;//银行卡反面
	/**
	 * Primitive default 0 also stands for "no".
	 */
	public int conditions = 0;//是否已存在公积金：0否，1是
	/**
	 * Default 0 is neither 1 nor 2, so it must be set before submitting.
	 */
	public int type = 0;//类型：1城镇 2农村
	public String areaId;//地区ID
	public String province;//省份
	public String city;//城市
	public String adr;//详细地址
	/**
	 * Several image URLs joined with line breaks; split on newline to read them.
	 */
	public String otherUrl;//若没地区，附上参保材料（图片用回车分割）
	public String infoId;//存在的信息ID
}
