/*
 * Builds its whole UI in code: a horizontal row of bordered TextView boxes and, added after that
 * row so it lies on top, an EditText whose text and background are transparent and which receives
 * the touches and keystrokes. A TextWatcher on that EditText copies its text into the boxes, one
 * character per box, and forwards it to the optional OnCodeFinishListener. setEnabled keeps the
 * field and the boxes in step.
 */
package com.selnolin.weilide.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row of six boxes for a numeric code or pay password. Typing goes into one transparent EditText
 * laid over the boxes; each box shows one digit.
 * The listener gets every change and, once all six digits are in, onComplete.
 */
public class VerificationCodeView extends RelativeLayout {

    /**
     * This constant sets both the number of boxes and the LengthFilter limit, so the text can
     * never hold more characters than there are boxes to show them.
     */
    private static final int CODE_LENGTH = 6;

    private EditText mEditText;
    private TextView[] mBoxes = new TextView[CODE_LENGTH];
    private OnCodeFinishListener onCodeFinishListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Converts dp to whole pixels by adding 0.5 and truncating: 45 dp at density 2.0 is 90.0,
     * which gives 90, and 1 dp at density 1.5 is 1.5 + 0.5 = 2.0, which gives 2.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init(Context context) {
        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(1), Color.parseColor("#D8D8D8"));
            border.setCornerRadius(dp(4));
            box.setBackground(border);
            // Width 0 with weight 1 splits the row's width evenly between the boxes after the
            // margins, so the boxes stretch with the view while their height stays 45 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(45), 1);
            if (i > 0) {
                // Only the gaps between boxes get a margin, so the outer edges of the row line up
                // with the view.
                lp.leftMargin = dp(8);
            }
            boxRow.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(boxRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Because it is added after the box row, this RelativeLayout draws it above the boxes and
        // it takes the taps that open the keyboard. Its 45 dp height matches the boxes so it
        // covers them exactly.
        mEditText = new EditText(context);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A paste longer than six characters is cut to its first six.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setLongClickable(false);
        LayoutParams editParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
        addView(mEditText, editParams);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Boxes past the end of the text are cleared, so deleting a digit empties the
                    // last filled box.
                    mBoxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
                }
                if (onCodeFinishListener != null) {
                    onCodeFinishListener.onTextChange(VerificationCodeView.this, content);
                    // This fires on every change that leaves exactly six characters, so deleting
                    // the last digit of a full code and typing it again calls onComplete a second
                    // time.
                    if (content.length() == CODE_LENGTH) {
                        onCodeFinishListener.onComplete(VerificationCodeView.this, content);
                    }
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // View.setEnabled does not pass down to children, so the field and each box are set by
        // hand; a disabled EditText accepts no typing.
        mEditText.setEnabled(enabled);
        for (TextView box : mBoxes) {
            box.setEnabled(enabled);
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    public interface OnCodeFinishListener {
        /**
         * Every change of the input, including deletions.
         */
        void onTextChange(View view, String content);

        /**
         * All six digits entered.
         */
        void onComplete(View view, String content);
    }
}
