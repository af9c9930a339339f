/*
 * Android Handler tagged with the message types it accepts; UpgradeManager.dispatchMessage matches
 * msg.what against this list. getMessageTypes returns the live list itself and holds the lock only
 * while returning it.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

public class TypedHandler extends Handler {
    private ArrayList messageTypes = new ArrayList();

    public TypedHandler(int[] types) {
        for (int index = 0; index < types.length; ++index) {
            messageTypes.add(types[index]);
        }

    }

    public final ArrayList getMessageTypes() {
        synchronized (UpgradeManager.getInstance()) {
            return messageTypes;
        }
    }

}
