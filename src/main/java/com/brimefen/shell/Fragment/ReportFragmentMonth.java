/*
 * Labels the button from the language JSON and, on each tap, passes the typed start month to the
 * host's showMonth when it has the yyyy-MM shape. Otherwise the field shows its hint as an error
 * and the host is not called. Unlike the custom-report form, the value travels as an argument, so
 * the host needs no reference to the input field.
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
 * Asks for the first month (yyyy-MM) of a twelve-month report.
 */
public class ReportFragmentMonth extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_month, container, false);
        final EditText editTextStartMonth = view.findViewById(R.id.editTextStartMonth);
        Button buttonShow = view.findViewById(R.id.buttonShowMonth);
        try {
            buttonShow.setText(Common.getTextLanguage().getString("submit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buttonShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so each tap checks whatever the field holds at that moment.
                String startMonth = editTextStartMonth.getText().toString();
                // The report code splits the value on "-" into year and month.
                if (!startMonth.matches("\\d{4}-\\d{2}")) {
                    // The pattern checks only the shape: months such as 00 or 13 pass, while any
                    // leading or trailing space fails the whole-string match.
                    editTextStartMonth.setError(editTextStartMonth.getHint());
                    return;
                }
                mListener.showMonth(startMonth);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: a host that lacks the listener throws ClassCastException here.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void showMonth(String startDay);
    }
}
