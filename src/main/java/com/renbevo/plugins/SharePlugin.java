/*
 * Gives Unity two calls: sharing text through a chooser limited to a fixed set of messaging, mail
 * and social apps, and copying text to the clipboard. shareContent queries every activity that
 * accepts a plain-text ACTION_SEND and keeps those whose package matches the filter. It builds a
 * per-app intent with text chosen for that app, then shows them all in one chooser. Both calls use
 * the Context and activity set in onCreate, so onCreate must run first.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.superluckycasino.getrich.slots.vegas.android.free.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class SharePlugin extends UnityPlugin {
    
    private static SharePlugin instance;
    private Context context;
    /**
     * Fragments matched with contains rather than whole package names, so "com.facebook" matches
     * any package containing that text.
     */
    private String[] filterPackageName;
    
    public static SharePlugin instance() {
        if(instance == null) {
            instance = new SharePlugin();
        }
        
        return instance;
    }
    
    private SharePlugin() {
        TAG = "SharePlugin";
                
        filterPackageName = new String[]{
                "android.mms",
                "android.apps.docs",
                "android.talk",
                "android.apps.plus",
                "android.email",
                "android.gm",
                "com.facebook",
                "com.twitter",
                "com.whatsapp",
                "android.apps.messaging"
        };
    }
    
    /**
     * Scans the fragments in order and stops at the first one found inside packageName.
     */
    private boolean isShareApp(String packageName) {
        boolean exists = false;
        
        for(int i = 0; i < filterPackageName.length; i++) {
            if(packageName.contains(filterPackageName[i])) {
                exists = true;
                break;
            }
        }
        
        return exists;
    }
    
    @Override
    public void onCreate(Activity activity, UnityPlayer player) {
        super.onCreate(activity, player);
        this.context = this.getRootContext();
    }
    
    public void shareContent(String message, String article, String subject, String html) {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = this.context.getPackageManager();
        // Lists every installed activity that accepts a plain-text send; an empty list leaves
        // nothing to share and the method returns below.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        
        if (!resInfo.isEmpty()){
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Log.i(TAG, packageName+" "+resolveInfo.activityInfo.name);
                
                if(isShareApp(packageName)) {
                    Intent targetedIntent = new Intent(android.content.Intent.ACTION_SEND);
                    targetedIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    targetedIntent.setType("text/plain");
                    
                    // Facebook targets get only the article, UploadSharedItemActivity in the docs
                    // package is skipped, mail apps get the html body and subject, and every other
                    // app gets message, a newline and the article.
                    if(packageName.contains("facebook")) {
                        targetedIntent.putExtra(Intent.EXTRA_TEXT, article);
                    }
                    else if(packageName.contains("android.apps.docs") && resolveInfo.activityInfo.name.contains("UploadSharedItemActivity")) {
                        continue;
                    }
                    else if(packageName.contains("android.gm") || packageName.contains("android.email")) { //Gmail and Email application
                        targetedIntent.putExtra(Intent.EXTRA_TEXT, html);
                        targetedIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    }
                    else {
                        targetedIntent.putExtra(Intent.EXTRA_TEXT, message + "\n" + article);
                        targetedIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    }
                    
                    // LabeledIntent keeps each app's own label and icon in the chooser.
                    targetedShareIntents.add(new LabeledIntent(targetedIntent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                }
            }           
        }
        
        // No matching share app installed
        if (targetedShareIntents.isEmpty()) {
            return;
        }
        
        // The first intent becomes the chooser's main target and is removed from the list, so it
        // is not repeated in EXTRA_INITIAL_INTENTS. With one match the extra array is empty. The
        // title is the game_name string.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), this.context.getResources().getText(R.string.game_name));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new LabeledIntent[targetedShareIntents.size()]));
        this.unityActivity.startActivity(chooserIntent);
    }
    
    public void copyToClipboard(final String label,final String text){
        Log.i(TAG, "copyToClipboard");

        // The clipboard is set on the UI thread, and label and text are final so the anonymous
        // Runnable can capture them.
        this.unityActivity.runOnUiThread( new Runnable(){
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(label, text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }
}
