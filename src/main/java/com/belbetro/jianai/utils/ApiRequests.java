/*
 * Wraps each server call in a static method. The method builds RequestParams, usually with the
 * session ucode that getUcode reads from preferences, and passes it with an action name to
 * ApiRequest. Its ResultCallback switches on msg.what: code 0 is the success branch, which reads
 * "data", "msg" or "params" from the message bundle. Results go back through the caller's
 * callback, EventBus posts under string tags, toasts, or SpUtils writes. The login flows save a
 * ucode and then chain into fetchUserInfo, which caches the user JSON that getCachedUserInfo and
 * isCurrentUser later read. Two static fields are shared state: uploadedImageUrls for sequential
 * uploads and smsSendAllowed for the verification-code dialog.
 */
package com.belbetro.jianai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belbetro.jianai.R;
import com.belbetro.jianai.adapter.base.ResField;
import com.belbetro.jianai.adapter.base.Tab4_Image;
import com.belbetro.jianai.http.ApiRequest;
import com.belbetro.jianai.pay.AlipayManager;
import com.belbetro.jianai.pay.WechatPay;
import com.belbetro.jianai.entity.LiuYan;
import com.belbetro.jianai.entity.UserInfo;
import com.belbetro.jianai.entity.Vip_Data;
import com.belbetro.jianai.entity.Vip_Params;
import com.belbetro.jianai.entity.WantGo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 集中处理所有接口请求
 */
public class ApiRequests {
    /**
     * Accumulator for uploadImagesSequentially. Each successful upload appends "," plus the
     * returned URL, and the leading comma is stripped at the end. Because it is static, it keeps
     * its value between runs, so uploadImageList resets it to "" before starting.
     */
    static String uploadedImageUrls = "";


