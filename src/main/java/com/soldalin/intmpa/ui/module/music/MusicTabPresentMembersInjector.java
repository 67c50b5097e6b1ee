package com.soldalin.intmpa.ui.module.music;

import app.manager.ApiRepository;

import d.b_2;

public final class MusicTabPresentMembersInjector implements b_2<MusicTabPresent> {
  /**
   * Writes the field directly, so musicCutter must not be private in MusicTabPresent.
   */
  public static void injectMusicCutter(MusicTabPresent instance, ApiRepository musicCutter) {
    instance.musicCutter = musicCutter;
  }
}
