package tablet;

import java.util.Objects;

/**
 * Basic tablet information
 */
public class TabletInfo { 
    /** Tablet name */
    private String name;
    /** Minimum x */
    private int minx;
    /** Maximum x */
    private int maxx;
    /** Minimum y */
    private int miny;
    /** Maximum y */
    private int maxy;

    /**
     * Public constructor
     * @param name tablet name
     * @param maxx maximum x
     * @param maxy maximum y
     */
    public TabletInfo(String name, int maxx, int maxy) {
        // Both minimums default to 0.
        this(name, 0, maxx, 0, maxy); 
    }

    /**
     * Public constructor
     * @param name tablet name
     * @param minx minimum x
     * @param maxx maximum x
     * @param miny minimum y
     * @param maxy maximum y
     */
    public TabletInfo(String name, int minx, int maxx, int miny, int maxy) {
        // Ranges are not checked, so a minimum above its maximum gives a width or height of zero
        // or less.
        this.name = name;
        this.minx = minx;
        this.miny = miny;
        this.maxx = maxx;
        this.maxy = maxy;
    }
    
    /**
     * Gets tablet name.
     * @return tablet name.
     */
    public String getTabletName() {
        return name;
    }

    /**
     * Gets minimum x.
     * @return minimum x.
     */
    public int getMinX() {
        return minx;
    }

    /**
     * Gets minimum y.
     * @return minimum y.
     */
    public int getMinY() {
        return miny;
    }

    /**
     * Gets maximum x.
     * @return maximum x.
     */
    public int getMaxX() {
        return maxx;
    }

    /**
     * Gets maximum y.
     * @return maximum y.
     */
    public int getMaxY() {
        return maxy;
    }

    /**
     * Gets tablet width.
     * @return tablet width.
     */
    public int getWidth() {
        // The range is inclusive: minx 0 and maxx 9 give a width of 10.
        return getMaxX() - getMinX() + 1; 
    }

    /**
     * Gets tablet height.
     * @return tablet height.
     */
    public int getHeight() {
        return getMaxY() - getMinY() + 1; 
    }

    /**
     * Returns a string representation of the tablet (name followed by minx-maxx, miny-masy
     * enclosed in (, )).
     * @return string representation.
     */
    @Override
    public String toString() {
        // For example "Pen(0-9, 0-4)".
        return name + "(" + minx + "-" + maxx + ", " + miny + "-" + maxy + ")";
    }
    
    /**
     * Returns true if two tablets are equal
     * @param ti tablet
     * @return true if tablets are equal
     */
    @Override
    public boolean equals(Object ti) {
        if (ti instanceof TabletInfo) {
            TabletInfo t = (TabletInfo) ti;
            // All five fields must match, and a null name equals only a null name. A null argument
            // fails instanceof and gives false.
            if (t.maxx == this.maxx && t.maxy == this.maxy && t.minx == this.minx &&
                t.miny == this.miny && Objects.equals(t.name, this.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a hash code made of the fields that equals compares.
     * @return hash code
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, minx, maxx, miny, maxy);
    }
}
