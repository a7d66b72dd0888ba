// Stand-in for the obfuscated support-library FragmentActivity (android.support.v4.app.FragmentActivity),
// which no registry serves: it is the framework's android.app.Activity and hands on its FragmentManager.
package android.support.a.a;

import android.app.Activity;

public class n extends Activity {

    public s e() { return new s(getFragmentManager()); }
}
