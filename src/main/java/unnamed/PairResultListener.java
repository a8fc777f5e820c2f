package unnamed;

public interface PairResultListener extends LeftFragmentListener {
  void onResult(String pairLink, String deviceName);
}
