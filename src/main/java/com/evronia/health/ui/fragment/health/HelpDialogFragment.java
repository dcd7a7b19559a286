/*
 * Supplies a help dialog with a title, a message from a string resource and one confirm button.
 */
package com.evronia.health.ui.fragment.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evronia.health.R;

/**
 * 使用帮助对话框
 */
public class HelpDialogFragment extends DialogFragment {

    public static HelpDialogFragment newInstance() {
        return new HelpDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built in onCreateDialog so the DialogFragment can recreate it after a configuration
        // change; the null listener lets the button simply dismiss it.
        return new AlertDialog.Builder(getActivity())
                .setTitle("使用帮助")
                .setMessage(R.string.health_help_txt)
                .setPositiveButton("知道了", null)
                .create();
    }
}
