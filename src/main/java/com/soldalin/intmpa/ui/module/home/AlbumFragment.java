/*
 * Runs the user's album tab: a two-column grid of dated sections fed by AlbumPresent, with open,
 * share, rename and delete actions on each album. The fragment listens on EventBus for sign-in
 * results, single-album updates and full refreshes. It registers when its layout is requested and
 * unregisters in onDestroy. When signed out, setLoginRequired shows an error with code 1001 in
 * place of the list. Opening or sharing first checks that a local video still exists, and removes
 * the album when it does not.
 */
package com.soldalin.intmpa.ui.module.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.manager.ShareEntityFactory;
import app.manager.UserSession;
import app.network.ErrorResult;
import app.share.platform.Platform;
import app.titlebar.HomeTitleBar;
import app.titlebar.TitleBarConfig;
import app.util.ApiClient;
import app.util.NavigationHelper;
import app.util.PreferenceStore;
import app.util.ToastUtils;
import app.video.layers.LayersManager;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.AlbumComponent;
import com.soldalin.intmpa.model.event.LoginEvent;
import com.soldalin.intmpa.model.event.RefreshAlbumEvent;
import com.soldalin.intmpa.model.event.RefreshAlbumSingleEvent;
import com.soldalin.intmpa.ui.dialog.BottomDialogBuilder;
import com.soldalin.intmpa.ui.dialog.RemindDialogBuilder;
import com.soldalin.intmpa.ui.dialog.VideoTitleDialog;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.intmpa.ui.loading.LoadingListener;
import com.soldalin.intmpa.ui.loading.SimpleLoadingListener;
import com.soldalin.intmpa.ui.module.album.AlbumDetailActivity;
import com.soldalin.intmpa.ui.module.album.gallery.adapter.MySpanSizeLookup;
import com.soldalin.intmpa.ui.module.mine.SettingActivity;
import com.soldalin.intmpa.wxapi.WXEntryActivity;

import nucleus5.factory.RequiresPresenter;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(
        value = AlbumPresent.class
)
public class AlbumFragment extends BaseListFragment<AlbumComponent, AlbumPresent> {

    private GridLayoutManager layoutManager;
    private AlbumAdapter albumAdapter;


    //本地视频不存在时删除相册并返回true
    private boolean handleMissingVideo(Album album, int position) {
        // Because && binds tighter than ||, the test reads "empty, or (not http and no such
        // file)". An empty URL or a missing local path such as /sdcard/a.mp4 returns true, while
        // any URL starting with http returns false without touching the disk.
        if (TextUtils.isEmpty(album.videoUrl)
                || !album.videoUrl.startsWith("http")
                && !new File(album.videoUrl).exists()) {
            showDefaultProgress();
            ToastUtils.showLongToast("The local video had delete");
            // Clearing the stored path matters because AlbumPresent refills an empty videoUrl from
            // this same key when the list loads.
            PreferenceStore.getAppPrefs().putString("album_local" + album.id, "");
            // tips is false, so no server message is toasted after the long toast above.
            getPresenter().deleteAlbum(album.id, position, false);
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        // Registration is tied to this call and undone in onDestroy, so the subscription lives
        // from the layout request to destruction.
        EventBus.getDefault().register(this);
        return R.layout.activity_base_list;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView) {
        // Values are raw pixels, as View.setPadding takes them.
        recyclerView.setPadding(15, 0, 15, 0);
    }

    @Override
    public LoadingListener createLoadingPresenter() {
        return new SimpleLoadingListener() {
            @Override
            public void onRetry() {
                // The sign-in prompt's button opens WeChat sign-in, answered by onLoginEvent.
                if (lastError != null && lastError.code == 1001) {
                    Bundle args = WXEntryActivity.buildPlatformBundle(Platform.WEIXIN.getLabel(), null, null);
                    args.putString("extraData", AlbumFragment.class.getSimpleName());
                    NavigationHelper.startActivityWithBundle(getContext(), WXEntryActivity.class, args);
                    return;
                }
                setPresenterLoading(true);
            }

            @Override
            public void onEmptyAction() {
                // The image picker is opened tagged with this class name.
                NavigationHelper.openImagePicker(getContext(), AlbumFragment.class.getName(),null, true);
            }
        };
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        LayersManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView list, List<AlbumComponent> data) {
        albumAdapter = new AlbumAdapter(getActivity(), data) {
            @Override
            public void onMore(Album album, int position) {
                BottomDialogBuilder builder = BottomDialogBuilder.create(getActivity());
                // Edit opens a title dialog prefilled with the current name. The entered text goes
                // to renameAlbum, whose success path calls updateAlbum at this position.
                builder.addItemWithColor(R.string.mine_album_edit, R.color.c_FF2E60, view -> {
                    VideoTitleDialog.show(context, album.name, text -> {
                        showDefaultProgress();
                        getPresenter().renameAlbum(album, text, position);
                    });
                });
                builder.addItem(R.string.mine_album_del, view -> showDeleteDialog(album, position));
                builder.build().show();
            }

            @Override
            public void onOpen(Album album, int position) {
                if (handleMissingVideo(album, position)) return;
                // Remembered so that a later RefreshAlbumSingleEvent replaces the album at this
                // row.
                clickedPosition = position;
                album.getShare().fromPage = AlbumDetailActivity.class.getSimpleName();
                NavigationHelper.startActivityWithBundle(context, AlbumDetailActivity.class, AlbumDetailActivity.buildAlbumArguments(album));
            }

            @Override
            public void onShare(Album album, int position) {
                if (handleMissingVideo(album, position)) return;
                clickedPosition = position;
                NavigationHelper.shareAlbum(getContext(), album,ShareEntityFactory.createShareEntity(album.getShare()) );
            }
        };
        // Two spans per row; MySpanSizeLookup decides how many spans each item takes.
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new MySpanSizeLookup(albumAdapter, layoutManager));
        list.setLayoutManager(layoutManager);
        return albumAdapter;
    }

