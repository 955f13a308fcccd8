/*
 * Stands in for SupportActivity of the Fragmentation library (me.yokeyword.fragmentation; not
 * served): a working replacement. Fragments are stacked on the support FragmentManager, each start
 * one back stack entry named after the fragment's class.
 */
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    /**
     * Back goes first to the shown fragments, deepest child first; if none of them takes it,
     * onBackPressedSupport runs.
     */
    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /**
     * Pops the top fragment, or finishes the activity when at most the root fragment is left.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportFragment.add(getSupportFragmentManager(), containerId, null, toFragment);
    }

    /**
     * Puts toFragment over the top fragment, in the top fragment's container.
     */
    public void start(ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        List<Fragment> fragments = fm.getFragments();
        Fragment top = fragments.get(fragments.size() - 1);
        SupportFragment.add(fm, top.getId(), top, toFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
