package com.RalraNex.a2012.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that lowers its text size, from the size it was given down to TAMANO_MINIMO pixels,
 * until the text fits its width, its height and its maximum number of lines.
 */
public class AutoResizeTextView extends TextView {

	private static final float TAMANO_MINIMO = 8;

	/**
	 * Text size set by the layout or the style; the text never grows beyond it.
	 */
	private float tamanoMaximo;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tamanoMaximo = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ajustarTexto(w, h);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		ajustarTexto(getWidth(), getHeight());
	}

	private void ajustarTexto(int ancho, int alto) {
		int anchoTexto = ancho - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int altoTexto = alto - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// Called from the TextView constructor too, before the view has a size or tamanoMaximo.
		if (anchoTexto <= 0 || altoTexto <= 0 || tamanoMaximo <= 0)
			return;

		TextPaint paint = new TextPaint(getPaint());
		float tamano = tamanoMaximo;
		while (tamano > TAMANO_MINIMO) {
			paint.setTextSize(tamano);
			StaticLayout layout = new StaticLayout(getText(), paint, anchoTexto, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
			// getMaxLines is -1 when the lines are not limited.
			if (layout.getHeight() <= altoTexto && (getMaxLines() < 0 || layout.getLineCount() <= getMaxLines()))
				break;
			tamano--;
		}
		if (tamano != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(tamano, TAMANO_MINIMO));
	}
}
