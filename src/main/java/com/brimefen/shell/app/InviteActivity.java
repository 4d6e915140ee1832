/*
 * Sends a token and an invitation to a recipient address through ImplementInvite, which reports
 * back through the InviteView callbacks showError and gotoNext. The token is
 * Common.getStringUnique(). It is placed in a hidden field, but the send handler reads it from
 * Common again. Send opens a progress dialog first and both callbacks hide it, so a request that
 * reaches neither callback leaves the dialog open. Back opens WelcomeActivity, and logout blanks
 * "token_me" and opens MainActivity.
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
import com.brimefen.shell.View.InviteView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.presenter.invite.ImplementInvite;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONException;

public class InviteActivity extends AppCompatActivity implements InviteView {
    private EditText editTextReceptionMail;
    private EditText editTextToken;
    private Button buttonSend;
    private TextView textViewError;
    private ImageView imgBack;
    private  TextView textViewBack;
    private ImageView imgLogout;
    private TextView textViewLogout;
    private TextView textView1;
    private ImageView imageViewSuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();
        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);
        editTextToken=findViewById(R.id.token);
        editTextReceptionMail=findViewById(R.id.recipient_email);
        textViewError=findViewById(R.id.error);
        textView1=findViewById(R.id.textView_1);
        buttonSend=findViewById(R.id.send);
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        buttonSend.setTypeface(mTypeface);
        imageViewSuccess=findViewById(R.id.success);
        // The token field is filled and then made INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        editTextToken.setText(Common.getInstance(this).getStringUnique());
        editTextToken.setVisibility(View.INVISIBLE);
        // Created once in onCreate and reused for every Send click.
        final ImplementInvite implementInvite=new ImplementInvite(this,this);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is set before the dialog is shown, and the dialog stays up until
                // showError or gotoNext hides it.
                Common.getInstance(InviteActivity.this).setTitleProgressDialog();
                Common.getInstance(InviteActivity.this).showProgessDialog();
                // The recipient is sent as typed, with no local format check, and the third
                // argument is an empty string.
                implementInvite.invite(editTextReceptionMail.getText().toString(),
                        Common.getInstance(InviteActivity.this).getStringUnique(),
                        "");
            }
        });
        imgBack=findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();

                Android.startActivity(InviteActivity.this,WelcomeActivity.class,mBundle);
            }
        });
        imgLogout=findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Android.MySharedPreferences.getInstance(InviteActivity.this).putSharedPreferences(
                        "token_me",
                        ""
                );
                Bundle mBundle = new Bundle();

                Android.startActivity(InviteActivity.this,MainActivity.class,mBundle);
            }
        });
        // As on the other screens, the first failed lookup skips the labels after it.
        try {
            textView1.setText(Common.getTextLanguage().getString("send_token_and_invitation"));
            buttonSend.setText(Common.getTextLanguage().getString("send"));
            editTextReceptionMail.setHint(Common.getTextLanguage().getString("recipient_email"));
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout .setText(Common.getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String error) {
        // The progress dialog is hidden first, and then the recipient field is marked with the
        // message through Common.showError.
        Common.getInstance(this).hideProgessDialog();
        Common.getInstance(this).showError(editTextReceptionMail, textViewError, error);
    }

    @Override
    public void gotoNext() {
        Common.getInstance(this).hideProgessDialog();
        // On success the send button is removed from the layout, so this screen cannot send a
        // second invitation and only the success image shows.
        imageViewSuccess.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
    }
}
