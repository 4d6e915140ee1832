/*
 * newInstance keeps the start and end days in the fragment's arguments. onCreateView first wires
 * the two graphs and two total labels into the host activity's fields, and only then calls
 * showGraphCustom with the stored days, because the host draws into those fields.
 * ReportFragmentShowMonth writes the same four fields, so the host draws into whichever of the two
 * views was created last.
 */
package com.brimefen.shell.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimefen.shell.R;
import com.brimefen.shell.app.Co2ReportActivity;

/**
 * CO2 and fuel per day from the start day to the end day, drawn by the activity into this
 * fragment's graphs and totals.
 */
public class ReportFragmentShowCustom extends Fragment {

    private static final String ARG_START_DAY = "startDay";
    private static final String ARG_END_DAY = "endDay";

    private OnFragmentInteractionListener mListener;

    /**
     * The framework keeps a fragment's arguments when it recreates it, so the days survive that. A
     * fragment made with the bare constructor has null arguments, and onCreateView would then
     * fail.
     */
    public static ReportFragmentShowCustom newInstance(String startDay, String endDay) {
        ReportFragmentShowCustom fragment = new ReportFragmentShowCustom();
        Bundle args = new Bundle();
        args.putString(ARG_START_DAY, startDay);
        args.putString(ARG_END_DAY, endDay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_graph, container, false);
        Co2ReportActivity activity = (Co2ReportActivity) getActivity();
        // The four fields must be set before the listener call below, or the host would draw into
        // views from an earlier fragment or into null.
        activity.curveGraphView = view.findViewById(R.id.curveGraphViewCo2);
        activity.curveGraphView_1 = view.findViewById(R.id.curveGraphViewFuel);
        activity.textViewTotalCo2 = view.findViewById(R.id.textViewTotalCo2);
        activity.textViewTotalFuel = view.findViewById(R.id.textViewTotalFuel);
        // This runs on every view creation, so coming back to this fragment draws the report
        // again.
        mListener.showGraphCustom(getArguments().getString(ARG_START_DAY), getArguments().getString(ARG_END_DAY));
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
        void showGraphCustom(String startDay, String endDay);
    }
}
