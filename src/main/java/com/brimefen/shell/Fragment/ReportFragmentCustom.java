/*
 * Stores its input field in the host's editTextStartDay field as soon as the view is built and
 * labels the button from the language JSON. On a tap it calls the host's ShowReportCustom, but
 * only when the field has the yyyy-MM-dd shape. The day is not passed as an argument; the host
 * reads it from the field it was given. The host must be a Co2ReportActivity that implements the
 * listener.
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
import com.brimefen.shell.app.Co2ReportActivity;
import com.brimefen.shell.common.Common;

import org.json.JSONException;

/**
 * Asks for the start day (yyyy-MM-dd) of a fifteen-day report; the activity reads the day from
 * its editTextStartDay.
 */
public class ReportFragmentCustom extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_custom, container, false);
        final EditText editTextStartDay = view.findViewById(R.id.editTextStartDay);
        ((Co2ReportActivity) getActivity()).editTextStartDay = editTextStartDay;
        Button buttonShow = view.findViewById(R.id.buttonShowCustom);
        try {
            buttonShow.setText(Common.getTextLanguage().getString("submit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buttonShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Common.get15Days splits the value on "-" into year, month and day.
                if (!editTextStartDay.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}")) {
                    // matches needs the whole text to fit, so spaces around the day fail. Only
                    // digit counts are checked, so a month of 99 still passes. On failure the hint
                    // is shown as the error and the host is not called.
                    editTextStartDay.setError(editTextStartDay.getHint());
                    return;
                }
                mListener.ShowReportCustom();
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
        void ShowReportCustom();
    }
}
