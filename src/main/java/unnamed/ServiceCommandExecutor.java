/*
 * Routes service commands onto a wrapped Executor. Most static helpers build a CoreRequest
 * subclass carrying this executor and the reply Messenger and pass it to submit. A few others hand
 * plain runnables straight to the wrapped executor. Both routes end in the same executor, so order
 * and threading are whatever that executor gives; the shown code adds no queue or locking. Tasks
 * read the CoreService through the service field.
 */
package unnamed;

import android.os.Messenger;

import com.brinodex.sync.service.CoreService;
import com.brinodex.sync.service.DeviceEntry;
import com.brinodex.sync.service.FolderId;

import java.util.concurrent.Executor;

public final class ServiceCommandExecutor implements Executor
{
  /**
   * The service that tasks reach through their executor, such as GetMasterFoldersTask reading
   * configLoaded.
   */
  final CoreService service;
  /**
   * Not final, so the executor used for later commands can be replaced after construction.
   */
  Executor executor;

  public ServiceCommandExecutor(CoreService paramCoreService, Executor paramExecutor) {
    this.service = paramCoreService;
    this.executor = paramExecutor;
  }

  /**
   * The only path for CoreRequest tasks; it adds nothing beyond the executor's own behaviour.
   */
  final void submit(CoreRequest task)
  {
    this.executor.execute(task);
  }

  /**
   * Lets this object stand in wherever a plain Executor is expected.
   */
  @Override
  public final void execute(Runnable command)
  {
    this.executor.execute(command);
  }

  /**
   * Runs without a Messenger or executor reference, so no reply goes through this helper.
   */
  static void executeUnsupportedTaskFour(ServiceCommandExecutor commandExecutor)
  {
    commandExecutor.executor.execute(new UnsupportedTaskFour());
  }

  /**
   * Helpers that take a request id pass it after the Messenger to the task constructor, reversing
   * the order of their own arguments.
   */
  static void submitForceScan(ServiceCommandExecutor commandExecutor, int requestId, Messenger messenger, FolderId folderId)
  {
    commandExecutor.submit(new ForceScanCall(commandExecutor, messenger, requestId, folderId));
  }

  /**
   * Passes path and flag unchanged to GetElementsCountCall.
   */
  static void submitGetElementsCount(ServiceCommandExecutor commandExecutor, int requestId, Messenger messenger, FolderId folderId, String path, boolean flag)
  {
    commandExecutor.submit(new GetElementsCountCall(commandExecutor, messenger, requestId, folderId, path, flag));
  }

  /**
   * Same argument shape as submitGetFolderElementNames but builds GetFolderElementsCall.
   */
  static void submitGetFolderElementsInfo(ServiceCommandExecutor commandExecutor, int requestId, Messenger messenger, FolderId folderId, String path, boolean flag, int start, int count)
  {
    commandExecutor.submit(new GetFolderElementsCall(commandExecutor, messenger, requestId, folderId, path, flag, start, count));
  }

  /**
   * Passes folderId and flag unchanged to UpdateSelectiveCall.
   */
  static void submitUpdateSelective(ServiceCommandExecutor commandExecutor, int requestId, Messenger messenger, FolderId folderId, boolean flag)
  {
    commandExecutor.submit(new UpdateSelectiveCall(commandExecutor, messenger, requestId, folderId, flag));
  }

  /**
   * Builds SetupRequestedProxyTask without a Messenger and runs it directly on the wrapped
   * executor.
   */
  static void executeSetupProxy(ServiceCommandExecutor commandExecutor, int code, String name, int value, boolean flag, String first, String second)
  {
    commandExecutor.executor.execute(new SetupRequestedProxyTask(commandExecutor, code, name, value, flag, first, second));
  }

