/*
 * Draws a filled triangle that points down, spanning the full width along the top edge with its
 * tip at the bottom centre. DhToolTipView uses it as the lower pointer. The colour starts as
 * tooltips_body_main and can be replaced from a colour resource id.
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

class TriangleViewBottom extends View {

    private Path mPath;
    private Paint mColorBody;

    public TriangleViewBottom(Context context) {
        super(context);
        init();
    }

    public TriangleViewBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TriangleViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mPath = new Path();
        mColorBody = new Paint();
        mColorBody.setColor(ContextCompat.getColor(getContext(), R.color.tooltips_body_main));
        // CornerPathEffect rounds the triangle's corners by the tooltips_radius_float dimension,
        // in pixels.
        mColorBody.setPathEffect(new CornerPathEffect(
             getResources().getDimensionPixelOffset(R.dimen.tooltips_radius_float)
        ));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The path is rebuilt from the current size on each draw. For a 20x10 view it runs from
        // (0,0) to (20,0) to (10,10) and back; an odd width rounds the tip down.
        mPath.reset();
        mPath.moveTo(0,0);
        mPath.lineTo(width,0);
        mPath.lineTo( width/2,height);
        mPath.lineTo(0,0);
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
