/*
 * Sends each backend request through one shared AsyncHttpClient and returns the reply text through
 * a CallBack2. A screen builds a Client around its callback and a Context, then calls an endpoint
 * method. Every endpoint method only names its parameters and hands them to post, which adds uid,
 * turns each value into form fields and posts them. The Context serves the stored user and the
 * server_url resource. adjustImage is a separate static helper that decodes a chosen picture at a
 * reduced size.
 */
package pro.box.com.boxfanpro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.UserInfo;

/*
 * The backend's calls. Each method posts its arguments as form parameters to
 * <server_url><method name>, with the logged-in user's uid; the reply body reaches the callback on
 * the calling thread's looper, or null when the request failed.
 * */
public class Client {
    /** Where AgreementAct posts the signed agreement; set when the app starts. */
    public static String file_post;
    /**
     * The one client of all calls. AsyncHttpClient hands its one HttpContext to every request, and
     * httpclient keeps a running request's connection there ("http.connection") and reads it back;
     * concurrent requests then took each other's, sometimes already released, connection and failed
     * with "Connection has been shut down". So each request runs in a context of its own, which
     * still reads what is set on the client's context (e.g. a cookie store).
     */
    private static final AsyncHttpClient httpClient = new AsyncHttpClient() {
        // The new BasicHttpContext keeps its own attributes and falls back to httpContext only for
        // names it lacks. A connection written during execution therefore stays in the request's
        // own context, while settings on the client's context are still found.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * The only result a caller gets is the body text, or null on any failure, with no status code
     * or error, so a rejected request and a lost network look the same.
     */
    public interface CallBack2 {
        void setResult(String result);
    }

    private final CallBack2 callBack;
    private final Context context;

    public Client(CallBack2 callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    /** Posts name/value pairs; an object value is sent as its fields. */
    private void post(String method, Object... namesAndValues) {
        RequestParams params = new RequestParams();
        // The user is read from prefs on every call, so a login stored after the Client was made
        // is still used; with no stored user, or one without a user part, no uid is sent.
        UserInfo userInfo = (UserInfo) Utils.getObjectFromShare(context, "userKey");
        if (userInfo != null && userInfo.user != null) {
            params.put("uid", userInfo.user.uid);
        }
        // namesAndValues holds pairs, each name at an even index with its value after it, so its
        // length must be even and every name a String; post("checkSNServer", "sn", sn, "type",
        // type) runs with i = 0 and i = 2.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // A null value is still sent, as an empty string, and a number as its toString;
            // getMyTeamServer(10, 1, "") gives pageSize=10, pageNo=1 and an empty name.
            if (value == null || value instanceof String || value instanceof Number) {
                params.put((String) namesAndValues[i], value == null ? "" : value.toString());
            } else {
                // Any other value is flattened: its name is dropped and each top-level field Gson
                // writes becomes its own parameter, primitives as text and nested objects or
                // arrays as JSON text. Null fields are left out by Gson's default. A value Gson
                // does not turn into a JSON object, such as a Boolean or a List, makes
                // getAsJsonObject throw before anything is sent.
                for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(value).getAsJsonObject().entrySet()) {
                    params.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
                }
            }
        }
        // server_url is joined to the method name with nothing between them, so the resource must
        // end where a method name can follow.
        httpClient.post(context.getString(R.string.server_url) + method, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // The body is always decoded as UTF-8, whatever charset the response headers name.
                callBack.setResult(new String(body, StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // Network errors, timeouts and non-success status codes all arrive here, and any
                // error body from the server is dropped.
                callBack.setResult(null);
            }
        });
    }

