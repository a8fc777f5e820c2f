/*
 * Maps each AccessLevel constant's ordinal to a fixed case number from 1 to 5, filled once when
 * the class loads. Each assignment sits in its own try, so a constant absent at run time leaves
 * only that slot at 0.
 */
package unnamed;

final class AccessLevelSwitchMap
{
  /**
   * Sized by values().length so every ordinal indexes in range; a slot left unset reads as 0.
   */
  static final int[] $SwitchMap$unnamed$AccessLevel = new int[AccessLevel.values().length];

  static
  {
    try
    {
      $SwitchMap$unnamed$AccessLevel[AccessLevel.INVALID.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$unnamed$AccessLevel[AccessLevel.NO_ACCESS.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$unnamed$AccessLevel[AccessLevel.READ_ONLY.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$unnamed$AccessLevel[AccessLevel.READ_WRITE.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      $SwitchMap$unnamed$AccessLevel[AccessLevel.OWNER.ordinal()] = 5;
    }
    catch (NoSuchFieldError e) {}
  }
}
