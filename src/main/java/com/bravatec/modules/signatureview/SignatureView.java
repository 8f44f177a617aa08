/*
 * Records finger strokes as two parallel lists, where path i is drawn with paint i, and redraws
 * all of them in order in onDraw. A down event opens a new path whose paint snapshots the current
 * width and colour; move and up events extend the newest path with straight segments. getSignature
 * renders the strokes into a bitmap cropped to their bounds, and clearSignature empties both
 * lists.
 */
package com.bravatec.modules.signatureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing surface for a signature. Each touch stroke keeps the colour and width that were current
 * when it started.
 */
public class SignatureView extends View {

    /**
     * Kept in lockstep with mPaints: every add and clear touches both lists, so onDraw can pair
     * them by index.
     */
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();
    private float mStrokeWidth = 8f;
    private int mColor = Color.BLACK;

    public SignatureView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mPaths.size(); i++) {
            canvas.drawPath(mPaths.get(i), mPaints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(mStrokeWidth);
                paint.setColor(mColor);
                Path path = new Path();
                path.moveTo(x, y);
                mPaths.add(path);
                mPaints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each move or up event adds one straight segment to the newest path, with no
                // smoothing between samples.
                mPaths.get(mPaths.size() - 1).lineTo(x, y);
                break;
            default:
                return false;
        }
        // Only handled events redraw. Returning true on the down event keeps the rest of the
        // gesture coming to this view.
        invalidate();
        return true;
    }

    /**
     * What is drawn, on a transparent bitmap cropped to the strokes, each widened by half its
     * width; with nothing drawn, a transparent bitmap of the view's size.
     */
    public Bitmap getSignature() {
        RectF bounds = new RectF();
        RectF stroke = new RectF();
        for (int i = 0; i < mPaths.size(); i++) {
            mPaths.get(i).computeBounds(stroke, true);
            // Example: an 8px stroke whose path spans x 10..50 is widened by 4 on each side to
            // 6..54, so its round caps are not clipped.
            float half = mPaints.get(i).getStrokeWidth() / 2;
            stroke.inset(-half, -half);
            bounds.union(stroke);
        }
        // union adopts the first stroke's box while bounds is still empty, so bounds stays empty
        // only when there are no strokes.
        if (bounds.isEmpty()) {
            bounds.set(0, 0, getWidth(), getHeight());
        }
        Rect crop = new Rect();
        // Grows the box to whole pixels, e.g. 5.5..54.2 becomes 5..55, a width of 50.
        bounds.roundOut(crop);
        Bitmap signature = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(signature);
        // Moves the crop's top-left corner to the bitmap origin. draw() also paints any view
        // background under the strokes.
        canvas.translate(-crop.left, -crop.top);
        draw(canvas);
        return signature;
    }

    public void clearSignature() {
        mPaths.clear();
        mPaints.clear();
        invalidate();
    }

    public void setStroke(int width) {
        mStrokeWidth = width;
    }

    public void updateFontColor(int color) {
        mColor = color;
    }
}
