/*
 * Holds the latest UpdateInfo as a process-wide singleton and tells subscribers on the default
 * EventBus whether the update red dot should show. Each set posts that flag, and postRedDotEvent
 * posts it again for the stored value, false when none is stored.
 */
package com.soldalin.intmpa.ui.module.update;

import com.soldalin.intmpa.model.UpdateInfo;
import com.soldalin.intmpa.model.event.UpdateRedDotEvent;

import org.greenrobot.eventbus.EventBus;

public class UpdateManager {

  /**
   * volatile lets the double-checked lazy creation in getInstance hand other threads a fully built
   * object.
   */
  private static volatile UpdateManager instance;

  private UpdateManager() {

  }

  private UpdateInfo updateInfo;


  public static UpdateManager getInstance() {
    if (instance == null) {
      synchronized (UpdateManager.class) {
        if (instance == null) {
          instance = new UpdateManager();
        }
      }
    }

    return instance;
  }


  public void setUpdateInfo(UpdateInfo updateInfo) {
    this.updateInfo = updateInfo;
    EventBus.getDefault().post(new UpdateRedDotEvent(updateInfo != null && updateInfo.needShowRedDot()));
  }

  public UpdateInfo getUpdateInfo() {
    return updateInfo;
  }


  public void postRedDotEvent() {
    EventBus.getDefault().post(new UpdateRedDotEvent(updateInfo != null && updateInfo.needShowRedDot()));
  }
}
