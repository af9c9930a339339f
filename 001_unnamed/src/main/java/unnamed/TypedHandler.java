package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Handler tagged with the msg.what values it accepts; UpgradeManager.dispatchMessage matches
 * against this list.
 */
public class TypedHandler extends Handler {
    private ArrayList messageTypes = new ArrayList();

    public TypedHandler(int[] types) {
        int[] allTypes = types;
        int count = types.length;

        for (int index = 0; index < count; ++index) {
            int type = allTypes[index];
            messageTypes.add(type);
        }

    }

    /**
     * Returns the live list itself; the lock is released before the caller uses it.
     */
    public final ArrayList getMessageTypes() {
        synchronized (UpgradeManager.getInstance()) {
            return messageTypes;
        }
    }

}
