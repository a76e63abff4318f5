/*
 * Shows an SDK version label, the app key from ApplicationContext and a RecyclerView of every
 * Platform enum value. The host activity must implement OnListFragmentInteractionListener:
 * onAttach stores it, onCreateView hands it with the platform list to
 * AdapterPlatformsRecyclerView, and onDetach clears the field. A text view opens
 * FragmentInstructions as a dialog when tapped.
 */
package com.calrono.www.testmodule.androidx;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.Platform;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class FragmentPlatforms extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1 and is replaced in onCreate when a column-count argument was supplied;
     * onCreateView uses it to choose the layout manager.
     */
    private int mColumnCount = 1;
    /**
     * Assigned in onAttach before the view is built and set to null in onDetach.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentPlatforms() {
    }

    /**
     * Puts the column count in the arguments Bundle so it is still there when the fragment manager
     * recreates the fragment.
     */
    @SuppressWarnings("unused")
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_platforms_list_androidx, container, false);

        RecyclerView rv_list = (RecyclerView) view.findViewById(R.id.rl_list);

        TextView tv_version_value = (TextView) view.findViewById(R.id.tv_forsdkver_value);
        tv_version_value.setText("4.2.6.1");

        TextView tv_appid_value = (TextView) view.findViewById(R.id.tv_appid_value);
        tv_appid_value.setText(ApplicationContext.getAppKey());

        TextView tv_add = (TextView) view.findViewById(R.id.btn_instructions);

        Context context = view.getContext();
        // A count of 1 or less, including 0 or a negative value, gives a single vertical list; a
        // count of 3, for example, gives a three-column grid.
        if (mColumnCount <= 1) {
            rv_list.setLayoutManager(new LinearLayoutManager(context));
        } else {
            rv_list.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // Copies every Platform constant in declaration order into a new ArrayList, which the
        // adapter receives together with the current listener.
        ArrayList<Platform> arrayList = new ArrayList<>();
        for (Platform item : Platform.values()
                ) {
            arrayList.add(item);
        }
        // Set the adapter
        rv_list.setAdapter(new AdapterPlatformsRecyclerView(arrayList, mListener));

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentInstructions fi = new FragmentInstructions();
                // Shown through the host activity's support fragment manager under the tag "DF".
                fi.show(getActivity().getSupportFragmentManager(), "DF");
            }
        });
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails at once with a
        // RuntimeException instead of later when a platform is picked.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the stored activity reference so the detached fragment no longer holds it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Platform platform);
    }
}
