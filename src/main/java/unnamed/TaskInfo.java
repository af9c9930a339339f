/*
 * Serializable record holding a task's name, path and active flag.
 */
package unnamed;

import java.io.Serializable;

public class TaskInfo implements Serializable
{
    public boolean active;
    public String name;
    public String path;
}
