/*
 * Base activity whose content is a ViewPager of fragment tabs. onCreate inflates the layout and
 * creates an empty PagerTabAdapter. The adapter keeps a title, an icon and a fragment class for
 * each tab, builds a fragment from the class when the pager needs that page, and draws the icon
 * into the tab title.
 */
package com.telrevan.lonely.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.telrevan.lonely.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity of tabs, under a title bar with an icon. Subclasses add their tabs to pagerTabAdapter
 * and then set it on viewPager.
 */
public class ViewPagerActivity extends FragmentActivity {

	protected PagerTabAdapter pagerTabAdapter;

	protected ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, or findViewById below finds no pager.
		setContentView(R.layout.view_pager);

		pagerTabAdapter = new PagerTabAdapter(this);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	public static class PagerTabAdapter extends FragmentPagerAdapter {

		private final Context context;

		/**
		 * Three parallel lists, kept the same length by addTab, so one position indexes all of
		 * them.
		 */
		private final List<Integer> titleIds = new ArrayList<Integer>();

		private final List<Integer> iconIds = new ArrayList<Integer>();

		private final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>();

		public PagerTabAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());

			context = activity;
		}

		public void addTab(int titleId, int iconId, Class<? extends Fragment> fragmentClass) {
			titleIds.add(titleId);
			iconIds.add(iconId);
			fragmentClasses.add(fragmentClass);

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return fragmentClasses.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A fresh instance is made from the class name, so each tab fragment needs a public
			// no-argument constructor.
			return Fragment.instantiate(context, fragmentClasses.get(position).getName());
		}

		/**
		 * The tab's icon, then its title.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// The icon replaces the first of the two spaces, and the second keeps it apart from
			// the title text.
			SpannableString title = new SpannableString("  " + context.getString(titleIds.get(position)));

			Drawable icon = context.getResources().getDrawable(iconIds.get(position));
			// ImageSpan draws the drawable at its bounds, which are empty until set.
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			title.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			return title;
		}
	}
}
