/*
 * Maps each FileAction ordinal to a case number when the class loads. The numbers run ADD_FILE 1,
 * DOWNLOAD_FILE 2, SYNCED 3, OPEN_FILE 4, which is not declaration order, so a case number is not
 * ordinal plus one.
 */
package unnamed;

final class FileActionSwitchMap
{
  static final int[] $SwitchMap$unnamed$FileAction = new int[FileAction.values().length];

  static
  {
    try
    {
      $SwitchMap$unnamed$FileAction[FileAction.ADD_FILE.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$unnamed$FileAction[FileAction.DOWNLOAD_FILE.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$unnamed$FileAction[FileAction.SYNCED.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$unnamed$FileAction[FileAction.OPEN_FILE.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
  }
}
