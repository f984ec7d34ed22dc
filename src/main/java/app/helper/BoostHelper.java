/*
 * Holds a context for the inner AsyncTask. The task snapshots available memory on the UI thread in
 * onPreExecute, ends background processes off the UI thread, and reports the difference in
 * onPostExecute, so it must be started with execute() for those steps to run in order.
 */
package app.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dornerio.assistivetouch.R;

/**
 * The popup's boost button: BoostTask frees memory by ending other apps' background processes
 * and tells the user how much memory became free.
 */
public class BoostHelper {
    private final Context context;

    public BoostHelper(Context context) {
        this.context = context;
    }

    /**
     * Inner, non-static class, so it is created from a BoostHelper instance and uses that
     * instance's context.
     */
    public class BoostTask extends AsyncTask<Void, Void, Long> {
        private ActivityManager activityManager;
        private long availableBefore;

        @Override
        protected void onPreExecute() {
            this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            this.availableBefore = availableMemory();
        }

        /**
         * Asks the system to end the background processes of every installed app but this one
         * (since API 21 the running-process list shows only this app's own processes). Returns
         * the bytes that became available.
         */
        @Override
        protected Long doInBackground(Void... voids) {
            String own = context.getPackageName();
            // Flags 0 lists every installed package, system ones included; only this app's own
            // package is skipped.
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                if (!own.equals(info.packageName)) {
                    this.activityManager.killBackgroundProcesses(info.packageName);
                }
            }
            // Clamped at 0 because free memory can also shrink meanwhile: 500 MB before and 480 MB
            // after reports 0, not a negative amount.
            return Math.max(0L, availableMemory() - this.availableBefore);
        }

        @Override
        protected void onPostExecute(Long freed) {
            // Integer division into whole MiB truncates, so 3,000,000 freed bytes shows as 2.
            Toast.makeText(context, context.getString(R.string.boost_result, freed / (1024 * 1024)), Toast.LENGTH_SHORT).show();
        }

        private long availableMemory() {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            this.activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        }
    }
}
