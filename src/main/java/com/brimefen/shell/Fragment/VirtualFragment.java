/*
 * Labels the button from the language JSON and, on each tap, passes the field's current text to
 * the host's displayId. No format check is made, so an empty id reaches the host as well. The host
 * must implement the listener, because onAttach casts without checking.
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

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;

import org.json.JSONException;

/**
 * Asks for a display id and hands it to the activity, which opens its virtual display.
 */
public class VirtualFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_virtual, container, false);
        final EditText editTextDisplayId = view.findViewById(R.id.editTextDisplayId);
        Button buttonShow = view.findViewById(R.id.buttonShowDisplay);
        try {
            // If the key is missing, the exception is printed and the button keeps the layout's
            // text.
            buttonShow.setText(Common.getTextLanguage().getString("submit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buttonShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time and passed raw; opening the display is left to the host.
                mListener.displayId(editTextDisplayId.getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: a host without the listener throws ClassCastException here.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void displayId(String displayId);
    }
}
