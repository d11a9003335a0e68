package com.sylelor.jdz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.sylelor.jdz.bean.result.GetCateResult.Data;
import com.sylelor.jdz.config.Config;
import com.sylelor.jdz.fragment.HomeTabFragment;

import java.util.ArrayList;

/**
 * 主页分类适配器
 */
public class HomeTabAdapter extends FragmentPagerAdapter
{
    public static String[] TITLES = Config.TITLES;
    
    private int currPositon;
    
    private ArrayList<Data> data;
    
    public HomeTabAdapter(FragmentManager fm, ArrayList<Data> data)
    {
        super(fm);
        this.data = data;
    }
    
    @Override
    public Fragment getItem(int position)
    {
        // Each tab gets its own fragment for the category id at that position, kept in its
        // arguments so that a fragment the system rebuilds asks for the same category.
        Fragment f = HomeTabFragment.create(data.get(position).getId());
        // This is the position of the fragment created most recently, which need not be the page
        // on screen.
        currPositon = position;
        return f;
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes every page be dropped and rebuilt on notifyDataSetChanged, so a new
        // category list shows up.
        return PagerAdapter.POSITION_NONE;
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
        return data.get(position).getName();
    }
    
    public int getTypePosition()
    {
        return currPositon;
    }
}
