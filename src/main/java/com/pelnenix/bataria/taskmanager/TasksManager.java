package com.pelnenix.bataria.taskmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pelnenix.bataria.battery.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the lists shown by the task manager screens from ActivityManager and PackageManager, and
 * stops packages on request. Every method reads context, so it must be set before any call.
 */
public class TasksManager {
	Context context;
	
	/**
	 * Leaves context null; setContext must run before any other method, or the calls below throw
	 * NullPointerException (the list methods catch it and return null).
	 */
	public TasksManager() {
		
	}
	
	public TasksManager(Context _context) {
		context = _context;
	}
	
	public void setContext(Context _context) {
		context = _context;
	}
	/**
	 * Returns the base-activity package of each running task that has running activities, is not
	 * this app and may be stopped, used as a membership set by the two process lists. Entries can
	 * repeat; callers here only test with contains().
	 */
	public ArrayList<String> getRunningTasksPackages() {
		String thisPackageName = context.getPackageName();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Capped at 1000 tasks. On newer platforms getRunningTasks may report only this app's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1000);
        ArrayList<String> runningTasksPackages=new ArrayList<String>();
        
        for(int i=0;i<taskInfo.size();i++)
        {	
        	String packageName = taskInfo.get(i).baseActivity.getPackageName();
        	
        	if ((PrefsHelper.canForceStop(context, packageName)) &&
        			(taskInfo.get(i).numRunning>0) &&
        			(!taskInfo.get(i).baseActivity.getPackageName().equals(thisPackageName))
        			)
        	{
        		runningTasksPackages.add(packageName);        		
        	}        	
     	}
        return runningTasksPackages;
	}
	public ArrayList<RunningAppInfo> getActiveApps() {
		try
		{
			ArrayList<RunningAppInfo> runningApps;
		
			// Strictly greater than 21, so API 21 still takes the process path; TasksManagerMainActivity
			// adds the Processes tab for SDK_INT <= 21, the same boundary.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) 
			{
				runningApps = getRunningServices();
			}
			else
			{
				ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
				PackageManager pm = context.getPackageManager();
				
				ArrayList<String> runningTasksPackagesList = getRunningTasksPackages();
				
				//get running processes
				List<ActivityManager.RunningAppProcessInfo> runningProcesses = mgr.getRunningAppProcesses();
			
				//create ArrayList of running apps
				runningApps = new ArrayList<RunningAppInfo>();  
			       
			    for(int i=0;i<runningProcesses.size();i++)
			    {
			    	//get RunningAppProcessInfo for this process
			    	ActivityManager.RunningAppProcessInfo currentAppProcessInfo = runningProcesses.get(i); 
			                                   
			    	String runningAppProcessName = currentAppProcessInfo.processName; 
			                
			    	//check if process is not using any memory
			    	if (getMemoryInfo( currentAppProcessInfo.pid)==0) {
			    		continue;
			    	}        
			                
			    	//check if task manager is active for this package
			    	if (!PrefsHelper.canForceStop(context, currentAppProcessInfo.processName)) {
			    		continue;
			    	}
			            
			    	//check if process is not itself
			    	if (currentAppProcessInfo.processName.equals(context.getPackageName())) {
			    		continue;	    		
			    	}	                
			                
			    	//check is process part of running tasks (not untouched background process not part of phone menu)
			    	if (!runningTasksPackagesList.contains(runningAppProcessName)) {
			    		continue;
			    	}
			    	
			    	// NameNotFoundException is not caught here, so one process name that is not a
			    	// package ends the whole scan and getActiveApps returns null.
			    	PackageInfo packageInfo = pm.getPackageInfo(runningAppProcessName, PackageManager.GET_CONFIGURATIONS); 
			    	
			    	//check if process is not system unprotected process (as phone services, its not killable)
			    	if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			    		continue;	    				
			    	}                     
			                
			    	//get other informations, will be used on list
			    	RunningAppInfo runningAppInfo = new RunningAppInfo();
			    	runningAppInfo.ApplicationPackageName = currentAppProcessInfo.processName;
			    	ApplicationInfo applicationInfo  = pm.getApplicationInfo(runningAppInfo.ApplicationPackageName, 0);
			    	if (applicationInfo!=null) {
			    		runningAppInfo.ApplicationName = pm.getApplicationLabel(applicationInfo);
			    		
			    		try {
			    			runningAppInfo.ApplicationIcon=pm.getApplicationIcon(runningAppInfo.ApplicationPackageName);
			    		} catch (PackageManager.NameNotFoundException e) {
			    			e.printStackTrace();
			    		}
			    	}
			    	                                
			    	//if icon is null, set default icon
			    	if (runningAppInfo.ApplicationIcon == null)     {
			    		runningAppInfo.ApplicationIcon = pm.getDefaultActivityIcon();
			    	}
			    	
			    	runningAppInfo.MemoryForDisplay = getMemoryInfoString( currentAppProcessInfo.pid);
			                
			    	//add this process to array
			    	runningApps.add(runningAppInfo);
			    }
			}
			return runningApps;
		}
		catch (Exception ex)
		{
			// Any failure yields null instead of a partial list; callers must handle null.
			Crashlytics.logException(ex);
			try
			{
				return null;
			}
			catch (Exception ex2)
			{
				Crashlytics.logException(ex2);
			}
		}
		
