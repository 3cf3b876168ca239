/*
 * Renders a snowy night scene onto a canvas supplied from outside, one frame per draw call. The
 * constructor decodes every bitmap once. init reads the preferences and, using the screen width
 * and height, builds the flakes, clouds and stars, so setPrefs, setWidth and setHeight must come
 * first. Before each draw, setCanvas supplies the target and setXOffset the parallax offset. draw
 * paints the layers back to front, so later layers cover earlier ones, and then computes how long
 * the caller should wait to hold the frame rate.
 */
package com.dravenex.christmassnowlwp;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * rascEffect
 *
 * Effect Scene...
 *
 */
public class rascEffect {
    /**
     * Must be set through setPrefs before init, which reads every scene setting from it.
     */
    SharedPreferences prefs;
    private MyWallpaperService parent;
    Resources res;
    /**
     * Target frame rate: draw aims for a frame budget of 1000 / 40 = 25 ms.
     */
    private int fps;

    // effect
    private List<Star> stars;
    /**
     * Three snow layers. flakes0 holds total_flakes, flakes1 half as many and flakes2 a third,
     * falling at 1, 2 and 3 times snow_speed; flakes2 is drawn last, in front of the trees.
     */
    private List<Flake> flakes0, flakes1, flakes2;
    /**
     * In lights, indexes 0 and 1 are placed over the trees, and 2 to 4 over the house.
     */
    private rascSprite[] trees, lights, clouds;
    private rascSprite moon, bg_left, bg_right, big_star, house, gtrees;

    private rascParticleGenerator smoke;

    private Paint paint;
    private Canvas canvas;
    private int width; // screen width
    private int height; // screen height
    private float x_offset, y_offset;

    private int total_flakes;
    private int smoke_density;
    private int wind_direction, snow_speed;
    private int total_stars;
    private boolean eLights, eClouds, eSanta;

    private long startTime;
    private long diffTime;
    private long waitTime;


