package gameplay.dev.connectingdots.model;

import java.util.ArrayList;

/**
 * The more-games server's reply: status "200" and the list of games.
 */
public class MoreGameResponse {
    private String status;
    private ArrayList<AppInfo> apps;

    public String getStatus() {
        return status;
    }
    public ArrayList<AppInfo> getApps() {
        return apps;
    }
}
