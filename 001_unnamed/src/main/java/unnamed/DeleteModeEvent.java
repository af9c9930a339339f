package unnamed;

/**
 * 进入删除模式
 */
public final class DeleteModeEvent {
    public boolean enabled;
}
