/*
 * Copies a view's current drawing into a new RGB_565 bitmap the size of the view, then paints that
 * bitmap white and draws the view again on top, so transparent parts come out white. The view must
 * already be laid out, because a zero width or height makes Bitmap.createBitmap throw.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 控件保存为图片
 */
public class ViewToBitmapUtil {

    public static Bitmap getViewBitmapWhite(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        // 利用bitmap生成画布
        Canvas canvas = new Canvas(bmp);

        // 把view中的内容绘制在画布上
        view.draw(canvas);

        //自定义背景颜色
        Paint paint = new Paint();
        // drawColor fills the whole bitmap and replaces the first draw, which is why view.draw is
        // called again after the loop.
        int color = Color.WHITE;
        Canvas canvasBg = new Canvas(bmp);
        int startX = 0;//开始坐标X
        int startY = 0;//开始坐标Y
        int width = bmp.getWidth();//图像宽度
        int height = bmp.getHeight();//图像高度
        while (true) {
            canvasBg.drawColor(color);
            canvasBg.drawBitmap(bmp, startX, startY, paint);

            canvasBg.save(Canvas.ALL_SAVE_FLAG);
            canvasBg.restore();

            if (startX >= w && startY >= h) {
                break;
            }
            if (startX >= h) {
                startX = 0;
                startY += height;
            } else {
                startX += width;
            }
        }
        // 在白色背景上再次绘制view
        view.draw(canvasBg);
        canvasBg.drawBitmap(bmp, w, h, paint);

        return bmp;
    }


}
