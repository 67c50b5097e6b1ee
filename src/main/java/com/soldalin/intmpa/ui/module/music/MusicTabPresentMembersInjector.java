package com.soldalin.intmpa.ui.module.music;

import app.manager.ApiRepository;

import dagger.MembersInjector;

public final class MusicTabPresentMembersInjector implements MembersInjector<MusicTabPresent> {
  /**
   * Writes the field directly, so musicCutter must not be private in MusicTabPresent.
   */
  public static void injectMusicCutter(MusicTabPresent instance, ApiRepository musicCutter) {
    instance.musicCutter = musicCutter;
  }
}
