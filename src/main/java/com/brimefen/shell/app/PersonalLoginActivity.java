/*
 * Runs a first-login screen where the user sets a password for the username taken from the "email"
 * entry of the stored "extension" JSON. Tapping the icon at the end of either password field
 * toggles whether that field shows its text, and one showPassword flag is shared by both fields.
 * Save requires the two passwords to match and be non-empty; it then opens a progress dialog and
 * passes the username and password to ImplementPersonalLogin, and otherwise it marks the offending
 * field. gotoNext opens PersonalInformationActivity, and showError hides the dialog and shows the
 * message in red.
 */
package com.brimefen.shell.app;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.PersonalLoginView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.presenter.PersonalLogin.ImplementPersonalLogin;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLoginActivity extends AppCompatActivity implements PersonalLoginView {
    private TextView textView;
    private Button buttonSave;
    private EditText editTextUserName;
    private EditText editTextPassword;
    private EditText editTextConfirmPassword;

    /**
     * One flag serves both fields, so they share state. After revealing the password field, the
     * first tap on the confirm field's icon sets the flag back to false and masks the confirm
     * field, which was already masked.
     */
    private Boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_login);
        textView = findViewById(R.id.message);
        editTextUserName = findViewById(R.id.username);
        String extension = Android.MySharedPreferences.getInstance(PersonalLoginActivity.this).getSharedPreferences("extension");
        try {
            JSONObject jsonObject = new JSONObject(extension);
            editTextUserName.setText(jsonObject.getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editTextPassword = findViewById(R.id.password);
        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right-hand icon.
                final int DRAWABLE_END = 2;
                // Only the finger lifting is tested. With a right edge of 600 and a 48-pixel icon,
                // a lift at x 560 toggles, while one at x 500 returns false and leaves the event
                // to the field.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (editTextPassword.getRight() - editTextPassword.getCompoundDrawables()[DRAWABLE_END].getBounds().width())) {
                        if (!showPassword) {
                            showPassword = true;
                            editTextPassword.setTransformationMethod(null);
                        } else {
                            showPassword = false;
                            editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        editTextConfirmPassword = findViewById(R.id.confirm_password);
        editTextConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same index and hit test as the password field, applied to the confirm field's
                // own icon.
                final int DRAWABLE_END = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (editTextConfirmPassword.getRight() - editTextConfirmPassword.getCompoundDrawables()[DRAWABLE_END].getBounds().width())) {
                        if (!showPassword) {
                            showPassword = true;
                            editTextConfirmPassword.setTransformationMethod(null);
                        } else {
                            showPassword = false;
                            editTextConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        buttonSave = findViewById(R.id.save);
        final ImplementPersonalLogin personalLogin = new ImplementPersonalLogin(this, this);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read again here, at click time.
                if (checkPassword(editTextPassword.getText().toString(), editTextConfirmPassword.getText().toString())) {
                    Common.getInstance(PersonalLoginActivity.this).setTitleProgressDialog();
                    Common.getInstance(PersonalLoginActivity.this).showProgessDialog();
                    personalLogin.updateLogin(editTextUserName.getText().toString().replace("@", ""), editTextPassword.getText().toString());
                } else {
                    // An empty password marks the password field and clears the confirm field's
                    // mark. Otherwise, whether confirm is empty or just differs, the confirm field
                    // is marked and the password field's mark is cleared. All three paths show the
                    // same "check_confirm_password" text.
                    if (editTextPassword.getText().toString().equals("")) {
                        try {
                            Common.showError(editTextPassword, textView, Common.getTextLanguage().getString("check_confirm_password"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        editTextConfirmPassword.setBackgroundResource(R.drawable.common_background);
                    } else if (editTextConfirmPassword.getText().toString().equals("")) {
                        try {
                            Common.showError(editTextConfirmPassword, textView, Common.getTextLanguage().getString("check_confirm_password"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        editTextPassword.setBackgroundResource(R.drawable.common_background);
                    } else {
                        try {
                            Common.showError(editTextConfirmPassword, textView, Common.getTextLanguage().getString("check_confirm_password"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        editTextPassword.setBackgroundResource(R.drawable.common_background);
                    }
                }
            }
        });
        try {
            textView.setText(Common.getTextLanguage().getString("first_login"));
            editTextPassword.setHint(Common.getTextLanguage().getString("password"));
            editTextConfirmPassword.setHint(Common.getTextLanguage().getString("confirm_password"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the arguments are equal and the password field itself is non-empty.
     * "abc" and "abc" give true, while "" and "" or "abc" and "abd" give false.
     */
    public Boolean checkPassword(String password, String configPassword) {
        if (password.equals(configPassword) && !editTextPassword.getText().toString().equals("")) {
            return true;
        }
        return false;
    }

    @Override
    public void showError(String error) {
        // Hides the dialog opened by the save handler before showing the message.
        Common.getInstance(this).hideProgessDialog();
        textView.setTextColor(ContextCompat.getColor(this, R.color.error));
        textView.setText(error);
    }

    @Override
    public void gotoNext() {
        // A successful login setup leads on to the personal information form.
        Android.startActivity(PersonalLoginActivity.this, PersonalInformationActivity.class, new Bundle());
    }
}
