/*
 * Dialog asking whether blood sugar is measured before or after a meal, which then opens
 * BloodSugarListActivity with that choice. newInstance stores the caller's bundle as the fragment
 * arguments, and onCreate reads them back into the bundle field. onClick adds a "type" entry to
 * that same bundle and copies it into the launch intent.
 */
package com.evronia.health.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evronia.health.R;
import com.evronia.health.ui.activity.home.BloodSugarListActivity;

/**
 * 选择测量血糖的类型对话框
 */
public class GLUSelectDialog extends DialogFragment implements View.OnClickListener {

    public static final int REQUEST_CODE_GLU_TYPE = 111;

    public static final String TIME_TYPE_MEAL_BEFORE = "mealBefore";
    public static final String TIME_TYPE_MEAL_AFTER = "mealAfter";

    /**
     * The arguments given to newInstance, kept by the fragment when the system restores it.
     * onClick writes "type" into it, so newInstance must receive a non-null bundle.
     */
    private Bundle bundle;

    /**
     * Passing the bundle as arguments lets it survive the fragment being recreated.
     */
    public static GLUSelectDialog newInstance(Bundle b) {
        GLUSelectDialog dialog = new GLUSelectDialog();
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // Back presses and outside taps do not close the dialog; only the close button or a meal
        // choice does.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dia_glu_select, container, false);

        // title
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("测量血糖");

        rootView.findViewById(R.id.ibtn_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_meal_before).setOnClickListener(this);
        rootView.findViewById(R.id.btn_meal_after).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Created on every click, but only the two meal buttons start it.
        Intent intent = new Intent(getActivity(),BloodSugarListActivity.class);
        switch (v.getId()) {
            case R.id.ibtn_close:
                dismissDialog();
                break;
            case R.id.btn_meal_before:
                // "0" is sent for before a meal and "1" for after.
                bundle.putString("type","0");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                dismissDialog();
                break;
            case R.id.btn_meal_after:
                bundle.putString("type","1");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private void dismissDialog() {
        // dismiss is called only while the dialog is visible.
        if (isVisible()) {
            dismiss();
        }
    }
}
