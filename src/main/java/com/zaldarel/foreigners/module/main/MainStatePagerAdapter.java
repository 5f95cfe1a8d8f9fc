/*
 * Pager adapter for a fixed fragment list with optional titles. It is built on
 * FragmentPagerAdapter's state-saving variant, which saves the state of pages that leave the
 * window and may remove them. A position past either list gives null or the default title.
 */
package com.zaldarel.foreigners.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainStatePagerAdapter extends FragmentStatePagerAdapter {

  private List<Fragment> fragments;
  private List<String> titles;

  public MainStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);
    this.fragments = fragments;
  }

  public void setTitles(List<String> titles) {
    this.titles = titles;
  }

  @Override
  public Fragment getItem(int position) {
    if (fragments == null || position >= fragments.size())
      return null;
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // With a null list the count is 0.
    return fragments == null ? 0 : fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    if (titles == null || position >= titles.size())
      return super.getPageTitle(position);
    return titles.get(position);
  }
}
