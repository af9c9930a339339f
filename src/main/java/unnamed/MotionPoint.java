/*
 * Holds one keyframe's bounds and attributes for a motion path, filled either from two existing
 * MotionPoints or from a constraint. The five-argument constructor places the box a fraction of
 * the way from the start center to the end center, using one of three placement rules, and stores
 * that fraction as priority so instances sort by it. initFrom instead copies easing, rotation,
 * alpha and custom attributes. getValues packs the numeric attributes into a double array chosen
 * by index codes, getCenter and getCenterInterpolated turn such arrays back into a center point,
 * and getCustomValues appends a named custom attribute's components.
 */
package unnamed;

import java.util.LinkedHashMap;

final class MotionPoint implements Comparable {
    /**
     * The order matches the slots getValues builds: index 0 holds priority (named position), 1 to
     * 4 the bounds and 5 pathRotate.
     */
    static String ATTRIBUTE_NAMES[] = {
            "position", "x", "y", "width", "height", "pathRotate"
    };
    int motionMode;
    float pathRotate;
    float alpha;
    be interpolator;
    int easing;
    LinkedHashMap<String, y> customAttributes;
    double dataValues[];
    double dataDeltas[];
    /**
     * Stays 0 unless the keyposition constructor sets it: 1 for path-relative, 3 for
     * parent-relative and 2 for the cartesian rule.
     */
    int positionType;
    float progress;
    /**
     * Set equal to progress by the keyposition constructor; compareTo orders points by this value.
     */
    float priority;
    float posX;
    float posY;
    float posWidth;
    float posHeight;


    public MotionPoint() {
        motionMode = 0;
        // NaN means no value was given; isDifferent treats two NaNs as equal and a NaN against a
        // number as different.
        pathRotate = Float.NaN;
        alpha = Float.NaN;
        easing = ak.a_3;
        customAttributes = new LinkedHashMap<String, y>();
        positionType = 0;
        dataValues = new double[18];
        dataDeltas = new double[18];
    }

    @Override
    public final int compareTo(Object obj) {
        MotionPoint other = (MotionPoint)obj;
        // Float.compare sorts ascending by priority, puts NaN after every number and -0.0 before
        // 0.0.
        return Float.compare(priority, other.priority);
    }

