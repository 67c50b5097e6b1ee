/*
 * Wires the network stack and hands one shared ApiRepository to presenters. The builder supplies
 * the two modules, and initialize chains providers so that base URL, cache directory, debug flag,
 * converter factory and header configuration feed the ApiClient provider, whose client feeds the
 * ApiService provider, which feeds the repository provider. Every provider is wrapped in
 * DoubleCheck, so the wrapped factory runs only on the first get() and its value is reused for the
 * life of the component. Each inject overload delegates to a private helper that writes the
 * repository into the presenter through a static injector class; four overloads do nothing.
 */
package com.soldalin.intmpa.di;

import android.content.Context;

import app.manager.ApiRepository;
import app.network.ApiClient;
import app.network.ApiService;

import com.soldalin.intmpa.ui.module.LaunchPresent;
import com.soldalin.intmpa.ui.module.MainPresent;
import com.soldalin.intmpa.ui.module.MainPresentMembersInjector;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;
import com.soldalin.intmpa.ui.module.UploadImagesPresentMembersInjector;
import com.soldalin.intmpa.ui.module.album.gallery.GalleryPickPresent;
import com.soldalin.intmpa.ui.module.album.gallery.GalleryPickPresentInjector;
import com.soldalin.intmpa.ui.module.home.AlbumPresent;
import com.soldalin.intmpa.ui.module.home.HomePresent;
import com.soldalin.intmpa.ui.module.home.HomePresentInjector;
import com.soldalin.intmpa.ui.module.home.VersionPresent;
import com.soldalin.intmpa.ui.module.home.VersionPresentInjector;
import com.soldalin.intmpa.ui.module.mine.SettingPresent;
import com.soldalin.intmpa.ui.module.mine.VersionInfoPresent;
import com.soldalin.intmpa.ui.module.mine.SettingPresentInjector;
import com.soldalin.intmpa.ui.module.music.MusicLibPresent;
import com.soldalin.intmpa.ui.module.music.MusicListPresent;
import com.soldalin.intmpa.ui.module.music.MusicLocalPresent;
import com.soldalin.intmpa.ui.module.music.MusicTabPresent;
import com.soldalin.intmpa.ui.module.music.MyMusicPresent;
import com.soldalin.intmpa.ui.module.music.MusicTabPresentMembersInjector;
import com.soldalin.intmpa.ui.module.video.EditPresent;
import com.soldalin.intmpa.ui.module.video.EditSubtitlePresent;
import com.soldalin.intmpa.ui.module.video.PreviewPresent;
import com.soldalin.intmpa.ui.module.video.PublishPresent;
import com.soldalin.intmpa.ui.module.video.SceneEditPresent;
import com.soldalin.intmpa.ui.module.video.ThemeDetailPresent;
import com.soldalin.intmpa.ui.module.video.ThemePresent;
import com.soldalin.intmpa.ui.module.video.ThemeTypeListPresent;
import com.soldalin.intmpa.ui.module.video.ThemeTypesPresent;
import com.soldalin.intmpa.ui.module.video.PreviewPresentInjector;
import com.soldalin.intmpa.ui.module.video.PublishPresentInjector;
import com.soldalin.intmpa.ui.module.video.ThemeDetailPresentInjector;
import com.soldalin.intmpa.ui.module.video.ThemePresentInjector;
import com.soldalin.intmpa.ui.module.video.ThemeTypesPresentInjector;
import com.soldalin.intmpa.ui.webgroup.WebFragmentPresent;
import com.soldalin.intmpa.ui.webgroup.WebPresent;
import com.soldalin.intmpa.ui.webgroup.WebFragmentPresent_MembersInjector;
import com.soldalin.intmpa.ui.webgroup.WebPresentInjector;
import com.soldalin.intmpa.wxapi.WXEntryPresent;
import com.soldalin.intmpa.wxapi.WXEntryPresentInjector;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresentMembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import retrofit2.Converter;

public final class DaggerAppComponent implements AppComponent {
  /**
   * The single application Context from AppModule, needed by the cache directory provider.
   */
  private Provider<Context> contextProvider;

  private Provider<String> stringProvider;

  /**
   * Cache directory File; the shown NetworkModule returns FileUtils.getRootDir() for it regardless
   * of the context.
   */
  private Provider<File> fileProvider;

  /**
   * Debug flag; because Builder always creates a plain NetworkModule, it resolves to false.
   */
  private Provider<Boolean> booleanProvider;

  private Provider<Converter.Factory> converterFactoryProvider;

  /**
   * Caches only the HeaderConfigProvider object; that provider's createHeaderConfig still builds a
   * new HeaderConfig on every call.
   */
  private Provider<ApiClient.HeaderConfigProvider> headerConfigProvider;

