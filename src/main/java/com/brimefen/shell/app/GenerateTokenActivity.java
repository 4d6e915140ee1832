/*
 * Collects an email address and, when Common accepts it as valid, stores it under the
 * "mail_extension" preference and opens InviteActivity. An invalid address is reported through
 * Common.showError with the error_email string resource, and the user stays on this screen. Back
 * opens WelcomeActivity. Logout blanks the stored "token_me" value before opening MainActivity.
 */
package com.brimefen.shell.app;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

public class GenerateTokenActivity extends AppCompatActivity{
    private EditText editTextMail;
    private Button buttonGeneralToken;
    private TextView textViewError;
    private ImageView imgBack;
    private ImageView imgLogout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_token);
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();
        editTextMail=findViewById(R.id.mail);
        textViewError=findViewById(R.id.error);
        buttonGeneralToken=findViewById(R.id.generate_token);
        // Typeface.createFromAsset throws when the asset is absent, so this screen needs
        // shellbold.otf packaged in assets.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        buttonGeneralToken.setTypeface(mTypeface);
        buttonGeneralToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and storage each read the field again, but both happen within the
                // same click, so they see the same text.
                boolean valid = Common.getInstance(GenerateTokenActivity.this).isValidEmail(editTextMail.getText().toString());
                if (valid) {
                    // The address reaches the next screen only through shared preferences; the
                    // Bundle passed to InviteActivity is empty.
                    Android.MySharedPreferences.getInstance(GenerateTokenActivity.this).putSharedPreferences(
                            "mail_extension",
                            editTextMail.getText().toString()
                    );
                    Bundle mBundle = new Bundle();

                    Android.startActivity(GenerateTokenActivity.this,InviteActivity.class,mBundle);

                } else {
                    // The message comes from the app's string resources, not from the localized
                    // text used elsewhere.
                    Common.getInstance(GenerateTokenActivity.this).showError(editTextMail, textViewError, getResources().getString(R.string.error_email));
                }
            }
        });
        imgBack=findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();

                // Back goes to WelcomeActivity, not to the previous activity on the stack.
                Android.startActivity(GenerateTokenActivity.this,WelcomeActivity.class,mBundle);
            }
        });
        imgLogout=findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Android.MySharedPreferences.getInstance(GenerateTokenActivity.this).putSharedPreferences(
                        "token_me",
                        ""
                );
                Bundle mBundle = new Bundle();

                Android.startActivity(GenerateTokenActivity.this,MainActivity.class,mBundle);
            }
        });
    }
}
