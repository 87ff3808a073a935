// Small working replacement for the maker's library com.alvonex.mylibrary (not served), written from its callers.
package com.alvonex.mylibrary.strokesfunc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.FileOutputStream;
import java.io.IOException;

/** Stroke-order thumbnails: one small PNG per stroke of a character's medians (1024 square, y down). */
public class StrokesDispClass {
    static final int SIZE = 96;

    public StrokesDispClass(Context context) { }

    /**
     * Writes folder/zm_one_0.png .. zm_one_(n-1).png, picture i showing strokes 0..i with stroke i
     * in red, and gives n (0 for no strokes). The caller always passes 1, 1 for a and b, the one
     * form drawn here.
     */
    public int CreateZMPictureFilePerBi(short[][] zminfo, int a, int b, String folder) {
        if (zminfo == null) return 0;
        float scale = SIZE / 1024f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(SIZE / 14f);
        for (int i = 0; i < zminfo.length; i++) {
            Bitmap bmp = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            for (int j = 0; j <= i; j++) {
                short[] m = zminfo[j];
                Path path = new Path();
                path.moveTo(m[0] * scale, m[1] * scale);
                for (int k = 0; k + 1 < m.length; k += 2) path.lineTo(m[k] * scale, m[k + 1] * scale);
                paint.setColor(j == i ? Color.RED : Color.DKGRAY);
                canvas.drawPath(path, paint);
            }
            try (FileOutputStream out = new FileOutputStream(folder + "/zm_one_" + i + ".png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return i;
            }
            bmp.recycle();
        }
        return zminfo.length;
    }
}
