/*
 * Installs a rounded-rectangle renderer into the static DrawerHelper.renderer slot, replacing
 * whatever renderer was there before.
 */
package garteto;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectDrawer extends BaseDrawer {
    @Override
    public void installRenderer() {
        DrawerHelper.renderer = new DrawerHelper.Renderer() {
            @Override
            public void draw(Canvas canvas, RectF rect, float radius, Paint paint) {
                // The same radius is used for both the x and y corners, so corners are circular
                // arcs.
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        };
    }
}
