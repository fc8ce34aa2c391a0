package meltavik.best.libfacestickercamera.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.engine.camera.CameraController;
import meltavik.best.libfacestickercamera.state.CameraSettings;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import org.photoart.lib.activity.BaseActivity;

/**
 * This is the camera screen that fills the multi-cell frame chosen by borderInfo. computeFrameSize
 * gives the cell width for each shot, and drawFrame places each shot into capturedBitmap.
 */
public class StickerCameraActivity extends BaseActivity implements RectOnCamera.RectOnCameraListener {

    protected FrameLayout frameContainer;
    protected FSBorderInfo borderInfo;
    protected int barHeight;

    String cameraParams;

    private CameraController cameraManager;

    private PopupWindow adjustPopup;
    // adjust views
    private View adjustView;
    private View contentView;

    private int previewWidth;
    int gapLeft = 0;

    private int bitmapWidth = 0;
    private Bitmap capturedBitmap;
    public static boolean drawBorderFlag;
    private FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    /**
     * drawFrame checks this instance flag before drawing border lines in every layout except 7.
     */
    private boolean drawBorder = false;

    // Picks the capture width for the current layout and returns the width of one picture cell.
    private int computeFrameSize(int bitmapSize) {
        int flow;
        // below 960 the larger of the two widths is used, otherwise the smaller one
        if ((bitmapWidth > previewWidth ? previewWidth : bitmapWidth) < 960) {
            flow = bitmapWidth > previewWidth ? bitmapWidth : previewWidth;
        } else {
            flow = (bitmapWidth > previewWidth ? previewWidth : bitmapWidth);
        }
        // bitmapWidth is overwritten here, so later calls and drawFrame see the chosen width, not
        // the original capture width. For example, with bitmap 720 and preview 1080 the smaller is
        // 720, which is below 960, so 1080 is kept. With bitmap 1920 and preview 1080 the smaller
        // is 1080, so 1080 is kept.
        bitmapWidth = flow;

        if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {

            // Layouts 3, 5 and 12 stack cells vertically and are not listed, so they fall to
            // default and return the full width. The same goes for any unknown layout.
            switch (borderInfo.getLayoutType()) {
                case 1:
                case 2:
                    // Adding 0.99 before the cast rounds any fractional cell width up, while exact
                    // results stay the same. For example, 1081 / 2 = 540.5 becomes 541, and 1080 /
                    // 2 = 540 stays 540. The fractions here are halves and thirds, so they are
                    // always large enough to round up.
                    flow = (int) ((bitmapWidth / 2f) + 0.99f);
                    break;

                case 4:
                    flow = (int) ((bitmapWidth / 3.0f) + 0.99f);
                    break;

                case 6:
                    // This uses integer division, so an odd width loses its half before the 0.99
                    // is added. For example, 1081 gives 540, where the float form in the other
                    // cases gives 541.
                    flow = (int) ((bitmapWidth / 2) + 0.99f);
                    break;

                case 7:
                    switch (bitmapSize) {
                        // In layout 7 picture 1 spans the whole top row, so it keeps the full
                        // width. The pictures after it fill the halves of the bottom row.
                        case 1:
                            break;
                        default:
                            flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                            break;
                    }
                    break;

                case 8:
                    flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;

                case 9:
                    flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;

                case 10:
                    switch (bitmapSize) {
                        case 1:
                            // Layout 10's top row is split at two-thirds of the width. So picture
                            // 1 gets 2/3 of the width and picture 2 gets 1/3, which matches the
                            // offsets in drawFrame. For example, 1080 gives 720 and 360.
                            flow = (int) ((bitmapWidth * 2.0f / 3.0f) + 0.99f);
                            break;
                        case 2:
                            flow = (int) ((bitmapWidth * 1.0f / 3.0f) + 0.99f);
                            break;
                        default:
                            flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                            break;
                    }
                    break;

                case 11:
                    flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;

                default:
                    break;
            }
        } else {
            // Unlike the rectangle branch, layout 1 is not listed here, so a non-rectangle layout
            // 1 keeps the full width.
            switch (borderInfo.getLayoutType()) {
                case 2:
                    flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;
                case 4:
                    flow = (int) ((bitmapWidth / 3.0f) + 0.99f);
                    break;
                case 6:
                    flow = (int) ((bitmapWidth / 2) + 0.99f);
                    break;
                case 7:
                    switch (bitmapSize) {
                        case 1:
                            break;
                        default:
                            flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                            break;
                    }
                    break;
                case 8:
                    flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;
                case 9:
                    flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;
                case 10:
                    switch (bitmapSize) {
                        case 1:
                            flow = (int) ((bitmapWidth * 2.0f / 3.0f) + 0.99f);
                            break;
                        case 2:
                            flow = (int) ((bitmapWidth * 1.0f / 3.0f) + 0.99f);
                            break;
                        default:
                            flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                            break;
                    }
                    break;
                case 11:
                    flow = (int) ((bitmapWidth / 2.0f) + 0.99f);
                    break;
                default:
                    break;
            }
        }
        return flow;
    }

