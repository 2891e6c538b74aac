/*
 * Hosts the community education section, where a bottom tab grid switches one container between an
 * institutions list fragment and the user's course fragment. currentTab holds the selection, and
 * both the grid highlight and the fragment shown follow it. onCreate must find the views first,
 * because initDatas calls the tab adapter. initDatas may then preselect the course tab before
 * getItemFragment shows the first fragment.
 */
package com.galdarix.intelligent.community.activity.mainMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.adapter.ActionAdapter;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.fragment.EducationInstitutionsFragment;
import com.galdarix.intelligent.community.fragment.MyCourseFragment;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.view.NavigationBarView;

public class EEducationInstitutionsActivity extends FragmentActivity
{

    private GridView bottomTab;
    private ActionAdapter tabAdapter;
    /**
     * 0 is the institutions tab and 1 the course tab; the screen starts on 0 unless the Intent
     * selects 1.
     */
    private int currentTab = 0;
    private UserSharePrefence sharePrefence;
    private NavigationBarView titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_y_eeducationinstitutions);

        sharePrefence = new UserSharePrefence(this);
        findViews();
        initDatas();
        getItemFragment();
        setListener();
    }

    private void setListener()
    {
        bottomTab.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping the tab that is already selected does nothing.
                if (currentTab != position)
                {

                    // A visitor tapping the course tab gets a login prompt instead, and the
                    // selection stays where it was.
                    if (1 == position && sharePrefence.getVisitorLogin())
                    {
                        CommonUtil.showDialogLogin(EEducationInstitutionsActivity.this);
                    } else
                    {
                        currentTab = position;
                        tabAdapter.setSelected(currentTab);
                        tabAdapter.notifyDataSetChanged();
                        // Each switch builds a new fragment that replaces the previous one in the
                        // container.
                        getItemFragment();
                    }
                }
            }
        });
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    protected void getItemFragment()
    {
        // Any position other than 0 or 1 leaves the container and title unchanged, although
        // currentTab and the highlight still move.
        switch (currentTab)
        {
        case 0:
            EducationInstitutionsFragment educationInstitutionsFragment = new EducationInstitutionsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.shop_container_EEducationInstitutions,
                            educationInstitutionsFragment)
                    .commit();
            titleBar.setTitle("社区教育");
            // The right title button is hidden on both tabs.
            titleBar.getRightBtn().setVisibility(View.GONE);
            break;
        case 1:
            MyCourseFragment myCourseFragment = new MyCourseFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.shop_container_EEducationInstitutions, myCourseFragment)
                    .commit();
            titleBar.setTitle("我的课程");
            titleBar.getRightBtn().setVisibility(View.GONE);
            break;
        default:
            break;
        }

    }

    private void initDatas()
    {
        Intent intent = getIntent();
        // "fragid" defaults to -1. Any value above 0 opens on the course tab, while 0, a negative
        // value or a missing extra keeps tab 0.
        int id = intent.getIntExtra("fragid", -1);
        if (id > 0)
        {
            currentTab = 1;
            tabAdapter.setSelected(currentTab);
        }

    }

    private void findViews()
    {
        titleBar = (NavigationBarView) findViewById(R.id.main_NavigationBarView_EEducationInstitutions);
        bottomTab = (GridView) findViewById(R.id.shop_tab_grid_EEducationInstitutions);
        // The adapter must exist before initDatas calls setSelected on it; selection changes reach
        // it only through setSelected.
        tabAdapter = new ActionAdapter(this, R.layout.tab_menu_item, 3);
        bottomTab.setAdapter(tabAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

}
