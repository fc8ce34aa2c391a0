package photo.photoeditor.makeover.makeupcam.makeupeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.libbeautycommon.group.FilterGroupItem;
import com.miribex.libbeautycommon.render.offscreen.BitmapRenderer;
import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerState;
import com.miribex.libbeautycommon.view.BeautyView;
import com.miribex.libbeautycommon.view.RenderCallback;
import com.miribex.libmakeup.sticker.StickerManager;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import photo.photoeditor.makeover.makeupcam.makeupeditor.R;

/**
 * The editor's photo, and the render host of the makeup presenters: the photo through their
 * filters (rendered offscreen) with their stickers drawn over it. It takes the photo's shape, so
 * a child laid over it (the wig trim surface) covers the photo exactly. A drag moves the focused
 * sticker.
 */
public class MakeupView extends FrameLayout implements BeautyView, RenderCallback {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private BitmapRenderer renderer;
    private Bitmap photo;
    private Bitmap rendered;
    private boolean filterEnabled;
    private StickerManager stickers;
    private LoadingView loading;
    private float lastX, lastY;

    public MakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Shows the photo (or none), with no filter or sticker. */
    public void setPhoto(Bitmap photo) {
        if (renderer != null) {
            renderer.destroy();
        }
        renderer = photo == null ? null : new BitmapRenderer(photo, photo);
        this.photo = rendered = photo;
        filterEnabled = false;
        stickers = null;
        requestLayout();
        invalidate();
    }

    /** The photo as shown, with its stickers (none of them framed), in the photo's size. */
    public Bitmap getResult() {
        Bitmap result = (filterEnabled ? rendered : photo).copy(Bitmap.Config.ARGB_8888, true);
        if (stickers != null) {
            stickers.clearFocus();
            stickers.draw(new Canvas(result));
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (photo != null) {
            float scale = Math.min(MeasureSpec.getSize(widthSpec) / (float) photo.getWidth(),
                    MeasureSpec.getSize(heightSpec) / (float) photo.getHeight());
            widthSpec = MeasureSpec.makeMeasureSpec(Math.round(photo.getWidth() * scale), MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(Math.round(photo.getHeight() * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo == null) {
            return;
        }
        canvas.save();
        canvas.scale(getWidth() / (float) photo.getWidth(), getHeight() / (float) photo.getHeight());
        canvas.drawBitmap(filterEnabled ? rendered : photo, 0, 0, paint);
        if (stickers != null) {
            stickers.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Sticker focused = stickers == null ? null : stickers.getFocused();
        if (!(focused instanceof BaseSticker)) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // the move, in photo pixels, put into the sticker's own (user) matrix
            float scale = photo.getWidth() / (float) getWidth();
            StickerState state = ((BaseSticker) focused).getState();
            Matrix inverse = new Matrix();
            state.getBaseMatrix().invert(inverse);
            state.getUserMatrix().postConcat(state.getBaseMatrix());
            state.getUserMatrix().postTranslate((event.getX() - lastX) * scale, (event.getY() - lastY) * scale);
            state.getUserMatrix().postConcat(inverse);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        invalidate();
    }

    /** Renders the photo through the filter on the renderer's GL thread, and waits for it. */
    @Override
    public void setFilter(GPUImageFilter filter) {
        filterEnabled = filter != null;
        if (filter != null) {
            renderer.setFilter(filter);
            Bitmap result = renderer.renderAndWait();
            if (result != null) {
                rendered = result;
            }
        }
        invalidate();
    }

    /** Covers the screen (and takes its touches) with the loading overlay. */
    @Override
    public void showLoading() {
        if (loading == null) {
            loading = new LoadingView(getContext());
            loading.setClickable(true);
            ((ViewGroup) getRootView()).addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onFilterLoaded() {
        if (loading != null) {
            ((ViewGroup) loading.getParent()).removeView(loading);
            loading = null;
        }
    }

    @Override
    public void renderStickers(StickerManager stickerManager, boolean forceRefreshColor) {
        stickers = stickerManager;
        invalidate();
    }

    /** Shows the trim button (a child) for the wig; without it, the trim surface goes too. */
    @Override
    public void setEditEnabled(boolean enabled) {
        findViewById(R.id.btn_makeup_trim).setVisibility(enabled ? VISIBLE : GONE);
        if (!enabled) {
            findViewById(R.id.trim_view).setVisibility(GONE);
        }
    }

    @Override
    public void onTrimCanceled(GPUImageFilter filter, Bitmap result) {
        findViewById(R.id.trim_view).setVisibility(GONE);
    }

    @Override
    public void onTrimConfirmed(GPUImageFilter filter, Bitmap result) {
        findViewById(R.id.trim_view).setVisibility(GONE);
    }

    @Override
    public void renderFilter(GPUImageFilter filter) {
        setFilter(filter);
    }

    @Override
    public void renderFilterGroup(FilterGroupItem group) {
        setFilter(group);
    }
}