    // Draws one picture of the layout into its cell; after the last one the border lines follow.
    private void drawFrame(Bitmap bitmap, int index) {

        // Every call draws into the same capturedBitmap, so the cells add up across calls. That
        // bitmap must be at least width wide and width * scale tall.
        Canvas canvas = new Canvas(capturedBitmap);
        int width = bitmapWidth;
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        float scale = 1;
        if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            // This is 4/3 as a float, so a rectangle frame is taller than it is wide. For example,
            // width 1080 gives a height of about 1440, and every other shape stays square.
            scale = 1.3333334f;
        }
        switch (borderInfo.getLayoutType()) {
            case 1:
                // Only layout 1 scales its picture into the target rect. Every other layout draws
                // its pictures unscaled at the cell's top-left corner, so each picture must
                // already be cell-sized, like the widths computeFrameSize returns.
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, (int) (width * scale)), null);
                if (drawBorder) {
                    Paint paint = createPaint();
                    float strokeWidth = paint.getStrokeWidth();
                    // A line's stroke is centred on its coordinate, so each outer edge is moved
                    // inward by half the stroke to keep it fully inside the bitmap. For example, a
                    // stroke of 10 puts the top line at y = 5, covering rows 0 to 10.
                    float adjustStroke = strokeWidth / 2;
                    // 上
                    canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                    // 右
                    canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                    // 下
                    canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                    // 左
                    canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                }
                break;
            case 2:
                // Indexes are 1-based, and any index a layout does not list draws nothing. Border
                // lines are drawn only with the last cell of each layout. A picture drawn at a
                // lower index after that would paint over them, so the last index has to come
                // last.
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(width / 2.0f, 0, width / 2.0f, width * scale, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 2.0f, width, width * scale / 2.0f, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 3.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width * 2 / 3.0f, 0, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, 0 + adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(width / 3.0f, 0, width / 3.0f, width * scale, paint);
                            canvas.drawLine(width / 3.0f * 2, 0, width / 3.0f * 2, width * scale, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 3, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * scale * 2 / 3, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 3, width, width * scale / 3, paint);
                            canvas.drawLine(0, width * scale / 3 * 2, width, width * scale / 3 * 2, paint);
                        }
                        break;
                    default:
                        break;
                }

                break;
            case 6:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        // Layout 6 keeps the left half as one tall cell, and the right half is
                        // split into two rows. That is why the middle horizontal line starts at
                        // width / 2.
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(width / 2.0f, 0, width / 2.0f, width * scale, paint);
                            canvas.drawLine(width / 2.0f, width * scale / 2.0f, width, width * scale / 2.0f, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 2.0f, null);
                        break;
                    case 3: {
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale / 2.0f, null);
                        // This layout draws its lines on the third picture whether or not
                        // drawBorder is set.
                        Paint paint = createPaint();
                        float strokeWidth = paint.getStrokeWidth();
                        float adjustStroke = strokeWidth / 2;
                        // 上
                        canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                        // 右
                        canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                        // 下
                        canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                        // 左
                        canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                        // 中
                        canvas.drawLine(0, width * scale / 2.0f, width, width * scale / 2.0f, paint);
                        canvas.drawLine(width / 2.0f, width * scale / 2.0f, width / 2.0f, width * scale, paint);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 8:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * scale / 2.0f, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 2, width, width * scale / 2, paint);
                            canvas.drawLine(width / 2, 0, width / 2, width * scale, paint);
                        }
                        break;
                    default:
                        break;
                }

                break;
            case 9:
                // realWidth is always equal to width, so mixing the two in this case gives the
                // same positions.
                int realWidth = width;
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        break;
                    case 3:
                        // Rows here are thirds of the height. For example, at width 1080 with a
                        // rectangle frame, rows start near 0, 480 and 960, and the columns start
                        // at 0 and 540.
                        canvas.drawBitmap(bitmap, 0, realWidth * scale / 3, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, realWidth / 2.0f, realWidth * scale / 3, null);
                        break;
                    case 5:
                        canvas.drawBitmap(bitmap, 0, realWidth * scale * 2 / 3.0f, null);
                        break;
                    case 6:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale * 2 / 3.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 3, width, width * scale / 3, paint);
                            canvas.drawLine(0, width * scale / 3 * 2, width, width * scale / 3 * 2, paint);
                            canvas.drawLine(width / 2.0f, 0, width / 2.0f, width * scale, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 10:

                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        // The top row is split at two-thirds of the width, and the bottom row is
                        // split in half at index 4. The lines below follow those two splits.
                        canvas.drawBitmap(bitmap, width * 2 / 3.0f, 0, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, 0, width * scale / 2.0f, null);
                        break;
                    case 4:
                        canvas.drawBitmap(bitmap, width / 2.0f, width * scale / 2.0f, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 2, width, width * scale / 2, paint);
                            canvas.drawLine(width / 2.0f, width * scale / 2, width / 2.0f, width * scale, paint);
                            canvas.drawLine(width / 3.0f * 2, 0, width / 3.0f * 2, width * scale / 2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        // Layout 11's left column holds two cells split at two-thirds of the
                        // height, and picture 3 fills the full-height right half. For example, at
                        // width 1080 with a rectangle frame, picture 2 starts at y of about 960.
                        canvas.drawBitmap(bitmap, 0, width * scale / 3.0f * 2, null);
                        break;
                    case 3:
                        canvas.drawBitmap(bitmap, width / 2.0f, 0, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(width / 2.0f, 0, width / 2.0f, width * scale, paint);
                            canvas.drawLine(0, width * scale / 3.0f * 2, width / 2.0f, width * scale / 3.0f * 2, paint);
                        }

                        break;
                    default:
                        break;
                }
                break;
            case 12:
                switch (index) {
                    case 1:
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        break;
                    case 2:
                        canvas.drawBitmap(bitmap, 0, width * scale / 3.0f * 2, null);
                        if (drawBorder) {
                            Paint paint = createPaint();
                            float strokeWidth = paint.getStrokeWidth();
                            float adjustStroke = strokeWidth / 2;
                            // 上
                            canvas.drawLine(0, 0 + adjustStroke, width * 1.0f, adjustStroke, paint);
                            // 右
                            canvas.drawLine(width * 1.0f - adjustStroke, 0, width * 1.0f - adjustStroke, width * scale, paint);
                            // 下
                            canvas.drawLine(0, width * scale - adjustStroke, width * 1.0f, width * scale - adjustStroke, paint);
                            // 左
                            canvas.drawLine(0 + adjustStroke, width * scale, 0 + adjustStroke, 0, paint);
                            // 中
                            canvas.drawLine(0, width * scale / 3.0f * 2, width, width * scale / 3.0f * 2, paint);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private class GridLineClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackClick("gridline");
            // The grid's on/off state is stored through CameraSettings' flash flag. The view, the
            // icon and that flag are changed together, so the next click reads the state it just
            // set.
            if (!CameraSettings.isFlashOn()) {
                gridView.setVisibility(View.VISIBLE);
                gridIcon.setImageBitmap(gridOnBitmap);
                CameraSettings.setFlashOn(true);
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridIcon.setImageBitmap(gridOffBitmap);
                CameraSettings.setFlashOn(false);
            }
        }
    }

    private class BeautyToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            trackClick("beauty");

            if (!isBeautyOn2) {
                beautyIcon.setImageBitmap(beautyOnBitmap);
                isBeautyOn2 = true;
            } else {
                beautyIcon.setImageBitmap(beautyOffBitmap);
                isBeautyOn2 = false;
            }
            // The flag is saved before updateFilterChain runs, so the rebuilt chain sees the new
            // beauty state.
            CameraSettings.setShowGuide(isBeautyOn2);
            updateFilterChain();
        }
    }

    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackClick("setting");

            Intent intent = new Intent(StickerCameraActivity.this, getSettingActivityClass());
            startActivity(intent);
        }
    }

    private void showAdjustPopup() {

        findViewById(R.id.camera_adjust_img_ly).setVisibility(View.INVISIBLE);

        // remember the current camera parameters
        cameraParams = cameraManager.camera.getParameters().flatten();
        int centerY = findViewById(R.id.topbar).getHeight() / 2;
        // The adjust view is inflated once and reused by every popup.
        if (adjustView == null) {
            adjustView = LayoutInflater.from(this).inflate(R.layout.view_camera_adjust, null);
        }
        // These setup calls run every time the popup opens, so the controls reflect the camera's
        // current parameters rather than the values from the last opening.
        setupWhiteBalance(adjustView);
        hideIsoControl(adjustView);
        setupExposureControl(adjustView);

        // Each call creates a new PopupWindow and replaces the field, so only the newest popup is
        // still referenced. Its height is barHeight and its width fills the screen.
        adjustPopup = new PopupWindow(adjustView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                barHeight,
                true);
        adjustPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        adjustPopup.setFocusable(true);
        // The alpha byte 0x99 gives a background of about 60% opacity over the preview. Setting a
        // background drawable also lets a focusable PopupWindow close when touched outside.
        ColorDrawable dw = new ColorDrawable(0x99242525);
        adjustPopup.setBackgroundDrawable(dw);
        adjustPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup is anchored to the top of the window and pushed down by two bar heights.
        adjustPopup.showAtLocation(findViewById(R.id.bottom_tool_parent), Gravity.TOP, 0, barHeight * 2);
    }
}
