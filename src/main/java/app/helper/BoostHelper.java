package app.helper;

import android.content.Context;

// SKELETON: to be written
public class BoostHelper {
    public class BoostTask extends android.os.AsyncTask<Void, Void, Void> { protected Void doInBackground(Void... v) { return null; } }
    public BoostHelper(Context context) {
    }
}
