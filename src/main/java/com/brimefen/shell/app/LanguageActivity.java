/*
 * Asks for a display language on first launch, or skips ahead when one is stored. onCreate builds
 * a full-screen, transparent dialog that holds the language spinner. onStart shows it, then either
 * forwards to IntroActivity when "text_language" is non-empty or fetches the language list. In
 * getLanguage, getBackground fetches the list as an array and updateGUI receives the result and
 * fills the spinner, mapping each name to its code in hashMap. Failures go to Common's error log.
 */
package com.brimefen.shell.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.Spinner;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.vunam.mylibrary.utils.Android;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class LanguageActivity extends AppCompatActivity {
    ConstraintLayout constraintLayout;
    Spinner language;
    Button go;
    Dialog dialog;
    /**
     * Maps each language's display name to its code; addDataSpinnerLanguage gets this map together
     * with the names shown in the spinner.
     */
    HashMap<String,String> hashMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Errors while building the dialog are sent to the error log rather than thrown.
        try {
            dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.language_spinner);
        }
        catch (Exception ex){
            Common.getInstance(getApplicationContext()).sendErrorLog(ex.getMessage());
        }
        language=dialog.findViewById(R.id.language);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The dialog is shown on every start, before the check that may forward to
            // IntroActivity.
            dialog.show();
        }
        catch (Exception ex){
            Common.getInstance(getApplicationContext()).sendErrorLog(ex.getMessage());
        }
        // An empty stored value means no language has been chosen yet, so the list is fetched.
        // With a stored language this activity finishes, so Back does not return here.
        boolean languageBoolean= !Android.MySharedPreferences.getInstance(this).getSharedPreferences("text_language").equals("");
        if (languageBoolean) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
        } else {
            try {
                Common.getInstance(this).showProgessDialog();
                getLanguage();
            }
            catch (Exception ex){
                ex.printStackTrace();
                Common.getInstance(getApplicationContext()).sendErrorLog(ex.getMessage());
            }
        }
    }
    /*call API to get language*/
    public void getLanguage(){
        // The request runs in getBackground, and its return value becomes the argument of
        // updateGUI.
        new Common.AzureSql(){
            @Override
            public Object getBackground() {
/**
 * call api.
 */
                Common.LibraryNetwork libraryNetwork=new Common.LibraryNetwork(LanguageActivity.this,Constants.urlCountlanguage);
                try {

                    // Passing null gives the request no parameters; the parsed array is returned
                    // as the result.
                    return libraryNetwork.getResponseArray(null);
                } catch (JSONException e) {
                    // The log message holds the device maker and model, the endpoint and the parse
                    // error, each on its own line.
                    String error=Build.MANUFACTURER+Build.MODEL+"\n";
                    error=error+Constants.urlCountlanguage+"\n";
                    error=error+e.getMessage();
                    Common.SendErrorLogInThread(getApplicationContext(),error);
                }
                // A null result tells updateGUI the fetch failed, so it only hides the progress
                // dialog.
                return null;
            }

            @Override
            public void updateGUI(Object json) {
                if (json == null) {
                    // The failure was logged in getBackground.
                    Common.getInstance(LanguageActivity.this).hideProgessDialog();
                    return;
                }
                try {
                    JSONArray jsonArray = (JSONArray) json;
                    // Slot 0 holds the "please select" prompt, so names shift by one: with three
                    // languages item has length 4 and name i goes to item[i+1].
                    String[] item=new String[jsonArray.length()+1];
                    item[0]=LanguageActivity.this.getResources().getString(R.string.please_select_language);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {
                                // A failing entry is logged and the loop goes on; when "name"
                                // reads but "code" does not, the name appears in the spinner with
                                // no map entry.
                                item[i+1]=jsonArray.getJSONObject(i).getString("name");
                                hashMap.put(jsonArray.getJSONObject(i).getString("name"),
                                        jsonArray.getJSONObject(i).getString("code"));
                        }
                        catch (JSONException ex){
                            ex.printStackTrace();
                            Common.getInstance(getApplicationContext()).sendErrorLog(ex.getMessage());
                        }
                }

                    Common.getInstance(LanguageActivity.this).addDataSpinnerLanguage(getApplicationContext(),hashMap,language,item,getResources().getColor(R.color.check_box_spinner),R.layout.simple_item_spinner);
                    // Index 1 preselects the first real language rather than the prompt, and the
                    // dropdown opens only after the progress dialog is hidden.
                    language.setSelection(1);
                    Common.getInstance(LanguageActivity.this).hideProgessDialog();
                    language.performClick();


        }
                catch ( Resources.NotFoundException ex ) {
                    Common.getInstance(getApplicationContext()).sendErrorLog(ex.getMessage());
                }
               }
        }.execute();
    }
}
