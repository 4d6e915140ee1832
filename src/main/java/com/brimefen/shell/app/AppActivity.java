/*
 * Application subclass that, when the process starts, asks the Common singleton to check and save
 * a token. getText fetches language texts from a URL through Common.AzureSql and caches the JSON
 * response in shared preferences under "text_language".
 */
package com.brimefen.shell.app;

import android.app.Application;

import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Application {

    public static JSONArray jsonArraySimulation = new JSONArray();

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Common.getInstance(getApplicationContext()).checkAndSaveToken();
        } catch (ParseException e) {
            // A ParseException from the token check is only logged, so startup goes on.
            e.printStackTrace();
        }
    }

    public void getText(final String url) {
        new Common.AzureSql() {

            @Override
            public Object getBackground() {
                Common.LibraryNetwork libraryNetwork = new Common.LibraryNetwork(getApplicationContext(), url);
                try {
                    return libraryNetwork.getResponse(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Null after a JSONException, which updateGUI treats as nothing to store.
                return null;
            }

            @Override
            public void updateGUI(Object object) {
                JSONObject response = (JSONObject)object;
                // On a null result the earlier cached "text_language" value is left as it was.
                if (response == null) {
                    return;
                }
                Android.MySharedPreferences.getInstance(getApplicationContext()).putSharedPreferences("text_language", response.toString());
            }
        }.execute();
    }
}
