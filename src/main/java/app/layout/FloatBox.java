/*
 * Immutable rectangle given by four float edges, with value equality and a matching hash over all
 * four.
 */
package app.layout;

public final class FloatBox {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public FloatBox(float left, float top, float right, float bottom) {
        this.left=left;
        this.top=top;
        this.right=right;
        this.bottom=bottom;
    }

    @Override
    public final boolean equals(Object x) {
        if (this==x) return true;
        if (!(x instanceof FloatBox)) return false;
        FloatBox other = (FloatBox)x;
        // Plain float == makes NaN edges unequal between two distinct boxes, while 0.0 and -0.0
        // compare equal.
        return left==other.left&&top==other.top&&right==other.right&&bottom==other.bottom;
    }

    @Override
    public final int hashCode() {
        // Adding 0.0f turns -0.0 into 0.0, so boxes equal under == also hash alike; each edge is
        // folded in with multiplier 31.
        int result = ((Float.hashCode(left + 0.0f) * 31 + Float.hashCode(top + 0.0f)) * 31 + Float.hashCode(right + 0.0f)) * 31;
        return Float.hashCode(bottom + 0.0f) + result;
    }
}
