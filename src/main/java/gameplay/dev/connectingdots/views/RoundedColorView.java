/*
 * A plain View whose background is a rounded PaintDrawable. It starts black at alpha 102 of 255,
 * about 40 percent, with a corner radius of half the given width, so a square view of that width
 * shows as a circle. setColor changes the paint color and invalidates the view so it is redrawn.
 */
package gameplay.dev.connectingdots.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;

public class RoundedColorView extends View  {
    public int color = Color.BLACK;
    PaintDrawable background = new PaintDrawable();


    public RoundedColorView(Context context, int width) {
        super(context);

        background.getPaint().setColor(color);
        background.setAlpha(102);
        background.setCornerRadius(width / 2.0f);
        setBackgroundDrawable(background);
    }

    public void setCornerRadius(float radius){
        background.setCornerRadius(radius);
    }

    public void setColor(int color){
        this.color = color;
        background.getPaint().setColor(color);
        invalidate();
    }
}