    /**
     * Only scene objects that do not depend on preferences or screen size are built here; flakes
     * and stars wait for init.
     */
    rascEffect(MyWallpaperService parent) {
        this.parent = parent;
        res = parent.getResources();

        fps = 40;

        // create effect objects
        stars = new ArrayList<>();
        flakes0 = new ArrayList<>();
        flakes1 = new ArrayList<>();
        flakes2 = new ArrayList<>();

        // trees
        trees = new rascSprite[2];
        trees[0] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.tree1), 0, 0, null);
        trees[1] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.tree2), 0, 0, null);

        // lights
        lights = new rascSprite[5];
        lights[0] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.lights1), 0, 0, null);
        lights[1] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.lights2), 0, 0, null);
        lights[2] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.house_lights), 0, 0, null);
        lights[3] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.house_light), 0, 0, null);
        lights[4] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.house_wire), 0, 0, null);

        // clouds
        clouds = new rascSprite[2];
        clouds[0] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.cloud1), 0, 0, null);
        clouds[1] = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.cloud2), 0, 0, null);

        // moon
        moon = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.moon), 0, 0, null);

        // roads
        bg_left = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.bg_left), 0, 0, null);

        // star
        big_star = new rascSprite(BitmapFactory.decodeResource(res, R.drawable.star), 0, 0, null);
        house = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.house), 0, 0, null);

        gtrees = new rascSprite(BitmapFactory.decodeResource(res, R.mipmap.trees), 0, 0, null);

        // smoke
        smoke = new rascParticleGenerator(BitmapFactory.decodeResource(res, R.mipmap.smoke), 20, null);
        smoke.setLife(2);
    }

    // assign canvas to objects
    private void assignCanvasToObjects() {
        moon.setCanvas(canvas);
        house.setCanvas(canvas);
        smoke.setCanvas(canvas);
        gtrees.setCanvas(canvas);
        bg_left.setCanvas(canvas);

        // clouds
        for (int i = 0; i < clouds.length; i++)
            clouds[i].setCanvas(canvas);

        // trees
        for (int i = 0; i < trees.length; i++)
            trees[i].setCanvas(canvas);

        // lights
        for (int i = 0; i < lights.length; i++)
            lights[i].setCanvas(canvas);

        // snow
        for (int i = 0; i < total_flakes; i++) {
            flakes0.get(i).setCanvas(canvas);
            if (i < total_flakes / 2) flakes1.get(i).setCanvas(canvas);
            if (i < total_flakes / 3) flakes2.get(i).setCanvas(canvas);
        }
    }

    // assign scroll offset to objects
    private void assignScrollOffset(float x_offset, float y_offset) {
        for (int i = 0; i < total_stars; i++)
            stars.get(i).scroll_x = (this.width >> 4) * x_offset;

        moon.scroll_x = (this.width >> 4) * x_offset;

        // house
        house.scroll_x = (this.width >> 2) * x_offset;
        smoke.setScrollXY((this.width >> 2) * x_offset, 0);
        lights[2].scroll_x = (this.width >> 2) * x_offset;
        lights[3].scroll_x = (this.width >> 2) * x_offset;
        lights[4].scroll_x = (this.width >> 2) * x_offset;

        gtrees.scroll_x = (this.width >> 2) * x_offset;
        bg_left.scroll_x = (this.width >> 2) * x_offset;

        // clouds
        for (int i = 0; i < clouds.length; i++)
            clouds[i].scroll_x = (this.width >> 4) * x_offset;

        // trees
        for (int i = 0; i < trees.length; i++)
            trees[i].scroll_x = (this.width >> 1) * x_offset;

        // lights
        for (int i = 0; i < 2; i++)
            lights[i].scroll_x = (this.width >> 1) * x_offset;

        // snow
        for (int i = 0; i < total_flakes; i++) {
            flakes0.get(i).scroll_x = (this.width >> 2) * x_offset;
            if (i < total_flakes / 2) flakes1.get(i).scroll_x = (this.width >> 1) * x_offset;
            if (i < total_flakes / 3) flakes2.get(i).scroll_x = (this.width >> 1) * x_offset;
        }
    }

    /**
     * List preferences are stored as strings, so they are parsed with Integer.valueOf; a
     * non-numeric value throws NumberFormatException. Calling init again rebuilds the flakes and
     * stars from current settings.
     */
    public void init() {
        total_flakes = Integer.valueOf(prefs.getString("snow_density_list", "300"));
        smoke_density = Integer.valueOf(prefs.getString("smoke_density_list", "40"));
        wind_direction = Integer.valueOf(prefs.getString("wind_direction_list", "0"));
        snow_speed = Integer.valueOf(prefs.getString("snow_speed_list", "1"));
        eLights = prefs.getBoolean("eLights", false);
        eClouds = prefs.getBoolean("eClouds", false);

        paint = new Paint();
        paint.setAntiAlias(true);

        flakes0.clear();
        flakes1.clear();
        flakes2.clear();

        // Each layer's first flake is built from the decoded bitmap. Later flakes pass a null
        // bitmap and that first flake as the last argument, so the first flake must exist before
        // the loop.
        int n = 0;
        flakes0.add(new Flake(BitmapFactory.decodeResource(res, R.mipmap.snowflake0), 0, 0, wind_direction, null));
        flakes0.get(n).speed_y = 1 * snow_speed;
        flakes1.add(new Flake(BitmapFactory.decodeResource(res, R.mipmap.snowflake1), 0, 0, wind_direction, null));
        flakes1.get(n).speed_y = 2 * snow_speed;
        flakes2.add(new Flake(BitmapFactory.decodeResource(res, R.mipmap.snowflake2), 0, 0, wind_direction, null));
        flakes2.get(n).speed_y = 3 * snow_speed;

        // Indexes grow one at a time, so each layer's get(n) refers to the flake just added;
        // flakes1 stops at total_flakes/2 and flakes2 at total_flakes/3.
        for (n = 1; n < total_flakes; n++) {
            flakes0.add(new Flake(null, 0, 0, wind_direction, flakes0.get(0)));
            flakes0.get(n).speed_y = 1 * snow_speed;
            flakes0.get(n).reset(width, height);

            if (n < total_flakes / 2) {
                flakes1.add(new Flake(null, 0, 0, wind_direction, flakes1.get(0)));
                flakes1.get(n).speed_y = 2 * snow_speed;
                flakes1.get(n).reset(width, height);
            }

            if (n < total_flakes / 3) {
                flakes2.add(new Flake(null, 0, 0, wind_direction, flakes2.get(0)));
                flakes2.get(n).speed_y = 3 * snow_speed;
                flakes2.get(n).reset(width, height);
            }
        }

        // Each cloud starts at a random x across the screen and is sent left to one bitmap width
        // past the left edge. Its speed is 0.6 or 0.3 minus 0.2 times wind_direction; for example,
        // wind 1 gives 0.4 and 0.1.
        clouds[0].setMoveAction(rascSprite.Action.NONE);
        clouds[0].x = (int) (this.width * Math.random());
        clouds[0].y = (int) (height * 0.14);
        clouds[0].moveTo(-clouds[0].getCurrentBitmap().getWidth(), clouds[0].y, 0.6f - (wind_direction * 0.2f));
        clouds[1].setMoveAction(rascSprite.Action.NONE);
        clouds[1].x = (int) (this.width * Math.random());
        clouds[1].y = (int) (height * 0.18);
        clouds[1].moveTo(-clouds[1].getCurrentBitmap().getWidth(), clouds[1].y, 0.3f - (wind_direction * 0.2f));

        // x spans 0 to 1.4 × width (up to 1512 on a 1080-wide screen) and y spans the full height,
        // though Star only draws points in the upper half.
        total_stars = 250;
        stars.clear();
        for (n = 0; n < total_stars; n++) {
            stars.add(new Star(big_star, (float) ((this.width + this.width * 0.4) * Math.random()), (float) (height * Math.random())));
        }

        smoke.disableAll();
    }

    /**
     * Timing starts here, so the wait computed at the end covers the whole frame's drawing.
     */
    public void draw() {
        startTime = System.currentTimeMillis();

        assignCanvasToObjects();
        assignScrollOffset(x_offset, y_offset);

        Paint paint = new Paint();

        // night sky
        paint.setAntiAlias(true);
        // Filling the whole canvas with the black-to-grey gradient also overwrites everything from
        // the previous frame.
        paint.setShader(new LinearGradient(0, 0, 0, height,
                0xFF000000, // top
                0xFF444444, // bottom
                Shader.TileMode.CLAMP));
        canvas.drawPaint(paint); // paint the entire image the gradient

        // stars
        for (int i = 0; i < stars.size(); i++)
            stars.get(i).draw(canvas, height);

        // moon
        moon.y = 0.06f * height;
        moon.draw();

        // clouds
        if (eClouds) {
            clouds[0].draw();
            clouds[1].draw();

            // Once a cloud's move action reads NONE, it is placed twice the width plus 0–99 px to
            // the right and sent left again, so the two clouds keep cycling.
            if (clouds[0].getMoveAction() == rascSprite.Action.NONE) {
                clouds[0].x = this.width * 2 + (int) (Math.random() * 100);
                clouds[0].y = (int) (height * 0.14);
                clouds[0].moveTo(-clouds[0].getCurrentBitmap().getWidth(), clouds[0].y, 0.6f - (wind_direction * 0.2f));
            }
            if (clouds[1].getMoveAction() == rascSprite.Action.NONE) {
                clouds[1].x = this.width * 2 + (int) (Math.random() * 100);
                clouds[1].y = (int) (height * 0.18);
                clouds[1].moveTo(-clouds[1].getCurrentBitmap().getWidth(), clouds[1].y, 0.3f - (wind_direction * 0.2f));
            }

            clouds[0].run();
            clouds[1].run();
        }

        // roads
        bg_left.x = 0;
        bg_left.y = height * 0.68f;
        bg_left.run();
        bg_left.draw();

        // ground
        paint.setShader(new LinearGradient(0, 0, 0, height,
                0xff888888, // top
                0xffcccccc, // bottom
                Shader.TileMode.CLAMP));
        // Two filled ellipses (a 360° arc with useCenter) make the ground in the bottom quarter,
        // and both slide left by a quarter of the offset times width. For example, with height 800
        // the first spans y 600 to 800 and the second 600 to 1000, so only its top half shows.
        canvas.drawArc(new RectF(this.width * -2 * (x_offset * 0.25f),
                        height - (height >> 2), this.width * 3 - this.width * (x_offset * 0.25f),
                        height),
                0,
                360,
                true,
                paint);

        canvas.drawArc(new RectF(this.width * -2 * (x_offset * 0.25f),
                        height - (height >> 2), 2.5f * this.width - this.width * (x_offset * 0.25f),
                        height + (height >> 2)),
                0,
                360,
                true,
                paint);

        // house lights
        float house_x = this.width - house.getCurrentBitmap().getWidth() / 3;
        // With house_x at width minus a third of the bitmap width, only the house's left third is
        // on screen before scrolling. house_y lifts the house base 18% of the height above the
        // bottom.
        float house_y = height - house.getCurrentBitmap().getHeight() - (this.height * 0.18f);
        if (smoke_density > 0) {
            // Particles start 47% across and 10% down the house bitmap. Horizontal speed is
            // re-randomized each frame to -0.25…0.25 plus half the wind (e.g. 0.25…0.75 for wind
            // 1), and vertical speed to 2…4.
            smoke.start(house_x + house.getCurrentBitmap().getWidth() * 0.47f, house_y + house.getCurrentBitmap().getHeight() * 0.1f, smoke_density, 0);
            smoke.setStartSpeed((float) (Math.random() - 0.5) / 2 + (float) wind_direction / 2, (float) (Math.random() * 2 + 2));
            smoke.run();
            smoke.draw();
        } else {
            // A smoke density of 0 stops the generator instead of running and drawing it.
            smoke.stop();
        }

        // lights[3] is drawn before the house, so the house covers it. Its alpha flickers between
        // 155 and 254, and it toggles on a 1-in-100 chance each frame.
        if (eLights) {
            lights[3].setX(house_x);
            lights[3].setY(house_y);
            lights[3].setAlpha((int) (Math.random() * 100) + 155);
            lights[3].draw();
            if ((int) (Math.random() * 100) == 1) lights[3].enabled = !lights[3].enabled;
        }

        // house
        house.x = house_x;
        house.y = house_y;
        house.draw();

        // house tree and lights
        if (eLights) {
            // lights[4] and lights[2] are drawn after the house, so they sit on top of it;
            // lights[2] toggles on a 1-in-75 chance each frame.
            lights[4].setX(house_x);
            lights[4].setY(house_y);
            lights[4].draw();

            lights[2].setX(house_x);
            lights[2].setY(house_y);
            lights[2].setAlpha((int) (Math.random() * 100) + 155);
            lights[2].draw();
            if ((int) (Math.random() * 75) == 1) lights[2].enabled = !lights[2].enabled;
        }

        // road trees
        gtrees.x = 0;
        // Sits the road trees' base 12% of the height above the bottom edge.
        gtrees.y = height - gtrees.getCurrentBitmap().getHeight() - (height * 0.12f);
        gtrees.draw();

        // snow
        for (int i = 0; i < flakes0.size(); i++) {
            flakes0.get(i).draw();
            flakes0.get(i).run();

            if (i < total_flakes / 2) {
                flakes1.get(i).draw();
                flakes1.get(i).run();
            }
        }

        // trees
        trees[0].setX(-trees[0].getCurrentBitmap().getWidth() >> 1);
        trees[0].setY(height - trees[0].getCurrentBitmap().getHeight());
        trees[0].draw();

        trees[0].setX((float) (this.width * 1.5) - (trees[0].getCurrentBitmap().getWidth() >> 1));
        trees[0].setY(height - trees[1].getCurrentBitmap().getHeight());
        trees[0].draw();

        trees[1].setX(this.width - (trees[1].getCurrentBitmap().getWidth() >> 1));
        trees[1].setY(height - trees[1].getCurrentBitmap().getHeight());
        trees[1].draw();

        // tree lights
        if (eLights) {
            // Each tree-light sprite uses its tree's position. lights[0] flickers at alpha 100–254
            // and lights[1] at 155–254, and they toggle on 1-in-60 and 1-in-90 chances.
            lights[0].setX(-lights[0].getCurrentBitmap().getWidth() >> 1);
            lights[0].setY(height - lights[0].getCurrentBitmap().getHeight());
            lights[0].setAlpha((int) (Math.random() * 155) + 100);
            lights[0].draw();

            lights[0].setX((float) (this.width * 1.5) - (lights[0].getCurrentBitmap().getWidth() >> 1));
            lights[0].setY(height - lights[1].getCurrentBitmap().getHeight());
            lights[0].setAlpha((int) (Math.random() * 155) + 100);
            lights[0].draw();

            lights[1].setX(this.width - (lights[1].getCurrentBitmap().getWidth() >> 1));
            lights[1].setY(height - lights[1].getCurrentBitmap().getHeight());
            lights[1].setAlpha((int) (Math.random() * 100) + 155);
            lights[1].draw();

            if ((int) (Math.random() * 60) == 1) lights[0].enabled = !lights[0].enabled;
            if ((int) (Math.random() * 90) == 1) lights[1].enabled = !lights[1].enabled;
        }

        // snow
        for (int i = 0; i < total_flakes / 3; i++) {
            flakes2.get(i).draw();
            flakes2.get(i).run();
        }

        // For example, a 10 ms frame leaves a 15 ms wait against the 25 ms budget; a frame over 25
        // ms gives 0 rather than a negative wait.
        diffTime = System.currentTimeMillis() - startTime;
        waitTime = (1000 / fps) - diffTime;
        if (waitTime < 0) waitTime = 0;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    // return time to wait to preserve fps animation
    public long getWaitTime() {
        return waitTime;
    }

    /**
     * Must be called before draw, which draws through this canvas and hands it to every object.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setPrefs(SharedPreferences p) {
        prefs = p;
    }

    /**
     * Width and height must be set before init, which uses them to place flakes, clouds and stars.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    // set horizontal offset of the wallpaper
    public void setXOffset(float _x) {
        // The offset is applied during the next draw, through the parallax shifts and the ground
        // ellipses.
        this.x_offset = _x;
    }
}
