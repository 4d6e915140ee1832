/*
 * newInstance keeps the start month in the fragment's arguments. When the view is created, it
 * points the host's two graph fields and two total fields at this layout, then calls
 * showReportMonth with the stored start. The host draws into those fields, so they must be set
 * first. It shares the layout and the four field names with ReportFragmentShowCustom.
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
 * Twelve months of CO2 and fuel from the start month, drawn by the activity into this fragment's
 * graphs and totals.
 */
public class ReportFragmentShowMonth extends Fragment {

    private static final String ARG_START_DAY = "startDay";

    private OnFragmentInteractionListener mListener;

    /**
     * Only the start is put into the arguments, which the framework keeps across recreation;
     * without newInstance, getArguments returns null and onCreateView fails.
     */
    public static ReportFragmentShowMonth newInstance(String startDay, String param2) {
        ReportFragmentShowMonth fragment = new ReportFragmentShowMonth();
        Bundle args = new Bundle();
        args.putString(ARG_START_DAY, startDay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_graph, container, false);
        Co2ReportActivity activity = (Co2ReportActivity) getActivity();
        // Same fields as the custom report, so whichever of the two fragments built its view last
        // receives the host's drawing.
        activity.curveGraphView = view.findViewById(R.id.curveGraphViewCo2);
        activity.curveGraphView_1 = view.findViewById(R.id.curveGraphViewFuel);
        activity.textViewTotalCo2 = view.findViewById(R.id.textViewTotalCo2);
        activity.textViewTotalFuel = view.findViewById(R.id.textViewTotalFuel);
        // Called after the fields are set, and again on every view creation, so the graphs are
        // redrawn each time the view is rebuilt.
        mListener.showReportMonth(getArguments().getString(ARG_START_DAY));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: a host lacking the listener fails here with ClassCastException.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void showReportMonth(String startDay);
    }
}
