/*
 * Holds an upload reply: a text code, a message and the uploaded file's path.
 */
package pro.box.com.boxfanpro.info;

public class VedioInfo {

    /**
     * code : 0
     * message :
     * uploadUrl : /100003/downphoto/upload/314EBD8D7C90.jpg
     */

    public String code;
    public String message;
    public String uploadUrl;
}
