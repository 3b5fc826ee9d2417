/*
 * Describes an app version: download link, code, name and force-update flag, all as text.
 */
package pro.box.com.boxfanpro.info;

public class VersionInfo {
    public String downloadUrl;
    public String versionCode;
    public String isForceUpdate;
    public String versionName;

}