    /** The image at the Uri, scaled down to at most the screen's width, or null. */
    public static Bitmap adjustImage(Context context, Uri uri, WindowManager windowManager) {
        try {
            Point screen = new Point();
            windowManager.getDefaultDisplay().getSize(screen);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first decode only reads the picture's size; the stream is reopened because that
            // pass has consumed it.
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // The sample size doubles while the picture would still be at least the screen's width
            // after one more halving, so the decoded width stays at or above the screen's width.
            // For 4000 px on a 1080 px screen, 4000/2 = 2000 passes and 4000/4 = 1000 stops,
            // giving inSampleSize 2 and about 2000 px. The screen.x check ends the loop for a zero
            // width, and an unreadable picture's outWidth of -1 never enters it.
            while (screen.x > 0 && options.outWidth / (options.inSampleSize * 2) >= screen.x) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void getCodeServer(Object phone) {
        post("getCodeServer", "phone", phone);
    }

    public void registerServer(Object phone, Object name, Object smsCode, Object referralCode, Object pw, Object pwSure) {
        post("registerServer", "phone", phone, "name", name, "smsCode", smsCode, "referralCode", referralCode, "pw", pw, "pwSure", pwSure);
    }

    public void loginServer(Object phone, Object vcode) {
        post("loginServer", "phone", phone, "vcode", vcode);
    }

    public void uploadServer(Object base64) {
        post("uploadServer", "img", base64);
    }

    public void getBannerInfo(Object ver) {
        post("getBannerInfo", "ver", ver);
    }

    public void getIndextMenu(Object ver) {
        post("getIndextMenu", "ver", ver);
    }

    public void getIndextHot(Object num) {
        post("getIndextHot", "num", num);
    }

    public void getIndextNew(Object num, Object ver) {
        post("getIndextNew", "num", num, "ver", ver);
    }

    public void getNoctiServer(Object ver) {
        post("getNoctiServer", "ver", ver);
    }

    /**
     * Calls without arguments post only uid, or no parameters at all when no user is stored.
     */
    public void getMsgServer() {
        post("getMsgServer");
    }

    public void getServicePhone() {
        post("getServicePhone");
    }

    public void getMyTeam() {
        post("getMyTeam");
    }

    public void getInitMyTeamvalues() {
        post("getInitMyTeamvalues");
    }

    public void getPersonalTradeFlow(Object memberUid) {
        post("getPersonalTradeFlow", "memberUid", memberUid);
    }

    public void getMyTradeFlow(Object memberUid) {
        post("getMyTradeFlow", "memberUid", memberUid);
    }

    public void getBankName(Object cardNo) {
        post("getBankName", "cardNo", cardNo);
    }

    public void updateBank(Object cardNo, Object bankName, Object phone, Object imgUrl, Object name, Object idCard, Object address) {
        post("updateBank", "cardNo", cardNo, "bankName", bankName, "phone", phone, "imgUrl", imgUrl, "name", name, "idCard", idCard, "address", address);
    }

    public void forgetPayServer(Object phone, Object smsCode, Object pw, Object pwSure) {
        post("forgetPayServer", "phone", phone, "smsCode", smsCode, "pw", pw, "pwSure", pwSure);
    }

    public void setPayPwServer(Object pw, Object pwSure) {
        post("setPayPwServer", "pw", pw, "pwSure", pwSure);
    }

    public void realNameServer(Object idcardFront, Object idcardBack, Object holdIdcard, Object bankCardImg, Object name, Object phone, Object idcardNo, Object bankCardNo) {
        post("realNameServer", "idcardFront", idcardFront, "idcardBack", idcardBack, "holdIdcard", holdIdcard, "bankCardImg", bankCardImg, "name", name, "phone", phone, "idcardNo", idcardNo, "bankCardNo", bankCardNo);
    }

    public void getInvoiceType() {
        post("getInvoiceType");
    }

    public void applyWithdraw(Object amount, Object type, Object orderNo, Object imgUrl, Object time) {
        post("applyWithdraw", "amount", amount, "type", type, "orderNo", orderNo, "imgUrl", imgUrl, "time", time);
    }

    public void getWithdrawRecord() {
        post("getWithdrawRecord");
    }

    /**
     * Paged lists pass numbers, which are sent as decimal text, such as pageNo=2 for the second
     * page.
     */
    public void getShouruList(Object type, Object pageNo, Object pageSize) {
        post("getShouruList", "type", type, "pageNo", pageNo, "pageSize", pageSize);
    }

    public void getAccountList(Object month) {
        post("getAccountList", "month", month);
    }

    public void accountServer(Object toUid, Object amount, Object payPw, Object time) {
        post("accountServer", "toUid", toUid, "amount", amount, "payPw", payPw, "time", time);
    }

    public void getNewTradeRecord(Object beDate, Object endDate, Object page, Object pageSize) {
        post("getNewTradeRecord", "beDate", beDate, "endDate", endDate, "page", page, "pageSize", pageSize);
    }

    public void getEmployedInfo() {
        post("getEmployedInfo");
    }

    public void getTask(Object status, Object month, Object flag) {
        post("getTask", "status", status, "month", month, "flag", flag);
    }

    public void hhApplyWithdraw(Object money, Object time, Object taskIds) {
        post("hhApplyWithdraw", "money", money, "time", time, "taskIds", taskIds);
    }

    public void getKucunServer() {
        post("getKucunServer");
    }

    /**
     * The team search calls this with 10 per page, a page number starting at 1, and the trimmed
     * search text.
     */
    public void getMyTeamServer(Object pageSize, Object pageNo, Object name) {
        post("getMyTeamServer", "pageSize", pageSize, "pageNo", pageNo, "name", name);
    }

    public void getGoddsServer_He(Object pageSize, Object pageNo, Object goodsType, Object startDate, Object endDate) {
        post("getGoddsServer_He", "pageSize", pageSize, "pageNo", pageNo, "goodsType", goodsType, "startDate", startDate, "endDate", endDate);
    }

    public void getGoddsServer(Object pageSize, Object pageNo, Object goodsType, Object startDate, Object endDate) {
        post("getGoddsServer", "pageSize", pageSize, "pageNo", pageNo, "goodsType", goodsType, "startDate", startDate, "endDate", endDate);
    }

    public void getDeliveryList(Object type) {
        post("getDeliveryList", "type", type);
    }

    /**
     * type is the product code the scan screen was given ("1", "2" or "3"); a null type is sent as
     * an empty string.
     */
    public void checkSNServer(Object sn, Object type) {
        post("checkSNServer", "sn", sn, "type", type);
    }

    /**
     * snList is sent under its own name only when it is a String or a Number; any other value
     * follows the flattening rule in post.
     */
    public void postGoodsInfo(Object toUid, Object comName, Object num, Object address, Object total, Object snList, Object type) {
        post("postGoodsInfo", "toUid", toUid, "comName", comName, "num", num, "address", address, "total", total, "snList", snList, "type", type);
    }

    public void getExpressType(Object type) {
        post("getExpressType", "type", type);
    }

    public void addBoxInfo(Object address, Object amount, Object num, Object type, Object expressType, Object payType) {
        post("addBoxInfo", "address", address, "amount", amount, "num", num, "type", type, "expressType", expressType, "payType", payType);
    }

    public void getDituiServer() {
        post("getDituiServer");
    }

    public void postHuanxun(Object code) {
        post("postHuanxun", "code", code);
    }

    public void getHuanxunList(Object type, Object pageNo, Object pageSize, Object status) {
        post("getHuanxunList", "type", type, "pageNo", pageNo, "pageSize", pageSize, "status", status);
    }

    public void getPayURL(Object payType, Object id) {
        post("getPayURL", "payType", payType, "id", id);
    }

    public void getPayURLStatus(Object tmId) {
        post("getPayURLStatus", "tmId", tmId);
    }

    public void getMyOrderList(Object type, Object pageNo, Object pageSize, Object status) {
        post("getMyOrderList", "type", type, "pageNo", pageNo, "pageSize", pageSize, "status", status);
    }

    public void getEPayURL(Object payType, Object tmId) {
        post("getEPayURL", "payType", payType, "tmId", tmId);
    }

    public void cancelOrder(Object id) {
        post("cancelOrder", "id", id);
    }

    public void getTaskDay(Object keyword) {
        post("getTaskDay", "keyword", keyword);
    }

    public void getTaskDetail(Object id) {
        post("getTaskDetail", "id", id);
    }

    public void updateTaskStatus(Object id, Object status) {
        post("updateTaskStatus", "id", id, "status", status);
    }

    public void getSheMsg() {
        post("getSheMsg");
    }

    public void getCityServer() {
        post("getCityServer");
    }

    public void getCityServer2() {
        post("getCityServer2");
    }

    /**
     * When sociaInfo is an object, the request carries its fields and no sociaInfo parameter.
     */
    public void addInsure(Object sociaInfo) {
        post("addInsure", "sociaInfo", sociaInfo);
    }

    public void getTeamDetail(Object memberUid, Object index, Object tradeDate, Object commodityName) {
        post("getTeamDetail", "memberUid", memberUid, "index", index, "tradeDate", tradeDate, "commodityName", commodityName);
    }

    public void sugServer(Object content) {
        post("sugServer", "content", content);
    }

    /**
     * Both passwords go as typed, because the password screen trims them only for its blank
     * checks.
     */
    public void updatePwServer(Object oldPw, Object newPw) {
        post("updatePwServer", "oldPw", oldPw, "newPw", newPw);
    }
}
