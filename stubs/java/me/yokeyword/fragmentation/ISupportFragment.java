/*
 * Stands in for ISupportFragment of the Fragmentation library (me.yokeyword.fragmentation; not
 * served): a working replacement, the fragment type that the navigation calls take.
 * SupportFragment is its one implementation.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    boolean onBackPressedSupport();
}
