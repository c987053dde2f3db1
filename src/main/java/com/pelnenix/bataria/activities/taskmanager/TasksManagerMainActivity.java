/*
 * Builds the task manager screen. A TabHost and a ViewPager are kept on the same index by
 * TabsAdapter, with one fragment per tab; the screen also shows free memory and passes its buttons
 * and menu items to the fragment that is showing. onCreate must run setupTabs before any button
 * works, because btnClick reads mTabsAdapter and mTabHost, and btnClick also needs the menuRef
 * stored by onCreateOptionsMenu. finish picks its exit animation from the launch extra read in
 * onCreate.
 */
package com.pelnenix.bataria.activities.taskmanager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.BaseFragmentActivity;
import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.taskmanager.FragmentActivityActiveApps;
import com.pelnenix.bataria.taskmanager.FragmentActivityServices;
import com.pelnenix.bataria.taskmanager.TasksManager;

import java.util.ArrayList;

/**
 * Task manager screen. The active apps tab is always present; the processes tab exists only when
 * SDK_INT <= 21.
 */
public class TasksManagerMainActivity extends BaseFragmentActivity {	
	/**
	 * Stays false unless the launch intent sets the extra, and false makes finish slide the screen
	 * out to the bottom.
	 */
	boolean isStartedDirectly = false;
	/**
	 * Assigned in setupTabs during onCreate, and null before that.
	 */
	TabHost mTabHost;
	ViewPager mViewPager;
	TabsAdapter mTabsAdapter;
	/**
	 * Set in onCreateOptionsMenu to the menu that holds the three ids below.
	 */
	Menu menuRef;
	/**
	 * Static, so the last selected tab outlives this activity instance. Both fields are written
	 * only by TabsAdapter.
	 */
	static int currentTabPosition;
	static String currentTabTag="";
	
	/**
	 * btnClick looks up these same ids in menuRef, so the ids in onCreateOptionsMenu and btnClick
	 * must stay equal.
	 */
	public static final int EXIT_ID = Menu.FIRST;
	public static final int REFRESH_ID = Menu.FIRST + 1;
	public static final int SELECT_ALL_ID = Menu.FIRST + 2;
	

	@Override
    protected String getAdUnitId(){
        return "YOUR_AD_UNIT_ID";
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskmanager);
		
		// The orientation is chosen by GeneralUtils for this activity and set before the action
		// bar and tabs are built.
		setRequestedOrientation(GeneralUtils.getDefaultOrientation(this));
		
		// Must run before getSupportActionBar is used on the next lines.
		initActionBar();
		
		getSupportActionBar().setTitle(R.string.label_activity_taskmanager);
		
		// The tabs must exist before btnClick can look up the current fragment through
		// mTabsAdapter.
		setupTabs(); 
		// Free memory is read once here, and nothing else in this class refreshes it.
		setMemoryInfo();
		
		// Only changes the exit animation in finish().
		isStartedDirectly = getIntent().getBooleanExtra("KEY_INTENT_STARTED_DIRECTLY", false);
		
