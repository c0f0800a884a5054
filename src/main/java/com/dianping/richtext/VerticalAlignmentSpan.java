/*
 * Shifts a run's baseline to the middle or bottom of a line of the given maximum height, using the
 * same offset for measuring and drawing so that layout and rendering agree.
 */
package com.dianping.richtext;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class VerticalAlignmentSpan extends MetricAffectingSpan {
	int maxHeight = 0;
	// 0 = baseline, 1 = middle, 2 = bottom
	int verticalAligment = 0;

	public VerticalAlignmentSpan() {
	}

	/**
	 * create a VerticalAligmentSpan
	 * 
	 * @param maxHeight
	 *            max text line height
	 * @param verticalAligmnet
	 *            the vertical alignment of the span run
	 */
	public VerticalAlignmentSpan(int maxHeight, int verticalAligmnet) {
		this.maxHeight = maxHeight;
		this.verticalAligment = verticalAligmnet;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Ascent is negative: with ascent -30 and maxHeight 50, mode 1 gives an offset of 10 and
		// mode 2 gives 20, while any other mode leaves 0.
		float offset = 0.0f;
		if (verticalAligment == 1) {
			offset = (ds.getFontMetrics().ascent + maxHeight) / 2.0f;
		} else if (verticalAligment == 2) {
			offset = ds.getFontMetrics().ascent + maxHeight;
		}

		// The offset is taken from the existing shift, and the int cast truncates any fraction.
		ds.baselineShift = (int) (ds.baselineShift - offset);
	}

	@Override
	public void updateMeasureState(TextPaint ds) {
		float offset = 0.0f;
		if (verticalAligment == 1) {
			offset = (ds.getFontMetrics().ascent + maxHeight) / 2.0f;
		} else if (verticalAligment == 2) {
			offset = ds.getFontMetrics().ascent + maxHeight;
		}
		ds.baselineShift = (int) (ds.baselineShift - offset);
	}
}
