package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;

public class SplashAdActivity extends BroadCastActivity { 
	/**
	 * Opens the parsed target component if one is set, otherwise MainActivity. Any exception is
	 * dropped silently, so a failed launch opens nothing.
	 */
	@Override
	public void exit(){
	    try {
	        super.exit();
	        if(parseComponent()){
	            Intent intent = new Intent(Intent.ACTION_MAIN);
	            intent.setClassName(getTargetPackage(), getTargetClass());
	            startActivity(intent);
	        }else {
                Intent intent = new Intent(SplashAdActivity.this,MainActivity.class);
	            startActivity(intent);
	        }
	    } catch (Exception e) {
	    }
	}
}
