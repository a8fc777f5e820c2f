package unnamed;

/**
 * Base for filters that test a long value, each carrying a priority and a label.
 */
abstract class EntryFilter
{
  int priority;
  String label;

  public EntryFilter(int priority, String label)
  {
    this.priority = priority;
    this.label = label;
  }

  abstract boolean matches(long paramLong);
}
