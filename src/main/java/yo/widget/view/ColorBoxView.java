package yo.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import yo.lib.android.util.DisplayUtil;

public class ColorBoxView extends View {
    private Rect bounds;
    private Paint framePaint;
    private Paint fillPaint;

    public ColorBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.BLACK);
        // Twice the 1 dp frame: the stroke is centred on the view's edge, where half of it is clipped.
        framePaint.setStrokeWidth(2 * DisplayUtil.dpToPx(getContext(), 1));
        
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        // Empty until the first onSizeChanged, so nothing shows before layout.
        bounds = new Rect(0, 0, 0, 0);
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The rect spans the whole view, and the stroke is centred on its edge, so half the stroke
        // falls outside the view and is clipped, leaving the 1 dp frame.
        bounds = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill is drawn first so the frame stroke lands on top of its edge.
        canvas.drawRect(bounds, fillPaint);
        canvas.drawRect(bounds, framePaint);
    }
}
