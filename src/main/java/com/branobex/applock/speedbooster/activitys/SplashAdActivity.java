package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;

public class SplashAdActivity extends BroadCastActivity { 
	/**
	 * Opens the parsed target component if one is set, otherwise MainActivity. A target that
	 * cannot be started is logged, and MainActivity opens instead.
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
	        e.printStackTrace();
	        startActivity(new Intent(SplashAdActivity.this, MainActivity.class));
	    }
	}
}
