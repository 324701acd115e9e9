package com.renbevo.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class IntentPlugin extends UnityPlugin
{
    private String machineName;
    private String intentText;
    private File intentFile;
    public static final int GAME_REQUEST_WRITE_CALENDAR = 5161086;
    private String title = "";
    private String description = "";
    private String beginTime = "";
    private String endTime = "";
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	
	private static IntentPlugin instance;
	
	public enum Network {
		TWITTER, GOOGLE_PLUS
	}
		/**
		 * Creates the shared instance on the first call and returns the same object afterwards;
		 * the constructor is private, so this is the only way to get one.
		 */
		public static IntentPlugin instance()
		{
			if ( instance == null )
				instance = new IntentPlugin();
			return instance;
		}
	private IntentPlugin()
	{
		TAG = "GB: [IntentPlugin]";
	}
	
	@Override
	public void onCreate(Activity unityActivity, UnityPlayer unityPlayer)
	{
		super.onCreate(unityActivity, unityPlayer);		
        
	}
	
    /**
     * Any failure is caught and only logged, so the Unity caller never sees an exception; this
     * covers an unknown network name rejected by Network.valueOf and an error from starting the
     * activity.
     */
    public void showIntent(String network,  String text, String img)
	{
		try {
			Log.i(TAG, "showIntent <" + "network: "+ network + ", text:" + text+ ", img:" + img +" >");
			if ( network != null )
			{
				File file = img == null ? null : new File(img);
				
				// A path to a missing file is not fatal: the share goes ahead with text only.
				if ( file != null && !file.exists() )
				{
					Log.i(TAG, "File doesn't exists <" + img + ">");
					file = null;
				}
				Network _network = Network.valueOf(network);
				// Only TWITTER has a case; GOOGLE_PLUS parses but does nothing, and if Twitter is
				// not installed the call ends silently.
				switch (_network) {
					case TWITTER: {
						if(isTwitterInstalled())
							showTwitterIntent(text, file);
						break;
					}
				}
			}
		} catch (Exception ex) {
			Log.i(TAG, ex.toString());
		}
	}
    public boolean isTwitterInstalled(){
        return isPackageInstalled(getPackageName(Network.TWITTER));
    }
    /**
     * Only TWITTER maps to a package; any other network yields an empty string.
     */
    private String getPackageName(Network network){
		switch (network) {
			case TWITTER: return "com.twitter.android";
		}
        return "";
    }
    private String getActivityName(Network network){
        String pkg = getPackageName(network);
        String activityName = "";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");

        List<ResolveInfo> resInfo = unityActivity.getPackageManager()
                .queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

        // Matching uses contains, so any package whose name includes the target string also
        // matches; the first match wins, and the result stays empty when none is found.
        for (ResolveInfo resolveInfo : resInfo) {
            if (resolveInfo.activityInfo.packageName.contains(pkg)) {
                Log.i(TAG, "resolveInfo.activityInfo.packageName: "+resolveInfo.activityInfo.packageName);
                Log.i(TAG, "resolveInfo.activityInfo.name: "+resolveInfo.activityInfo.name);
                activityName = resolveInfo.activityInfo.name;
                break;
            }
        }
        return activityName;
    }
    private void showTwitterIntent(String text, File file)
    {
        Log.i(TAG, "begin showTwitterIntent!!");
        startActivity(text, file, getPackageName(Network.TWITTER),getActivityName(Network.TWITTER));
        Log.i(TAG, "end showTwitterIntent!!");
    }
    /**
     * setClassName makes the intent explicit, so no chooser is shown and the named activity
     * receives the text and, when present, the file as a file: URI in EXTRA_STREAM.
     */
    private void startActivity(String text, File file, String targetPackage, String targetClass){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_TEXT, text);
        if ( file != null )
        {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }

        share.setClassName(targetPackage, targetClass);
        unityActivity.startActivity(share);
    }

    private boolean isPackageInstalled(String packagename) {
        boolean result= false;
        final Intent libraryIntent = new Intent(Intent.ACTION_SEND);
        libraryIntent.setType("*/*");
        List<ResolveInfo> reList = unityActivity.getPackageManager().queryIntentActivities(
                libraryIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : reList) {
            if (resolveInfo.activityInfo.packageName.contains(packagename)) {
                Log.i(TAG, "resolveInfo.activityInfo.packageName: "+resolveInfo.activityInfo.packageName);
                Log.i(TAG, "resolveInfo.activityInfo.name: "+resolveInfo.activityInfo.name);
                result = true;
                break;
            }
        }
        return result;
    }

    // KitKat and newer scan the single file; older versions get a media-mounted broadcast instead
	private void mediaScanIntent(String filePath)
	{
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        scanIntent.setData(contentUri);
        unityActivity.sendBroadcast(scanIntent);
    } else {
        unityActivity.sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED,
        Uri.parse("file://" + filePath)));
    }

	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
	}
	


}
