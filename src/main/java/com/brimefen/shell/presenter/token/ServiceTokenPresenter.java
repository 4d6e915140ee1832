/*
 * Runs two sign-in flows over Retrofit calls, stores what they return in shared preferences and
 * reports the outcome to a TokenView. The token flow fetches a user list with the saved "token",
 * picks the user whose first extension holds the given token and has level 5 or 6, copies that
 * user's data to preferences, then logs in with the saved username and password. The credential
 * flow posts a password grant, stores the access token, then fetches the signed-in user and
 * accepts only level 5 or 6. Each request goes through Common.MyNetwork, whose responseSuccessful,
 * responseError and failure callbacks split the outcomes.
 */
package com.brimefen.shell.presenter.token;

import android.content.Context;
import android.util.Log;

import com.brimefen.shell.R;
import com.brimefen.shell.View.TokenView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.brimefen.shell.model.ListUser;
import com.brimefen.shell.model.TokenCredentialsResponse;
import com.brimefen.shell.model.User;
import com.brimefen.shell.remote.ApiUtils;
import com.brimefen.shell.remote.LoginService;
import com.google.gson.Gson;
import com.vunam.mylibrary.utils.Android;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceTokenPresenter {
    private Context context;
    private TokenView tokenView;
    public ServiceTokenPresenter(Context context,TokenView tokenView) {
        this.context=context;
        this.tokenView=tokenView;
    }

    /**
     * The request authorises with the token saved under "token", not with the argument; the
     * argument is only compared with each user's extension token in checkToken.
     */
    public void checkprocessToken(final String token) {
        Call<ListUser> privateCall=ApiUtils.getGraphService().getUsersList("application/json","application/json","Bearer "+Android.MySharedPreferences.getInstance(context).getSharedPreferences("token"));

        new Common.MyNetwork<ListUser>(privateCall){

            @Override
            public void responseSuccessful(Response<ListUser> listUser) {
                // On a match, checkToken has already rewritten "username" and "password" in
                // preferences, so the two reads below return the matched user's values.
                if(checkToken(listUser.body().getValue(),token)){
                    String username=Android.MySharedPreferences.getInstance(context).getSharedPreferences("username");
                    String password=Android.MySharedPreferences.getInstance(context).getSharedPreferences("password");
                    login(username,password);
                }else{
                    tokenView.showError();
                }
            }

            @Override
            public void responseError(Response<ListUser> listUser) {
                Log.e("error","error");
                tokenView.showError();
            }

            @Override
            public void failure() {
                Log.e("error","error");
                tokenView.showError();
            }
        }.start();
    }

    /**
     * Sends the same password grant as checkLogin, but on success goes straight to gotoNext
     * without storing the password or fetching the user, since checkToken already checked the
     * level.
     */
    public void login(String username, String password) {
        LoginService apiService =ApiUtils.getLoginService();
        HashMap<String,String> param=new HashMap<>();
        param.put("grant_type", "password");
        param.put("username",username);
        param.put("password",password);
        param.put("client_id", Constants.CLIENT_ID);
        param.put("client_secret",Constants.CLIENT_SECRET);
        param.put("scope",Constants.SCOPE);
        Call<TokenCredentialsResponse> call = apiService.getLogin(Constants.TENANT_ID,param);
        new Common.MyNetwork<TokenCredentialsResponse>(call){
            @Override
            public void responseSuccessful(Response<TokenCredentialsResponse> value) {
                // The login time is stored as text in the default locale and time zone, using a
                // 24-hour clock in year/month/day order.
                String currentDateAndTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                Android.MySharedPreferences.getInstance(context).putSharedPreferences("save_date_login",currentDateAndTime);
                Android.MySharedPreferences.getInstance(context).putSharedPreferences("token_me",value.body().getAccessToken());
                Android.MySharedPreferences.getInstance(context).putSharedPreferences("expires_in_me",value.body().getExpiresIn());
                tokenView.gotoNext();
            }

            @Override
            public void responseError(Response<TokenCredentialsResponse> value) {
                tokenView.showError();
                try {
                    JSONObject errorBody = new JSONObject(value.errorBody().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error","error");
                tokenView.showError();
            }
        }.start();
    }

    public void checkLogin(String username, String password) {
        LoginService apiService =ApiUtils.getLoginService();
        HashMap<String,String> param=new HashMap<>();
        param.put("grant_type", "password");
        param.put("username",username);
        param.put("password",password);
        param.put("client_id", Constants.CLIENT_ID);
        param.put("client_secret",Constants.CLIENT_SECRET);
        param.put("scope",Constants.SCOPE);
        Call<TokenCredentialsResponse> call = apiService.getLogin(Constants.TENANT_ID,param);
        new Common.MyNetwork<TokenCredentialsResponse>(call){
            @Override
            public void responseSuccessful(Response<TokenCredentialsResponse> value) {
                // Stores the same values as login, plus the password that was typed in.
                String currentDateAndTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                Android.MySharedPreferences.getInstance(context).putSharedPreferences("save_date_login",currentDateAndTime);
                Android.MySharedPreferences.getInstance(context).putSharedPreferences("token_me",value.body().getAccessToken());
                Android.MySharedPreferences.getInstance(context).putSharedPreferences("expires_in_me",value.body().getExpiresIn());
                Android.MySharedPreferences.getInstance(context).putSharedPreferences("password",password);
                // checkUser reads "token_me", so it must run after the put above.
                checkUser();
            }

            @Override
            public void responseError(Response<TokenCredentialsResponse> value) {
                // Every non-successful response gets the same wrong-user-or-password message,
                // whatever its status code.
                tokenView.showErrorLogin(context.getResources().getString(R.string.wrong_user_pass));
                try {
                    JSONObject errorBody = new JSONObject(value.errorBody().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error","error");
                tokenView.showErrorLogin("Internet Connection Not Present");
            }
        }.start();
    }

    /**
     * Fetches the signed-in user with "token_me". Only levels 5 and 6 are accepted, and their
     * profile fields are copied to preferences before gotoNextLogin.
     */
    public void checkUser() {
        Call<User> privateCall=ApiUtils.getGraphServiceMe().getUser("application/json","application/json","Bearer "+Android.MySharedPreferences.getInstance(context).getSharedPreferences("token_me"));

        new Common.MyNetwork<User>(privateCall){

            @Override
            public void responseSuccessful(Response<User> value) {
                // A user with no extensions counts as level 0 and is rejected, so the get(0) calls
                // below run only when at least one extension exists.
                int level=value.body().getExtensions().size()>0?value.body().getExtensions().get(0).getLevel():0;
                if(level==5||level==6){
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("level",Integer.toString(value.body().getExtensions().get(0).getLevel()));
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("parent_history_invite",value.body().getExtensions().get(0).getHistory_invite());
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("username",value.body().getUserPrincipalName());
                    // Only the part before the first '@' is kept, e.g. "name@domain" gives "name";
                    // a name with no '@' is kept whole.
                    String[] arrOfStr = value.body().getUserPrincipalName().split("@");
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("userPrincipalName",arrOfStr[0]);
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("id",value.body().getId());
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("mail",value.body().getExtensions().get(0).getEmail());
                    // If the getter returns null, the stored text is the string "null".
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("telephone",String.valueOf(value.body().getMobilePhone()));
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("address",String.valueOf(value.body().getStreetAddress()));
                    // The first extension is kept whole as one Gson JSON string.
                    String ext = new Gson().toJson(value.body().getExtensions().get(0));
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("extension",ext);
                    tokenView.gotoNextLogin();
                }else{
                    // For a rejected user, token_me is reset to an empty string, while the date,
                    // expiry and password stored by checkLogin remain.
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("token_me","");
                    tokenView.showErrorLogin(context.getResources().getString(R.string.error_type_user_not_on_mobile));
                }
            }

            @Override
            public void responseError(Response<User> listUser) {
                Log.e("error","error");
                try {
                    // The message shown comes from the body's error.message field. If the body
                    // isn't such JSON, the exception is printed and the view gets no callback.
                    JSONObject errorBody = new JSONObject(listUser.errorBody().string());
                    tokenView.showErrorLogin(errorBody.getJSONObject("error").getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error","error");
                tokenView.showErrorLogin("Internet Connection Not Present");
            }
        }.start();
    }

    /**
     * Linear search for the first user whose first extension token equals the given one and whose
     * level is 5 or 6. That user's fields are copied to preferences and true is returned; an empty
     * list or no match returns false.
     */
    public boolean checkToken(List<User> listUser, String token) {
        for (int i=0;i<listUser.size();i++){
            try{
                // A user with no extensions makes get(0) throw here, and the catch below skips
                // that user; a null extension token is skipped the same way.
                int level=listUser.get(i).getExtensions().get(0).getLevel();
                if(listUser.get(i).getExtensions().size()>0&&listUser.get(i).getExtensions().get(0).getToken().equals(token)&&(level==5||level==6)){
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("level",Integer.toString(listUser.get(i).getExtensions().get(0).getLevel()));
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("parent_history_invite",listUser.get(i).getExtensions().get(0).getHistory_invite());
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("username",listUser.get(i).getUserPrincipalName());
                    // This password is what checkprocessToken then reads to call login.
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("password",listUser.get(i).getExtensions().get(0).getPassword());
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("mail",listUser.get(i).getExtensions().get(0).getEmail());
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("telephone",String.valueOf(listUser.get(i).getMobilePhone()));
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("address",String.valueOf(listUser.get(i).getStreetAddress()));
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("id",listUser.get(i).getId());
                    String ext = new Gson().toJson(listUser.get(i).getExtensions().get(0));
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("extension",ext);
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return false;
    }
}
