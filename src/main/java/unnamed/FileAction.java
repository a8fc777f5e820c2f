/*
 * Four file actions; FileActionSwitchMap gives each ordinal a case number.
 */
package unnamed;

public enum FileAction
{
  ADD_FILE, DOWNLOAD_FILE, OPEN_FILE, SYNCED;
}
