/*
 * Returns the client id saved under "clientId" in the "push" preferences, or null if none was
 * saved.
 */
package unnamed;

public final class PushIdStore {
    public static String getPushClientId(){
        String clientId = PreferencesUtils.getString("push","clientId",null);
        return clientId;
    }
}
