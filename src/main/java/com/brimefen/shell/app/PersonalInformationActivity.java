/*
 * Collects first name, family name, telephone and mail, prefilling mail from the "email" entry of
 * the stored "extension" JSON. On save the fields are checked one by one in that order; the first
 * empty one gets an error mark and message, and the rest are not checked. When all three checked
 * fields are filled, a progress dialog opens and the inputs map goes to
 * ImplementPersonalInformation, which receives this activity as its PersonalInformationView.
 * showError shows a red message, and gotoNext opens CongratulationActivity.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.PersonalInformationView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.presenter.PersonalInformation.ImplementPersonalInformation;
import com.vunam.mylibrary.utils.Android;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends AppCompatActivity implements PersonalInformationView {
    private TextView textView;
    private Button buttonSave;
    private EditText editTextFirstName;
    private EditText editTextFamilyName;
    private EditText editTextTelephone;
    private EditText editTextMail;
    /**
     * Reused across clicks: each click overwrites the same four keys, so the map holds only the
     * latest values.
     */
    private HashMap<String, String> inputs = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();

        textView = findViewById(R.id.message);
        editTextFirstName = findViewById(R.id.firstName);
        editTextFamilyName = findViewById(R.id.family_name);
        editTextTelephone = findViewById(R.id.telephone);
        editTextMail = findViewById(R.id.email);
        String extension = Android.MySharedPreferences.getInstance(PersonalInformationActivity.this).getSharedPreferences("extension");
        try {
            JSONObject jsonObject = new JSONObject(extension);
            editTextMail.setText(jsonObject.getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        buttonSave = findViewById(R.id.save);

        final ImplementPersonalInformation personalInformation = new ImplementPersonalInformation(this, this);


        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map is filled before validation, so it is updated even when a check fails.
                // Mail is stored but never checked for emptiness.
                inputs.put("firstName", editTextFirstName.getText().toString());
                inputs.put("familyName", editTextFamilyName.getText().toString());
                inputs.put("telephone", editTextTelephone.getText().toString());
                inputs.put("mail", editTextMail.getText().toString());
                if (editTextFirstName.getText().toString().equals("")) {
                    try {
                        Common.showError(editTextFirstName, textView, Common.getTextLanguage().getString("please check input below"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Restoring the plain background clears an error mark left on this field by an
                    // earlier failed save.
                    editTextFirstName.setBackgroundResource(R.drawable.common_background);
                    if (editTextFamilyName.getText().toString().equals("")) {
                        try {
                            Common.showError(editTextFamilyName, textView, Common.getTextLanguage().getString("please check input below"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        editTextFamilyName.setBackgroundResource(R.drawable.common_background);
                        if (editTextTelephone.getText().toString().equals("")) {
                            try {
                                Common.showError(editTextTelephone, textView, Common.getTextLanguage().getString("please check input below"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            editTextTelephone.setBackgroundResource(R.drawable.common_background);
                            // Both calls run before updateInformation, so the dialog is already
                            // showing when the presenter is called. showError hides it again.
                            Common.getInstance(PersonalInformationActivity.this).setTitleProgressDialog();
                            Common.getInstance(PersonalInformationActivity.this).showProgessDialog();
                            personalInformation.updateInformation(inputs);
                        }
                    }
                }
            }
        });
        try {
            textView.setText(Common.getTextLanguage().getString("personal_information"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String error) {
        Common.getInstance(this).hideProgessDialog();
        // The message view also holds the page title; after an error it turns red and keeps that
        // color.
        textView.setTextColor(ContextCompat.getColor(this, R.color.error));
        textView.setText(error);
    }

    @Override
    public void gotoNext() {
        Android.startActivity(PersonalInformationActivity.this, CongratulationActivity.class, new Bundle());
    }
}
