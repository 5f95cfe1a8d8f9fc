/*
 * Pager adapter that serves a fixed list of fragments with optional titles, retaining each
 * fragment as FragmentPagerAdapter does. A position past the fragment list gives null, and a
 * position past the title list gives the default title.
 */
package com.zaldarel.foreigners.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;
  private List<String> titles;

  public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