    /**
     * 发私信
     */
    public static void sendUserMessage(Activity activity, String bUid, String message, ValueCallback jieKouBack) {
        RequestParams params = new RequestParams();
        // The session ucode goes in with put while the other fields use add, which is the same mix
        // that several other methods here use.
        params.put("ucode", getUcode(activity));
        params.add("uid", bUid);
        params.add("text", message);
        ApiRequest request = new ApiRequest(activity, "addUserMsg", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        String msg_message = b.getString("msg");
                        // Expects the bundle to carry a msg string. An empty msg shows no toast,
                        // and a non-empty one is shown before the result is handed back.
                        if (!msg_message.equals("")) {
                            CommonUtils.showToast(activity, msg_message);
                        }
                        String datastring = b.getString("data");
                        Gson gson = new Gson();
                        // The data JSON is parsed into a LiuYan through an anonymous TypeToken
                        // subclass. The callback is reached only on code 0, so callers get no call
                        // at all for other codes.
                        LiuYan liuyan = gson.fromJson(datastring, new TypeToken<LiuYan>() {
                        }.getType());
                        jieKouBack.onValue(liuyan);
                        break;
                }
            }
        });
    }

    /**
     * 退出登录
     */

    public static void logout(Activity activity) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        // The response is read by code only, and every branch does nothing, so no local session
        // state is changed by this method.
        ApiRequest request = new ApiRequest(activity, "login_out", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        break;
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param activity
     * @param rid
     * @param jieKouBack
     */
    public static void likeResource(Activity activity, String rid, ValueCallback<String> jieKouBack) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        params.add("rid", rid);
        ApiRequest request = new ApiRequest(activity, "heart", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        // The raw data string is passed through unparsed. toggleLike treats the
                        // same "heart" response of "0" as an unlike, and any other value as a
                        // like.
                        String datastring = b.getString("data");
                        jieKouBack.onValue(datastring);
                        break;
                }
            }
        });
    }

    /**
     * 下载筛选条件
     */
    public static void loadResourceFilters(Activity activity) {
        LogUtils.logInfo("resourcesfield", "method_saixuan");
        RequestParams params = new RequestParams();
        // No ucode is sent here, so the filter list is fetched the same way whether or not a user
        // is logged in.
        ApiRequest request = new ApiRequest(activity, "resField", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        String datastring = b.getString("data");
                        LogUtils.logInfo("resourcesfield", "datastring=" + datastring);
                        // If the data is null or empty, a sync-failure toast is shown and
                        // ResourceManager.resFields keeps its previous value.
                        if (datastring == null || datastring.equals("")) {
                            CommonUtils.showToast(activity, "筛选条件同步失败");
                        } else {
                            // Each object value of "option" is wrapped in a JSON array so that it
                            // parses as a one-element list. For example,
                            // "option":{"k":"v"},"default" becomes "option":[{"k":"v"}],"default".
                            // The closing bracket is inserted only where "}," is directly followed
                            // by "default", and replace rewrites every occurrence in the string.
                            String zipData = datastring.replace("\"option\":{", "\"option\":[{").
                                    replace("},\"default\"", "}],\"default\"");
                            Gson gson = new Gson();
                            // The parsed list replaces the static resFields as a whole instead of
                            // merging into it.
                            ResourceManager.resFields = gson.fromJson(zipData, new TypeToken<List<ResField>>() {
                            }.getType());
                        }
                        break;
                }
            }
        });
    }

    /**
     * 删除动态
     */
    public static void deleteReach(Activity activity, String reach_id, StringCallback baBack) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode(activity));
        params.add("rid", reach_id);
        ApiRequest request = new ApiRequest(activity, "delReach", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        String msgg = b.getString("msg");
                        // The server msg, if any, is toasted first, and then "1" is passed back as
                        // the success signal.
                        if (!msgg.equals("")) {
                            CommonUtils.showToast(activity, msgg);
                        }
                        baBack.onString("1");
                        break;
                }
            }
        });
    }

    /**
     * 删除我的主页上的个性照片单图
     */
    public static void deleteImages(Activity activity, String iid, StringCallback baBack) {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode(activity));
        params.add("iid", iid);
        ApiRequest request = new ApiRequest(activity, "delImgs", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        // "1" is the success signal. Other codes reach the empty default branch,
                        // so the callback is not called.
                        baBack.onString("1");
                        break;
                    default:
                }
            }
        });
    }

    /**
     * 上传单张图片
     */
    public static void uploadImage(Activity activity, File f_sub, String img_type, StringCallback baBack) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        try {
            // If the file cannot be opened, the exception is only printed and the request still
            // goes out with ucode and type but no image part.
            params.put("image", f_sub);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.add("type", img_type);
        ApiRequest request = new ApiRequest(activity, "upImg", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (msg.what == 0) {
                    Bundle b = msg.getData();
                    String datastring = b.getString("data");
                    // Null, empty, and the literal text "null" all count as no URL, so the
                    // callback gets only a real value.
                    if (datastring != null && !datastring.equals("") && !datastring.equals("null")) {
                        baBack.onString(datastring);
                    }
                    try{
                        // The local file is deleted on every code-0 response, whether or not a URL
                        // came back. A failure to delete is ignored.
                        f_sub.delete();
                    }catch (Exception e){
                        //不能删除文件
                    }
                }
            }
        });
    }

    /**
     * 出发前往
     */
    public static void addTravel(Activity activity, String cityId, StringCallback dataBack) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        params.add("aid", cityId);
        ApiRequest request = new ApiRequest(activity, "addTraver", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(final Message msg) {
                switch (msg.what) {
                    case 0:
                        String msgg = msg.getData().getString("msg");
                        // Toasts any server msg, then calls back with "" on success. Callers of
                        // addTravel therefore get an empty string as the signal, unlike the "1"
                        // from addTravelSilently.
                        if (!msgg.equals("")) {
                            CommonUtils.showToast(activity, msgg);
                        }
                        dataBack.onString("");
                        break;
                }
            }
        });
    }

    /**
     * Sends the selected cities one request at a time. Each round re-reads the selector's count
     * and its first entry, sends that city, and on success toggles it in CitySelector before
     * recursing. The loop moves on only because the toggle changes the selection. For example,
     * with [A, B] selected it sends A, toggles A, sends B, toggles B, finds the count at 0, and
     * calls back "1".
     */
    public static void addPendingTravels(Activity activity, StringCallback dataBack) {
        if (CitySelector.getInstance().getSelectedCount() > 0) {
            String cityId = CitySelector.getInstance().getSelectedCities().get(0);
            RequestParams params = new RequestParams();
            params.add("ucode", getUcode(activity));
            params.add("aid", cityId);
            ApiRequest request = new ApiRequest(activity, "addTraver", params, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(final Message msg) {
                    switch (msg.what) {
                        case 0:
                            CitySelector.getInstance().toggleCity(cityId);
                            addPendingTravels(activity, dataBack);

                            break;
                        // Code 10006 ends the chain early with the same "1" that a finished run
                        // gives. Any other code stops the chain without calling back.
                        case 10006:
                            dataBack.onString("1");
                            break;
                    }
                }
            });
        } else {
            // With nothing selected, "1" is returned at once and no request is made.
            dataBack.onString("1");
        }

    }

    /**
     * 出发前往
     */
    public static void addTravelSilently(Activity activity, String cityId, StringCallback dataBack) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        params.add("aid", cityId);
        ApiRequest request = new ApiRequest(activity, "addTraver", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(final Message msg) {
                switch (msg.what) {
                    case 0:
                        // Same request as addTravel, but it shows no toast and signals success
                        // with "1".
                        dataBack.onString("1");
                        break;
                }
            }
        });
    }

    /**
     * 微信登录
     *
     * @param activity
     * @param getwxinfo true为code，false为unionid
     */
    public static void loginWithWeixin(final Activity activity, final String code, boolean getwxinfo) {

        RequestParams requestParams = new RequestParams();
        // The single code argument is sent either as "code" or as "unionid", depending on the
        // flag.
        if (getwxinfo) {
            requestParams.add("code", code);
        } else {
            requestParams.add("unionid", code);
        }
        ApiRequest request = new ApiRequest(activity, "wxLogin", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        // Registers the analytics sign-in, using whichever value was sent as the
                        // account id.
                        MobclickAgent.onProfileSignIn(code);
                        String datastring = b.getString("data");
                        try {
                            // The ucode, unionid and login flag are saved before fetchUserInfo
                            // runs, so its getUcode call reads the new ucode. The data is parsed
                            // once per key. A missing key throws into the catch, which shows
                            // "登录失败", and any ucode written before the throw stays saved.
                            String ucode = new JSONObject(datastring).getString("ucode");
                            SpUtils.put(activity, "jianai_ucode", ucode);
                            String unionid = new JSONObject(datastring).getString("unionid");
                            SpUtils.put(activity, "base_unionid", unionid);
                            SpUtils.put(activity, "jianai_audiologin", "1");
                            ApiRequests.fetchUserInfo(activity, "1");
                        } catch (Exception e) {
                            CommonUtils.showToast(activity, "登录失败");
                            e.printStackTrace();
                        }
                        break;
                    // Code 12345 sends the user to the login screen with a fade.
                    case 12345:
                        ViewUtils.gotoLoginWithFade(activity);
                        break;
                }
            }
        });
    }

    /**
     * Uploads the list head-first through recursion. It compresses the first path, uploads it,
     * appends the returned URL to uploadedImageUrls on success, removes that entry from the
     * caller's own list, and recurses until the list is empty. For example, the paths [p1, p2]
     * returning u1 and u2 build ",u1", then ",u1,u2", which ends as "u1,u2". An empty list sends
     * nothing and never calls back.
     */
    private static void uploadImagesSequentially(final Activity activity, final ArrayList<String> subfile, final String img_type, final ValueCallback jieKouBack) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        if (subfile.size() > 0) {
            params.add("type", img_type);
            try {
                // The compressed copy is what gets uploaded, not the original path. The catch
                // covers put failing to open that copy.
                File f = compressImage(activity, subfile.get(0));
                params.put("image", f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ApiRequest request = new ApiRequest(activity, "upImg", params, new ApiRequest.ResultCallback() {
                @Override
                public void onResult(Message msg) {
                    // Only code 0 advances the chain. Any other code leaves the list as it is and
                    // never calls the callback.
                    if (msg.what == 0) {
                        Bundle b = msg.getData();
                        String datastring = b.getString("data");
                        if (datastring != null && !datastring.equals("") && !datastring.equals("null")) {
                            uploadedImageUrls = uploadedImageUrls + "," + datastring;
                        }
                        subfile.remove(0);
                        if (subfile.size() > 0) {
                            uploadImagesSequentially(activity, subfile, img_type, jieKouBack);
                        } else {
                            // replaceFirst removes only the first comma, which is always the
                            // leading one because every append adds its own comma. If no URL was
                            // ever appended, the result stays "".
                            uploadedImageUrls = uploadedImageUrls.replaceFirst(",", "");
                            jieKouBack.onValue(uploadedImageUrls);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取价格列表
     */
    public static void loadCommodityList(final Activity activity, int type, final PairCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        // The int type is sent as its decimal string, for example 2 becomes "2".
        requestParams.add("type", "" + type);
        ApiRequest request = new ApiRequest(activity, "CommodityList", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        String datastring = b.getString("data");
                        String params_datastring = b.getString("params");
                        // Empty or null data ends silently with no callback.
                        if (datastring == null || datastring.equals("")) {
                        } else {
                            Gson gson = new Gson();
                            ArrayList<Vip_Data> vip_datas = gson.fromJson(datastring, new TypeToken<List<Vip_Data>>() {
                            }.getType());
                            // The separate "params" bundle entry is parsed into a Vip_Params and
                            // returned together with the commodity list in one onPair call.
                            Vip_Params vip_params = gson.fromJson(params_datastring, new TypeToken<Vip_Params>() {
                            }.getType());
                            jieKouBack.onPair(vip_datas, vip_params);
                        }
                        break;
                }
            }
        });
    }

    /**
     * pay
     */
    public static void startPayment(final Activity mActivity, String commodityId, final int payMethod) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(mActivity));
        params.add("cid", commodityId);
        // payMethod is sent as text and also chooses the client path below: 1 goes to
        // AlipayManager and 2 goes to WechatPay. Other values make the request but start no
        // payment.
        params.add("type", "" + payMethod);
        ApiRequest request = new ApiRequest(mActivity, "pay", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        String datastring = b.getString("data");
                        if (datastring == null || datastring.equals("")) {
                        } else {
                            switch (payMethod) {
                                case 1:
                                    try {
                                        JSONObject jb = new JSONObject(datastring);
                                        // Only a response that has a "body" field starts Alipay,
                                        // and that body string is passed to pay as it stands. A
                                        // JSON parse error is only printed.
                                        if (jb.has("body")) {
                                            String orderInfo = jb.getString("body");
                                            String orderString = orderInfo + "&specified_channel=";
                                            LogUtils.logInfo("handle", "signinfo:" + orderInfo);
                                            AlipayManager alipayManager = new AlipayManager(mActivity);
                                            alipayManager.pay(orderInfo);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    // The whole data string is passed to WechatPay without being
                                    // parsed here.
                                    new WechatPay(mActivity).sendPayRequest(datastring);
                                    break;
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 添加黑名单
     */
    public static void addToBlacklist(final Activity activity, String bUid, String difang, StringCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("uid", bUid);
        // Sends the same AddBlack action as blockUser, but shows no toast and signals success with
        // "" instead of "1".
        ApiRequest request = new ApiRequest(activity, "AddBlack", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        jieKouBack.onString("");
                        break;
                }
            }
        });
    }


    /**
     * 单文件或多文件上传
     *
     * @param activity
     * @param img_type 图片类型
     */
    public static void uploadImageList(Activity activity, ArrayList<String> f_sub, String img_type, ValueCallback jieKouBack) {
        // The reset is required because the static accumulator would otherwise still hold the URLs
        // of the previous run.
        uploadedImageUrls = "";
        // The list passed in is consumed, so it is empty after a fully successful run.
        uploadImagesSequentially(activity, f_sub, img_type, jieKouBack);
    }

    /**
     * 注销账号
     */
    public static void deleteAccount(Activity activity) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        ApiRequest request = new ApiRequest(activity, "logOff", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        try{
                            // The steps run in order: the analytics sign-off, clearing all stored
                            // preferences, posting "suc" under TAG_UNREGIESRT, and the logout
                            // navigation.
                            MobclickAgent.onProfileSignOff();
                            // 清除所有持久化的参数
                            SpUtils.clearAll(activity);
                            EventBus.getDefault().post("suc", "TAG_UNREGIESRT");
                            ViewUtils.logout(activity, true);
                            // The yinsixieyi flag is written after clearAll so that it survives
                            // the wipe. Any exception in this block is swallowed, which leaves the
                            // later steps undone.
                            SpUtils.put(activity,"jianai_yinsixieyi","1");
                        }catch (Exception e){
                            //如果获取activity之类的出问题，就什么都不做
                        }
                        break;
                }
            }
        });
    }

    private static File compressImage(Activity activity, String subfile) {
        // Keeps only the file name after the last "/". For example, "/sdcard/DCIM/a.jpg" becomes
        // "a.jpg", and the compressed copy is written under the app cache directory with that
        // name.
        String filename = subfile.substring(subfile.lastIndexOf("/") + 1);
        return ImageUtils.compressImage(subfile, activity.getCacheDir() + "//JianAi/photos//compressimage/" + filename, 300);
    }

    /**
     * 多文件上传
     *
     * @param activity
     * @param subfile
     * @param img_type 图片类型
     * @param jieKouBack
     */
    public static void uploadImagesBatch(Activity activity, ArrayList<String> subfile, String img_type, ValueCallback jieKouBack) {
        // Sends all images in one "upImgs" request. Files of length zero are kept as plain path
        // strings, and every other path is compressed and uploaded. File.length returns 0 for a
        // path that is not an existing file, so a string that is not a local file also lands in
        // emptyPaths.
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));

        final ArrayList emptyPaths = new ArrayList();
        final ArrayList f_subfile = new ArrayList();
        if (subfile.size() > 0) {
            for (int i = 0; i < subfile.size(); i++) {
                File f = new File(subfile.get(i));
                if (f.length() == 0) {
                    emptyPaths.add(subfile.get(i));
                } else {
                    f_subfile.add(compressImage(activity, subfile.get(i)));
                }
            }
            if (f_subfile.size() == 0) {
                // When nothing needs uploading, the original list is returned as a comma-joined
                // string with no request. For example, [a, b] prints as "[a, b]" and becomes
                // "a,b".
                jieKouBack.onValue(subfile.toString().replace("[", "").replace("]", "").replace(" ", ""));
                return;
            }
            // The raw list is converted to a File[] because the "image[]" part takes an array of
            // files.
            File[] files = (File[]) f_subfile.toArray(new File[]{});
            params.add("type", img_type);
            try {
                params.put("image[]", files);
                ApiRequest request = new ApiRequest(activity, "upImgs", params, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        switch (msg.what) {
                            case 0:
                                Bundle b = msg.getData();
                                String datastring = b.getString("data");
                                // The emptyPaths entries, joined by ViewUtils.joinWithComma, are
                                // appended directly after the server data. Any separator between
                                // the two comes only from joinWithComma.
                                if (emptyPaths.size() > 0) {
                                    jieKouBack.onValue(datastring + ViewUtils.joinWithComma(emptyPaths));
                                } else {
                                    jieKouBack.onValue(datastring);
                                }
                                try {
                                    // The compressed temporary files are deleted only after a
                                    // code-0 response, and a failure to delete is ignored.
                                    for (int i = 0; i < f_subfile.size(); i = i + 1) {
                                        File f = (File) f_subfile.get(i);
                                        f.delete();
                                    }
                                }catch (Exception e){
                                    //删除压缩后的临时文件失败时忽略
                                }
                                break;
                        }
                    }
                });
            } catch (
                    FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    public static String getUcode(Context mContext) {
        // Returns "" when no ucode is stored, and every request that uses it then sends an empty
        // ucode.
        return SpUtils.get(mContext, "jianai_ucode", "").toString();
    }

    /**
     * 获取用户信息并更新本地化
     */
    public static void refreshUserInfo(Activity activity) {
        // Delegates with an empty meandto, so the TAG_LOGINFRESH listeners receive "".
        fetchUserInfo(activity, "");
    }

    public static void fetchUserInfo(final Activity activity, final String meandto) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        ApiRequest request = new ApiRequest(activity, "my", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // 获取用户信息并更新本地化:meandto随TAG_LOGINFRESH事件发出
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        String datastring = b.getString("data");
                        // The raw JSON is cached under "userInfo" before parsing, so
                        // getCachedUserInfo reads exactly what the server sent.
                        SpUtils.put(activity, "userInfo", datastring);
                        Gson gson = new Gson();
                        UserInfo userinfo = gson.fromJson(datastring, new TypeToken<UserInfo>() {
                        }.getType());
                        // Overwrites the stored ucode with the one inside the returned user
                        // object.
                        SpUtils.put(activity, "jianai_ucode", userinfo.getUcode());
                        // Posted only after both cache writes, so any listener reacting to
                        // TAG_LOGINFRESH reads the updated data.
                        EventBus.getDefault().post(meandto, "TAG_LOGINFRESH");
                        break;
                }
            }
        });
    }

    public static UserInfo getCachedUserInfo(Context mContext) {
        // With nothing cached the stored value is "", and Gson returns null for empty input, so
        // this method returns null until fetchUserInfo, loadCurrentUser or updateUserInfo has
        // saved a user.
        String userdata = SpUtils.get(mContext, "userInfo", "").toString();
        Gson gson = new Gson();
        return gson.fromJson(userdata, new TypeToken<UserInfo>() {
        }.getType());
    }

    /**
     * 发短信(先验证)
     */
    static boolean smsSendAllowed = true;

    public static void sendVerificationCode(final Activity activity, final String phone, final int mytype) {

        // A second call made while the dialog is still open returns without doing anything.
        if (!smsSendAllowed) {
            return;
        }
        smsSendAllowed = false;
        DialogHelper.showImageCodeDialog(activity, phone, new TextListener() {
            @Override
            public void onText(String text) {
                // The flag is released before the request is sent, so a new send can start while
                // this request is still in flight.
                smsSendAllowed = true;
                RequestParams params = new RequestParams();
                params.add("phone", phone);
                params.put("yanzheng", text);
                String methodPost = "smsMsg";
                // mytype 3 or 4 uses the "editSms" action, and every other value uses "smsMsg".
                if (mytype == 3 || mytype == 4) {
                    methodPost = "editSms";
                }
                ApiRequest request = new ApiRequest(activity, methodPost, params, new ApiRequest.ResultCallback() {
                    @Override
                    public void onResult(Message msg) {
                        switch (msg.what) {
                            case 0:
                                // On success, TAG_TIMELIMIT is posted with "".
                                EventBus.getDefault().post("", "TAG_TIMELIMIT");
                                break;
                        }
                    }
                });
            }

            @Override
            public void onEmpty() {
                smsSendAllowed = true;
            }
        });
    }

    public static boolean isCurrentUser(Activity mActivity, String uid) {
        UserInfo user = getCachedUserInfo(mActivity);
        // Compares against the cached user, so it needs a non-null uid and a user already saved in
        // the "userInfo" cache.
        if (uid.equals(user.getUid())) {
            return true;
        }
        return false;
    }


    /**
     * 使用密码登录，获取个人参数，包括ucode
     * meandto在拿到个人信息后随TAG_LOGINFRESH事件发出
     */
    public static void loginWithPhone(final View v, final Activity activity, final String phone, final String pwd, final String meandto) {
        // The view is disabled while the request runs, and it is re-enabled at the start of every
        // response before the code is checked.
        if (v != null) {
            v.setEnabled(false);
        }
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("password", pwd);
        ApiRequest request = new ApiRequest(activity, "phoneLogin", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                if (v != null) {
                    v.setEnabled(true);
                }
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        MobclickAgent.onProfileSignIn(phone);
                        SpUtils.put(activity, "jianai_audiologin", "1");
                        String datastring = b.getString("data");
                        Gson gson = new Gson();
                        UserInfo userinfo = gson.fromJson(datastring, new TypeToken<UserInfo>() {
                        }.getType());
                        // The ucode is stored before fetchUserInfo so that its "my" request
                        // carries the new session.
                        SpUtils.put(activity, "jianai_ucode", userinfo.getUcode());
                        SharedPreferences sp_password = activity.getSharedPreferences("user_share_jianai", Context.MODE_PRIVATE);
                        // The phone number and password are written through
                        // PreferenceUtils.putEncryptedString into the "user_share_jianai"
                        // preferences.
                        PreferenceUtils.putEncryptedString(sp_password, "current_username", phone);
                        PreferenceUtils.putEncryptedString(sp_password, "current_pwd", pwd);
                        ApiRequests.fetchUserInfo(activity, meandto);
                        break;
                    case 10006:
                        String t_request = b.getString("request");
                        LogUtils.logInfo("findUser", "request =" + t_request);
                        // The recovery dialog is shown only when code 10006 comes with request "1"
                        // and the activity is still alive. The dialog's result listener does
                        // nothing.
                        if (t_request != null && t_request.equals("1")) {
                            if (activity != null && !activity.isDestroyed()) {
                                DialogHelper dh = new DialogHelper(activity);
                                dh.showNormalDialog(2, "恢复账号", "取消", "确定", "该账号是注销状态，已禁止登陆和删除信息。需要申请恢复使用吗？", new DialogHelper.DialogResultListener() {
                                    @Override
                                    public void onResult(int type) {
                                    }
                                });
                            }
                        }
                        break;
                    // Code 12345 sends the user to the login screen with a fade.
                    case 12345:
                        ViewUtils.gotoLoginWithFade(activity);
                        break;
                }
            }
        });
    }

    /**
     * 评论
     */
    public static void addComment(final Activity activity, final String msg, String rid, String pid, final String to_uid, String id, final PairCallback<String, Boolean> dataBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("text", msg);
        requestParams.add("rid", rid);
        // A non-empty pid marks the comment as a reply, which also adds pid and to_uid. For
        // example, pid "12" sends both fields and later calls onPair(data, true). An id is added
        // only when it is non-empty.
        final boolean isHuifu = (pid != null && !pid.equals(""));

        if (isHuifu) {
            requestParams.add("pid", pid);
            requestParams.add("to_uid", to_uid);
        }
        if (id != null && !id.equals("")) {
            requestParams.add("id", id);
        }
        ApiRequest request = new ApiRequest(activity, "addComment", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        String data = b.getString("data");
                        // The Boolean in the pair tells the caller whether the comment was posted
                        // as a reply.
                        if (isHuifu) {
                            dataBack.onPair(data, true);
                        } else {
                            dataBack.onPair(data, false);
                        }
                        // A non-empty msg is toasted after the callback has already run.
                        String msgg = b.getString("msg");
                        if (!msgg.equals("")) {
                            CommonUtils.showToast(activity, msgg);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 单发
     */

    public static void addImageAndReload(final Activity activity, Tab4_Image message, final ValueCallback jieKouBack) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        params.add("img", message.getImg());
        params.add("text", message.getText());
        // iid is sent as its string form.
        params.add("iid", "" + message.getIid());
        ApiRequest request = new ApiRequest(activity, "addImgs", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        // On success, this re-fetches the profile of the cached current user, and
                        // the callback receives that UserInfo. Any other code gives the callback
                        // null.
                        loadUserProfile(activity, getCachedUserInfo(activity).getUid(), jieKouBack);
                        break;
                    default:
                        jieKouBack.onValue(null);
                        break;
                }
            }
        });
    }

    /**
     * 单发
     */

    public static void addImage(Activity activity, Tab4_Image message, final ValueCallback jieKouBack) {
        RequestParams params = new RequestParams();
        params.add("ucode", getUcode(activity));
        params.add("img", message.getImg());
        params.add("text", message.getText());
        params.add("iid", "" + message.getIid());
        ApiRequest request = new ApiRequest(activity, "addImgs", params, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The callback gets "" only on success. Other codes never call it.
                        jieKouBack.onValue("");
                        break;
                }
            }
        });
    }

    /**
     * 关注
     */
    public static void followUser(final Activity activity, final View v, String uid) {
        // Passes a null callback, which addInterest checks before each use.
        addInterest(activity, v, uid, null);
    }


    /**
     * 关注
     */
    public static void addInterest(final Activity activity, final View v, String uid, final StringCallback jieKouBack) {
        // Dereferences v directly, so v must be non-null here, unlike the null check in
        // loginWithPhone.
        v.setEnabled(false);
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("uid", uid);
        ApiRequest request = new ApiRequest(activity, "addInterest", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        String data = b.getString("data");
                        if (jieKouBack != null) {
                            jieKouBack.onString(data);
                        }
                        // TAG_ADDGUANZHU is posted with the data on success, or with "" on any
                        // other code. Listeners therefore always hear about the outcome.
                        EventBus.getDefault().post(data, "TAG_ADDGUANZHU");
                        break;
                    default:
                        EventBus.getDefault().post("", "TAG_ADDGUANZHU");
                        if (jieKouBack != null) {
                            jieKouBack.onString("");
                        }
                        break;
                }
                // Runs after both branches, so the view is re-enabled whatever the result.
                v.setEnabled(true);
            }
        });
    }

    /**
     * 开启别人私信权限
     */
    public static void openMessage(Activity activity, String fabao_uid, StringCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("uid", fabao_uid);
        ApiRequest request = new ApiRequest(activity, "openMsg", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The callback gets "1" only on success.
                        jieKouBack.onString("1");
                        break;
                }
            }
        });
    }

    /**
     * 获取别人的私信权限
     */
    public static void checkMessageStatus(Activity activity, String uid, StringCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("uid", uid);
        ApiRequest request = new ApiRequest(activity, "isMsg", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    // Only code 10006 is handled, and its "request" value is the answer.
                    // Concatenating with "" turns a null into the text "null".
                    case 10006:
                        Bundle b = msg.getData();
                        String data = b.getString("request");
                        jieKouBack.onString("" + data);
                        break;
                }
            }
        });
    }

    public static void toggleLike(final Activity activity, String rid, final ImageView likeImageView, final TextView likecount) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("rid", rid);
        ApiRequest request = new ApiRequest(activity, "heart", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        Bundle b = msg.getData();
                        String data = b.getString("data");
                        // The current count is read from the TextView, so its text must be an
                        // integer. For example, "5" with data "1" becomes "6" with the liked icon,
                        // and "5" with data "0" becomes "4".
                        int likecount_int = Integer.valueOf(likecount.getText().toString());
                        if (data.equals("0")) {    // 0代表取消赞
                            likecount.setText("" + (likecount_int - 1));
                            likeImageView.setImageResource(R.mipmap.clock_icon_like_off);
                        } else {
                            likecount.setText("" + (likecount_int + 1));
                            likeImageView.setImageResource(R.mipmap.clock_icon_like_on);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 更新个人信息
     */
    public static void updateUserInfo(final Activity activity, RequestParams requestParams, final ValueCallback jieKouBack) {
        // The caller's params are sent unchanged, so the caller has to include the ucode.
        ApiRequest request = new ApiRequest(activity, "resEdit", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        String datastring = b.getString("data");
                        // Empty data skips both the cache write and the callback.
                        if (!TextUtils.isEmpty(datastring)) {
                            Gson gson = new Gson();
                            UserInfo userinfo = gson.fromJson(datastring, new TypeToken<UserInfo>() {
                            }.getType());
                            // The server copy replaces the cached user only after it has parsed,
                            // and the parsed object is passed back.
                            SpUtils.put(activity, "userInfo", datastring);
                            jieKouBack.onValue(userinfo);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 提交反馈
     */
    public static void submitOpinion(Activity activity, final String text, String Reach, final StringCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUcode(activity));
        // The Reach argument decides the field: "1" sends text as "content", and any other value
        // sends it as "img".
        if (Reach.equals("1")) {
            requestParams.add("content", text);
        } else {
            requestParams.add("img", text);
        }
        ApiRequest request = new ApiRequest(activity, "opinion", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                switch (msg.what) {
                    case 0:
                        // "1" means success and "" means any other code, so the caller always gets
                        // a callback.
                        jieKouBack.onString("1");
                        break;
                    default:
                        jieKouBack.onString("");
                        break;
                }
            }
        });
    }

    /**
     * 开始聊天
     */
    public static void startChat(Activity activity, String uid, final ValueCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("ucode", getUcode(activity));
        requestParams.add("uid", uid);
        ApiRequest request = new ApiRequest(activity, "faqiliaotian", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // data is read before the code is checked. Success parses it into a WantGo, and
                // any other code passes null.
                String datastring = msg.getData().getString("data");
                switch (msg.what) {
                    case 0:
                        Gson gson = new Gson();
                        WantGo wantGo = gson.fromJson(datastring, new TypeToken<WantGo>() {
                        }.getType());
                        jieKouBack.onValue(wantGo);
                        break;
                    default:
                        jieKouBack.onValue(null);
                        break;
                }
            }
        });
    }

    /**
     * 获取用户资料
     */
    public static void loadUserProfile(final Activity mActivity, final String uid, final ValueCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUcode(mActivity));
        requestParams.add("uid", uid);
        ApiRequest request = new ApiRequest(mActivity, "resView", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        String datastring = b.getString("data");
                        // The profile is parsed and returned without being cached. Empty data
                        // gives no callback.
                        if (!TextUtils.isEmpty(datastring)) {
                            Gson gson = new Gson();
                            UserInfo userinfo = gson.fromJson(datastring, new TypeToken<UserInfo>() {
                            }.getType());
                            jieKouBack.onValue(userinfo);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 本地化当前用户
     */
    public static void loadCurrentUser(final Activity mActivity, final ValueCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUcode(mActivity));
        ApiRequest request = new ApiRequest(mActivity, "my", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        String datastring = b.getString("data");
                        // The cache is written even when data is empty, and in that case
                        // getCachedUserInfo will later return null.
                        SpUtils.put(mActivity, "userInfo", datastring);
                        if (!TextUtils.isEmpty(datastring)) {
                            Gson gson = new Gson();
                            UserInfo userinfo = gson.fromJson(datastring, new TypeToken<UserInfo>() {
                            }.getType());
                            jieKouBack.onValue(userinfo);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 检测目的地
     */
    public static void checkIsAim(Activity activity, String aid, final ValueCallback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUcode(activity));
        requestParams.add("aid", aid);
        ApiRequest request = new ApiRequest(activity, "isAim", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        String data = b.getString("data");
                        // The raw data string is passed through on success only.
                        callback.onValue(data);
                        break;
                }
            }
        });
    }

    /**
     * 拉黑
     */
    public static void blockUser(Activity activity, String uid, final StringCallback jieKouString) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUcode(activity));
        requestParams.add("uid", uid);
        ApiRequest request = new ApiRequest(activity, "AddBlack", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        String msgg = b.getString("msg");
                        // A non-empty server msg is toasted before "1" is passed back.
                        if (!msgg.equals("")) {
                            CommonUtils.showToast(activity, msgg);
                        }
                        jieKouString.onString("1");
                        break;
                }
            }
        });
    }

    /**
     * 感兴趣
     */
    public static void markInterest(final Activity activity, final String uid, final ValueCallback jieKouBack) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ucode", getUcode(activity));
        requestParams.add("uid", uid);
        // Sends the "addUserMsg" action with a uid and no text. On success it posts the uid under
        // TAG_DETIAL_XINGQU and then calls back with "".
        ApiRequest request = new ApiRequest(activity, "addUserMsg", requestParams, new ApiRequest.ResultCallback() {
            @Override
            public void onResult(Message msg) {
                Bundle b = msg.getData();
                switch (msg.what) {
                    case 0:
                        EventBus.getDefault().post(uid, "TAG_DETIAL_XINGQU");
                        jieKouBack.onValue("");
                        break;
                }
            }
        });
    }


}
