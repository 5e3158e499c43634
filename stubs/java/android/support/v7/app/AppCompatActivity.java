// Stand-in for the support library's AppCompatActivity, which no registry serves: an Activity
// whose getDelegate() gives the object that makes a Toolbar the action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public Delegate getDelegate() {
        // New each call, unlike AppCompatActivity's.
        return new Delegate();
    }

    public class Delegate {
        public void setSupportActionBar(Toolbar toolbar) {
            setActionBar(toolbar);
        }
    }
}
