/*
 * MediaPlayer with a public field for keeping a data source string next to the player.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PathMediaPlayer extends MediaPlayer
{
    public String dataSource;
}
