/*
 * Draws a graph into an offscreen bitmap sized to the view, then copies it onto the view's canvas.
 * prepareData rebuilds the bitmap and asks the handler to paint into it. renderOnDraw only copies
 * the bitmap, and after prepareNoData drops it nothing is drawn.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class GraphRenderer {

    private final View view;
    private final Handler handler;

    private Bitmap bitmap;

    public interface Handler {
        void onRenderDataRequest(Canvas canvas);
    }

    public GraphRenderer(View view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public boolean canDraw() {
        // Before layout the view reports a zero size, and Bitmap.createBitmap rejects a zero width
        // or height.
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    public boolean canNotDraw() {
        return !canDraw();
    }

    private void createBitmap() {
        // The old bitmap is freed first, so each call replaces it and the new one follows any
        // change in the view's size.
        recycleBitmap();

        if (canDraw()) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }
    }

    private Canvas getCanvasForDraw() {
        if (bitmap != null) {
            return new Canvas(bitmap);
        } else {
            return null;
        }
    }

    public void prepareData() {
        if (canNotDraw()) {
            return;
        }

        createBitmap();

        Canvas canvas = getCanvasForDraw();
        if (canvas == null) {
            return;
        }

        handler.onRenderDataRequest(canvas);
    }

    public void prepareNoData() {
        recycleBitmap();
    }

    public void renderOnDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

}
