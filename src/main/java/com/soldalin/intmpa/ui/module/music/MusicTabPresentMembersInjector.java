/*
 * Assigns the given ApiRepository to the MusicTabPresent's musicCutter field, with no checks.
 */
package com.soldalin.intmpa.ui.module.music;

import app.manager.ApiRepository;

public final class MusicTabPresentMembersInjector {
  public static void injectDependency(MusicTabPresent instance, ApiRepository musicCutter) {
    instance.musicCutter = musicCutter;
  }
}
