/*
 * Sends the two member login requests and turns each JSON reply into LoginCallback calls. Both
 * methods post the caller's form map through HttpRequest, and loginDevice adds fixed device
 * parameters to the URL. A reply that parses as a JSON object is a refusal, and its ErrorText goes
 * to onError. A JSON array yields one success call per element, and transport failures reach
 * onError with a prefixed message.
 */
package com.example.sdtz.smapull.login;

import android.util.Log;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements both login calls against ApiUrls.loginUrl. Results reach the caller only through the
 * LoginCallback.
 */
public class MemberLoginApi implements LoginApi {
    /**
     * An empty array reply makes no callback at all, because success is reported once per element.
     */
    @Override
    public void loginDevice(Map<String,String> map, final LoginCallback callback) {
        HttpRequest request=new HttpRequest();
        new ApiUrls();
        // The fixed system_version and phone_models parameters are joined with "&", so loginUrl
        // must already carry a query string.
        String url = ApiUrls.loginUrl + "&system_version=8.0&phone_models=HUAWEI";
        request.post(url, map, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Log.d("==","login response received");

                // nextValue reads only the first JSON value to learn the reply's shape; the full
                // text is then parsed again as that object or array.
                Object jsonData= new JSONTokener(data).nextValue();
                if(jsonData instanceof  JSONObject){
                    JSONObject jsonObject= new JSONObject(data);
                    String msg = jsonObject.getString("ErrorText").toString();
                    if(msg!=null){
                        callback.onError(msg);
                    }
                }else if (jsonData instanceof JSONArray){

                    JSONArray jsonArray = new JSONArray(data);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // Every key read here must be present, because getString throws on a
                        // missing key and the exception escapes onSuccess, ending the loop before
                        // this element's callback.
                        String is_bind_mobile = jsonObject.getString("is_bind_mobile");
                        String access_token = jsonObject.getString("access_token").toString();   ///token
                        String email = jsonObject.getString("email").toString();   ///邮箱
                        String member_name = jsonObject.getString("member_name").toString();   ///注册名
                        String member_id = jsonObject.getString("member_id").toString();   ///ID
                        String nick_name = jsonObject.getString("nick_name").toString();   ///昵称
                        String platform_id = jsonObject.getString("platform_id").toString();   ///平台ID
                        String copywriting = jsonObject.getString("copywriting").toString();
                        String copywriting_credit = jsonObject.getString("copywriting_credit").toString();
                        String gid = jsonObject.getString("gid").toString();   ///GID
                        String gradeid = jsonObject.getString("gradeid").toString();   ///等级Id
                        String mobile = jsonObject.getString("mobile").toString();   ///电话

                        // All arguments are Strings, so this order must match onLoginSuccess's
                        // parameters; a swap would still compile.
                        callback.onLoginSuccess(is_bind_mobile,access_token,email,member_name,member_id,nick_name,copywriting,mobile);

                    }
                }
            }

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                callback.onError("登录异常："+e);
            }
        });
    }

    @Override
    public void loginAccount(Map<String,String> map, final LoginCallback callback) {
        HttpRequest request=new HttpRequest();
        new ApiUrls();
        request.post(ApiUrls.loginUrl, map, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Log.d("==","data received");
                // A refusal comes as an object carrying ErrorText, as in loginDevice.
                Object jsonData = new JSONTokener(data).nextValue();
                if (jsonData instanceof JSONObject) {
                    callback.onError(((JSONObject) jsonData).getString("ErrorText"));
                    return;
                }
                // Reached only for non-object replies; if the text is not a JSON array either,
                // this constructor throws outside the try, so the error leaves through onSuccess
                // instead of onError.
                JSONArray jsonArray = new JSONArray(data);

                // An exception at any element stops the loop with one onError call, while
                // successes already reported stand; e.g. with three elements where the second
                // lacks email, the caller gets one success and then one error.
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String is_bind_mobile = jsonObject.getString("is_bind_mobile");
                        String access_token = jsonObject.getString("access_token").toString();   ///token
                        String member_id = jsonObject.getString("member_id").toString();   ///ID
                        String nick_name = jsonObject.getString("nick_name").toString();   ///昵称
                        String email = jsonObject.getString("email").toString();   ///邮箱
                        callback.onAccountLoginSuccess(is_bind_mobile,access_token,member_id,nick_name,email);
                    }
                }catch (Exception e){
                    Log.d("==",e.toString());
                    e.printStackTrace();
                    callback.onError("登录异常"+e.toString());
                }
            }

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                Log.d("==","err:"+e);
                callback.onError("登录异常（网络异常）"+e);
            }
        });
    }
}