  /**
   * Despite its name it holds the ApiClient, not a Retrofit instance; the ApiService is created
   * from that client.
   */
  private Provider<ApiClient> retrofitProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * The ApiRepository that every non-empty inject helper passes in; DoubleCheck makes it one
   * instance shared by all presenters of this component.
   */
  private Provider<ApiRepository> repositoryProvider;

  /**
   * Private so instances come only from Builder.build, which ensures both modules are present
   * before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider must exist before it is passed to a later factory, so moving a
   * line below its first use would hand null to that factory; for example contextProvider must
   * precede fileProvider, and every input of retrofitProvider must precede it.
   */
  private void initialize(final Builder builder) {
    // Only factories are wired here; DoubleCheck defers calling each wrapped factory until its
    // first get().
    this.stringProvider = DoubleCheck.provider(BaseUrlFactory.create(builder.networkModule));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.fileProvider =
        DoubleCheck.provider(
            CacheDirFactory.create(builder.networkModule, contextProvider));
    this.booleanProvider = DoubleCheck.provider(DebugFlagFactory.create(builder.networkModule));
    this.converterFactoryProvider =
        DoubleCheck.provider(ConverterFactoryFactory.create(builder.networkModule));
    this.headerConfigProvider = DoubleCheck.provider(HeaderConfigFactory.create(builder.networkModule));
    // The five providers follow the parameter order of NetworkModule.provideApiClient: base URL,
    // cache directory, debug flag, converter factory, header configuration.
    this.retrofitProvider =
        DoubleCheck.provider(
            EngineFactory.create(
                builder.networkModule,
                stringProvider,
                fileProvider,
                booleanProvider,
                converterFactoryProvider,
                headerConfigProvider));
    this.apiServiceProvider =
        DoubleCheck.provider(ApiServiceFactory.create(builder.networkModule, retrofitProvider));
    // Top of the chain; the repository provider is built on the ApiService provider, which itself
    // rests on the client provider above.
    this.repositoryProvider =
        DoubleCheck.provider(ServiceFactory.create(builder.networkModule, apiServiceProvider));
  }

  /**
   * Leaves LaunchPresent untouched; it receives no repository from this component.
   */
  @Override
  public void inject(LaunchPresent form) {

  }

  @Override
  public void inject(MainPresent presenter) {
    injectMainPresent(presenter);
  }

  @Override
  public void inject(UploadImagesPresent presenter) {
    injectUploadImagesPresent(presenter);
  }

  @Override
  public void inject(GalleryPickPresent pickPresent) {
    injectGalleryPickPresent(pickPresent);
  }

  @Override
  public void inject(AlbumPresent presenter) {
    injectAlbumPresent(presenter);
  }

  @Override
  public void inject(HomePresent presenter) {
    injectHomePresent(presenter);
  }

  @Override
  public void inject(VersionPresent presenter) {
    injectVersionPresent(presenter);
  }

  @Override
  public void inject(WXEntryPresent presenter) {
    injectWXEntryPresent(presenter);
  }

  @Override
  public void inject(SettingPresent presenter) {
    injectSettingPresent(presenter);
  }

  /**
   * Empty, like the LaunchPresent overload.
   */
  @Override
  public void inject(VersionInfoPresent presenter) {

  }

  @Override
  public void inject(PreviewPresent presenter) {
    injectPreviewPresent(presenter);
  }

  @Override
  public void inject(WebPresent presenter) {
    injectWebPresent(presenter);
  }

  @Override
  public void inject(WebFragmentPresent presenter) {
    injectWebFragmentPresent(presenter);
  }

  /**
   * Empty; EditPresent gets nothing from this component.
   */
  @Override
  public void inject(EditPresent form) {

  }

  /**
   * ThemePresent gets the repository twice, once through the shared list-presenter injector and
   * once through its own; both calls receive the same cached instance.
   */
  @Override
  public void inject(ThemePresent presenter) {
    injectThemePresent(presenter);
  }

  @Override
  public void inject(ThemeTypesPresent form) {
    injectThemeTypesPresent(form);
  }

  @Override
  public void inject(ThemeTypeListPresent presenter) {
    injectThemeTypeListPresent(presenter);
  }

  @Override
  public void inject(ThemeDetailPresent presenter) {
    injectThemeDetailPresent(presenter);
  }

  @Override
  public void inject(MusicTabPresent presenter) {
    injectMusicTabPresent(presenter);
  }

  @Override
  public void inject(EditSubtitlePresent presenter) {
    injectEditSubtitlePresent(presenter);
  }

