// Stand-in for androidx.appcompat (not served here): the app uses only what android.app.Activity has.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
