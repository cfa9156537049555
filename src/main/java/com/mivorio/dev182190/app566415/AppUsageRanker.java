/*
 * Scores each activity by how often and how recently its package shows up in the usage records,
 * then sorts the activity list in place. Weights are first reset to zero and indexed by package
 * name. Matching records are then added from the last record to the first with a shrinking factor.
 * The list is finally ordered by the activities' natural ordering.
 */
package com.mivorio.dev182190.app566415;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AppUsageRanker implements ListCallback {
    final ActivityChooserModel context;
    /**
     * Reused on every call and cleared first, so packages from an earlier load never linger.
     */
    private final Map scoresByPackage;

    private AppUsageRanker(ActivityChooserModel model) {
        context = model;
        scoresByPackage = new HashMap();
    }

    AppUsageRanker(ActivityChooserModel model, byte unused) {
        this(model);
    }

    @Override
    public final void onListsLoaded(List activities, List records) {
        Map scores = this.scoresByPackage;
        scores.clear();
        int size = activities.size();
        for (int i1 = 0; i1 < size; i1 += 1) {
            WeightedResolveInfo info = (WeightedResolveInfo) activities.get(i1);
            info.weight = 0.0F;
            // If two activities share a package, the later one replaces the earlier in the map, so
            // only it gains weight and the other stays at 0.
            scores.put(info.resolveInfo.activityInfo.packageName, info);
        }
        // Newest records count fully, each older one decays by 0.95.
        float f = 1.0F;
        int i1 = records.size() - 1;
        while (i1 >= 0) {
            ActivityTimeWeight record = (ActivityTimeWeight) records.get(i1);
            WeightedResolveInfo info = (WeightedResolveInfo) scores.get(record.component.getPackageName());
            if (info != null) {
                float b1 = info.weight;
                info.weight = record.weight * f + b1;
                // The factor shrinks only on matched records; for example, three matching records
                // of weight 1 at the end of the list add 1, 0.95 and 0.9025.
                f *= 0.95F;
            }
            i1 -= 1;
        }
        Collections.sort(activities);
    }
}
