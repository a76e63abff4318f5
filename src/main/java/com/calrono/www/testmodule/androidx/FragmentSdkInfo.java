/*
 * Fills a debug page with device and SDK details from static helpers, shows the debug attribution
 * JSON in an editable box, copies the advertising id to the clipboard on tap, and recolors the box
 * while its text differs from the stored attribute. onCreateView binds every view, fills them and
 * only then registers the listeners. Edits in the box change only its color and are not written
 * anywhere.
 */
package com.calrono.www.testmodule.androidx;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calrono.www.R;
import com.calrono.www.http.FtDeviceParams;
import com.calrono.www.http.FtExtParams;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first engine's twin of the ad strategy engine's page: its own device and attribution params.
 * Shows device and SDK details read once, when the view is created; nothing here refreshes them
 * afterwards.
 */
public class FragmentSdkInfo extends Fragment implements View.OnClickListener, TextWatcher {


    EditText et_attrinfo;
    TextView tv_device_model;
    TextView tv_device_os;
    TextView tv_device_gaid;
    TextView tv_device_gaid_copy;
    TextView tv_sdk_appid;
    TextView tv_sdk_unityver;
    TextView tv_sdk_nativever;
    TextView tv_sdk_isdebug;
    TextView tv_sdk_usernum;

    public FragmentSdkInfo() {
    }

    public static FragmentSdkInfo newInstance(int columnCount) {
        FragmentSdkInfo fragment = new FragmentSdkInfo();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here would add it twice.
        View view = inflater.inflate(R.layout.fragment_sdk_info, container, false);

        et_attrinfo = view.findViewById(R.id.et_attrinfo);
        tv_device_model = view.findViewById(R.id.tv_device_model);
        tv_device_os = view.findViewById(R.id.tv_device_os);
        tv_device_gaid = view.findViewById(R.id.tv_device_gaid);
        tv_sdk_appid = view.findViewById(R.id.tv_sdk_appid);
        tv_sdk_unityver = view.findViewById(R.id.tv_sdk_unityver);
        tv_sdk_nativever = view.findViewById(R.id.tv_sdk_nativever);
        tv_sdk_isdebug = view.findViewById(R.id.tv_sdk_isdebug);
        tv_sdk_usernum = view.findViewById(R.id.tv_sdk_usernum);
        tv_device_gaid_copy = view.findViewById(R.id.tv_device_gaid_copy);

        // Only the copy label gets this fragment as click listener, so onClick needs to check for
        // that one view alone.
        tv_device_gaid_copy.setOnClickListener(this);

        tv_device_model.setText(FtDeviceParams.getDevicebrand() + " " + FtDeviceParams.getDeviceModel());
        tv_device_os.setText(FtDeviceParams.getOsVersion());
        tv_device_gaid.setText(FtDeviceParams.getGaid());
        tv_sdk_appid.setText(ApplicationContext.getAppKey());
        tv_sdk_unityver.setText(ApplicationContext.getUnitySDKVer());
        tv_sdk_nativever.setText("6.0.6");
        tv_sdk_isdebug.setText(ApplicationContext.isIs_test_device() + "");
        // The preference falls back to an empty string when it is absent, so the label shows
        // nothing rather than the text null.
        tv_sdk_usernum.setText(FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("DEVICE_LEVEL_TAG", "") + "");
        JSONObject debugAttribute = FtExtParams.getInstance(getActivity()).getDebugAttribute();
        try {
            String textStr = null;
            // With no debug attribute, textStr stays null and setText(null) leaves the box empty.
            if (debugAttribute != null) {
                // Indent of four spaces; afterTextChanged compares the box against this same
                // toString(4) output, so both must use the same indent or unedited text would
                // count as changed.
                textStr = debugAttribute.toString(4);
            }
            et_attrinfo.setText(textStr);
        } catch (Exception e) {
        }
        // The watcher is added after the box is filled, so the initial setText does not trigger
        // afterTextChanged; the first recolor comes from a user edit.
        et_attrinfo.addTextChangedListener(this);
        return view;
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
        if (v.getId() == tv_device_gaid_copy.getId()) {
            // The GAID is fetched again here rather than copied from the label. The callback does
            // nothing if the fragment has no activity when it fires.
            FtUtil.getGoogleAdIdAndSetId(ApplicationContext.getActivity(), new FtUtil.GetGoogleAdidAndSetIdCallBack() {
                @Override
                public void onResult(String googleAdid, String androidId, int nationNum) {
                    // The fragment may have been detached by the time the id arrives, and
                    // getActivity then returns null.
                    final android.app.Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", googleAdid);
                    cm.setPrimaryClip(mClipData);
                    // The toast is posted through runOnUiThread so that it is shown on the main
                    // thread whichever thread delivers the result.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "已复制GAID:\n" + googleAdid, Toast.LENGTH_LONG).show();
                        }
                    });
                    LogUtil.sendMessageReceiver("已获取并复制GAID: " + googleAdid);
                }
            });
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // The attribute is read again on every edit rather than cached, so the comparison
            // always uses its current value.
            JSONObject debugAttribute = FtExtParams.getInstance(getContext()).getDebugAttribute();
            // 内容与当前调试属性不同时高亮显示
            if (debugAttribute != null && !debugAttribute.toString(4).equalsIgnoreCase(et_attrinfo.getText().toString())) {
                // The comparison ignores letter case, so an edit that only changes case keeps the
                // normal color. When the attribute is null the box always gets the neutral color,
                // whatever its text.
                et_attrinfo.setTextColor(Color.parseColor("#76ff03"));
            } else {
                et_attrinfo.setTextColor(Color.parseColor("#424242"));
            }
        } catch (JSONException e) {
            // If toString(4) throws, the color is left as it was before this edit.
            e.printStackTrace();
        }
    }

}
