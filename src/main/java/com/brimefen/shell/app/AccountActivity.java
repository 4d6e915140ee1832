/*
 * Account-settings screen that prefills the user's name, email, password, address and phone from
 * shared preferences and the Common singleton, then lets the user edit and submit them. Save
 * compares the password with its confirmation. If they match, it shows a progress dialog and
 * passes the six fields to ImplementPersonalLogin.updateAccount. That presenter reports back
 * through the PersonalLoginView callbacks showError or gotoNext, each of which hides the dialog.
 * Both password fields share one visibility flag, toggled by a tap on their right-hand drawable.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.PersonalLoginView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.presenter.PersonalLogin.ImplementPersonalLogin;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONException;

public class AccountActivity extends AppCompatActivity implements PersonalLoginView {
    private EditText editTextFirstName;
    private EditText editTextFamilyName;
    private EditText editTextPassword;
    private EditText editTextConfirmPassword;
    private EditText editTextEmail;
    private EditText editTextAddress;
    private EditText editTextPhone;
    private TextView textViewError;
    private Button buttonSave;
    private TextView textViewTitle;
    private ImageView imageViewSuccess;

    /**
     * Read and flipped by both password fields' touch listeners, so a tap on either field flips
     * this one flag; it starts false, matching the masked input.
     */
    private Boolean showPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();

        textViewTitle = findViewById(R.id.title);
        editTextFirstName = findViewById(R.id.first_name);
        editTextFamilyName = findViewById(R.id.family_name);
        editTextPassword = findViewById(R.id.password);
        editTextConfirmPassword = findViewById(R.id.confirm_password);
        editTextEmail = findViewById(R.id.mail);
        editTextAddress = findViewById(R.id.location);
        editTextPhone = findViewById(R.id.telephone);
        textViewError = findViewById(R.id.error);
        buttonSave = findViewById(R.id.save);
        imageViewSuccess = findViewById(R.id.success);

        editTextEmail.setText(Android.MySharedPreferences.getInstance(this).getSharedPreferences("mail"));
        editTextPassword.setText(Android.MySharedPreferences.getInstance(this).getSharedPreferences("password"));

        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger-up event can toggle visibility. The raw touch X is compared with
                // the field's right edge minus the width of compound drawable index 2 (the right
                // one), so that drawable must be set. For example, with a right edge of 600 and a
                // drawable 48 wide, X from 552 onward toggles.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // a tap on the right-hand drawable toggles password visibility
                    if(event.getRawX() >= (editTextPassword.getRight() - editTextPassword.getCompoundDrawables()[2].getBounds().width())) {

                        // A null transformation shows plain text, and a new
                        // PasswordTransformationMethod masks it again; returning true consumes the
                        // tap so the EditText's own touch handling does not run.
                        if(!showPassword) {
                            showPassword = true;
                            editTextPassword.setTransformationMethod(null);
                        } else {
                            showPassword = false;
                            editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                        }
                        return true;
                    }
                } else {
                    // Any non-up event on the password field, such as the initial touch-down,
                    // makes the confirmation field visible.
                    editTextConfirmPassword.setVisibility(View.VISIBLE);
                }
                // Returning false lets the EditText handle the touch as usual, so focus and
                // editing still work.
                return false;
            }
        });

        // The confirmation field is seeded with the same stored password, so an unedited form
        // passes checkPassword on save.
        editTextConfirmPassword.setText(Android.MySharedPreferences.getInstance(this).getSharedPreferences("password"));

        editTextConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same right-drawable toggle as the password field, but nothing is revealed on
                // other events; it flips the shared showPassword flag.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (editTextConfirmPassword.getRight() - editTextConfirmPassword.getCompoundDrawables()[2].getBounds().width())) {

                        if(!showPassword) {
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

        // Only the address and first name have their first character uppercased; family name and
        // phone are shown as returned.
        String address = Common.convertFirstCharacterUpcase(Android.MySharedPreferences.getInstance(this).getSharedPreferences("address"));
        editTextAddress.setText(address);

        editTextPhone.setText(Common.getInstance(this).getPhone());

        String firstName = Common.convertFirstCharacterUpcase(Common.getInstance(this).getFirstName());
        editTextFirstName.setText(firstName);

        editTextFamilyName.setText(Common.getInstance(this).getFamilyName());

        // One presenter is created per screen and captured by the click listener; the activity is
        // passed in both arguments, and as PersonalLoginView it receives showError or gotoNext.
        final ImplementPersonalLogin implementPersonalLogin = new ImplementPersonalLogin(this, this);

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown only after the passwords match; a mismatch goes
                // straight to showError with the check_confirm_password string.
                if(checkPassword(editTextPassword.getText().toString(), editTextConfirmPassword.getText().toString())) {
                    Common.getInstance(AccountActivity.this).setTitleProgressDialog();
                    Common.getInstance(AccountActivity.this).showProgessDialog();

                    // Argument order is first name, family name, password, email, phone, address,
                    // each taken exactly as typed.
                    implementPersonalLogin.updateAccount(editTextFirstName.getText().toString(),
                            editTextFamilyName.getText().toString(),
                            editTextPassword.getText().toString(),
                            editTextEmail.getText().toString(),
                            editTextPhone.getText().toString(),
                            editTextAddress.getText().toString());
                } else {
                    showError(getResources().getString(R.string.check_confirm_password));
                }
            }
        });

        // Texts come from the JSON returned by Common.getTextLanguage. A missing key throws
        // JSONException, which is only logged, and text not yet set keeps its layout value, so a
        // missing title key also skips the button label.
        try {
            textViewTitle.setText(Common.getTextLanguage().getString("account_settings"));
            buttonSave.setText(Common.getTextLanguage().getString("save_changes"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Boolean checkPassword(String password, String confirmPassword) {
        // Plain case-sensitive String.equals, so two empty fields count as a match.
        if (password.equals(confirmPassword)) {
            return true;
        }
        return false;
    }

    @Override
    public void showError(String error) {
        // Called by the presenter on failure and by the save handler on a mismatch, so the dialog
        // is hidden here even when none was shown.
        Common.getInstance(this).hideProgessDialog();

        textViewError.setTextColor(ContextCompat.getColor(this, R.color.error));
        textViewError.setText(error);
    }

    /**
     * Success callback: hides the dialog and reveals the success icon, while any earlier error
     * text stays on screen.
     */
    @Override
    public void gotoNext() {
        Common.getInstance(this).hideProgessDialog();

        imageViewSuccess.setVisibility(View.VISIBLE);
    }
}
