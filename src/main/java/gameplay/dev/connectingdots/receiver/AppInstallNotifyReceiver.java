package gameplay.dev.connectingdots.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gameplay.dev.connectingdots.model.AppInfo;
import gameplay.dev.connectingdots.utils.PrefUtils;
import gameplay.dev.connectingdots.utils.SettingsStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Receiver that awards hints when a newly installed package matches an entry of the stored app list;
 * matches found nearer the start earn more hints.
 */
public class AppInstallNotifyReceiver extends BroadcastReceiver {

    Context context;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context=context;
        Gson gson=new Gson();
        new SettingsStore(context);

        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // The data URI has the form "package:<name>", so this part is the package name alone.
            String newPackage = intent.getData().getEncodedSchemeSpecificPart();
            Type type = new TypeToken<List<AppInfo>>() {
            }.getType();
            ArrayList<AppInfo> savedGames;

            // An empty stored string means no list has been saved, so it starts as an empty list
            // instead of being parsed as JSON.
            if(PrefUtils.getPackages(context).equals("")){
                savedGames=new ArrayList<>();
            }else {
                savedGames = gson.fromJson(PrefUtils.getPackages(context), type);
            }

            for (int i=0;i<savedGames.size();i++) {
                // This is a substring test, so each entry containing newPackage awards hints
                // separately. Two matching entries add two awards.
                if (savedGames.get(i).getPackageName().contains(newPackage)) {
                    int tempHint=SettingsStore.getHint();
                    // The tier depends on the entry's list position: the first 3 give +5, the
                    // next 4 give +3, and later ones give +2.
                    if(i<3){
                        SettingsStore.setHint(tempHint+5);
                    }else if(i>=3 && i<7){
                        SettingsStore.setHint(tempHint+3);
                    }else{
                        SettingsStore.setHint(tempHint+2);
                    }
                }
            }
        }
    }
}
