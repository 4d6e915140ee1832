/*
 * Runs the invite as a chain of Retrofit calls through Common.MyNetwork. Each call starts only
 * from the success callback of the one before: list the users, create the new user, attach its
 * extension, update the inviting user's extension, then send the invite mail. Every step reads the
 * bearer token from the "token" preference, and the extension steps also read the stored
 * "extension" JSON, and the "id" preference where needed. An error response shows the body's
 * error.message on InviteView, and a failed call shows a fixed connection message; either one ends
 * the chain. If any existing user already holds the invite token, the chain stops before a user is
 * created.
 */
package com.brimefen.shell.presenter.invite;

import android.content.Context;
import android.util.Log;

import com.brimefen.shell.R;
import com.brimefen.shell.View.InviteView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.brimefen.shell.model.ListUser;
import com.brimefen.shell.model.User;
import com.brimefen.shell.remote.ApiUtils;
import com.brimefen.shell.remote.SOService;
import com.google.gson.Gson;
import com.vunam.mylibrary.utils.Android;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ServiceInvite {
    private Context context;
    private InviteView inviteView;

    public ServiceInvite(Context context, InviteView inviteView) {
        this.context = context;
        this.inviteView = inviteView;
    }

    /**
     * Lists the users and goes on to createUser only when checkToken finds no user holding this
     * token; otherwise the token_exist string is shown.
     */
    public void invite(final String mail, final String token) {
        SOService soService = ApiUtils.getGraphService();
        String accessToken = Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        Call<ListUser> call = soService.getUsersList("application/json", "application/json", "Bearer " + accessToken);
        new Common.MyNetwork<ListUser>(call) {

            @Override
            public void responseSuccessful(Response<ListUser> response) {
                boolean isExist = checkToken(response.body().getValue(), token);
                if (!isExist) {
                    createUser(mail, token);
                } else {
                    inviteView.showError(context.getResources().getString(R.string.token_exist));
                }
            }

            @Override
            public void responseError(Response<ListUser> response) {
                Log.e("error", "error");
                try {
                    // Expects a body shaped like {"error":{"message":...}}. If the body is not
                    // such JSON or cannot be read, the exception is printed and nothing is shown
                    // on the view.
                    final JSONObject jObjError = new JSONObject(response.errorBody().string());
                    inviteView.showError(jObjError.getJSONObject("error").getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure() {
                Log.e("error", "error");
                inviteView.showError("Internet Connection Not Present");
            }
        }.start();
    }

    /**
     * Compares the token only against the first extension of each user. A user whose extensions or
     * token are null throws inside the try, is printed and skipped, and the scan goes on. An empty
     * list returns false.
     */
    public boolean checkToken(List<User> users, String token) {
        for (int i = 0; i < users.size(); i++) {
            try {
                if (users.get(i).getExtensions().size() > 0) {
                    if (users.get(i).getExtensions().get(0).getToken().equals(token)) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Example: "name@host" gives the display name "namehost", and the principal name is that
     * string followed by Constants.MAIN_AZURE.
     */
    public JSONObject getRegisterData(String mail) {
        String displayName = mail.replace("@", "");
        String userPrincipal = displayName + Constants.MAIN_AZURE;
        JSONObject userJson = new JSONObject();
        try {
            userJson.put("accountEnabled", true);
            userJson.put("displayName", displayName);
            userJson.put("mailNickname", displayName);
            userJson.put("userPrincipalName", userPrincipal);
            // passwordProfile must be put before it is fetched with getJSONObject, or that call
            // throws.
            userJson.put("passwordProfile", new JSONObject());
            userJson.getJSONObject("passwordProfile").put("forceChangePasswordNextSignIn", false);
            userJson.getJSONObject("passwordProfile").put("password", Constants.TEMP_PASS);
            // The address fields are fixed values, the same for every invited user.
            userJson.put("city", "frankfurt");
            userJson.put("country", "germany");
            userJson.put("streetAddress", "frankfurt");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userJson;
    }

    /**
     * Builds the extension body for the new user. workshop, display_id and type are copied from
     * the inviter's stored "extension" JSON; the rest are fixed values or empty strings.
     */
    public JSONObject getExtensionData(String mail, String token) {

        JSONObject extensionJson = new JSONObject();
        String extensionPrefer = Android.MySharedPreferences.getInstance(context).getSharedPreferences("extension");

        // If the stored string is not JSON or lacks a key, the keys put before the failure stay
        // and the rest of this block is skipped; the second block still runs.
        try {
            JSONObject extensionPreferJson = new JSONObject(extensionPrefer);
            extensionJson.put("workshop", extensionPreferJson.getString("workshop"));
            extensionJson.put("display_id", extensionPreferJson.getString("display_id"));
            extensionJson.put("type", extensionPreferJson.getString("type"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The @odata.type and extensionName mark this as an open type extension named custom.
            extensionJson.put("@odata.type", "microsoft.graph.openTypeExtension");
            extensionJson.put("extensionName", "custom");
            extensionJson.put("token", token);
            extensionJson.put("password", Constants.TEMP_PASS);
            extensionJson.put("email", mail);
            // The profile fields start empty; business_model is replaced later in
            // createExtensionUser.
            extensionJson.put("business_model", "");
            extensionJson.put("children", "");
            extensionJson.put("family_name", "");
            extensionJson.put("first_name", "");
            extensionJson.put("company_name", "");
            extensionJson.put("vat_number", "");
            extensionJson.put("own_role", "");
            extensionJson.put("number_of_worker", "");
            extensionJson.put("type_of_business", "");
            extensionJson.put("volume_per_year", "");
            extensionJson.put("number_per_year", "");
            extensionJson.put("register_date", "");
            extensionJson.put("first_login", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extensionJson;
    }

    /**
     * Creates the account on the V1 service and, on success, passes the new user's id from the
     * response body to createExtensionUser.
     */
    public void createUser(final String mail, final String token) {
        SOService soService = ApiUtils.getGraphServiceV1();
        String accessToken = Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        JSONObject registerJson = getRegisterData(mail);
        Map<String, Object> jsonParams = new HashMap<>();
        // Gson turns the JSON text into a map for the request body, with passwordProfile becoming
        // a nested map; the HashMap made on the line above is replaced.
        jsonParams = new Gson().fromJson(registerJson.toString(), HashMap.class);
        Call<User> call = soService.createUser("Bearer " + accessToken, jsonParams);
        new Common.MyNetwork<User>(call) {

            @Override
            public void responseSuccessful(Response<User> response) {
                String user_id = response.body().getId();
                createExtensionUser(mail, token, user_id);
            }

            @Override
            public void responseError(Response<User> response) {
                try {
                    final JSONObject jObjError = new JSONObject(response.errorBody().string());
                    inviteView.showError(jObjError.getJSONObject("error").getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                inviteView.showError("Internet Connection Not Present");

            }
        }.start();
    }

    /**
     * Attaches the extension to the user id just created, adding fields copied from the inviter's
     * stored extension.
     */
    public void createExtensionUser(final String mail, final String token, final String user_id) {
        SOService soService = ApiUtils.getGraphService();
        String accessToken = Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        JSONObject extensionJson = getExtensionData(mail, token);
        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams = new Gson().fromJson(extensionJson.toString(), HashMap.class);
        // level is put after the Gson conversion, so it stays the Integer 6 instead of going
        // through JSON parsing.
        jsonParams.put("level", 6);
        String extensionPrefer = Android.MySharedPreferences.getInstance(context).getSharedPreferences("extension");
        String tokenInvite = null;
        try {
            JSONObject extensionPreferJson = new JSONObject(extensionPrefer);
            // getString throws if history_invite is missing. That leaves tokenInvite null and also
            // skips the business_model copy on the next line, so the empty value from
            // getExtensionData is sent.
            tokenInvite = extensionPreferJson.getString("history_invite");
            jsonParams.put("business_model", extensionPreferJson.getString("business_model"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Appends the new token to the comma-separated history, so "t1" and token "t2" give
        // "t1,t2"; with no history yet it is "t2".
        jsonParams.put("history_invite", tokenInvite == null || tokenInvite.isEmpty() ? token : tokenInvite + "," + token);

        // On success, updateExtension records the token on the inviter's own extension.
        Call<com.brimefen.shell.model.Error> call = soService.createUserExtension(user_id, "Bearer " + accessToken, jsonParams);
        new Common.MyNetwork<com.brimefen.shell.model.Error>(call) {

            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {
                updateExtension(token, mail);
            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    final JSONObject jObjError = new JSONObject(response.errorBody().string());
                    inviteView.showError(jObjError.getJSONObject("error").getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure() {
                Log.e("error", "error");
                inviteView.showError("Internet Connection Not Present");

            }
        }.start();
    }

    /**
     * Adds the token to the inviter's tokens_invitation array and sends the whole stored extension
     * back for the "id" user. For example, ["a"] and token "b" give ["a","b"], and an absent array
     * gives ["b"]. The stored preference string is not rewritten here.
     */
    public void updateExtension(final String token, final String mail) {
        SOService soService = ApiUtils.getGraphService();
        String accessToken = Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        String userId = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
        String extensionPrefer = Android.MySharedPreferences.getInstance(context).getSharedPreferences("extension");
        Map<String, Object> jsonParams = new HashMap<>();
        try {
            JSONObject extensionPreferJson = new JSONObject(extensionPrefer);
            JSONArray jsonArray = new JSONArray();
            if (extensionPreferJson.has("tokens_invitation"))
                jsonArray = (JSONArray) extensionPreferJson.get("tokens_invitation");
            jsonArray.put(token);
            extensionPreferJson.put("tokens_invitation", jsonArray);
            // If the stored extension is not valid JSON, jsonParams stays the empty map and the
            // update is still sent.
            jsonParams = new Gson().fromJson(extensionPreferJson.toString(), HashMap.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retrofit2.Call<com.brimefen.shell.model.Error> call = soService.updateExtension(userId, "Bearer " + accessToken, jsonParams);
        new Common.MyNetwork<com.brimefen.shell.model.Error>(call) {
            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {
                // Last step of the chain: the invite mail goes out with the token and address only
                // after both extension calls have succeeded.
                Common.getInstance(context).sendMailInvite(token, mail, "Invite", inviteView);
            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    final JSONObject jObjError = new JSONObject(response.errorBody().string());
                    inviteView.showError(jObjError.getJSONObject("error").getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                inviteView.showError("Internet Connection Not Present");
            }
        }.start();
    }
}
