/*
 * Supplies the tabs of a ViewPager from two parallel lists, fragments and titles, which
 * addFragment keeps at the same index. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the
 * visible tab's fragment is resumed while the others stay started.
 */
package com.jaltato.client.palship.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrdersCategorizesTabViewPagerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragmentsList = new ArrayList<>();
    private List<String> mFragmentsTitlesList = new ArrayList<>();

    public OrdersCategorizesTabViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return (mFragmentsList == null ? null : mFragmentsList.get(position));
    }

    @Override
    public int getCount() {
        return (mFragmentsList == null ? 0 : mFragmentsList.size());
    }

    public void addFragment(Fragment fragment, String title) {
        if (mFragmentsList == null) {
            mFragmentsList = new ArrayList<>();
        }
        mFragmentsList.add(fragment);
        mFragmentsTitlesList.add(title);
    }

    /**
     * Appends the count to the title, e.g. "Pending" with 3 becomes "Pending ( 3 )"; like the
     * other overload it does not notify the pager.
     */
    public void addFragment(Fragment fragment, String title, int packagesSize) {
        if (mFragmentsList == null) {
            mFragmentsList = new ArrayList<>();
        }
        mFragmentsList.add(fragment);
        title += " ( " + packagesSize + " )";
        mFragmentsTitlesList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (mFragmentsTitlesList == null ? null : mFragmentsTitlesList.get(position));
    }

}