  @Override
  public void inject(MusicLocalPresent presenter) {
    injectMusicLocalPresent(presenter);
  }

  @Override
  public void inject(MusicLibPresent presenter) {
    injectMusicLibPresent(presenter);
  }

  @Override
  public void inject(MyMusicPresent presenter) {
    injectMyMusicPresent(presenter);
  }

  @Override
  public void inject(MusicListPresent presenter) {
    injectMusicListPresent(presenter);
  }

  /**
   * Empty; SceneEditPresent gets nothing from this component.
   */
  @Override
  public void inject(SceneEditPresent form) {

  }

  @Override
  public void inject(PublishPresent presenter) {
    injectPublishPresent(presenter);
  }

  /**
   * Each helper returns the instance it was given; the inject overloads ignore that return value.
   */
  private MainPresent injectMainPresent(MainPresent instance) {
    MainPresentMembersInjector.injectDataManager(instance, repositoryProvider.get());
    return instance;
  }

  private HomePresent injectHomePresent(HomePresent instance) {
    HomePresentInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private SettingPresent injectSettingPresent(SettingPresent instance) {
    SettingPresentInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * Filled through the shared list-presenter injector, as are ThemeTypeListPresent,
   * EditSubtitlePresent and the MusicLocal, MusicLib, MyMusic and MusicList presenters below.
   */
  private AlbumPresent injectAlbumPresent(AlbumPresent instance) {
    BaseListPresentMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private GalleryPickPresent injectGalleryPickPresent(GalleryPickPresent instance) {
    // GalleryPickPresent receives the repository through the setDataSource setter rather than an
    // inject method.
    GalleryPickPresentInjector.setDataSource(instance, repositoryProvider.get());
    return instance;
  }

  private WebPresent injectWebPresent(WebPresent instance) {
    WebPresentInjector.injectPresent(instance, repositoryProvider.get());
    return instance;
  }

  private UploadImagesPresent injectUploadImagesPresent(UploadImagesPresent instance) {
    UploadImagesPresentMembersInjector.injectDataManager(instance, repositoryProvider.get());
    return instance;
  }

  private WebFragmentPresent injectWebFragmentPresent(WebFragmentPresent instance) {
    WebFragmentPresent_MembersInjector.injectService(instance, repositoryProvider.get());
    return instance;
  }

  private PreviewPresent injectPreviewPresent(PreviewPresent instance) {
    PreviewPresentInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private ThemePresent injectThemePresent(ThemePresent instance) {
    BaseListPresentMembersInjector.injectRepository(instance, repositoryProvider.get());
    ThemePresentInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private ThemeTypesPresent injectThemeTypesPresent(ThemeTypesPresent instance) {
    ThemeTypesPresentInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private ThemeTypeListPresent injectThemeTypeListPresent(ThemeTypeListPresent instance) {
    BaseListPresentMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private ThemeDetailPresent injectThemeDetailPresent(ThemeDetailPresent instance) {
    ThemeDetailPresentInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private MusicTabPresent injectMusicTabPresent(MusicTabPresent instance) {
    MusicTabPresentMembersInjector.injectDependency(instance, repositoryProvider.get());
    return instance;
  }

  private EditSubtitlePresent injectEditSubtitlePresent(EditSubtitlePresent instance) {
    BaseListPresentMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private MusicLocalPresent injectMusicLocalPresent(MusicLocalPresent instance) {
    BaseListPresentMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private MusicLibPresent injectMusicLibPresent(MusicLibPresent instance) {
    BaseListPresentMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private MyMusicPresent injectMyMusicPresent(MyMusicPresent instance) {
    BaseListPresentMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private MusicListPresent injectMusicListPresent(MusicListPresent instance) {
    BaseListPresentMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private PublishPresent injectPublishPresent(PublishPresent instance) {
    PublishPresentInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private VersionPresent injectVersionPresent(VersionPresent instance) {
    VersionPresentInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private WXEntryPresent injectWXEntryPresent(WXEntryPresent instance) {
    // WXEntryPresent gets the same shared repository, through injectUploadService.
    WXEntryPresentInjector.injectUploadService(instance, repositoryProvider.get());
    return instance;
  }

  /**
   * Collects the modules that initialize reads; only appModule can be set from outside.
   */
  public static final class Builder {
    private NetworkModule networkModule;

    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // With no setter for networkModule this branch always runs, giving a fresh NetworkModule on
      // each build.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      // AppModule has no default because it needs the Application; build fails with an
      // IllegalStateException naming com.soldalin.intmpa.di.AppModule when it was never set.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null right away, so a null module is reported at this call instead of at build.
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }
  }
}
