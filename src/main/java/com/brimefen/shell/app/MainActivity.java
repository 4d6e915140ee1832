/*
 * Runs the entry screen with login and register tabs and serves as the callback listener for both
 * fragments. onCreate registers the activity with Common, adds a keyboard listener that toggles
 * the two public layouts, and builds the pager with tab titles from Common's language JSON.
 * onStart leaves this screen at once when a token is stored. Token and login requests show
 * Common's progress dialog and pass to the presenter. The error callbacks hide the dialog and show
 * a message, and the gotoNext callbacks choose the next activity.
 */
package com.brimefen.shell.app;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.brimefen.shell.Fragment.LoginFragment;
import com.brimefen.shell.Fragment.RegisterFragment;
import com.brimefen.shell.R;
import com.brimefen.shell.View.ViewPagerLoginRegister;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.presenter.token.ImplementTokenPresenter;
import com.vunam.mylibrary.Adapter.ViewPagerAdapterBaisc;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements LoginFragment.OnFragmentInteractionListener, RegisterFragment.OnFragmentInteractionListener {


    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DrawerLayout drawerLayout;
    ConstraintLayout constraintLayout;
    ProgressDialog progress;
    /**
     * Both public layouts stay null until assigned from outside this class, and the layout
     * listener changes them only when both are non-null.
     */
    public ConstraintLayout constraintLayout1;
    public ConstraintLayout constraintLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Common is given this activity as the current one before any view or fragment is created.
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        constraintLayout = findViewById(R.id.linearLayout);

        // Hide the two layouts while the soft keyboard takes more than 15% of the screen
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                constraintLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = constraintLayout.getRootView().getHeight();
                // On a 2000-pixel root view, a visible bottom of 1500 gives 500, which is above
                // 300 (15%), so the layouts hide. A bottom of 1900 gives 100, so they show.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15 ) {
                    if (constraintLayout1 != null && constraintLayout2 != null) {
                        constraintLayout1.setVisibility(View.INVISIBLE);
                        constraintLayout2.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (constraintLayout1 != null && constraintLayout2 != null) {
                        constraintLayout1.setVisibility(View.VISIBLE);
                        constraintLayout2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapterBaisc adapter = new ViewPagerAdapterBaisc(getSupportFragmentManager());
        // If the first title lookup throws, neither fragment is added. If only the second throws,
        // the pager is built with just the login tab.
        try {
            adapter.addFragment(new LoginFragment(), Common.getTextLanguage().getString("log_in"));
            adapter.addFragment(new RegisterFragment(), Common.getTextLanguage().getString("register"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabLayout = findViewById(R.id.tabs);
        // The chained setters configure the helper, and into(viewPager) comes last to apply the
        // adapter and tabs to the pager.
        new ViewPagerLoginRegister(getApplicationContext())
                .setViewPagerAdapter(adapter)
                .setTabLayout(tabLayout)
                .into(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // With a stored token this screen redirects and finishes, so Back in the next screen does
        // not come here to redirect again. If "extension" is not valid JSON or lacks
        // "first_login", value stays null and only the separately stored flag decides.
        String response = Android.MySharedPreferences.getInstance(this).getSharedPreferences("extension");
        JSONObject json = null;
        String value = null;

        try {
            json = new JSONObject(response);
            value = json.getString("first_login");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty stored token means no session, so the user stays on this screen to log in or
        // register.
        if (!"".equals(Android.MySharedPreferences.getInstance(this).getSharedPreferences("token_me"))) {
            // The flag stored as "1" or "true" in the extension JSON sends the user to
            // CongratulationActivity. Any other combination goes to PersonalLoginActivity.
            if (Android.MySharedPreferences.getInstance(this).getSharedPreferences("first_login").equals("1") || "true".equals(value)) {
                Android.startActivity(this, CongratulationActivity.class, new Bundle());
            } else {
                Android.startActivity(this, PersonalLoginActivity.class, new Bundle());
            }
            finish();
        }
    }


    @Override
    public void checkToken(ImplementTokenPresenter implementTokenPresenter, String token) {
        // The dialog is shown before the presenter call. showError is where this class hides it
        // again when the token is rejected.
        Common.getInstance(this).setTitleProgressDialog();
        Common.getInstance(this).showProgessDialog();
        implementTokenPresenter.checkToken(token);
    }

    @Override
    public void showError(RegisterFragment registerFragment) {
        EditText editTextToken = registerFragment.getEditTextToken();
        TextView textViewError = registerFragment.getTextViewError();
        // This closes the dialog opened by checkToken before the wrong-token message is shown on
        // the register fragment's field.
        Common.getInstance(this).hideProgessDialog();
        Common.showError(editTextToken, textViewError, getResources().getString(R.string.wrong_token));
    }

    @Override
    public void gotoNext() {
        // Common's first-login state chooses the target. Unlike onStart, no finish() is called
        // here, so this screen stays on the back stack.
        if (!Common.getInstance(this).firstLogin()) {
            Android.startActivity(this, PersonalLoginActivity.class, new Bundle());
        } else {
            Android.startActivity(this, CongratulationActivity.class, new Bundle());
        }
    }

    @Override
    public void login(ImplementTokenPresenter implementTokenPresenter, String username, String password, Boolean isCheckRemember) {
        // The choice is stored as "1" or "0" before the login request is sent, so the request's
        // outcome does not affect it.
        String checkRemember = isCheckRemember ? "1" : "0";
        Android.MySharedPreferences.getInstance(this).putSharedPreferences("check_remember", checkRemember);
        Common.getInstance(this).setTitleProgressDialog();
        Common.getInstance(this).showProgessDialog();
        implementTokenPresenter.checkLogin(username, password);
    }

    @Override
    public void showErrorLogin(String messageError, LoginFragment loginFragment) {
        Common.getInstance(this).hideProgessDialog();
        TextView textViewError = loginFragment.getTextViewErrorMessage();
        // Only the message text is set here, while register errors go through Common.showError
        // with the token field.
        textViewError.setText(messageError);
    }

    @Override
    public void gotoNextLogin() {
        // The target is always CongratulationActivity, whatever the first-login state that
        // gotoNext checks.
        Android.startActivity(this, CongratulationActivity.class, new Bundle());
    }
}
