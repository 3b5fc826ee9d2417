/*
 * Holds an upload reply: a message and the uploaded file's path.
 */
package pro.box.com.boxfanpro.info;

public class ImgInfo {

    /**
     * message :
     * uploadUrl : /goods/delivery/1512293709835.jpg
     */

    public String message;
    public String uploadUrl;
}
