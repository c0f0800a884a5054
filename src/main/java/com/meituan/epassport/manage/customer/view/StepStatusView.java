/*
 * Three-step progress bar whose current step is read once from the stepIndex XML attribute and
 * applied in the constructor. Steps before the current one show as completed, the current one as
 * selected and later ones as unselected. Numbers are set only on steps that still show them, and
 * titles are set afterwards through the per-step text setters.
 */
package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StyleableAttrs;
import com.meituan.epassport.manage.ViewIds;

public class StepStatusView extends ConstraintLayout {
    private StepItemView firstStep;
    private StepItemView secondStep;
    private StepItemView thirdStep;
    /**
     * Zero-based index from stepIndex, default 0; no method here changes it after construction.
     */
    private int currentStep;

    public StepStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        // updateSteps needs the child views found by initAttributes, so these two calls must stay
        // in this order.
        updateSteps();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.stepStatusView);
        currentStep = typedArray.getInteger(StyleableAttrs.stepIndex, 0);
        typedArray.recycle();
        LayoutInflater.from(getContext()).inflate(LayoutIds.stepStatusView, this, true);
        firstStep = findViewById(ViewIds.firstStep);
        secondStep = findViewById(ViewIds.secondStep);
        thirdStep = findViewById(ViewIds.thirdStep);
    }

    private void updateSteps() {
        setVisibility(VISIBLE);
        // An index outside 0 to 2 matches no case and leaves the children as the layout inflated
        // them.
        switch (currentStep) {
            case 0:
                firstStep.setStepOne();
                firstStep.setStatus(StepState.SELECTED);
                secondStep.setStepTwo();
                secondStep.setStatus(StepState.UNSELECTED);
                thirdStep.setStepThree();
                thirdStep.setStatus(StepState.UNSELECTED);
                break;
            case 1:
                // Completed steps skip their number setter because COMPLETED hides the number.
                firstStep.setStatus(StepState.COMPLETED);
                secondStep.setStepTwo();
                secondStep.setStatus(StepState.SELECTED);
                thirdStep.setStepThree();
                thirdStep.setStatus(StepState.UNSELECTED);
                break;
            case 2:
                firstStep.setStatus(StepState.COMPLETED);
                secondStep.setStatus(StepState.COMPLETED);
                thirdStep.setStepThree();
                thirdStep.setStatus(StepState.SELECTED);
                break;
        }
    }

    public void setFirstStepText(@StringRes int string) {
        firstStep.setText(string);
    }

    public void setFirstStepText(String string) {
        firstStep.setText(string);
    }

    public void setSecondStepText(@StringRes int string) {
        secondStep.setText(string);
    }

    public void setSecondStepText(String string) {
        secondStep.setText(string);
    }

    public void setThirdStepText(@StringRes int string) {
        thirdStep.setText(string);
    }

    public void setThirdStepText(String string) {
        thirdStep.setText(string);
    }

}
