/*
 * Draws a filled triangle that points up, with its base along the bottom edge and its tip at the
 * top centre. DhToolTipView uses it as the upper pointer. The colour starts as tooltips_body_main
 * and setTriangleViewColor replaces it from a colour resource id.
 */
package com.ixlato.lib.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

class TriangleViewTop extends View {

    private Path mPath;
    private Paint mColorBody;


    public TriangleViewTop(Context context) {
        super(context);
        init();
    }

    public TriangleViewTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TriangleViewTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mPath = new Path();
        mColorBody = new Paint();
        mColorBody.setColor(ContextCompat.getColor(getContext(),R.color.tooltips_body_main));
        // CornerPathEffect rounds the corners by the tooltips_radius_float dimension, in pixels.
        mColorBody.setPathEffect(new CornerPathEffect(
                getResources().getDimensionPixelOffset(R.dimen.tooltips_radius_float)
        ));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The path is rebuilt from the current size on each draw. A 20x10 view gives (0,10) to
        // (20,10) to (10,0) and back, and integer division places an odd width's tip just left of
        // centre.
        mPath.reset();
        mPath.moveTo(0,height);
        mPath.lineTo(width,height);
        mPath.lineTo(width/2,0);
        mPath.lineTo(0,height);
        mPath.close();

        canvas.drawPath(mPath,mColorBody);
    }

    /**
     * Expects a colour resource id and resolves it here. The new colour appears on the next draw.
     */
    public void setTriangleViewColor(int color) {
        mColorBody.setColor(ContextCompat.getColor(getContext(), color));
    }
}
