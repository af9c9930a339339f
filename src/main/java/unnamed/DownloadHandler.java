/*
 * Receives the messages DownloadStrategy registers for: type 3 advances the chain after a finished
 * download, and type 4 with arg1 0 starts a fresh download task.
 */
package unnamed;

import android.os.Message;

final class DownloadHandler extends TypedHandler {
    final DownloadStrategy strategy;

    DownloadHandler(DownloadStrategy strategy, int[] types) {
        super(types);
        this.strategy = strategy;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3 :
                strategy.executeNext();
                break;
            case 4:
                if (msg.arg1 == 0) {
                    // Reads bits 6 to 8 of strategyType; any style other than 0 makes the new
                    // request visible.
                    int downloadStyle = (strategy.strategyType >> 6) & 7;
                    boolean busy = downloadStyle != 0;
                    DownloadManagerHelper downloadHelper = new DownloadManagerHelper(UpgradeManager.getContext());
                    strategy.startDownloadTask(busy, downloadHelper);
                }
        }

        // Unregisters only once its message type list has been emptied.
        if (strategy.downloadHandler.getMessageTypes().isEmpty()) {
            UpgradeManager.unregisterHandler(strategy.downloadHandler);
        }

    }
}