  /**
   * Replies under code 101 with the folder list.
   */
  static void submitGetFolders(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new GetFoldersTask(commandExecutor, messenger));
  }

  /**
   * folderKey is a long key, not a FolderId.
   */
  static void submitRemoveMasterFolder(ServiceCommandExecutor commandExecutor, Messenger messenger, long folderKey)
  {
    commandExecutor.submit(new RemoveMasterFolderTask(commandExecutor, messenger, folderKey));
  }

  /**
   * Replies with error code and refreshed folders.
   */
  static void submitRenameFolder(ServiceCommandExecutor commandExecutor, Messenger messenger, long folderKey, String newName)
  {
    commandExecutor.submit(new RenameFolderTask(commandExecutor, messenger, folderKey, newName));
  }

  /**
   * Passes folderKey, path and recursive unchanged to the task.
   */
  static void submitAddFolderToMasterDevice(ServiceCommandExecutor commandExecutor, Messenger messenger, long folderKey, String path, boolean recursive)
  {
    commandExecutor.submit(new AddFolderToMasterDeviceTask(commandExecutor, messenger, folderKey, path, recursive));
  }

  /**
   * Builds a GetFolderUsersTask for one folder.
   */
  static void submitGetFolderUsers(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId)
  {
    commandExecutor.submit(new GetFolderUsersTask(commandExecutor, messenger, folderId));
  }

  /**
   * The task constructor takes the token before the folder id, the reverse of this helper's own
   * parameters.
   */
  static void submitRemoveFolder(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId, int token, boolean deleteData)
  {
    commandExecutor.submit(new RemoveFolderTask(commandExecutor, messenger, token, folderId, deleteData));
  }

  /**
   * Builds a DenyRequestTask for one user on one folder.
   */
  static void submitDenyRequest(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId, String userId)
  {
    commandExecutor.submit(new DenyRequestTask(commandExecutor, messenger, folderId, userId));
  }

  /**
   * accessType is passed through as an int.
   */
  static void submitAllowRequest(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId, String userId, int accessType)
  {
    commandExecutor.submit(new AllowRequestTask(commandExecutor, messenger, folderId, userId, accessType));
  }

  /**
   * download is passed unchanged as the file's sync flag.
   */
  static void submitSetFileSyncFlag(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId, String path, boolean download)
  {
    commandExecutor.submit(new SetFileSyncFlagTask(commandExecutor, messenger, folderId, path, download));
  }

  /**
   * The task constructor takes the devices before the folder id, the reverse of this helper's own
   * parameters.
   */
  static void submitAddFolderToMasterDevices(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId, DeviceEntry[] devices)
  {
    commandExecutor.submit(new AddFolderToMasterDevicesTask(commandExecutor, messenger, devices, folderId));
  }

  /**
   * A null name is allowed; the task turns it into a false flag.
   */
  static void submitCreateMasterFolder(ServiceCommandExecutor commandExecutor, Messenger messenger, String name)
  {
    commandExecutor.submit(new CreateMasterFolderTask(commandExecutor, messenger, name));
  }

  /**
   * Passes key, value and both flags in order to CreateUnmanagedFolderCall.
   */
  static void submitCreateUnmanagedFolder(ServiceCommandExecutor commandExecutor, Messenger messenger, String key, int value, boolean firstFlag, boolean secondFlag)
  {
    commandExecutor.submit(new CreateUnmanagedFolderCall(commandExecutor, messenger, key, value, firstFlag, secondFlag));
  }

  /**
   * Passes key and both flags in order to LinkToMasterCall.
   */
  static void submitLinkToMaster(ServiceCommandExecutor commandExecutor, Messenger messenger, String key, boolean firstFlag, boolean secondFlag)
  {
    commandExecutor.submit(new LinkToMasterCall(commandExecutor, messenger, key, firstFlag, secondFlag));
  }

  /**
   * Like executeUnsupportedTaskFour, runs outside submit with no reply channel.
   */
  static void executeUnsupportedTaskThree(ServiceCommandExecutor commandExecutor)
  {
    commandExecutor.executor.execute(new UnsupportedTaskThree());
  }

  /**
   * Replies with the file entry and the name it was asked for.
   */
  static void submitUpdateSyncFile(ServiceCommandExecutor commandExecutor, int requestId, Messenger messenger, FolderId folderId, String name, boolean force)
  {
    commandExecutor.submit(new UpdateSyncFileTask(commandExecutor, messenger, requestId, folderId, name, force));
  }

  /**
   * Replies under code 116 with the page plus the position and count given here.
   */
  static void submitGetFolderElementNames(ServiceCommandExecutor commandExecutor, int requestId, Messenger messenger, FolderId folderId, String path, boolean recursive, int position, int count)
  {
    commandExecutor.submit(new GetFolderElementsTask(commandExecutor, messenger, requestId, folderId, path, recursive, position, count));
  }

  /**
   * Replies under code 128 with the pending requests.
   */
  static void submitGetRequests(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new GetRequestsTask(commandExecutor, messenger));
  }

  /**
   * Builds a GetFolderPeersTask for one folder.
   */
  static void submitGetFolderPeers(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId)
  {
    commandExecutor.submit(new GetFolderPeersTask(commandExecutor, messenger, folderId));
  }

  /**
   * Passes folderId and value unchanged to SyncNodesCall.
   */
  static void submitSyncNodes(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId, String value)
  {
    commandExecutor.submit(new SyncNodesCall(commandExecutor, messenger, folderId, value));
  }

  /**
   * Replies with the core's own boolean result.
   */
  static void submitUpdateFolderUserAccess(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId, String userId, int accessType)
  {
    commandExecutor.submit(new UpdateFolderUserAccessTask(commandExecutor, messenger, folderId, userId, accessType));
  }

  /**
   * Replies with the new identity and device list.
   */
  static void submitSetDeviceName(ServiceCommandExecutor commandExecutor, Messenger messenger, String deviceName)
  {
    commandExecutor.submit(new SetDeviceNameTask(commandExecutor, messenger, deviceName));
  }

  /**
   * Runs the service's shutdown runnable on the wrapped executor; BatteryStatusReceiver starts the
   * same runnable through CoreService.runInBackground instead.
   */
  static void executeShutdown(ServiceCommandExecutor commandExecutor)
  {
    commandExecutor.executor.execute(CoreService.getShutdownRunnable(commandExecutor.service));
  }

  /**
   * Replies under code 136.
   */
  static void submitGetMasterFolderDevices(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new GetMasterFolderDevicesTask(commandExecutor, messenger));
  }

  /**
   * Builds a StartFolderSyncCall for one folder.
   */
  static void submitStartFolderSync(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId)
  {
    commandExecutor.submit(new StartFolderSyncCall(commandExecutor, messenger, folderId));
  }

  /**
   * Passes folderId and name unchanged to ClearNodesCall.
   */
  static void submitClearNodes(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId, String name)
  {
    commandExecutor.submit(new ClearNodesCall(commandExecutor, messenger, folderId, name));
  }

  /**
   * Passes value unchanged to ForwardRegistrationIdCall.
   */
  static void submitForwardRegistrationId(ServiceCommandExecutor commandExecutor, Messenger messenger, String value)
  {
    commandExecutor.submit(new ForwardRegistrationIdCall(commandExecutor, messenger, value));
  }

  /**
   * IndexPhotosTask gets this executor but no Messenger and is not routed through submit.
   */
  static void executeIndexPhotos(ServiceCommandExecutor commandExecutor)
  {
    commandExecutor.executor.execute(new IndexPhotosTask(commandExecutor));
  }

  /**
   * Same reply as submitGetMasterFolderDevices.
   */
  static void submitGetMasterFolderDevicesRefresh(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new GetMasterFolderDevicesRefreshTask(commandExecutor, messenger));
  }

  /**
   * Builds a StopFolderSyncCall for one folder.
   */
  static void submitStopFolderSync(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId)
  {
    commandExecutor.submit(new StopFolderSyncCall(commandExecutor, messenger, folderId));
  }

  /**
   * The task also writes the folder count into the service.
   */
  static void submitGetMasterFolders(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new GetMasterFoldersTask(commandExecutor, messenger));
  }

  /**
   * Builds a ClearAllFilesCall for one folder.
   */
  static void submitClearAllFiles(ServiceCommandExecutor commandExecutor, Messenger messenger, FolderId folderId)
  {
    commandExecutor.submit(new ClearAllFilesCall(commandExecutor, messenger, folderId));
  }

  /**
   * Builds a DeviceFoldersCall replying to messenger.
   */
  static void submitGetDeviceFolders(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new DeviceFoldersCall(commandExecutor, messenger));
  }

  /**
   * Replies under code 153 with the device list.
   */
  static void submitCancelLinkDevice(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new CancelLinkDeviceTask(commandExecutor, messenger));
  }

  /**
   * Submits a GetLicenseTask that replies to messenger under code 149.
   */
  static void access$9000(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new GetLicenseTask(commandExecutor, messenger));
  }

  /**
   * Replies under code 138 with is_linked.
   */
  static void submitCheckLinkedToMaster(ServiceCommandExecutor commandExecutor, Messenger messenger)
  {
    commandExecutor.submit(new LinkedToMasterTask(commandExecutor, messenger));
  }
}
