package com.calrono.www.testmodule.androidx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.calrono.www.R;

/** How to read and use the debug screens, opened from the platforms page. */
public class FragmentInstructions extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.test_instructions)
                .setMessage(R.string.test_instructions_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
