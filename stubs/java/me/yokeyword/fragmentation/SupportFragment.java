/*
 * Stands in for SupportFragment of the Fragmentation library (me.yokeyword.fragmentation; not
 * served): a working replacement. start/startForResult/startWithPop
 * add a fragment over this one in its container as a back stack entry named after the class;
 * pop/popTo pop those entries; a fragment started for result hands its result to the starter's
 * onFragmentResult when it is popped (resultCode 0 and no data unless setFragmentResult ran).
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {
    /**
     * The host activity, set in onAttach.
     */
    protected SupportActivity _mActivity;

    private SupportFragment resultTarget;
    private int requestCode;
    private int resultCode;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultTarget != null && isRemoving() && !resultTarget.isRemoving()) {
            resultTarget.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Returns true when this fragment has handled back.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(ISupportFragment toFragment) {
        add(getFragmentManager(), getId(), this, toFragment);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragment to = (SupportFragment) toFragment;
        to.resultTarget = this;
        to.requestCode = requestCode;
        start(toFragment);
    }

    /**
     * Pops this fragment and puts toFragment in its place.
     */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        int index = fragments.indexOf(this);
        fm.popBackStack();
        add(fm, getId(), index > 0 ? fragments.get(index - 1) : null, toFragment);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    /**
     * Pops the fragments above the newest one of targetFragmentClass, and that one too when
     * includeTargetFragment is true.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        getFragmentManager().popBackStack(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return find(getFragmentManager(), fragmentClass);
    }

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    /**
     * Adds the fragments to containerId as children of this one; only the one at showPosition is
     * shown. They get no back stack entry.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        getChildFragmentManager().beginTransaction().hide((Fragment) hideFragment).show((Fragment) showFragment)
                .commitAllowingStateLoss();
    }

    static void add(FragmentManager fm, int containerId, Fragment hide, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        String name = fragment.getClass().getName();
        FragmentTransaction transaction = fm.beginTransaction().add(containerId, fragment, name);
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.addToBackStack(name).commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        return (T) fm.findFragmentByTag(fragmentClass.getName());
    }

    /**
     * Offers back to the newest shown fragment of fm: its own shown children first, then itself.
     */
    static boolean dispatchBackPressed(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isVisible()) {
                return dispatchBackPressed(fragment.getChildFragmentManager())
                        || ((SupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }
}
