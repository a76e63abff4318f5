/*
 * Lists every PlatformTemplate constant in a RecyclerView, one row per value in declaration order.
 * The rows form a single column or a grid, depending on the column count given to newInstance. The
 * hosting context must implement OnListFragmentInteractionListener: onAttach stores it,
 * onCreateView hands it to the adapter, and onDetach clears the field.
 */
package com.calrono.www.adstrategy.testmodule.androidx;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;

import java.util.ArrayList;

public class FragmentPlatforms extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1 when the fragment is created without arguments.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    /**
     * The column count travels in the arguments bundle, so it survives when the system recreates
     * the fragment, and onCreate reads it back.
     */
    public static FragmentPlatforms newInstance(int columnCount) {
        FragmentPlatforms fragment = new FragmentPlatforms();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_platforms_list_androidx, container, false);

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rl_list);
        Context context = view.getContext();
        // Zero, negative values and 1 all give a vertical list; for example, 3 gives a
        // three-column grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        ArrayList<PlatformTemplate> platformTemplates = new ArrayList<>();
        PlatformTemplate[] values = PlatformTemplate.values();
        for (PlatformTemplate platformTemplate:
                values) {
            platformTemplates.add(platformTemplate);
        }
        // mListener is read here, after onAttach has stored the host, so the adapter receives that
        // host.
        recyclerView.setAdapter(new AdapterPlatformsRecyclerView(platformTemplates, mListener));
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Fails at attach time with a RuntimeException when the host cannot receive item
            // clicks.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(PlatformTemplate item);
    }
}
