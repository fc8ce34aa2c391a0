/*
 * Builds, for one frame shape, the twelve entries of the border picker. Entry i pairs the i-th
 * layout type of the square or rectangle table with its first-cell ratio, a name and an asset
 * icon. The two type tables and the ratio table are read by the same index, so all three must keep
 * the same length and order.
 */
package meltavik.best.libfacestickercamera.Border.Resource;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo.BorderType;

import org.photoart.lib.resource.BMWBRes;

/**
 * The layouts offered for a frame shape, in picker order: the single photo, then layouts 2 to 12,
 * each with the icon radio/border1.png ... border11.png.
 */
public class FSFrameBorderManager {

    public enum FrameShape {
        RECTANGLE, SQUARE, FULLSCREEN
    }

    /**
     * The two type tables differ only at the layouts whose cell shapes differ between a square and
     * a 4:3 frame.
     */
    private static final BorderType[] SQUARE_TYPES = {BorderType.ONE_SINGLE_SQUARE, BorderType.TWO_LEFT_RIGHT,
            BorderType.TWO_TOP_BOTTOM, BorderType.THREE_COLUMNS, BorderType.THREE_ROWS, BorderType.THREE_LEFT_SQUARE,
            BorderType.THREE_TOP_SQUARE, BorderType.FOUR_GRID, BorderType.SIX_GRID,
            BorderType.FOUR_RIGHTTOP_SMALL_SQUARE, BorderType.THREE_LEFTTBOTTOM_SMALL_SQUARE,
            BorderType.TWO_BOTTOM_SMALL_SQUARE};
    private static final BorderType[] RECTANGLE_TYPES = {BorderType.ONE_SINGLE_RECTANGLE, BorderType.TWO_LEFT_RIGHT,
            BorderType.TWO_TOP_BOTTOM, BorderType.THREE_COLUMNS, BorderType.THREE_ROWS,
            BorderType.THREE_LEFT_RECTANGLE, BorderType.THREE_TOP_RECTANGLE, BorderType.FOUR_GRID,
            BorderType.SIX_GRID, BorderType.FOUR_RIGHTTOP_SMALL_RECTANGLE,
            BorderType.THREE_LEFTTBOTTOM_SMALL_RECTANGLE, BorderType.TWO_BOTTOM_SMALL_RECTANGLE};
    /** Height/width of each layout's first cell on a square frame; a 3:4 frame is 4/3 as tall. */
    private static final float[] SQUARE_RATIOS = {1f, 2f, 0.5f, 3f, 1 / 3f, 2f, 0.5f, 1f, 2 / 3f, 0.75f, 4 / 3f, 2 / 3f};

    private final List<FSFrameBorderRes> borders = new ArrayList<>();

    public FSFrameBorderManager(FrameShape shape) {
        // Any shape other than SQUARE, FULLSCREEN included, takes the rectangle types and the
        // scaled ratios.
        boolean square = shape == FrameShape.SQUARE;
        for (int i = 0; i < SQUARE_RATIOS.length; i++) {
            FSFrameBorderRes res = new FSFrameBorderRes(square ? SQUARE_TYPES[i] : RECTANGLE_TYPES[i],
                    square ? SQUARE_RATIOS[i] : SQUARE_RATIOS[i] * 4 / 3);
            res.setName("layout" + (i + 1));
            res.setIconType(BMWBRes.LocationType.ASSERT);
            // Entry 0 gets a frame-shape icon; from entry 1 on, index i takes border<i>.png, so
            // layout 2 shows border1.png.
            res.setIconFileName(i == 0 ? (square ? "radio/radio_1_1.png" : "radio/radio_4_3.png")
                    : "radio/border" + i + ".png");
            borders.add(res);
        }
    }

    public List<FSFrameBorderRes> getFrameBorderList() {
        // The list itself is returned, so a caller's changes alter this manager's list.
        return borders;
    }
}
