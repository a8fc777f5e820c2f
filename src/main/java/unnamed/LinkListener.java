package unnamed;

/** callbacks to start or cancel connecting a device */
public interface LinkListener {
  /**
   * DeviceLinker implements these by calling beginConnecting and cancelConnecting.
   */
  public void startConnecting();
  public void cancel();
}