    @Override
    public void onTitleBarReady(TitleBarConfig titleBar) {
        titleBar.setStyle(HomeTitleBar.create());
        titleBar.setRightClickListener(
                v -> NavigationHelper.startActivity(getContext(), SettingActivity.class));
    }

    /**
     * Defaults to 0, so a RefreshAlbumSingleEvent arriving before any open or share updates the
     * first row.
     */
    private int clickedPosition;

    /** Logged out, the tab asks the user to sign in instead of loading; otherwise it reloads. */
    public void setLoginRequired(boolean required) {
        if (required && !UserSession.getInstance().isLoggedIn()) {
            // Code 1001 is the value onRetry checks. With required set to false, the reload runs
            // even when signed out.
            onLoadError(new ErrorResult(1001, getString(R.string.tip_login_required)));
        } else {
            setPresenterLoading(true);
        }
    }

    /** A WeChat sign-in this tab asked for: its code signs the user in as the list reloads. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // isExtraData filters out sign-ins started elsewhere, since the launch in onRetry tags its
        // bundle with this class's simple name.
        if (event.isLoginSuccess && event.isExtraData(AlbumFragment.class.getSimpleName())) {
            ApiClient.getInstance().setLoginParams(Collections.singletonMap("code", event.mParams.getCode()));
            setPresenterLoading(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAlbumSingleEvent(RefreshAlbumSingleEvent event) {
        updateAlbum(event.album, clickedPosition);
    }

    public void updateAlbum(Album album, int position) {
        // Replaces the album inside the existing component and redraws only that row, so the
        // position must still index the same item in the adapter data.
        albumAdapter.getData().get(position).mAlbum = album;
        notifyItemsChanged(position, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAlbum(RefreshAlbumEvent event) {
        // Scrolls to the top before reloading, so the restarted list is shown from its first
        // section.
        getRecyclerView().scrollToPosition(0);
        setPresenterLoading(false);
    }

    private void showDeleteDialog(Album album, int position) {
        RemindDialogBuilder builder = RemindDialogBuilder.create(getActivity());
        builder.setMessage(R.string.dialog_album_del);
        builder.setCancelText(R.string.dialog_album_del_sure);
        builder.setConfirmText(R.string.dialog_cancel);
        // Confirming deletes with tips set to true, so the server's response message is toasted
        // after the row is removed.
        builder.setConfirmListener(v -> {
            showDefaultProgress();
            getPresenter().deleteAlbum(album.id, position, true);
        });
        builder.buildDouble().show();
    }

    @Override
    protected void initView(View layout) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public int getStubId(ListConfig config) {
        return R.id.flContent;
    }

    @Override
    protected void mergePresenterState(Bundle savedInstanceState) {

    }
}
