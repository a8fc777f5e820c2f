/*
 * Extends FragmentHost with a callback that receives a pair link and a device name.
 */
package unnamed;

public interface PairResultListener extends FragmentHost {
  void onResult(String pairLink, String deviceName);
}
