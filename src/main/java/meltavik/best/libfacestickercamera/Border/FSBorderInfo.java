package meltavik.best.libfacestickercamera.Border;

/**
 * The photo layout in use: its layout number (1 is a single photo; 2 to 12 are collages of
 * several shots) and how many shots it takes.
 */
public class FSBorderInfo {

    /** Each collage layout, for the square or the 4:3 frame where its cell shapes differ. */
    public enum BorderType {
        ONE_SINGLE_RECTANGLE(1, 1), ONE_SINGLE_SQUARE(1, 1),
        /** Two side by side. */
        TWO_LEFT_RIGHT(2, 2),
        /** Two one above the other. */
        TWO_TOP_BOTTOM(3, 2),
        THREE_COLUMNS(4, 3),
        THREE_ROWS(5, 3),
        /** One tall on the left, two on the right. */
        THREE_LEFT_SQUARE(6, 3), THREE_LEFT_RECTANGLE(6, 3),
        /** One wide on top, two below. */
        THREE_TOP_SQUARE(7, 3), THREE_TOP_RECTANGLE(7, 3),
        FOUR_GRID(8, 4),
        /** Two columns of three. */
        SIX_GRID(9, 6),
        /** A wide and a small one on top, two below. */
        FOUR_RIGHTTOP_SMALL_SQUARE(10, 4), FOUR_RIGHTTOP_SMALL_RECTANGLE(10, 4),
        /** Two stacked on the left (the lower one small), one tall on the right. */
        THREE_LEFTTBOTTOM_SMALL_SQUARE(11, 3), THREE_LEFTTBOTTOM_SMALL_RECTANGLE(11, 3),
        /** A large one on top, a small strip below. */
        TWO_BOTTOM_SMALL_SQUARE(12, 2), TWO_BOTTOM_SMALL_RECTANGLE(12, 2);

        final int layout;
        final int photos;

        BorderType(int layout, int photos) {
            this.layout = layout;
            this.photos = photos;
        }
    }

    private BorderType type = BorderType.ONE_SINGLE_RECTANGLE;

    /** Takes the layout of type for a width x height preview. */
    public void update(int width, int height, BorderType type) {
        this.type = type;
    }

    /** The layout number, 1 to 12. */
    public int getIndex() {
        return type.layout;
    }

    public int getPhotoNum() {
        return type.photos;
    }
}
