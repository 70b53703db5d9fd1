/*
 * Posts one request per instance and turns the reply into an android.os.Message for a
 * ResultCallback. The constructor builds the URL and starts the post with responseHandler. Its
 * onSuccess passes the body through buildMessage, its onFailure builds a code-12345 message, and
 * both call deliver. deliver applies app-wide handling for codes 12345, 10001 and 10006 (a network
 * toast, a relogin dialog, an error toast). It then calls the callback unless the activity is
 * null, finishing or destroyed. Replies that arrive after that point are dropped without logging.
 */
package com.belbetro.jianai.http;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belbetro.jianai.R;
import com.belbetro.jianai.entity.NetWorkData;
import com.belbetro.jianai.utils.DialogHelper;
import com.belbetro.jianai.utils.LogUtils;
import com.belbetro.jianai.utils.ResourceManager;
import com.belbetro.jianai.utils.SpUtils;
import com.belbetro.jianai.utils.SystemUtils;
import com.belbetro.jianai.utils.ViewUtils;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ApiRequest {
    private ResultCallback callback;
    private Activity activity;
    String methodName;
    long startTime;
    /**
     * Each instance owns its client; the handler below is a field initializer, so it exists before
     * the constructor calls post.
     */
    AsyncHttpClient client = new AsyncHttpClient();
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if(isActivityGone())return;
            LogUtils.logInfo("handle","url：" + methodName + "  onFailure:" + error.getMessage());
            Message msg = new Message();
            // 12345 marks a transport failure, and deliver matches on it.
            msg.what = 12345;
            Bundle bundle = new Bundle();
            if(System.currentTimeMillis()-startTime>=20000){
                bundle.putString("msg","网络似乎有点问题");
            }else{
                bundle.putString("msg","");
            }
            // data is null here, unlike the empty string buildMessage starts with, so callbacks
            // must null-check it.
            bundle.putString("data", null);
            msg.setData(bundle);
            deliver(msg);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if(isActivityGone())return;
            LogUtils.logInfo("handle", "url：" + methodName + " 返回结果:" + new String(responseBody));
            deliver(buildMessage(new String(responseBody)));
        }
    };
    public ApiRequest(Activity context, String methodname, RequestParams params, ResultCallback dataCallBack) {
        callback = dataCallBack;
        activity = context;
        // With a null activity nothing is sent and the callback is never called.
        if (context == null)return;
        methodName = methodname;
        String url;
        // A full http: or https: address is used unchanged; a method name such as HOME_LIST
        // ("homeList") becomes BASE_URL + "homeList".
        if (methodname.startsWith("http:") || methodname.startsWith("https:")) {
            url = methodname;
        } else {
            url = ApiUrls.BASE_URL + methodname;
        }

        // The shared version name is refreshed on every request.
        ResourceManager.versionName = SystemUtils.getVersionName(context);
        if(params==null)params=new RequestParams();
        LogUtils.logInfo("jiekou", "接口:" + methodName + " 参数:" + params.toString());
        LogUtils.logInfo("handle", "接口:" + methodName + " 参数:" + params.toString());
        // 15 000 ms timeout; a post that times out ends in onFailure.
        client.setTimeout(1000*15);
        client.post(url, params, responseHandler);
    }
    private boolean isActivityGone() {
        return activity == null
                || activity.isDestroyed()
                || activity.isFinishing();
    }

    /**
     * An empty body, or one that is not JSON or lacks a status object, gives 10006 with the
     * handlefail text; otherwise what is the server status code.
     */
    public Message buildMessage(String result) {

        Message result_msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", "");
        result_msg.what = 10006;
        if (!result.equals("")) {
            Gson gson = new Gson();
            NetWorkData dic = null;
            try {
                // A malformed body makes Gson throw; the exception is printed and dic stays null.
                dic = gson.fromJson(result,new TypeToken<NetWorkData>() {}.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            // A body that is not JSON or has no status object fails like an empty one.
            if (dic == null || dic.getStatus() == null) {
                bundle.putString("msg", activity.getString(R.string.handlefail));
                result_msg.setData(bundle);
                return result_msg;
            }
            // what now carries the server code; for example, 10001 leads deliver to the relogin
            // path.
            result_msg.what = dic.getStatus().getCode();
            bundle.putString("msg", dic.getStatus().getMsg());
            bundle.putString("request", dic.getStatus().getRequest());
            try {
                // Every top-level key is then copied as text, overwriting an earlier entry of the
                // same name: for {"status":{...},"data":{"a":1}} the bundle gets data = {"a":1}
                // and status as its JSON text.
                JSONObject jo = new JSONObject(result);
                Iterator<String> it = jo.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    bundle.putString(k, jo.get(k).toString());
                }
            } catch (JSONException e) {
                // If this second parse fails, the code, msg and request already set are kept.
                e.printStackTrace();
            }
        } else {
            bundle.putString("msg", activity.getString(R.string.handlefail));
        }
        result_msg.setData(bundle);
        return result_msg;
    }

    public interface ResultCallback {
        void onResult(Message msg);
    }

    // Shared by all requests (one instance per call), so every second transport failure shows
    // the network toast.
    static int toastCount = 0;

    public void deliver(Message msg) {

        Bundle msgData = msg.getData();
        if (msgData != null)
            switch (msg.what) {
                // 无网络连接
                case 12345:
                    if(toastCount%2==1)Toast.makeText(activity, "请检查您的网络连接是否正常！",Toast.LENGTH_SHORT).show();
                    toastCount++;
                    break;
                //重新登陆
                case 10001:
                    if (activity != null) {
                        // The stored login flag is reset to "0" on every 10001, even when no
                        // dialog appears.
                        SpUtils.put(activity,"jianai_audiologin","0");
                        String str = msgData.getString("msg");
                        if (str != null && !str.equals("") && !str.equals("null") ) {
                            // The flag is cleared before the dialog opens, so several 10001
                            // replies show only one dialog; it stays false until it is set true
                            // again.
                            if (ResourceManager.canShowReloginDialog) {
                                ResourceManager.canShowReloginDialog = false;
                                EventBus.getDefault().post("", "unionid");
                                new DialogHelper(activity).showReloginDialog(str, new DialogHelper.DialogResultListener() {
                                    @Override
                                    public void onResult(int result) {
                                        // Only choice 2 logs out.
                                        if (result == 2)
                                            ViewUtils.logout(activity,false);
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 10006:
                    String error = msgData.getString("msg");
                    // Any non-empty message other than the literal "null" is toasted, including
                    // the handlefail text from buildMessage.
                    if (error != null && !error.equals("") && !error.equals("null")) {
                        Toast.makeText(activity, error,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        // The callback runs for every code after the handling above, so callers still receive
        // 12345, 10001 and 10006.
        if (isActivityGone()) return;
        callback.onResult(msg);
    }

}
