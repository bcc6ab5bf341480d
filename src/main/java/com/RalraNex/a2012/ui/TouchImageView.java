package com.RalraNex.a2012.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture starts fitted and centred and can be zoomed with two fingers, between
 * ESCALA_MINIMA and ESCALA_MAXIMA times that size.
 */
public class TouchImageView extends ImageView {

	private static final float ESCALA_MINIMA = 1f;
	private static final float ESCALA_MAXIMA = 4f;

	private Matrix matriz = new Matrix();
	private float escala = ESCALA_MINIMA;
	private ScaleGestureDetector detectorEscala;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float nuevaEscala = Math.max(ESCALA_MINIMA, Math.min(escala * detector.getScaleFactor(), ESCALA_MAXIMA));
				float factor = nuevaEscala / escala;
				escala = nuevaEscala;
				matriz.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Back at the minimum the picture returns to its fitted, centred position.
				if (escala == ESCALA_MINIMA)
					ajustarImagen();
				else
					setImageMatrix(matriz);
				return true;
			}
		});
		ajustarImagen();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor sets the src drawable before this class's fields exist.
		if (matriz != null)
			ajustarImagen();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ajustarImagen();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detectorEscala.onTouchEvent(event);
		return true;
	}

	/**
	 * Fits the picture inside the view, centred, and goes back to the minimum zoom.
	 */
	private void ajustarImagen() {
		escala = ESCALA_MINIMA;
		matriz.reset();
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			RectF imagen = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF vista = new RectF(0, 0, getWidth(), getHeight());
			matriz.setRectToRect(imagen, vista, Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matriz);
	}
}
