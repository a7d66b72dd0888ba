// Stand-in for the obfuscated support-library DialogFragment (android.support.v4.app.DialogFragment),
// which no registry serves: each obfuscated member hands on to the framework's android.app.DialogFragment.
package android.support.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public class k extends DialogFragment {

    @Override
    public void onAttach(Activity activity) { a(activity); }

    public void a(Activity activity) { super.onAttach(activity); }

    @Override
    public void onAttach(Context context) { a(context); }

    public void a(Context context) { super.onAttach(context); }

    @Override
    public void onDetach() { c(); }

    public void c() { super.onDetach(); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) { return c(savedInstanceState); }

    public Dialog c(Bundle savedInstanceState) { return super.onCreateDialog(savedInstanceState); }

    @Override
    public void onSaveInstanceState(Bundle outState) { e(outState); }

    public void e(Bundle outState) { super.onSaveInstanceState(outState); }

    public void a(s manager, String tag) { show(manager.fragmentManager, tag); }

    public void a() { dismiss(); }

    public void a(l fragment, int requestCode) { setTargetFragment(fragment, requestCode); }

    public Fragment j() { return getTargetFragment(); }

    public void a(int style, int theme) { setStyle(style, theme); }

    public void g(Bundle args) { setArguments(args); }

    public Bundle i() { return getArguments(); }

    public String h() { return getTag(); }

    public Activity l() { return getActivity(); }

    public String a(int resId) { return getString(resId); }
}
