/*
 * Keeps, per history file name, one shared model of the activities that can handle an intent, plus
 * a capped history of which ones were picked, and tells DataSetObservable observers when the
 * ranked list changes. getDataModel hands out the shared instance and queues the history read.
 * setIntent fills the activity list from the PackageManager. chooseActivity and setDefaultActivity
 * add history records, which trims the history, queues a save and re-sorts the list. Both lists
 * and the read/save flags are guarded by mInstanceLock, and read and save tasks go through one
 * single-thread executor, so they run one after another in the order queued.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ActivityChooserModel extends DataSetObservable
{
    static final String LOG_TAG = ActivityChooserModel.class.getSimpleName();
    /**
     * Maps the history file name exactly as passed to getDataModel to its instance, not the
     * .xml-suffixed name, so "recent" and "recent.xml" give two separate models that use the same
     * file.
     */
    private static final Map sDataModelRegistry = new HashMap();
    /**
     * One background thread runs both the read and save tasks, so a save queued after a read never
     * overlaps it.
     */
    private static final Executor sExecutor
    	= Executors.newSingleThreadExecutor();
    private static final Object LOCK = new Object();
    /**
     * Guards mActivities, mHistoricalRecords and the history flags; getDataModel takes it while
     * already holding LOCK.
     */
    final Object mInstanceLock = new Object();
    private final List mActivities = new ArrayList();
    final List mHistoricalRecords = new ArrayList();
    private ListCallback mActivitySorter = new AppUsageRanker(this, (byte)0);
    /**
     * Upper bound on kept history records; trimHistory drops the earliest added ones beyond it.
     */
    private int mHistorySize = 50;
    /**
     * Together with mHistoryChanged this decides whether getDataModel queues a read; a queued save
     * sets it back to true.
     */
    private boolean mCanReadHistory = true;
    /**
     * Set once a read has been queued; addHistoricalRecord throws IllegalStateException while it
     * is false.
     */
    private boolean mHistoricalDataRead = false;
    boolean mHistoryChanged = true;
    private Intent mIntent;
    private BooleanGate mChooseGate;
    final Handler mHandler = new Handler();
    final Context mContext;
    final String mHistoryFileName;

    private ActivityChooserModel(Context context, String historyFile)
    {
        // Keeps the application context, so the static registry holds no reference to the caller's
        // context.
        mContext = context.getApplicationContext();
        // Adds .xml when the name is non-empty and lacks it: "recent" becomes "recent.xml" and
        // "recent.xml" stays. A null or empty name is kept as is, which turns off file reads and
        // saves.
        if(!TextUtils.isEmpty(historyFile) && !historyFile.endsWith(".xml"))
            mHistoryFileName = (new StringBuilder()).append(historyFile)
            		.append(".xml").toString();
        else
            mHistoryFileName = historyFile;
    }

    /**
     * Returns the single instance for this name, creating it under LOCK on first use. A read is
     * queued only when mCanReadHistory and mHistoryChanged are both true, which holds for a new
     * instance. The flags are flipped before queuing, so a second call before the read finishes
     * queues nothing.
     */
    public static ActivityChooserModel getDataModel(Context context,
    		String historyFileName)
    {
        ActivityChooserModel activityChooserModel;
        synchronized(LOCK)
        {
            activityChooserModel = (ActivityChooserModel)sDataModelRegistry
            		.get(historyFileName);
            if(activityChooserModel == null)
            {
                activityChooserModel = new ActivityChooserModel(context,
                		historyFileName);
                sDataModelRegistry.put(historyFileName, activityChooserModel);
            }
            synchronized(activityChooserModel.mInstanceLock)
            {
                if(activityChooserModel.mCanReadHistory
                		&& activityChooserModel.mHistoryChanged)
                {
                	activityChooserModel.mCanReadHistory = false;
                	activityChooserModel.mHistoricalDataRead = true;
                    // With a null or empty file name nothing is read, yet mHistoricalDataRead is
                    // already set, so addHistoricalRecord still works.
                    if(!TextUtils.isEmpty(activityChooserModel.mHistoryFileName))
                    {
                        sExecutor.execute(new PlaybackController(activityChooserModel, (byte)0));
                    }
                }
            }
        }
        return activityChooserModel;
    }

    /**
     * If the record is added, trims to mHistorySize, queues a save when something changed and
     * re-sorts the activities. All of this runs under mInstanceLock, so callers see the re-sorted
     * list on return.
     */
    private boolean addHistoricalRecord(ActivityTimeWeight historicalRecord)
    {
        final boolean ret;
        synchronized(mInstanceLock)
        {
            ret = mHistoricalRecords.add(historicalRecord);
            if(ret)
            {
                mHistoryChanged = true;
                trimHistory();
                synchronized(mInstanceLock)
                {
                    if(!mHistoricalDataRead)
                    {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    if(mHistoryChanged)
                    {
                        // After this, getDataModel queues a new read only once something sets
                        // mHistoryChanged again, such as another record, a trim or access$2900.
                        mHistoryChanged = false;
                        mCanReadHistory = true;
                        if(!TextUtils.isEmpty(mHistoryFileName))
                        {
                            sExecutor.execute(new PersistHistoryRunnable(this, (byte)0));
                        }
                    }
                }
                sortActivities();
            }
        }
        return ret;
    }

    /**
     * Does nothing when there is no sorter or no activities. Otherwise it passes the activity list
     * and a read-only view of the history to the sorter, then notifies observers, so an empty
     * activity list never produces a notification here.
     */
    final void sortActivities()
    {
        synchronized(mInstanceLock)
        {
            if(mActivitySorter != null && !mActivities.isEmpty())
            {
            	mActivitySorter.onListsLoaded(mActivities, Collections.unmodifiableList(mHistoricalRecords));
                notifyChanged();
            }
        }
    }

    /**
     * Removes from the front, the earliest added records, until at most mHistorySize remain: with
     * 53 records and a cap of 50 the loop runs for j = 3, 2, 1 and removes three. It takes no lock
     * itself; addHistoricalRecord calls it while holding mInstanceLock.
     */
    final void trimHistory()
    {
        List list = mHistoricalRecords;
        int i = list.size();
        for(int j = i - mHistorySize; j > 0; j--)
        {
        	mHistoryChanged = true;
            list.remove(0);
        }
    }

    /**
     * Marks the history as changed, so the next getDataModel call queues a read if mCanReadHistory
     * is also true; it always returns true.
     */
    static boolean access$2900(ActivityChooserModel model)
    {
        model.mHistoryChanged = true;
        return true;
    }

    public final int getActivityCount()
    {
        synchronized(mInstanceLock)
        {
        	return mActivities.size();
        }
    }

    /**
     * Matches by reference identity, not equals, so only a ResolveInfo taken from this model is
     * found; otherwise it returns -1. Unlike the other getters it reads the list without
     * mInstanceLock.
     */
    public final int getActivityIndex(ResolveInfo resolveinfo)
    {
        List list;
        int i;
        list = mActivities;
        i = list.size();
        for(int j = 0; j < i; j++)
        {
            if(((WeightedResolveInfo)list.get(j)).resolveInfo == resolveinfo)
                return j;
        }
        return -1;
    }

    public final ResolveInfo getActivity(int i)
    {
        synchronized(mInstanceLock)
        {
            return ((WeightedResolveInfo)mActivities.get(i)).resolveInfo;
        }
    }

    /**
     * Passing the same Intent reference again does nothing. A new intent replaces the list with
     * its PackageManager matches and re-sorts. A null intent leaves the list empty and notifies
     * observers directly. A non-null intent that matches nothing sends no notification, because
     * sortActivities skips an empty list.
     */
    public final void setIntent(Intent intent)
    {
        synchronized(mInstanceLock)
        {
            if(mIntent != intent)
            {
            	mIntent = intent;
            	mActivities.clear();
                if(mIntent != null)
                {
                    List list = mContext.getPackageManager().queryIntentActivities(mIntent, 0);
                    for(int i = 0; i < list.size(); i++)
                    {
                        ResolveInfo resolveinfo = (ResolveInfo)list.get(i);
                        mActivities.add(new WeightedResolveInfo(this, resolveinfo));
                    }
                    sortActivities();
                } else
                {
                    notifyChanged();
                }
            }
        }
    }

    public final void setOnChooseActivityListener(BooleanGate chooseGate)
    {
    	mChooseGate = chooseGate;
    }

    /**
     * Builds an explicit intent for the entry at position i from a copy of the current intent. If
     * a gate is set and its isReady returns true, it returns null and records nothing. Otherwise
     * it adds a record with weight 1.0 and the current time, which re-sorts the list before the
     * intent is returned.
     */
    public final Intent chooseActivity(int i)
    {
        WeightedResolveInfo resolveinfo = (WeightedResolveInfo)mActivities.get(i);
        ComponentName componentname = new ComponentName(
        		resolveinfo.resolveInfo.activityInfo.packageName,
        		resolveinfo.resolveInfo.activityInfo.name);
        Intent intent = new Intent(mIntent);
        intent.setComponent(componentname);
        if(mChooseGate != null)
        {
            Intent intent1 = new Intent(intent);
            if(mChooseGate.isReady())
            	return null;
        }
        addHistoricalRecord(new ActivityTimeWeight(componentname,
        		System.currentTimeMillis(), 1.0F));
        return intent;
    }

    /**
     * Returns the first entry of the sorted list, or null when there are no activities.
     */
    public final ResolveInfo getDefaultActivity()
    {
        synchronized(mInstanceLock)
        {
            if(mActivities.isEmpty())
                return null;
            return ((WeightedResolveInfo)mActivities.get(0)).resolveInfo;
        }
    }

    public final void setDefaultActivity(int i)
    {
        // The record weight is the first entry's weight minus the chosen one's, plus 5: with
        // weights 4.0 and 1.5 it is 7.5, and choosing position 0 itself gives exactly 5.0.
        float weight = 1.0F;
        WeightedResolveInfo resolveinfo = (WeightedResolveInfo)mActivities.get(i);
        WeightedResolveInfo resolveinfo1 = (WeightedResolveInfo)mActivities.get(0);
        // Weight the chosen activity above the current first one
        if(resolveinfo1 != null)
            weight = (resolveinfo1.weight - resolveinfo.weight) + 5.0F;
        ComponentName componentname = new ComponentName(resolveinfo.resolveInfo.activityInfo.packageName, resolveinfo.resolveInfo.activityInfo.name);
        addHistoricalRecord(new ActivityTimeWeight(componentname, System.currentTimeMillis(), weight));
    }
}
