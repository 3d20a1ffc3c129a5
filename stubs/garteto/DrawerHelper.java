// Stand-in for a library internal: CardView's shadow drawable, holding the renderer every card draws its rounded rect with.
package garteto;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawerHelper {
    public static Renderer renderer;

    public interface Renderer {
        void draw(Canvas canvas, RectF rect, float radius, Paint paint);
    }
}
