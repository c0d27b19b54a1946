/*
 * Mutable holder for a stack's top and bottom Y positions and heights, with value equality, a hash
 * and a readable string over all four fields.
 */
package app.layout;

public final class StackInfo {
    public double topY;
    public double bottomY;
    public float topHeight;
    public float bottomHeight;

    @Override
    public final boolean equals(Object o) {
        if (this==o) return true;
        if (!(o instanceof StackInfo)) return false;
        StackInfo stackInfo = (StackInfo)o;
        // Boxed equals compares bit patterns, so NaN equals NaN but 0.0 and -0.0 differ; hashCode
        // uses the same raw bits, keeping the two consistent.
        if (!Double.valueOf(topY).equals(stackInfo.topY)) return false;
        return Double.valueOf(bottomY).equals(stackInfo.bottomY)&&
                Float.valueOf(topHeight).equals(stackInfo.topHeight)&&
                Float.valueOf(bottomHeight).equals(stackInfo.bottomHeight);
    }

    @Override
    public final int hashCode() {
        int bytes = Double.hashCode(topY) * 31;
        bytes = ((bytes + Double.hashCode(bottomY)) * 31 + Float.hashCode(topHeight)) * 31;
        return Float.hashCode(bottomHeight) + bytes;
    }
    
    @Override
    public final String toString() {
        return new StringBuilder("StackInfo(topY=").append(topY).append(", bottomY=").append(bottomY)
                    .append(", topHeight=").append(topHeight).append(", bottomHeight=")
                    .append(bottomHeight).append(')').toString();
    }
}