		trackScreenView("TaskManager");
	}
		
	/**
	 * Forwards the on-screen buttons to the current fragment as menu selections. menuRef is null
	 * until onCreateOptionsMenu has run.
	 */
	public void btnClick(View v) {
		// Tab index and pager index match because addTab appends to both in the same order.
		Fragment currentFragment = mTabsAdapter.getItem(mTabHost.getCurrentTab());
		// Each button maps to one menu id, so the fragment gets the same MenuItem it would get
		// from the overflow menu and both paths share one handler.
		switch (v.getId()) {
		case R.id.task_refresh:
			currentFragment.onOptionsItemSelected(menuRef.findItem(REFRESH_ID));
			// Only refresh turns the progress spinner on, and nothing in this class turns it off
			// again.
			setSupportProgressBarIndeterminateVisibility(true);
			break;
		case R.id.task_stop:
			currentFragment.onOptionsItemSelected(menuRef.findItem(EXIT_ID));
			break;
		case R.id.task_select_all:
			currentFragment.onOptionsItemSelected(menuRef.findItem(SELECT_ALL_ID));
			break;
				
		default:
			break;
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // The action bar home button acts like back.
       if (item.getItemId() == android.R.id.home) {
    	   this.onBackPressed();
       }
       // Refresh chosen from the menu shows the spinner, as the refresh button does in btnClick.
       if(item.getItemId() == REFRESH_ID) {
			setSupportProgressBarIndeterminateVisibility(true);
       }
       // No branch returns early, so home and refresh are also passed to the superclass.
       return super.onOptionsItemSelected(item);
    }	
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Orders 0, 1 and 2 list Refresh, Exit and Select All in that order in the overflow menu.
        MenuItem item = menu.add(Menu.NONE, REFRESH_ID, 0, "Refresh");
	    item.setIcon(R.drawable.action_bar_refresh);
	    // setShowAsAction exists only from API 11. All three items stay in the overflow menu.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	    }
	    
	    item = menu.add(Menu.NONE, EXIT_ID, 1, "Exit");
  	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
  	        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
  	    }
  	    item.setIcon(R.drawable.action_bar_exit);
  	    
  	    item = menu.add(Menu.NONE, SELECT_ALL_ID, 2, "Select All");
	    item.setIcon(R.drawable.action_bar_select_all);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	    }
        
        // Kept so that btnClick can find these items by id.
        menuRef = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
    public void tabHostClick(View v) {
		// A tap on the tab host view closes the screen, the same as btnMinimizeClick.
		finish();
	}	    
	
	/**
	 * Keeps the TabHost and the ViewPager on the same index in both directions, and records the
	 * selection in the static fields.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener
	{
       private final Context mContext;
       private final TabHost mTabHost;
       private final ViewPager mViewPager;
       /**
        * One entry per tab, in the order addTab was called. An entry's index is both its TabHost
        * index and its pager position.
        */
       private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
       
       /**
        * Never modified in place; instantiateItem replaces the whole entry when the fragment
        * changes.
        */
       static final class TabInfo
       {
           private final String tag;
           private final Fragment frag;
           private final Bundle args;

           TabInfo(String _tag, Fragment _frag, Bundle _args)
           {
               tag = _tag;
               frag = _frag;
               args = _args;
           }
       }
       
       /**
        * TabHost requires content for every tab. An empty zero-size view is used because the
        * ViewPager shows the real page.
        */
       static class DummyTabFactory implements TabHost.TabContentFactory
       {
           private final Context mContext;

           public DummyTabFactory(Context context)
           {
               mContext = context;
           }

           @Override
           public View createTabContent(String tag)
           {
               View v = new View(mContext);
               v.setMinimumWidth(0);
               v.setMinimumHeight(0);
               return v;
           }
       }

       public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager)
       {
           // Fragments are managed by the activity's support FragmentManager.
           super(activity.getSupportFragmentManager());
           mContext = activity;
           mTabHost = tabHost;
           mViewPager = pager;
           mTabHost.setOnTabChangedListener(this);
           // The adapter is attached while it has no tabs, so addTab must call
           // notifyDataSetChanged for the pager to see each new page.
           mViewPager.setAdapter(this);
           mViewPager.setOnPageChangeListener(this);
       }
       
       public void addTab(TabHost.TabSpec tabSpec, Fragment frag, Bundle args)
       {
           // Each tab gets an empty view from DummyTabFactory as its TabHost content.
           tabSpec.setContent(new DummyTabFactory(mContext));
           String tag = tabSpec.getTag();

           TabInfo info = new TabInfo(tag, frag, args);
           // mTabs and the TabHost grow together here, which keeps the TabHost index equal to the
           // mTabs index.
           mTabs.add(info);
           mTabHost.addTab(tabSpec);
           // Lets the pager pick up the new count.
           notifyDataSetChanged();
       }
       
       @Override
       public int getCount()
       {
           return mTabs.size();
       }

       @Override
       public Fragment getItem(int position)
       {
           // This returns the stored instance. FragmentPagerAdapter asks for it only when its
           // FragmentManager has no fragment for that position yet.
           TabInfo info = mTabs.get(position);
           return info.frag;
       }

       /**
        * After a restore the pager shows the restored fragment, not the one added here, so that one
        * takes its place and getItem returns the fragment on screen.
        */
       @Override
       public Object instantiateItem(ViewGroup container, int position)
       {
           Fragment frag = (Fragment) super.instantiateItem(container, position);
           TabInfo info = mTabs.get(position);
           // TabInfo cannot be changed, so a new entry carries over the tag and args with the
           // fragment on screen.
           mTabs.set(position, new TabInfo(info.tag, frag, info.args));
           return frag;
       }

       @Override
       public void onTabChanged(String tabId)
       {
           // Reads the index from the TabHost; tabId is not used.
           int position = mTabHost.getCurrentTab();
           currentTabTag=mTabHost.getCurrentTabTag();
           currentTabPosition=position;
           // When the page changes this fires onPageSelected. Its setCurrentTab call on the tab
           // that is already current returns without calling back, so the two listeners do not
           // loop.
           mViewPager.setCurrentItem(position);
       }

       @Override
       public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
       {
       }

       @Override
       public void onPageSelected(int position)
       {
           // Unfortunately when TabHost changes the current tab, it kindly
           // also takes care of putting focus on it when not in touch mode.
           // This hack tries to prevent this from pulling focus out of our
           // ViewPager.
           TabWidget widget = mTabHost.getTabWidget();
           // Saved here so the widget's focus setting is restored after the tab change.
           int oldFocusability = widget.getDescendantFocusability();
           widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
           // This also fires onTabChanged, which moves the pager to the same position.
           mTabHost.setCurrentTab(position);
           currentTabTag=mTabHost.getCurrentTabTag();
           currentTabPosition=position;
           // Restored only after setCurrentTab, so focus stays blocked while the tab changes.
           widget.setDescendantFocusability(oldFocusability);
       }

       @Override
       public void onPageScrollStateChanged(int state)
       {
       		
       }       
	}	
	
    private void setupTabs() 
	{
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must be called on a TabHost found by id before any tab is added.
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.pager);

		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		// These tags become currentTabTag and the value saved in onSaveInstanceState.
		TabHost.TabSpec tabSpecActiveApps = mTabHost.newTabSpec("ActiveApps");
		
		TabHost.TabSpec tabSpecProcesses = mTabHost.newTabSpec("Processes");
				
		// With a null parent, the layout params of the indicator layout's root are not applied.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_indicator, null);
	    TextView txtTabTitle = (TextView) view.findViewById(R.id.txtTabTitle);
	    txtTabTitle.setText(getResources().getString(R.string.activity_task_manager_tab_active_apps));
	    tabSpecActiveApps.setIndicator(view);


		// Always the first tab, index 0.
		Fragment activeAppsFragment = Fragment.instantiate(this, FragmentActivityActiveApps.ListFragmentActiveApps.class.getName(), null);
		mTabsAdapter.addTab(tabSpecActiveApps, activeAppsFragment, null);
		
		// Same API 21 boundary as TasksManager.getActiveApps.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) 
		{
			// A new indicator view is inflated because the first one already belongs to the active
			// apps tab.
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_indicator, null);
		    txtTabTitle = (TextView) view.findViewById(R.id.txtTabTitle);
		    txtTabTitle.setText(getResources().getString(R.string.activity_task_manager_tab_processes));
		    tabSpecProcesses.setIndicator(view);
					
			Fragment processesFragment = Fragment.instantiate(this, FragmentActivityServices.ListFragmentServices.class.getName(), null);
			mTabsAdapter.addTab(tabSpecProcesses, processesFragment, null);
		}
	}		
	
    @Override
    public void onPause() {
    	super.onPause();
	}
	
    @Override
    public void onResume() {
		super.onResume();        
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Stored under "tab"; onCreate in this class does not read it back.
    	outState.putString("tab", mTabHost.getCurrentTabTag());
    }    
    
    public void btnMinimizeClick(View v) {
		finish();
	}
    
    public void setMemoryInfo() {
    	// A new TasksManager on the application context is created on every call.
    	TasksManager tasksManager = new TasksManager(this.getApplicationContext());
		long freeMemory;
		freeMemory = tasksManager.getFreeMemory();
    	
        TextView txtTaskManagerMemoryInfo =  (TextView)findViewById(R.id.txtTaskManagerMemoryInfo);
        // getFreeMemory already returns whole MB.
        txtTaskManagerMemoryInfo.setText(getResources().getString(R.string.activity_task_manager_free_memory) + " " + freeMemory + "MB");    	
    }
    
    public void btnClearClick(View v) {
	}	
	
    @Override
	public void finish(){
		super.finish();		
        try {
        	// overridePendingTransition is applied after super.finish(). When the screen was
        	// started directly, the default exit animation is kept.
        	if(!isStartedDirectly) {
        		overridePendingTransition(0,R.anim.slide_to_bottom_transition);
        	}
		} catch (Exception ex) {
			// An exception from the transition is logged to Crashlytics, and the activity still
			// closes because super.finish() has already run.
			Crashlytics.logException(ex);
		}		
    }
    
    @Override
    public void onUserLeaveHint() {
    	super.onUserLeaveHint();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }    
    
    public void disposeAd() {

    }

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy().
		disposeAd();
		super.onDestroy();
	}
}
