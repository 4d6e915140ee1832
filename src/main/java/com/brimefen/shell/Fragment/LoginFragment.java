/*
 * Builds the login form and labels its hints and button from the language JSON in Common. On a tap
 * it hands the entered name, password and remember flag to the host's login, together with this
 * fragment's own presenter. The presenter is built with this fragment as its TokenView and answers
 * through showErrorLogin or gotoNextLogin, which are forwarded to the host; the token-flow
 * callbacks stay empty. onAttach rejects any host that does not implement the listener.
 */
package com.brimefen.shell.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.TokenView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.presenter.token.ImplementTokenPresenter;

import org.json.JSONException;

/**
 * Login tab: user name and password are checked by the token presenter, the host shows the
 * result.
 */
public class LoginFragment extends Fragment implements TokenView {
    private EditText editTextUserName;
    private EditText editTextPassword;
    private CheckBox checkBoxRemember;
    private TextView textViewErrorMessage;
    private Button buttonLogin;
    private ImplementTokenPresenter implementTokenPresenter;
    /**
     * Held from onAttach to onDetach; the click handler and the presenter callbacks both go
     * through it, so they expect the fragment to be attached.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        editTextUserName = view.findViewById(R.id.username);
        editTextPassword = view.findViewById(R.id.password);
        checkBoxRemember = view.findViewById(R.id.remember);
        textViewErrorMessage = view.findViewById(R.id.error_message);
        buttonLogin = view.findViewById(R.id.login);
        // A new presenter is made for each created view and bound to this fragment as its view, so
        // its results come back to the callbacks below.
        implementTokenPresenter = new ImplementTokenPresenter(this, getActivity());
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time and passed unchanged; empty values are not
                // checked here but left to the host and presenter.
                mListener.login(implementTokenPresenter, editTextUserName.getText().toString(),
                        editTextPassword.getText().toString(), checkBoxRemember.isChecked());
            }
        });
        // The four labels are set in order, so a missing key makes getString throw and leaves that
        // label and every later one with the layout's own text.
        try {
            editTextUserName.setHint(Common.getTextLanguage().getString("user_name"));
            editTextPassword.setHint(Common.getTextLanguage().getString("password"));
            checkBoxRemember.setText(Common.getTextLanguage().getString("remember_me"));
            buttonLogin.setText(Common.getTextLanguage().getString("log_in"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time surfaces a wrong host at once, instead of on the first tap or
            // presenter callback.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Public so that code holding this fragment can write a login error into its view.
     */
    public TextView getTextViewErrorMessage() {
        return textViewErrorMessage;
    }

    // The token flow belongs to RegisterFragment; the login flow never calls these two.
    @Override
    public void showError() {
    }

    @Override
    public void gotoNext() {
    }

    @Override
    public void showErrorLogin(String key) {
        // Passes itself along with the key so the host can reach this fragment's error view
        // through getTextViewErrorMessage.
        mListener.showErrorLogin(key, this);
    }

    @Override
    public void gotoNextLogin() {
        // Leaving the screen is left to the host; this fragment only relays the presenter's
        // success.
        mListener.gotoNextLogin();
    }

    public interface OnFragmentInteractionListener {
        void login(ImplementTokenPresenter implementTokenPresenter, String username, String password, Boolean isCheckRemember);

        void showErrorLogin(String messageError, LoginFragment loginFragment);

        void gotoNextLogin();
    }
}
