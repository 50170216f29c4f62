/*
 * Conductor controller that shows a ViewPager of child controllers whose items, tab strip,
 * starting page and page-change callback come from the hosting activity through PagerProvider.
 * After the view is created, the adapter is filled, the tabs are bound, the starting page is
 * selected without animation, and page changes are forwarded to the provider. When the view is
 * destroyed, the tabs, adapter and page listener are unbound and the provider is dropped.
 */
package com.ixlato.lib.component.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixlato.lib.component.R;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhPerfectViewPagerPageChangeListener;
import com.ixlato.lib.component.viewpager.DhRouterPagerAdapter;
import com.ixlato.lib.component.viewpager.DhViewPagerItemController;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class DhControllerViewPager extends DhBaseController implements
    DhPerfectViewPagerPageChangeListener.OnPageChangeListener {

  private ViewPager mViewPager;
  private DhPerfectViewPagerPageChangeListener mPagerPageChangeListener;
  private PagerProvider mPagerProvider;

  public DhControllerViewPager() {
    super();
  }

  public static DhControllerViewPager newInstance() {
    return new DhControllerViewPager();
  }

  @Override protected View inflateView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.dh_controller_pager, container, false);
  }

  @Override protected void onDestroyView(View view) {
    super.onDestroyView(view);

    // The TabLayout is owned by the activity and can outlive this view, so it is detached from the
    // pager here.
    mPagerProvider.getTabLayout().setupWithViewPager(null);
    mViewPager.setAdapter(null);
    mViewPager.removeOnPageChangeListener(mPagerPageChangeListener);
    mPagerProvider = null;
  }

  @Override public void onPageChanged(int position) {
    mPagerProvider.onPageChanged(position);
  }

  @Override protected void onPostCreateView(View view, ViewGroup container) {
    super.onPostCreateView(view, container);

    mViewPager = view.findViewById(R.id.dh_controller_pager_view_pager);

    // The hosting activity is expected to implement PagerProvider.
    mPagerProvider = DhUtils.castActionListener(getActivity(), PagerProvider.class);

    mViewPager.setAdapter(new DhRouterPagerAdapter(this, mPagerProvider.getItems()));
    mPagerProvider.getTabLayout().setupWithViewPager(mViewPager);

    // Passing false skips the scroll animation, so the pager opens directly on the starting page.
    mViewPager.setCurrentItem(mPagerProvider.getStartingPosition(), false);

    // Given the same starting position the pager was just set to.
    mPagerPageChangeListener =
        new DhPerfectViewPagerPageChangeListener(mViewPager, this,
            mPagerProvider.getStartingPosition());
  }

  public interface PagerProvider {

    List<DhViewPagerItemController> getItems();

    int getStartingPosition();

    TabLayout getTabLayout();

    void onPageChanged(int position);
  }
}
