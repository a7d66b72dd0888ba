// Stand-in for the obfuscated support-library FragmentManager (android.support.v4.app.FragmentManager),
// which no registry serves: each member hands on to the framework's android.app.FragmentManager.
package android.support.a.a;

import android.app.Fragment;
import android.app.FragmentManager;

public class s {

    final FragmentManager fragmentManager;

    s(FragmentManager fragmentManager) { this.fragmentManager = fragmentManager; }

    public Fragment a(String tag) { return fragmentManager.findFragmentByTag(tag); }

    public Fragment a(int id) { return fragmentManager.findFragmentById(id); }

    public t a() { return new t(fragmentManager.beginTransaction()); }
}
