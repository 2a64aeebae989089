package gameplay.dev.connectingdots.parser;

import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;

import gameplay.dev.connectingdots.activity.ExitActivity;
import gameplay.dev.connectingdots.activity.MainActivity;
import gameplay.dev.connectingdots.activity.SplashActivity;

// Notifies the hosting activity when the network state changes
public class NetworkChangeReceiver extends BroadcastReceiver {
    Context hostContext;

    public NetworkChangeReceiver() {
    }

    /**
     * Use this constructor so onReceive knows which screen to notify.
     */
    public NetworkChangeReceiver(Context hContext) {
        hostContext = hContext;
    }

    /**
     * Dispatches on the host's type. With another host, or after the no-arg constructor left
     * hostContext null, this does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (hostContext instanceof SplashActivity)
            ((SplashActivity) hostContext).onNetworkChanged();
        else if (hostContext instanceof ExitActivity)
            ((ExitActivity) hostContext).refreshApps();
        else if (hostContext instanceof MainActivity)
            ((MainActivity) hostContext).loadAdsIfOnline();
    }
}