		return null;
	}	
	
	/**
	 * Lists processes that use memory, are enabled for the task manager, and do not own a task.
	 * Unknown package names are skipped. Returns null on any other exception.
	 */
	public ArrayList<RunningAppInfo> getRunningProcesses() {
		try
		{
			ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
			PackageManager pm = context.getPackageManager();
			
			ArrayList<String> runningTasksPackagesList = getRunningTasksPackages();
			
			//get running processes
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = mgr.getRunningAppProcesses();
		
			//create ArrayList of running apps
			ArrayList<RunningAppInfo> runningApps = new ArrayList<RunningAppInfo>();  
		       
		    for(int i=0;i<runningProcesses.size();i++)
		    {
		    	//get RunningAppProcessInfo for this process
		    	ActivityManager.RunningAppProcessInfo currentAppProcessInfo = runningProcesses.get(i); 
		                                   
		    	//check if process is not using any memory
		    	if (getMemoryInfo( currentAppProcessInfo.pid)==0) {
		    		continue;
		    	}       
		                
		    	//check if task manager is active for this package
		    	if (!PrefsHelper.canForceStop(context, currentAppProcessInfo.processName)) {
		    		continue;
		    	}
		    	
		    	//check if process is part of running tasks (not untouched background process not part of phone menu)
		    	String runningAppProcessName = currentAppProcessInfo.processName; 
		                
		    	if (runningTasksPackagesList.contains(runningAppProcessName)) {
		    		continue;
		    	}
		    	
		    	//check if process is system unprotected process (as phone services, which is not killable)
		    	PackageInfo packageInfo = null;  
		    	try
		    	{
		    		packageInfo = pm.getPackageInfo(runningAppProcessName, PackageManager.GET_CONFIGURATIONS);
		    	}
		    	catch(PackageManager.NameNotFoundException e)
		    	{
		    		packageInfo = null;
		    	}        
			    // A process name with no matching package is skipped without logging.
			    if (packageInfo!=null) {
			            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {	    	
			            	continue;	    				
			            }               

			    	//get other informations, will be used on list
			            RunningAppInfo runningAppInfo = new RunningAppInfo();
			            runningAppInfo.ApplicationPackageName = currentAppProcessInfo.processName;
			            ApplicationInfo applicationInfo  = pm.getApplicationInfo(runningAppInfo.ApplicationPackageName, 0);
			            if (applicationInfo!=null) {
			            	runningAppInfo.ApplicationName = pm.getApplicationLabel(applicationInfo);
			                	
				    	try {
				    		runningAppInfo.ApplicationIcon=pm.getApplicationIcon(runningAppInfo.ApplicationPackageName);
				    	} catch (PackageManager.NameNotFoundException e) {
				    		e.printStackTrace();
				    	}
			            }
			                        
			            //if icon is null, set default icon
			            if (runningAppInfo.ApplicationIcon == null) {
			            	runningAppInfo.ApplicationIcon = pm.getDefaultActivityIcon();
			            }        
			                
			            String memoryInfoString = getMemoryInfoString( currentAppProcessInfo.pid); 
			    	runningAppInfo.MemoryForDisplay = memoryInfoString;
		                
			    	//add this process to array
			    	runningApps.add(runningAppInfo);
			    }
		    }
		        
		    return runningApps;
		}
		catch (Exception ex)
		{
			Crashlytics.logException(ex);
			Log.e("Bataria", ex.toString());
		}
	    return null;
	}
	
	/**
	 * One entry per package, taken from up to 1000 running services, excluding this app and system
	 * packages. Returns null on any exception.
	 */
	public ArrayList<RunningAppInfo> getRunningServices() {
		try
		{
			ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
			PackageManager pm = context.getPackageManager();
			       
			List<ActivityManager.RunningServiceInfo> runningServices = mgr.getRunningServices(1000);
			
			//create ArrayList of running apps
			ArrayList<RunningAppInfo> runningApps = new ArrayList<RunningAppInfo>();  
			
			// Only the keys are read, as a set of packages already listed. The stored value (list
			// size after the add) is not read in this class.
			Map<String, Integer> servicesMap = new HashMap<String, Integer>();
		       
		    for(int i=0;i<runningServices.size();i++)
		    {
		    	//get RunningServiceInfo for this service
		    	ActivityManager.RunningServiceInfo currentAppServiceInfo = runningServices.get(i); 
		    	
		    	String runningAppServiceName = currentAppServiceInfo.service.getPackageName(); 
		    	
		    	//check if process is not itself
		    	if (runningAppServiceName.equals(context.getPackageName()))
		    	{	    		
		    		continue;	    		
		    	}	    	
		    	
		    	//check if process is not using any memory
		    	if (getMemoryInfo( currentAppServiceInfo.pid)==0) {
		    		continue;
		    	}       
		                
		    	//check if task manager is active for this package
		    	if (!PrefsHelper.canForceStop(context, runningAppServiceName)) {
		    		continue;
		    	}
		    	
		    	//check if package is not already contained
		    	Set<String> keys = servicesMap.keySet();
		    	// A package with several services appears once, showing the memory of the first
		    	// service that passes the checks.
		    	if (keys.contains(runningAppServiceName))
		    	{
		    		continue;
		    	}
		    	
		    	PackageInfo packageInfo = null;  
		    	try
		    	{
		    		packageInfo = pm.getPackageInfo(runningAppServiceName, PackageManager.GET_CONFIGURATIONS);
		    	}
		    	catch(PackageManager.NameNotFoundException e)
		    	{
		    		packageInfo = null;
		    	}        
			    if (packageInfo!=null) {
			            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {	    	
			            	continue;	    				
			            }               

			    	//get other informations, will be used on list
			            RunningAppInfo runningAppInfo = new RunningAppInfo();
			            runningAppInfo.ApplicationPackageName = runningAppServiceName;
			            ApplicationInfo applicationInfo  = pm.getApplicationInfo(runningAppInfo.ApplicationPackageName, 0);
			            if (applicationInfo!=null) {
			            	runningAppInfo.ApplicationName = pm.getApplicationLabel(applicationInfo);
			                	
				    	try {
				    		runningAppInfo.ApplicationIcon=pm.getApplicationIcon(runningAppInfo.ApplicationPackageName);
				    	} catch (PackageManager.NameNotFoundException e) {
				    		e.printStackTrace();
				    	}
			            }
			                        
			            //if icon is null, set default icon
			            if (runningAppInfo.ApplicationIcon == null) {
			            	runningAppInfo.ApplicationIcon = pm.getDefaultActivityIcon();
			            }        
			                
			            String memoryInfoString = getMemoryInfoString( currentAppServiceInfo.pid); 
			    	runningAppInfo.MemoryForDisplay = memoryInfoString;
		                
			    	//add this process to array
			    	runningApps.add(runningAppInfo);
			    	
			    	//add this package name into map for detecting if it was already shown
			    	servicesMap.put(runningAppInfo.ApplicationPackageName, runningApps.size());
			    }		              
		    }		    
		    return runningApps;
		}
		catch (Exception ex)
		{
			Crashlytics.logException(ex);
			Log.e("Bataria", ex.toString());
		}
		return null;
	}	

	
	/**
	 * Total PSS of one pid in kB, or 0 on any failure. Callers treat 0 as "not using memory" and
	 * skip the process.
	 */
	public int getMemoryInfo(int PID) {
		try
		{
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int[] pids = {PID};
			Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
						
			return memoryInfoArray[0].getTotalPss();
		}
		catch (Exception ex)
		{
			Crashlytics.logException(ex);
		}
		return 0;
	}
	
	public String getMemoryInfoString(int PID) {
		try
		{
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int[] pids = {PID};
			Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
			
			int pd = memoryInfoArray[0].getTotalPrivateDirty();
			int sd = memoryInfoArray[0].getTotalSharedDirty();
			int pss = memoryInfoArray[0].getTotalPss();
			
			String memoryInfoString = "";
			// Whole MB plus the tenths of a MB in the remainder. For example, pss = 5376
			// kB gives 5376/1024 = 5 and (5376%1024)*10/1024 = 2560/1024 = 2, so the text is "RAM:
			// 5.2MB".
			memoryInfoString += String.format("RAM: %d.%dMB", pss/1024, ( (pss%1024)*10/1024 ));
			
			return memoryInfoString;
		}
		catch (Exception ex)
		{
			// On failure, the exception text is displayed in place of the memory figure.
			return ex.toString();
		}
	}

	/**
	 * A failed restart is logged, and the package is still recorded as the last task manager
	 * action.
	 */
	public void restartPackages(ArrayList<ActivityManager.RunningAppProcessInfo> runningAppsInfo) {
	    ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (int i=0; i<runningAppsInfo.size(); i++) {
	    	try
	       	{
	    		mgr.restartPackage(runningAppsInfo.get(i).processName);
	       	}
	       	catch (Exception ex)
	       	{
	       		Crashlytics.logException(ex);
	       	}
	        
	        PrefsHelper.setTaskManagerLastActive(context,runningAppsInfo.get(i).processName);
	    }
	}
	
	/**
	 * Exceptions from restartPackage reach the caller, and the last action is then not recorded.
	 */
	public void restartPackage(String packageName) {
		ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    mgr.restartPackage(packageName);
	    
	    PrefsHelper.setTaskManagerLastActive(context,packageName);
	}
	
	public void restartRunningApps(ArrayList<RunningAppInfo> runningApps) {
		ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
	    for(int i=0;i<runningApps.size();i++){
	        // Each package is tried three times. Every exception is discarded, and the last action
	        // is recorded even if all three attempts failed.
	        for(int k=0;k<3;k++){	        
		        try {
		            //kill background processes first, then restart the package
		            try {
					mgr.killBackgroundProcesses(runningApps.get(i).ApplicationPackageName);
				} catch (Exception e) { 
					
				}
		            mgr.restartPackage(runningApps.get(i).ApplicationPackageName);
		         	          
		        } catch(NullPointerException e) { 

		        } catch(Exception E){ 

		        }
	        }
	        
	        PrefsHelper.setTaskManagerLastActive(context,runningApps.get(i).ApplicationPackageName);
	    }		 
	}
	
	public long getFreeMemory() {
		ActivityManager mgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);        
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(outInfo);

        //convert to mb
        // 1048576 = 1024 * 1024, converting bytes to whole MB with truncation. For example,
        // 1,610,612,736 bytes gives 1536.
        return outInfo.availMem / 1048576L;
	}

}
