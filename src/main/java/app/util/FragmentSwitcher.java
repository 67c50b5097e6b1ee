/*
 * Keeps a fixed set of tab fragments in one container and switches between them by hiding and
 * showing rather than replacing. setupFragments or setupWithFactory must run before selectTab or
 * getFragment, because they create the array. On a fresh start they add each fragment hidden under
 * the tag "TAG:i"; after a restore they find them again by those tags. Set the listener before
 * setup so that it hears the initial selection. release drops every reference, after which the
 * object cannot be used.
 */
package app.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.soldalin.intmpa.ui.base.BaseFragment;

import java.util.List;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private BaseFragment[] fragments;
    private OnTabSelectedListener listener;

    public FragmentSwitcher(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void selectTab(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The first selection only shows; later ones hide the current fragment and show the new
        // one. Selecting the current tab commits an empty transaction. commitAllowingStateLoss
        // lets this run after state is saved, but then the change can be lost on restore.
        if (currentFragment == null) {
            currentFragment = fragments[index];
            ft.show(fragments[index]);
        } else {
            if (fragments[index] != currentFragment) {
                ft.hide(currentFragment).show(fragments[index]);
            }
        }

        currentFragment = fragments[index];
        ft.commitAllowingStateLoss();
    }

    public void setupFragments(int containerId, Bundle savedInstanceState, final BaseFragment[] tabs) {
        setupWithFactory(containerId, savedInstanceState, tabs.length, position -> tabs[position]);
    }

    public void setupWithFactory(int containerId, Bundle savedInstanceState, int n, FragmentFactory factory) {
        fragments = new BaseFragment[n];

        if (savedInstanceState == null) {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (int i = 0; i < n; i++) {
                    fragments[i] = factory.create(i);
                    ft.add(containerId, fragments[i], "TAG:" + i).hide(fragments[i]);
                }

                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every fragment was added hidden, so none shows until the listener reacts to index 0.
            if (listener != null) {
                listener.onTabSelected(0); // 首次 选择列表
            }
        } else {
            // After a restore, the listener is told about each fragment that is still visible.
            for (int i = 0; i < n; i++) {
                fragments[i] = findFragmentByTag("TAG:" + i);

                if (fragments[i].isHidden()) {
                    continue;
                }

                if (listener != null) {
                    listener.onTabSelected(i);
                }
            }
        }
    }

    public BaseFragment getFragment(int index) {
        return fragments[index];
    }

    /**
     * Matches on exact tag and casts to the caller's type without a check. It returns null when
     * the manager lists no fragments or none matches.
     */
    private <T extends BaseFragment> T findFragmentByTag(String tag) {
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments == null) {
            return null;
        }

        for (Fragment fragment : fragments) {
            if (fragment.getTag().equals(tag)) {
                return (T) fragment;
            }
        }

        return null;
    }

    public void release() {
        fragmentManager = null;
        currentFragment = null;
        fragments = null;
        listener = null;
    }


    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {

        void onTabSelected(int index);
    }

    public interface FragmentFactory {

        BaseFragment create(int position);
    }
}
