/*
 * Immutable record pairing a component name with a long time and a float weight, with value-based
 * equality and hashing so instances can be compared or used as keys. The string constructor parses
 * a flattened component name before delegating to the main constructor. equals, hashCode and
 * toString all read the same three fields, so a new field must be added to all three.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class ActivityTimeWeight {
    public final ComponentName component;
    public final long time;
    public final float weight;

    public ActivityTimeWeight(ComponentName component, long time, float weight) {
        super();
        this.component = component;
        this.time = time;
        this.weight = weight;
    }

    /**
     * ComponentName.unflattenFromString returns null for a string it cannot parse, so the
     * component field may be null; equals and hashCode both handle that case.
     */
    public ActivityTimeWeight(String component, long time, float weight) {
        this(ComponentName.unflattenFromString(component), time, weight);
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            if (other == null) {
                result = false;
            }
            else if (this.getClass() != other.getClass()) {
                result = false;
            }
            else {
                ActivityTimeWeight that = (ActivityTimeWeight) other;
                if (this.component == null) {
                    if (that.component != null) {
                        return false;
                    }
                }
                else if (!this.component.equals(that.component)) {
                    return false;
                }

                if (this.time != that.time) {
                    result = false;
                }
                else if (Float.floatToIntBits(this.weight) != Float.floatToIntBits(that.weight)) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = this.component == null ? 0 : this.component.hashCode();
        // For a null component, time 0 and weight 0.0f this gives ((0 + 31) * 31 + 0) * 31 + 0 =
        // 29791; the time term folds the high 32 bits into the low ones.
        return (((hash + 31) * 31 + ((int) (this.time ^ this.time >>> 32))) * 31 + Float.floatToIntBits(this.weight));
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("; activity:").append(this.component);
        builder.append("; time:").append(this.time);
        // BigDecimal prints the exact binary value of the float, so 0.1f appears as
        // 0.100000001490116119384765625 rather than 0.1.
        builder.append("; weight:").append(new BigDecimal(this.weight));
        builder.append("]");
        return builder.toString();
    }
}
