// Stand-in for the obfuscated support-library Fragment (android.support.v4.app.Fragment),
// which no registry serves: each obfuscated member hands on to the framework's android.app.Fragment.
package android.support.a.a;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) { a(savedInstanceState); }

    public void a(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() { d(); }

    public void d() { super.onResume(); }

    @Override
    public void onSaveInstanceState(Bundle outState) { e(outState); }

    public void e(Bundle outState) { super.onSaveInstanceState(outState); }

    public Context k() { return getContext(); }

    public android.app.Activity l() { return getActivity(); }

    public Resources m() { return getResources(); }

    public s n() { return new s(getFragmentManager()); }

    public String a(int resId) { return getString(resId); }
}
