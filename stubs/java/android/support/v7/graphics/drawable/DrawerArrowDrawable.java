// Stand-in for the support library's DrawerArrowDrawable, the drawer indicator: a plain drawable of three white bars whose
// middle bar shortens as the drawer opens.
package android.support.v7.graphics.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Bars are a ninth of the height, topped at two, four and six ninths; progress 1 moves the middle
 * bar's left end a third of the width right.
 */
public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float position;

    public DrawerArrowDrawable(Context context) {
        paint.setColor(Color.WHITE);
        size = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        this.position = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float bar = r.height() / 9F;
        for (int i = 0; i < 3; i++) {
            float inset = i == 1 ? position * r.width() / 3 : 0;
            float top = r.top + bar * (2 + 2 * i);
            canvas.drawRect(r.left + bar + inset, top, r.right - bar, top + bar, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