    public MotionPoint(int parentWidth, int parentHeight, ap keyposition, MotionPoint start, MotionPoint end)
    {
        motionMode = 0;
        pathRotate = Float.NaN;
        alpha = Float.NaN;
        easing = ak.a_3;
        customAttributes = new LinkedHashMap();
        positionType = 0;
        dataValues = new double[18];
        dataDeltas = new double[18];
        // Each branch first interpolates size and position along the line between the two centers,
        // then applies its own k, l, m and n adjustments.
        switch (keyposition.o) {
            case 1: {
                // relative to the path between both centers, with a perpendicular offset
                float percent = keyposition.b_2 / 100F;
                // b_2 is a percentage, so 50 gives progress 0.5.
                progress = percent;
                motionMode = keyposition.h;
                // When i or j is NaN, size changes at the same fraction as position.
                float percentWidth = Float.isNaN(keyposition.i) ? percent : keyposition.i;
                float percentHeight = Float.isNaN(keyposition.j) ? percent : keyposition.j;
                float deltaWidth = end.posWidth - start.posWidth;
                float deltaHeight = end.posHeight - start.posHeight;
                priority = progress;
                // k replaces only the position fraction; progress and priority already hold the
                // b_2 value.
                if (!Float.isNaN(keyposition.k))
                    percent = keyposition.k;
                float startX = start.posX;
                float startWidth = start.posWidth;
                float startY = start.posY;
                float startHeight = start.posHeight;
                float endCenterX = end.posX + end.posWidth / 2.0F;
                float endCenterY = end.posY + end.posHeight / 2.0F;
                // pathX and pathY form the vector from the start center to the end center.
                float pathX = endCenterX - (startWidth / 2.0F + startX);
                float pathY = endCenterY - (startY + startHeight / 2.0F);
                float offsetX = pathX * percent;
                float widthChange = deltaWidth * percentWidth;
                float halfWidthChange = widthChange / 2.0F;
                // The int cast truncates toward zero, so 100.7 becomes 100 and -0.5 becomes 0;
                // subtracting half the size change keeps the resized box centered on the path
                // point.
                posX = (int)(startX + offsetX - halfWidthChange);
                float offsetY = percent * pathY;
                float heightChange = deltaHeight * percentHeight;
                float halfHeightChange = heightChange / 2.0F;
                posY = (int)(startY + offsetY - halfHeightChange);
                posWidth = (int)(startWidth + widthChange);
                posHeight = (int)(startHeight + heightChange);
                float perpendicular;
                if(Float.isNaN(keyposition.l))
                    perpendicular = 0.0F;
                else
                    perpendicular = keyposition.l;
                // Turning the path vector 90 degrees gives the perpendicular. With start and end
                // boxes of 100 by 100 at x 0 and 200, y 0, and b_2 50, pathX is 200 and pathY 0,
                // so posX is 100; with l 0.5, perpendicularY is 100 and posY becomes 100.
                float perpendicularX = -pathY * perpendicular;
                float perpendicularY = pathX * perpendicular;
                positionType = 1;
                posX = (int)(start.posX + offsetX - halfWidthChange);
                posY = (int)(start.posY + offsetY - halfHeightChange);
                // The perpendicular offsets are added after truncation, so posX and posY can end
                // up fractional here.
                posX += perpendicularX;
                posY += perpendicularY;
                interpolator = be.a(keyposition.f);
                easing = keyposition.g;
                break;
            }

            case 2: {
                // relative to the free space of the parent
                float percent = keyposition.b_2 / 100F;
                progress = percent;
                motionMode = keyposition.h;
                float percentWidth = Float.isNaN(keyposition.i) ? percent : keyposition.i;
                float percentHeight = Float.isNaN(keyposition.j) ? percent : keyposition.j;
                float endWidth = end.posWidth;
                float startWidth = start.posWidth;
                float endHeight = end.posHeight;
                float startHeight = start.posHeight;
                priority = progress;
                float startX = start.posX;
                float startY = start.posY;
                float endCenterX = end.posX + endWidth / 2.0F;
                float endCenterY = end.posY + endHeight / 2.0F;
                float widthChange = (endWidth - startWidth) * percentWidth;
                float halfWidthChange = widthChange / 2.0F;
                // Same path interpolation as the default branch, written inline without the pathX
                // and pathY locals.
                posX = (int)(startX + (endCenterX - (startWidth / 2.0F + startX)) * percent - halfWidthChange);
                float heightChange = (endHeight - startHeight) * percentHeight;
                float halfHeightChange = heightChange / 2.0F;
                posY = (int)(startY + (endCenterY - (startY + startHeight / 2.0F)) * percent - halfHeightChange);
                posWidth = (int)(startWidth + widthChange);
                posHeight = (int)(startHeight + heightChange);
                positionType = 3;
                // k and l are fractions of the parent's free space (parent size minus the
                // interpolated size) and replace the path position one axis at a time. With parent
                // width 1000, posWidth 200 and k=0.5, freeWidth is 800 and posX is 400; k=1 puts
                // the box against the parent's far edge.
                if(!Float.isNaN(keyposition.k)) {
                    int freeWidth = (int)(parentWidth - posWidth);
                    posX = (int)(keyposition.k * freeWidth);
                }
                if(!Float.isNaN(keyposition.l)) {
                    int freeHeight = (int)(parentHeight - posHeight);
                    posY = (int)(keyposition.l * freeHeight);
                }
                interpolator = be.a(keyposition.f);
                easing = keyposition.g;
                break;
            }

            default: {
                // cartesian, with cross terms between both axes
                float percent = keyposition.b_2 / 100F;
                progress = percent;
                motionMode = keyposition.h;
                float percentWidth = Float.isNaN(keyposition.i) ? percent : keyposition.i;
                float percentHeight = Float.isNaN(keyposition.j) ? percent : keyposition.j;
                float endWidth = end.posWidth;
                float startWidth = start.posWidth;
                float endHeight = end.posHeight;
                float startHeight = start.posHeight;
                priority = progress;
                float startX = start.posX;
                float startY = start.posY;
                float endCenterX = end.posX + endWidth / 2.0F;
                float endCenterY = end.posY + endHeight / 2.0F;
                float pathX = endCenterX - (startWidth / 2.0F + startX);
                float pathY = endCenterY - (startY + startHeight / 2.0F);
                float widthChange = (endWidth - startWidth) * percentWidth;
                float halfWidthChange = widthChange / 2.0F;
                posX = (int)(startX + pathX * percent - halfWidthChange);
                float heightChange = (endHeight - startHeight) * percentHeight;
                float halfHeightChange = heightChange / 2.0F;
                posY = (int)(startY + pathY * percent - halfHeightChange);
                posWidth = (int)(startWidth + widthChange);
                posHeight = (int)(startHeight + heightChange);
                // k and l default to the progress fraction and m and n to 0, so with all four NaN
                // the result equals the plain path position computed above.
                float percentX;
                if(Float.isNaN(keyposition.k))
                    percentX = percent;
                else
                    percentX = keyposition.k;
                float crossY;
                if(Float.isNaN(keyposition.n))
                    crossY = 0.0F;
                else
                    crossY = keyposition.n;
                float percentY;
                if(Float.isNaN(keyposition.l))
                    percentY = percent;
                else
                    percentY = keyposition.l;
                float crossX;
                if(Float.isNaN(keyposition.m))
                    crossX = 0.0F;
                else
                    crossX = keyposition.m;
                positionType = 2;
                // Each axis mixes both path components. With pathX 200, pathY 100, start.posX 0, k
                // 0.5, m 0.2 and no size change, posX is 100 + 20 = 120.
                posX = (int)(start.posX + percentX * pathX + crossX * pathY - halfWidthChange);
                posY = (int)(start.posY + pathX * crossY + pathY * percentY - halfHeightChange);
                interpolator = be.a(keyposition.f);
                easing = keyposition.g;
                break;
            }
        }
    }

