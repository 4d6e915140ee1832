/*
 * Reuses the list layout and gives its RecyclerView to the host in recyclerViewListOil, the same
 * field LastOilFragment sets, so the host's list code serves both screens. Before asking the host
 * for the report, it replaces the shared AppActivity.jsonArraySimulation with a new empty array,
 * which the simulation row adapter reads later.
 */
package com.brimefen.shell.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimefen.shell.R;
import com.brimefen.shell.app.AppActivity;
import com.brimefen.shell.app.Co2ReportActivity;

import org.json.JSONArray;

/**
 * The user's saved simulations, listed by the activity into this fragment's RecyclerView.
 */
public class ReportSimulationFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_list, container, false);
        ((Co2ReportActivity) getActivity()).recyclerViewListOil = view.findViewById(R.id.recycleList);
        // The query appends every vehicle to this array, so earlier results are cleared first.
        AppActivity.jsonArraySimulation = new JSONArray();
        // Comes after both the field and the array are set, because the host's report writes into
        // each of them.
        mListener.reportSimulation();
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
        void reportSimulation();
    }
}
