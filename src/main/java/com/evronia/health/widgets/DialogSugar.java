/*
 * Shows a two-choice dialog built from the dia_glu_select layout and reports the pressed button
 * through the listeners given to the constructor. The meal-before button goes to onListenerOK and
 * the meal-after button to onListenerCancle, and either closes the dialog afterwards. The close
 * button only dismisses, calling neither listener.
 */
package com.evronia.health.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evronia.health.R;

public class DialogSugar extends AlertDialog {

    private View.OnClickListener onListenerOK;
    private View.OnClickListener onListenerCancle;

    public DialogSugar(Context context, View.OnClickListener onListenerOK, View.OnClickListener onListenerCancle) {
        super(context);
        this.onListenerOK = onListenerOK;
        this.onListenerCancle = onListenerCancle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_glu_select);

        ((TextView) findViewById(R.id.tv_title)).setText("血糖");

        // Closing here skips both callbacks, so the caller gets no result from it.
        findViewById(R.id.ibtn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btn_meal_before).setOnClickListener(sureListener);
        findViewById(R.id.btn_meal_after).setOnClickListener(cancleListener);
    }

    /**
     * Field initializers run during construction, so this listener exists before onCreate wires
     * it.
     */
    private View.OnClickListener sureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null listener is allowed, and the dialog still dismisses.
            if (DialogSugar.this.onListenerOK != null) {
                onListenerOK.onClick(v);
            }
            dismiss();
        }
    };
    private View.OnClickListener cancleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DialogSugar.this.onListenerCancle != null) {
                onListenerCancle.onClick(v);
            }
            dismiss();
        }
    };

}
