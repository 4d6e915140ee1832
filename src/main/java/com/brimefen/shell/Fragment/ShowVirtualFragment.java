/*
 * newInstance stores the display id in the fragment's arguments. When the view is created, the
 * fragment hands its WebView to the host's webViewDisplay field and then asks the host, through
 * showDisplayId, to load the page for the stored id. The host must be a Co2ReportActivity that
 * implements the listener.
 */
package com.brimefen.shell.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brimefen.shell.R;
import com.brimefen.shell.app.Co2ReportActivity;

/**
 * The virtual display page of a display id, loaded by the activity into this fragment's WebView.
 */
public class ShowVirtualFragment extends Fragment {

    private static final String ARG_DISPLAY_ID = "displayId";

    private OnFragmentInteractionListener mListener;

    /**
     * Only the display id goes into the arguments, which the framework keeps when it recreates the
     * fragment. A fragment made with the bare constructor has null arguments, and onCreateView
     * then fails.
     */
    public static ShowVirtualFragment newInstance(String displayId, String param2) {
        ShowVirtualFragment fragment = new ShowVirtualFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DISPLAY_ID, displayId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_virtual, container, false);
        ((Co2ReportActivity) getActivity()).webViewDisplay = view.findViewById(R.id.webViewDisplay);
        // Comes after the WebView field is set, so the host loads the page into this fragment's
        // view. It runs again on each view creation.
        mListener.showDisplayId(getArguments().getString(ARG_DISPLAY_ID));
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
        void showDisplayId(String displayId);

        void onFragmentInteraction(Uri uri);
    }
}
