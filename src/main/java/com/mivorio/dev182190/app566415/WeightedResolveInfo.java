package com.mivorio.dev182190.app566415;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

/**
 * Pairs a ResolveInfo with a mutable weight inside an ActivityChooserModel; ordering, equality and
 * hashing all look at the weight alone.
 */
public final class WeightedResolveInfo implements Comparable
{

    final ActivityChooserModel owner;
    public float weight;
    public final ResolveInfo resolveInfo;

    public WeightedResolveInfo(ActivityChooserModel activitychoosermodel, ResolveInfo resolveinfo)
    {
        owner = activitychoosermodel;
        resolveInfo = resolveinfo;
    }

    /**
     * Orders by descending weight by subtracting this item's float bits from the argument's.
     * Example: this 2.0, other 1.0 gives bits(1.0) minus bits(2.0), a negative result, so the 2.0
     * item sorts first.
     */
    public final int compareTo(Object obj)
    {
        return Float.floatToIntBits(((WeightedResolveInfo)obj).weight) - Float.floatToIntBits(weight);
    }

    /**
     * Equal when both weights have identical float bits; resolveInfo and owner are not compared,
     * which matches hashCode.
     */
    public final boolean equals(Object obj)
    {
        boolean flag;
        flag = true;
        if (this != obj) {
            if (obj == null) {
            	flag = false;
            } else
            if (getClass() != obj.getClass()) {
            	flag = false;
            } else {
                WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)obj;
                if (Float.floatToIntBits(weight) != Float.floatToIntBits(weightedresolveinfo.weight))
                {
                	flag = false;
                }
            }
        }
        
        return flag;
    }

    public final int hashCode()
    {
        return 31 + Float.floatToIntBits(weight);
    }

    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("[");
        stringbuilder.append("resolveInfo:").append(resolveInfo.toString());
        // new BigDecimal prints the float's exact binary value, so a weight of 0.1f appears as
        // 0.100000001490116119384765625.
        stringbuilder.append("; weight:").append(new BigDecimal(weight));
        stringbuilder.append("]");
        return stringbuilder.toString();
    }
}
