/*
 * Declares one inject overload per presenter type; each takes a presenter and fills in its
 * dependencies. DaggerAppComponent implements it, passing the shared ApiRepository into most
 * presenters, while its bodies for LaunchPresent, VersionInfoPresent, EditPresent and
 * SceneEditPresent do nothing. AppContainer.getAppComponent builds the instance callers use.
 */
package com.soldalin.intmpa.di;

import com.soldalin.intmpa.ui.module.LaunchPresent;
import com.soldalin.intmpa.ui.module.MainPresent;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;
import com.soldalin.intmpa.ui.module.album.gallery.GalleryPickPresent;
import com.soldalin.intmpa.ui.module.home.AlbumPresent;
import com.soldalin.intmpa.ui.module.home.HomePresent;
import com.soldalin.intmpa.ui.module.home.VersionPresent;
import com.soldalin.intmpa.ui.module.mine.SettingPresent;
import com.soldalin.intmpa.ui.module.mine.VersionInfoPresent;
import com.soldalin.intmpa.ui.module.music.MusicLibPresent;
import com.soldalin.intmpa.ui.module.music.MusicListPresent;
import com.soldalin.intmpa.ui.module.music.MusicLocalPresent;
import com.soldalin.intmpa.ui.module.music.MusicTabPresent;
import com.soldalin.intmpa.ui.module.music.MyMusicPresent;
import com.soldalin.intmpa.ui.module.video.EditPresent;
import com.soldalin.intmpa.ui.module.video.EditSubtitlePresent;
import com.soldalin.intmpa.ui.module.video.PreviewPresent;
import com.soldalin.intmpa.ui.module.video.PublishPresent;
import com.soldalin.intmpa.ui.module.video.SceneEditPresent;
import com.soldalin.intmpa.ui.module.video.ThemeDetailPresent;
import com.soldalin.intmpa.ui.module.video.ThemePresent;
import com.soldalin.intmpa.ui.module.video.ThemeTypeListPresent;
import com.soldalin.intmpa.ui.module.video.ThemeTypesPresent;
import com.soldalin.intmpa.ui.webgroup.WebFragmentPresent;
import com.soldalin.intmpa.ui.webgroup.WebPresent;
import com.soldalin.intmpa.wxapi.WXEntryPresent;

/**
 * Overloads are resolved from the argument's compile-time type, so a caller must pass the concrete
 * presenter class; a variable typed only as a common supertype not listed here matches no overload
 * and does not compile. Adding a presenter means adding an overload here and a matching method in
 * DaggerAppComponent, which must implement every one.
 */
public interface AppComponent {



    void inject(LaunchPresent form);

    void inject(MainPresent presenter);

    void inject(UploadImagesPresent presenter);

    void inject(GalleryPickPresent pickPresent);

    void inject(AlbumPresent presenter);

    void inject(HomePresent presenter);

    void inject(VersionPresent presenter);

    void inject(SettingPresent presenter);

    void inject(VersionInfoPresent presenter);

    void inject(PreviewPresent presenter);

    void inject(WebPresent presenter);

    void inject(WebFragmentPresent presenter);

    void inject(EditPresent form);

    void inject(ThemePresent form);

    void inject(ThemeTypesPresent form);

    void inject(ThemeTypeListPresent form);

    void inject(ThemeDetailPresent form);

    void inject(MusicTabPresent form);

    void inject(MyMusicPresent presenter);

    void inject(MusicLocalPresent presenter);

    void inject(MusicLibPresent presenter);

    void inject(MusicListPresent presenter);

    void inject(WXEntryPresent presenter);

    void inject(EditSubtitlePresent form);

    void inject(SceneEditPresent form);

    void inject(PublishPresent presenter);

}
