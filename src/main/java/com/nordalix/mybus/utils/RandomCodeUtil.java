/*
 * Draws a verification code string onto a 200×80 bitmap over a light grey background. Each
 * character gets a random dark colour and random fake bold, and three random noise lines are drawn
 * across the image. getInstance hands out one shared instance, created on first use.
 */
package com.nordalix.mybus.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：把验证码画成带干扰线的小图
 */
public class RandomCodeUtil {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 48;
    private static RandomCodeUtil instance;
    private final Random random = new Random();

    public static RandomCodeUtil getInstance() {
        if (instance == null) {
            instance = new RandomCodeUtil();
        }
        return instance;
    }

    public Bitmap createBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // The width is split into length+1 slots. For 4 characters step is 40, so glyphs start at
        // x 20, 60, 100 and 140. The baseline y is 40+16=56, roughly centring 48 px text.
        int step = WIDTH / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            // Text channels stay below 150 so characters stay dark on the grey; noise lines allow
            // up to 200.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            paint.setFakeBoldText(random.nextBoolean());
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2f, HEIGHT / 2f + FONT_SIZE / 3f, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}
