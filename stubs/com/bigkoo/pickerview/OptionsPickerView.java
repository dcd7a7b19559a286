/*
 * Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which no registry
 * here serves. A panel at the bottom of the activity with a title, "取消" and "确定", and one wheel
 * (android.widget.NumberPicker) per list: one list, or two linked lists where the second follows
 * the first. An item shows its getPickerViewText() where it has one, else its toString(), followed
 * by the label. "确定" reports the chosen indices to OnOptionsSelectListener and closes the panel.
 */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final ViewGroup mDecorView;
    private final LinearLayout mRootView;
    private final TextView mTitleView;
    private final NumberPicker mWheel1;
    private final NumberPicker mWheel2;
    private ArrayList<T> mItems1;
    private ArrayList<ArrayList<T>> mItems2;
    private String mLabel = "";
    private boolean mCyclic1;
    private boolean mCyclic2;
    private OnOptionsSelectListener mOnOptionsSelectListener;
    private OnDismissListener mOnDismissListener;

    public OptionsPickerView(Context context) {
        mDecorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);
        mRootView.setClickable(true);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(0xFFEEEEEE);
        Button cancelBtn = new Button(context);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(Color.BLACK);
        Button submitBtn = new Button(context);
        submitBtn.setText("确定");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOptionsSelectListener != null) {
                    mOnOptionsSelectListener.onOptionsSelect(mWheel1.getValue(),
                            mWheel2.getVisibility() == View.VISIBLE ? mWheel2.getValue() : 0, 0);
                }
                dismiss();
            }
        });
        topBar.addView(cancelBtn);
        topBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        topBar.addView(submitBtn);
        mRootView.addView(topBar);

        LinearLayout wheels = new LinearLayout(context);
        mWheel1 = new NumberPicker(context);
        mWheel2 = new NumberPicker(context);
        mWheel1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mWheel2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(mWheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mWheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mRootView.addView(wheels);
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mItems2 != null) {
                    setWheel(mWheel2, mItems2.get(newVal), mCyclic2);
                }
            }
        });
    }

    public void setPicker(ArrayList<T> optionsItems) {
        setPicker(optionsItems, null, false);
    }

    /**
     * The linkage flag is ignored, so a second list always follows the first wheel, whereas the
     * library links the wheels only when it is true.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        mItems1 = options1Items;
        mItems2 = options2Items;
        setSelectOptions(0, 0, 0);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setLabels(String label) {
        mLabel = label;
        setSelectOptions(mWheel1.getValue(), mWheel2.getValue(), 0);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    /**
     * The third flag is ignored because the stub has no third wheel, and the third index reported
     * on confirm is always 0.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic1 = cyclic1;
        mCyclic2 = cyclic2;
        setSelectOptions(mWheel1.getValue(), mWheel2.getValue(), 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        setWheel(mWheel1, mItems1, mCyclic1);
        mWheel1.setValue(option1);
        mWheel2.setVisibility(mItems2 == null ? View.GONE : View.VISIBLE);
        if (mItems2 != null) {
            setWheel(mWheel2, mItems2.get(mWheel1.getValue()), mCyclic2);
            mWheel2.setValue(option2);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOnOptionsSelectListener = listener;
    }

    public OptionsPickerView<T> setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public void show() {
        if (!isShowing()) {
            mDecorView.addView(mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public boolean isShowing() {
        return mRootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            mDecorView.removeView(mRootView);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(this);
            }
        }
    }

    private void setWheel(NumberPicker wheel, List<T> items, boolean cyclic) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            texts[i] = getText(items.get(i)) + mLabel;
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setWrapSelectorWheel(cyclic);
    }

    /**
     * Any item with a public getPickerViewText method is read by reflection here, whereas the
     * library takes that text only from items implementing its IPickerViewData interface.
     */
    private String getText(T item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
