/*
 * Runs two chains of remote calls that change the password and then update the user's extension
 * and profile, storing the accepted values in shared preferences. updateUser changes the password,
 * sends the stored extension unchanged, then sets the principal name. updateAccount changes the
 * password, sends the extension with the new names, then sets the principal name, mail, phone and
 * address. Each step starts only from the previous step's success callback, and only the last step
 * calls the view's gotoNext. Any error or failure stops the chain at showError.
 */
package com.brimefen.shell.presenter.PersonalLogin;

import android.content.Context;
import android.util.Log;

import com.brimefen.shell.View.PersonalLoginView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.brimefen.shell.model.BodyChangePassword;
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

public class ServicePersonalLogin {
    private Context context;
    private PersonalLoginView personalLoginView;

    public ServicePersonalLogin(Context context, PersonalLoginView personalLoginView) {
        this.context = context;
        this.personalLoginView = personalLoginView;
    }

    /**
     * Account chain: password change, then the six-argument updateExtension, then
     * updateNormalData. The parameters are final because the anonymous callback captures them.
     */
    public void updateAccount(final String firstName, final String familyName, final String currentPassword,
                              final String mail, final String phone,final String address) {
        // Password changes use a separate service and authenticate with the stored "token_me"; the
        // Graph calls below use "token".
        SOService apiServiceChangePassword = ApiUtils.getChangePasswordService();
        // The previously stored password and the supplied one both go into the request body. The
        // stored "password" itself is replaced later, in updateExtension.
        String password = Android.MySharedPreferences.getInstance(context).getSharedPreferences("password");
        Call<com.brimefen.shell.model.Error> callChangePassword = apiServiceChangePassword.changePassword(
                "Bearer " + Android.MySharedPreferences.getInstance(context).getSharedPreferences("token_me"),
                new BodyChangePassword(password, currentPassword)
        );

        new Common.MyNetwork<com.brimefen.shell.model.Error>(callChangePassword) {

            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {

                // "new_password" records the accepted value as soon as the server confirms the
                // change, before any later step runs.
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                        "new_password",
                        currentPassword
                );
                // Uses the six-argument overload, so the names and contact fields travel on to
                // updateNormalData.
                updateExtension(currentPassword,firstName,familyName,mail,phone,address);
            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    // The error body must look like {"error":{"message":"..."}}. Any other shape,
                    // or a body that cannot be read, is only printed, so the view gets no message
                    // and the chain simply stops.
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    personalLoginView.showError(jObjError.getJSONObject("error").getString("message"));



                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                // A transport failure gets a fixed message; nothing is written to preferences on
                // this path.
                personalLoginView.showError("Internet Connection Not Present");
            }
        }.start();
    }

    /**
     * Login chain: password change, then the two-argument updateExtension, then updateUserName.
     */
    public void updateUser(final String currentPassword, final String userName) {
        SOService apiServiceChangePassword = ApiUtils.getChangePasswordService();
        // Builds the same request body as updateAccount: the stored password together with the
        // supplied one.
        String password = Android.MySharedPreferences.getInstance(context).getSharedPreferences("password");
        Call<com.brimefen.shell.model.Error> callChangePassword = apiServiceChangePassword.changePassword(
                "Bearer " + Android.MySharedPreferences.getInstance(context).getSharedPreferences("token_me"),
                new BodyChangePassword(password, currentPassword)
        );

        new Common.MyNetwork<com.brimefen.shell.model.Error>(callChangePassword) {

            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {

                Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                        "new_password",
                        currentPassword
                );
                // Uses the two-argument overload, which carries only the username on to
                // updateUserName.
                updateExtension(currentPassword,userName);
            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    personalLoginView.showError(jObjError.getJSONObject("error").getString("message"));



                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                personalLoginView.showError("Internet Connection Not Present");
            }
        }.start();
    }

    /**
     * Last step of the login chain. It sets only the principal name and moves the view on when
     * that succeeds.
     */
    public void updateUserName(final String userName) {
        SOService apiService = ApiUtils.getGraphService();
        String token = "Bearer " + Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        String id = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
        HashMap demo = new HashMap();
        // The name gets the Constants.MAIN_AZURE suffix. Nothing is stored locally on success,
        // unlike updateNormalData, which stores the username.
        demo.put("userPrincipalName", userName + Constants.MAIN_AZURE);
        Call<com.brimefen.shell.model.Error> call = apiService.updateUser(id, token, demo);
        new Common.MyNetwork<com.brimefen.shell.model.Error>(call) {
            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {
                // The view moves on only after the password change, extension update and rename
                // have all succeeded.
                personalLoginView.gotoNext();
            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    personalLoginView.showError(jObjError.getJSONObject("error").getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                personalLoginView.showError("Internet Connection Not Present");
            }
        }.start();
    }
    /**
     * Last step of the account chain. It sends four profile fields in one request and stores them
     * locally only once that request succeeds.
     */
    public void updateNormalData(final String firstName,final  String familyName, final String mail, final String phone,  final String address) {
        SOService apiService = ApiUtils.getGraphService();
        String token = "Bearer " + Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        String id = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
        // The username is the two names joined with no separator, so Anna and Lee give AnnaLee,
        // before the suffix is added.
        final String userName = firstName + familyName;
        HashMap demo = new HashMap();
        demo.put("userPrincipalName", userName + Constants.MAIN_AZURE);
        demo.put("mail", mail);
        demo.put("mobilePhone", phone);
        demo.put("streetAddress", address);
        // Every field is sent as given; a null argument is placed in the map as null.
        Call<com.brimefen.shell.model.Error> call = apiService.updateUser(id, token, demo);
        new Common.MyNetwork<com.brimefen.shell.model.Error>(call) {
            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {
                // The stored username has no suffix, unlike the userPrincipalName that was sent.
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                        "username",
                        userName
                );
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                        "mail",
                        mail
                );
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                        "telephone",
                        phone
                );
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                        "address",
                        address
                );

                // Runs only after all four values are stored, so the next screen can read them
                // from preferences.
                personalLoginView.gotoNext();
            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    personalLoginView.showError(jObjError.getJSONObject("error").getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                personalLoginView.showError("Internet Connection Not Present");
            }
        }.start();
    }

    /**
     * Middle step of the login chain. It saves the new password locally before the request is
     * sent, so "password" holds the new value even if this request or a later one fails.
     */
    public void updateExtension(final String newPassword, final String userName) {
        SOService apiService = ApiUtils.getGraphService();
        String token = "Bearer " + Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        String id = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
        String extension = Android.MySharedPreferences.getInstance(context).getSharedPreferences("extension");
        Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                "password",
                newPassword
        );
        HashMap demo = new HashMap();
        try {
            JSONObject extJson = new JSONObject(extension);
            // The stored extension is sent as is, converted through JSONObject and Gson into a raw
            // map. Invalid JSON leaves demo as an empty map, which is still sent.
            demo = new Gson().fromJson(extJson.toString(), HashMap.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request targets the stored "id" with the "token" header, not the "token_me" used for
        // the password change.
        Call<com.brimefen.shell.model.Error> call = apiService.updateExtension(id, token, demo);
        new Common.MyNetwork<com.brimefen.shell.model.Error>(call) {

            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {
                // The rename starts only after the extension request has succeeded.
                updateUserName(userName);
            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    personalLoginView.showError(jObjError.getJSONObject("error").getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                personalLoginView.showError("Internet Connection Not Present");
            }
        }.start();
    }

    /**
     * Middle step of the account chain. It differs from the two-argument overload in that the
     * names are merged into the extension, both for the request and, on success, for the local
     * copy.
     */
    public void updateExtension(final String newPassword,final String firstName,
                                final String familyName,final String mail, final String phone,final String address) {
        SOService apiService = ApiUtils.getGraphService();
        String token = "Bearer " + Android.MySharedPreferences.getInstance(context).getSharedPreferences("token");
        String id = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
        String extension = Android.MySharedPreferences.getInstance(context).getSharedPreferences("extension");
        // As in the other overload, "password" is overwritten before the outcome of this request
        // is known.
        Android.MySharedPreferences.getInstance(context).putSharedPreferences(
                "password",
                newPassword
        );
        HashMap demo = new HashMap();
        try {
            JSONObject extJson = new JSONObject(extension);
            // For example, a stored {"x":"y"} with Anna and Lee becomes
            // {"x":"y","first_name":"Anna","family_name":"Lee"}.
            extJson.put("first_name", firstName);
            extJson.put("family_name", familyName);
            demo = new Gson().fromJson(extJson.toString(), HashMap.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<com.brimefen.shell.model.Error> call = apiService.updateExtension(id, token, demo);
        new Common.MyNetwork<com.brimefen.shell.model.Error>(call) {

            @Override
            public void responseSuccessful(Response<com.brimefen.shell.model.Error> response) {
                // The local extension is read again and updated only after the server has accepted
                // the request, so the local copy changes only on success.
                String extension = Android.MySharedPreferences.getInstance(context).getSharedPreferences("extension");
                try {
                    JSONObject extJson = new JSONObject(extension);
                    extJson.put("first_name", firstName);
                    extJson.put("family_name", familyName);
                    // If the stored extension is not valid JSON, nothing is written and the chain
                    // still goes on to updateNormalData.
                    Android.MySharedPreferences.getInstance(context).putSharedPreferences("extension", extJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The profile fields are sent only after the extension update has succeeded.
                updateNormalData(firstName,familyName,mail,phone,address);
            }

            @Override
            public void responseError(Response<com.brimefen.shell.model.Error> response) {
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    personalLoginView.showError(jObjError.getJSONObject("error").getString("message"));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {
                Log.e("error", "error");
                // Same fixed failure message as every other step, so the view cannot tell which
                // step failed.
                personalLoginView.showError("Internet Connection Not Present");
            }
        }.start();
    }
}