    // NaN-aware comparison with a small tolerance
    static boolean isDifferent(float value1, float value2)
    {
        // A NaN matches only another NaN, and finite values within 1E-6 count as equal, so 1.0 and
        // 1.0000005 return false.
        if(Float.isNaN(value1) || Float.isNaN(value2))
            return Float.isNaN(value1) != Float.isNaN(value2);
        else
            return Math.abs(value1 - value2) > 1E-006F;
    }

    void getCenter(int toUse[], double data[], float point[], int offset)
    {
        float left = posX;
        float top = posY;
        float width = posWidth;
        float height = posHeight;
        // toUse and data are read in parallel; codes 1 to 4 override left, top, width or height
        // and every other code is ignored, so data needs at least toUse.length entries.
        for(int j = 0; j < toUse.length; j++)
        {
            float value = (float)data[j];
            switch(toUse[j])
            {
            case 1: // '\001'
                left = value;
                break;

            case 2: // '\002'
                top = value;
                break;

            case 3: // '\003'
                width = value;
                break;

            case 4: // '\004'
                height = value;
                break;
            }
        }

        // With posX 10, posWidth 20 and toUse [1] with data [30], the center x is 30 + 10 = 40;
        // results go to point[offset] and point[offset + 1].
        point[offset] = left + width / 2.0F + 0.0F;
        point[offset + 1] = top + height / 2.0F + 0.0F;
    }

    static void getCenterInterpolated(float fractionX, float fractionY, float point[], int toUse[], double data[])
    {
        // Unlike getCenter, the method is static, so any bound not named in toUse is 0 rather than
        // this point's value.
        float left = 0.0F;
        float width = 0.0F;
        float top = 0.0F;
        float height = 0.0F;
        for(int i = 0; i < toUse.length; i++)
        {
            float value = (float)data[i];
            switch(toUse[i])
            {
            case 1: // '\001'
                left = value;
                break;

            case 2: // '\002'
                top = value;
                break;

            case 3: // '\003'
                width = value;
                break;

            case 4: // '\004'
                height = value;
                break;
            }
        }

        // The width * 0.0F term is always zero, so startLeft equals left and point[0] works out to
        // left + width * fractionX; left 10, width 20 and fractionX 0.5 give 20.
        float startLeft = left - width * 0.0F / 2.0F;
        float startTop = top - height * 0.0F / 2.0F;
        point[0] = startLeft * (1.0F - fractionX) + (width * 1.0F + startLeft) * fractionX + 0.0F;
        point[1] = startTop * (1.0F - fractionY) + (height * 1.0F + startTop) * fractionY + 0.0F;
    }

    void getValues(double data[], int toUse[])
    {
        // The slot order matches ATTRIBUTE_NAMES and the codes getCenter reads.
        float values[] = new float[6];
        values[0] = priority;
        values[1] = posX;
        values[2] = posY;
        values[3] = posWidth;
        values[4] = posHeight;
        values[5] = pathRotate;
        int i = 0;
        int j = 0;
        // j advances only when a value is stored, so data is packed and codes of 6 or more are
        // skipped; toUse [1, 7, 3] writes posX to data[0] and posWidth to data[1].
        do
        {
            if(i >= toUse.length)
                break;
            if(toUse[i] < 6)
            {
                data[j] = values[toUse[i]];
                j++;
            }
            i++;
        } while(true);
    }

    int getCustomValues(String name, double data[], int offset)
    {
        // The return value is the number of doubles written from offset, letting the caller
        // advance its offset past this attribute.
        y attribute = customAttributes.get(name);
        if(attribute.a() == 1)
        {
            // A single-component attribute is read directly through b() instead of through a
            // temporary array.
            data[offset] = attribute.b();
            return 1;
        }
        int count = attribute.a();
        float values[] = new float[count];
        attribute.a(values);
        int j = 0;
        int index = offset;
        for(; j < count; index++)
        {
            data[index] = values[j];
            j++;
        }
        return count;
    }

    /**
     * Unlike the keyposition constructor, the values are stored without int truncation.
     */
    void setBounds(float x, float y, float width, float height)
    {
        posX = x;
        posY = y;
        posWidth = width;
        posHeight = height;
    }

    public final void initFrom(ab.a constraint)
    {
        interpolator = be.a(constraint.c.c);
        easing = constraint.c.d;
        pathRotate = constraint.c.f;
        motionMode = constraint.c.e;
        alpha = constraint.b.d;
        // Entries whose b_2 equals y.a.e are skipped; the map keeps references to the constraint's
        // own attribute objects, and a repeated name replaces the value while keeping its original
        // insertion position.
        for(String name : constraint.f.keySet())
        {
            y attribute = constraint.f.get(name);
            if(attribute.b_2 != y.a.e)
                customAttributes.put(name, attribute);
        }

    }


}
