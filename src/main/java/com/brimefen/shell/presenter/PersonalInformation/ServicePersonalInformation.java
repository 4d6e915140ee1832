/*
 * Saves a user's personal details in two chained remote calls and copies the accepted values into
 * shared preferences. update starts a profile call that sends only the mobile phone. Only that
 * call's success starts the extension call, which carries the names, the email and a first-login
 * flag; its success stores the merged names locally and moves the view on. Both calls authenticate
 * with the stored "token" and target the stored "id". Any server error or network failure ends the
 * chain and goes to the view's showError.
 */
package com.brimefen.shell.presenter.PersonalInformation;

import android.content.Context;
import android.util.Log;

import com.brimefen.shell.View.PersonalInformationView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.remote.ApiUtils;
import com.brimefen.shell.remote.SOService;
import com.google.gson.Gson;
import com.vunam.mylibrary.utils.Android;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ServicePersonalInformation {
    private Context context;
    private PersonalInformationView personalInformationView;

    public ServicePersonalInformation(Context context, PersonalInformationView personalInformationView) {
        this.context = context;
        this.personalInformationView = personalInformationView;
    }

    /**
     * The extension update is not started here but from the success callback of updateNormalData,
     * so the two requests never run at the same time.
     */
    public void update(HashMap<String, String> data) {

        updateNormalData(data);

    }

    public void updateNormalData(HashMap<String, String> data) {
        SOService apiService = ApiUtils.getGraphService();
        // The header is "Bearer " plus the stored token, so a stored token abc gives "Bearer abc".
        String token = "Bearer " + Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        String id = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
        HashMap demo = new HashMap();
        // Only the "telephone" entry of the map is sent, under the profile field mobilePhone. The
        // other entries are used later by updateInformation.
        demo.put("mobilePhone", data.get("telephone"));
        Call<com.brimefen.shell.model.Error> call = apiService.updateUser(id, token, demo);
        // The anonymous subclass supplies the three outcomes: success, an error response, and
        // failure. start() is needed to issue the request.
        new Common.MyNetwork<com.brimefen.shell.model.Error>(call) {

            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {
                // The phone is stored locally only after the server has accepted it. The second
                // request starts only after that.
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                        "telephone",
                        data.get("telephone")
                );
                updateInformation(data);

            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    // The error body must look like {"error":{"message":...}}. If it has another
                    // shape, or cannot be read, the exception is only printed and the view shows
                    // nothing.
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    personalInformationView.showError(jObjError.getJSONObject("error").getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                // A transport failure gets a fixed message rather than one from the server.
                personalInformationView.showError("Internet Connection Not Present");
            }
        }.start();
    }

    public void updateInformation(HashMap<String, String> data) {
        SOService apiService = ApiUtils.getGraphService();
        String token = "Bearer " + Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        String id = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
        String extension = Android.MySharedPreferences.getInstance(context).getSharedPreferences("extension");
        HashMap demo = new HashMap();

        // Overlays the stored extension JSON. For example, a stored {"x":1} with firstName Anna
        // becomes {"x":1,"first_login":true,"first_name":"Anna",...}. If the stored text is not
        // valid JSON, the exception is printed and demo stays an empty map, which is still sent.
        try {
            JSONObject extJson = new JSONObject(extension);
            extJson.put("first_login", true);
            extJson.put("first_name", data.get("firstName"));
            extJson.put("family_name", data.get("familyName"));
            extJson.put("email", data.get("mail"));
            // Gson converts the JSON back into a raw HashMap for the request body; JSON numbers
            // come back as Double.
            demo = new Gson().fromJson(extJson.toString(), HashMap.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<com.brimefen.shell.model.Error> call = apiService.updateExtension(id, token, demo);
        new Common.MyNetwork<com.brimefen.shell.model.Error>(call) {

            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {
                // first_login is stored locally as the string "1", separate from the boolean true
                // sent in the extension.
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                        "first_login",
                        "1"
                );

                // The stored extension is read again and gets only the two names. The email and
                // first_login values sent above are not written back to it.
                String extension = Android.MySharedPreferences.getInstance(context).getSharedPreferences("extension");
                try {
                    JSONObject extJson = new JSONObject(extension);
                    extJson.put("first_name", data.get("firstName"));
                    extJson.put("family_name", data.get("familyName"));
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                            "extension",
                            extJson.toString()
                    );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The view moves on only after both requests have succeeded.
                personalInformationView.gotoNext();

            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    personalInformationView.showError(jObjError.getJSONObject("error").getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                personalInformationView.showError("Internet Connection Not Present");
            }
        }.start();
    }
}
