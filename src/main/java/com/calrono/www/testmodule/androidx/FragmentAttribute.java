/*
 * Lets a user view and edit debug attribution data as JSON text. onCreateView fills the EditText
 * with the cached debug attribution from FtExtParams, pretty-printed with four-space indents, and
 * a TextWatcher recolors the text whenever it stops matching that cache. Pressing save parses the
 * text, turning empty input into an empty object, writes it back in indented form, and stores its
 * compact string through FORADSSDKLogical's shared-preferences helper under the debug-attribution
 * key. A successful save resets the text color to grey.
 */
package com.calrono.www.testmodule.androidx;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calrono.www.R;
import com.calrono.www.context.Const;
import com.calrono.www.http.FtExtParams;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.Platform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment for viewing and editing the debug attribution data.
 */
public class FragmentAttribute extends Fragment implements View.OnClickListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1 and is replaced in onCreate when a column-count argument was supplied.
     */
    private int mColumnCount = 1;
    Button btn_save;
    EditText et_attrinfo;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentAttribute() {
    }

    /**
     * Puts the column count in the arguments Bundle so it is still there when the fragment manager
     * recreates the fragment, and onCreate reads it back.
     */
    @SuppressWarnings("unused")
    public static FragmentAttribute newInstance(int columnCount) {
        FragmentAttribute fragment = new FragmentAttribute();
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
        View view = inflater.inflate(R.layout.fragment_attribute, container, false);

        et_attrinfo = (EditText) view.findViewById(R.id.et_attrinfo);
        btn_save = (Button) view.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        // Any failure here, including a null cache that makes toString(4) throw, is caught and
        // only logged, so the field stays empty.
        try {
            et_attrinfo.setText(FtExtParams.getInstance(getActivity()).getDebugAttribute().toString(4));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Highlight the text when it differs from the cached attribution data
        et_attrinfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    JSONObject cacheJSOB = FtExtParams.getInstance(getContext()).getDebugAttribute();
                    // Compares against the same four-space form used to fill the field and ignores
                    // case, so freshly loaded text stays grey; any edit that makes it differ turns
                    // it green, and a null cache always keeps it grey.
                    if (cacheJSOB != null && !cacheJSOB.toString(4).equalsIgnoreCase(et_attrinfo.getText().toString())) {
                        et_attrinfo.setTextColor(Color.parseColor("#76ff03"));
                    } else {
                        et_attrinfo.setTextColor(Color.parseColor("#424242"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private String getCacheAttr() {
        return FtExtParams.getInstance(getContext()).getDebugAttribute().toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_save.getId()) {
            String addstring = et_attrinfo.getText().toString();
            JSONObject addJSONObject;
            // Empty input is saved as an empty JSON object instead of being sent to the parser.
            if (TextUtils.isEmpty(addstring)) {
                addJSONObject = new JSONObject();
            } else {
                try {
                    addJSONObject = new JSONObject(addstring);
                } catch (JSONException e) {
                    // Invalid JSON shows an error toast and returns before the field is
                    // reformatted or anything is saved.
                    Toast.makeText(getContext(), "归因数据格式有误!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            try {
                // Normalizes the field to the four-space form; this setText also fires the
                // TextWatcher, and saveAttribute sets the color back to grey only when the save
                // succeeds.
                et_attrinfo.setText(addJSONObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveAttribute(addJSONObject);
        }

    }

    private void saveAttribute(JSONObject addJSONObject) {
        // Without the shared helper nothing is stored and a failure toast is shown; the
        // reformatted text stays in the field with whatever color the watcher gave it.
        if (FORADSSDKLogical.mSharedPreferencesHelper == null) {
            Toast.makeText(getContext(), "保存归因数据失败!", Toast.LENGTH_LONG).show();
            return;
        }
        // Stores the compact string, not the indented text shown in the field.
        FORADSSDKLogical.mSharedPreferencesHelper.put(Const.SP_KEY_DEBUG_ATTRIBUTION, addJSONObject.toString());
        Toast.makeText(getContext(), "保存归因数据成功!", Toast.LENGTH_LONG).show();
        et_attrinfo.setTextColor(Color.parseColor("#424242"));
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Platform platform);
    }
}
