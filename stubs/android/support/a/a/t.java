// Stand-in for the obfuscated support-library FragmentTransaction that s.a() returns,
// which no registry serves: each member hands on to the framework's android.app.FragmentTransaction.
package android.support.a.a;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class t {

    private final FragmentTransaction transaction;

    t(FragmentTransaction transaction) { this.transaction = transaction; }

    public t a(Fragment fragment, String tag) { transaction.add(fragment, tag); return this; }

    public t a(int containerViewId, Fragment fragment) { transaction.add(containerViewId, fragment); return this; }

    public int a() { return transaction.commit(); }
}
