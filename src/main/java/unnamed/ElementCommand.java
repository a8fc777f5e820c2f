/*
 * Names the kinds of element requests passed to CommandListener.onCommand.
 */
package unnamed;

public enum ElementCommand {
    GetElementCount,
    UpdateSyncFile,
    GetFolderElementNames,
    GetFolderElementsInfo;
}
