/*
 * Draws one sky point for a single frame. About one star in ten shows the shared sprite bitmap and
 * the rest a single white pixel. Brightness fades toward the middle of the screen and flickers
 * randomly on every draw.
 */
package com.dravenex.christmassnowlwp;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Star {
    protected float x;
    protected float y;
    protected float scroll_x;
    protected rascSprite big_star;
    protected int type;

    Star(rascSprite star, float x, float y) {
        this.x = x;
        this.y = y;
        this.big_star = star;

        // (int)(Math.random() * 10) gives 0 to 9, so it equals 1 with odds of one in ten.
        if ((int) (Math.random() * 10) == 1) this.type = 1;
        else this.type = 0;

        this.scroll_x = 0;
    }

    public void draw(Canvas canvas, int height) {
        Paint paint = new Paint();
        paint.setColor(0xffffffff);

        // For example, with height 800 and y 300 this gives 200, which is clamped to 150, then
        // raised by 0 to 89 to 150–239; any star at or below half the height gets 0 and is
        // skipped.
        int alpha = (int) (height - (2 * this.y));
        if (alpha < 0) alpha = 0;
        if (alpha > 150) alpha = 150;

        if (alpha > 0) {
            alpha += (int) (Math.random() * 90);
            paint.setAlpha(alpha);

            if (this.type == 0)
                canvas.drawPoint(this.x - this.scroll_x, this.y, paint);

            if (this.type == 1)
                canvas.drawBitmap(this.big_star.getCurrentBitmap(), this.x - this.scroll_x, this.y, paint);
        }
    }
}
