/*
 * Immutable: the flag is set once by the constructor.
 */
package unnamed;

/**
 * 服务端设置里的弹窗开关
 */
public final class PopupEvent {
  public final boolean popup;

  public PopupEvent(boolean popup) {
    this.popup = popup;
  }
}
