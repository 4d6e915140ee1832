/*
 * Builds the token form and labels its hint and button from the language JSON in Common. On a tap
 * it passes the typed token and this fragment's presenter to the host's checkToken. The presenter
 * is built with this fragment as its TokenView and answers through showError or gotoNext, which go
 * on to the host; the login callbacks stay empty. onAttach rejects any host that does not
 * implement the listener.
 */
package com.brimefen.shell.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.TokenView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.presenter.token.ImplementTokenPresenter;

import org.json.JSONException;

/**
 * Register tab: an invitation token is looked up by the token presenter, the host shows the
 * result.
 */
public class RegisterFragment extends Fragment implements TokenView {
    private EditText editTextToken;
    private TextView textViewError;
    private Button buttonRegister;
    private ImplementTokenPresenter implementTokenPresenter;
    /**
     * Held from onAttach to onDetach; the click handler and the presenter callbacks use it, so
     * both expect the fragment to be attached.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        editTextToken = view.findViewById(R.id.token);
        textViewError = view.findViewById(R.id.error_message);
        buttonRegister = view.findViewById(R.id.register);
        // The presenter is bound to this fragment as its view, so the token check reports back
        // through showError and gotoNext below.
        implementTokenPresenter = new ImplementTokenPresenter(this, getActivity());
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at tap time and passed as typed, empty or not.
                mListener.checkToken(implementTokenPresenter, editTextToken.getText().toString());
            }
        });
        // A missing key throws at that getString, so the button label may keep the layout's text
        // while the hint has already changed.
        try {
            editTextToken.setHint(Common.getTextLanguage().getString("token"));
            buttonRegister.setText(Common.getTextLanguage().getString("register"));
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
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Public, together with getTextViewError, so that code holding this fragment can reach its
     * input and error views.
     */
    public EditText getEditTextToken() {
        return editTextToken;
    }

    public TextView getTextViewError() {
        return textViewError;
    }

    @Override
    public void showError() {
        // Hands over this fragment, not a message, so the host decides what to show and can use
        // the two getters.
        mListener.showError(this);
    }

    @Override
    public void gotoNext() {
        mListener.gotoNext();
    }

    // The login flow belongs to LoginFragment; the token flow never calls these two.
    @Override
    public void showErrorLogin(String key) {
    }

    @Override
    public void gotoNextLogin() {
    }

    public interface OnFragmentInteractionListener {
        void checkToken(ImplementTokenPresenter implementTokenPresenter, String token);

        void showError(RegisterFragment registerFragment);

        void gotoNext();
    }
}
