// Stand-in for the support library's app-compat activity, which no registry serves: an Activity
// whose d() gives the object that makes a Toolbar the action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class e extends Activity {

    public Delegate d() {
        return new Delegate();
    }

    public class Delegate {
        public void a(Toolbar toolbar) {
            setActionBar(toolbar);
        }
    }
}
