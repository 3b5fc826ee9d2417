/*
 * The bank card screen of the second mode (loginType "2"), opened from SettingActivity. It works
 * as UpBankActivity does.
 */
package pro.box.com.boxfanpro;

public class UpSheBankActivity extends UpBankActivity {
}
