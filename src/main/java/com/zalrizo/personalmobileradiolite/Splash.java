package com.zalrizo.personalmobileradiolite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class Splash extends Activity {
	 protected boolean _active = true;
	 protected volatile boolean _wasExitApk = false; 
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) 
	 {    
		super.onCreate(savedInstanceState);
	    // The splash shows unless this preference is explicitly off.
	    boolean showspl = MyApplication.getAppSettings().getPreferencesBoolean("checkBoxPref_key_showSplash", true);
	    if(showspl)
	    {
		    setContentView(R.layout.splash);		    
		  
		    Thread splashTread = new Thread() 
		    {      
		    		@Override      
		    		public void run() 
		    		{        
		    			try 			
		    			{          
		    				int waited = 0;          
		    				// Waits at most SPLASH_TIME ms in 100 ms steps.
		    				while(_active && (waited < Const.SPLASH_TIME))          
		    				{
		    					sleep(100);          
		    					if(_active) 
		    					{   
		    						waited += 100;          
		    					}        
		    				}      
		    			} 
		    			catch(InterruptedException e)
		    			{        
					        // do nothing
					    } 
		    			finally 
					    {   
		    				// Runs after the wait ends or is interrupted; a back press sets this
		    				// flag so that leaving the splash doesn't open the main screen.
		    				if(_wasExitApk == false)
		    				{
		    					startMainActivity();
		    				}
		    			}
		    		}			
		    };     
		   
		    splashTread.start();
	     }
	     else
	     {
	    	 startMainActivity();
	     }
	}
		  
		 @Override
		 public boolean onTouchEvent(MotionEvent evt)
		 {
		     // Consumes every touch.
		     return true; 
		 }
			
		@Override
		public void onBackPressed()
		{
			finish();
		    _wasExitApk = true;
		}
		
		private void startMainActivity()
		{
			Intent intencja = new Intent(Splash.this, MainActivity.class);  
			startActivity(intencja);    
			// Finishing keeps the splash out of the back stack.
			finish();
		}
}
