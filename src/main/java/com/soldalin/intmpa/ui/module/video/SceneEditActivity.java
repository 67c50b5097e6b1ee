/*
 * Lets the user edit one picture slot of a clip. Intent extras give the clip and image indices.
 * After the first layout pass, it finds the first "dragon" layer of that clip and makes a copy of
 * its texture data, scaled to the on-screen video size. It then builds a MaskImageView positioned
 * and pivoted from that copy. Bitmap loading and saving go through the presenter, which calls
 * applyTexture back on the first load. Toolbar buttons transform the mask view, and a gallery pick
 * stores a new path as temporary until save. The matrix snapshot taken in applyTexture is the
 * baseline that save compares against to detect edits.
 */
package com.soldalin.intmpa.ui.module.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.video.layers.LayersManager;
import app.titlebar.TitleBarConfig;
import app.titlebar.ImageStringImageTitleBar;
import app.util.BitmapUtils;
import app.util.NavigationHelper;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.LayerDetail;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.module.viewLayers.anchor.AnchorPoint;
import com.soldalin.intmpa.ui.module.viewLayers.model.TextureData;
import com.soldalin.intmpa.ui.widget.MaskImageView;
import com.soldalin.intmpa.ui.widget.VideoEditRelativeLayout;

import java.util.List;

import nucleus5.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresPresenter(SceneEditPresent.class)
public class SceneEditActivity extends BaseActivity<SceneEditPresent> implements View.OnClickListener {

    private VideoEditRelativeLayout parentLayout;
    /**
     * Holds the mask view's nine matrix values as captured in applyTexture. saveEdit hands them to
     * the presenter so it can tell whether the user changed the transform since loading.
     */
    private float[] matrixValues = new float[9];
    private MaskImageView maskView;
    private ImageView foreImageView;
    /**
     * Stays null until bindImageDetail finds a "dragon" layer in the clip. onGalleryEvent checks
     * it before storing a picked path.
     */
    private ImageDetail imageDetail = null;
    private int imageDetailIndex, clipIndex;
    private ClipDetail clip;
    private VideoTheme theme;
    private RelativeLayout contentLayout;
    /**
     * Scaled copy of the image detail's texture data; the image detail keeps its own unscaled
     * instance.
     */
    private TextureData textureData;

    /**
     * Runs once, from the first global layout, because scaling needs parentLayout's measured size
     * ratio. Only the first "dragon" layer in the clip is used. If the clip has none, imageDetail
     * stays null and no mask view is created, so onClick then reacts only to the replace button.
     */
    private void bindImageDetail() {

        clip = LayersManager.getInstance().getClipDetails().get(clipIndex);

        List<LayerDetail> layerList = clip.getLayerDetails();
        for (LayerDetail layer : layerList) {
            if (layer.isType("dragon")) {
                imageDetail = layer.getDragonData().getImageDetails().get(imageDetailIndex);
                break;
            }
        }
        if (imageDetail == null) {
            return;
        }
        // Makes the temporary path equal to the committed one, so the presenter later reports a
        // picture change only after a gallery pick has set a different temporary path.
        imageDetail.setUserImagePathTemp(imageDetail.userImagePath);

        TextureData textureData = imageDetail.textureData;

        // 改变纹理大小
        try {
            // Cloning first keeps changeSizeRatio from rescaling the texture data held by the
            // shared model.
            this.textureData = textureData.clone();
            this.textureData.changeSizeRatio(parentLayout.getSizeRatio(theme.width, theme.height));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // 初始化当前操作的ImgView
        maskView = new MaskImageView(this);
        maskView.setTempIndex(imageDetailIndex);
        maskView.setX((int) this.textureData.getLeft());
        maskView.setY((int) this.textureData.getTop());
        maskView.setRotation(this.textureData.getDegree());

        // For any anchor other than center, the pivot moves to the anchored corner. Left anchors
        // put x at 0 and right anchors at the texture width. Top anchors put y at 0 and bottom
        // anchors at the height. For example, RIGHT_BOTTOM on a 300 by 200 texture pivots at (300,
        // 200), so rotation turns about that corner. A center anchor keeps the view's default
        // pivot.
        if (!this.textureData.getAnchorLocation().matches(AnchorPoint.CENTER)) {
            maskView.setPivotX(this.textureData.getAnchorLocation()
                    .matchesAny(AnchorPoint.LEFT_TOP, AnchorPoint.LEFT_BOTTOM) ? 0 : this.textureData.getWidth());
            maskView.setPivotY(this.textureData.getAnchorLocation()
                    .matchesAny(AnchorPoint.LEFT_TOP, AnchorPoint.RIGHT_TOP) ? 0 : this.textureData.getHeight());
        }

        // Passing true makes the presenter call applyTexture once the bitmap is loaded, which
        // attaches the view and takes the matrix snapshot.
        loadTexture(this.textureData, imageDetail.userImagePath, true);
    }

    private void saveEdit() {
        showDefaultProgress();
        // The theme size is passed along with the snapshot. The progress dialog shown here is
        // hidden by the presenter's success or error handler.
        getPresenter().saveEdit(maskView, imageDetail, matrixValues, theme.width, theme.height);
    }

    @Override
    public void onClick(View v) {
        // Until bindImageDetail has created the mask view (or when the clip has no "dragon"
        // layer), only the replace button is handled, since every other button acts on the mask
        // view.
        if (maskView == null && v.getId() != R.id.vReplace) {
            return;
        }
        switch (v.getId()) {
            case R.id.vReplace:
                // 替换图片. 跳转到相册
                NavigationHelper.openSingleImagePicker(this, SceneEditActivity.class.getName());
                break;
            case R.id.vUndo:
                // 撤销
                maskView.undo();
                break;
            case R.id.vRotate:
                // 旋转
                maskView.setRotate(90f);
                break;
            case R.id.vFlip:
                // 翻转
                maskView.flip();
                break;
            case R.id.vZoomUp:
                // 放大
                maskView.setZoom(1.2f);
                break;
            case R.id.vZoomDown:
                // 缩小
                maskView.setZoom(0.8f);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The mask view is released before unregistering, and only if binding ever created it.
        if (maskView != null) {
            maskView.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        // Only the first picked path is used, and it is kept as the temporary path until save
        // commits it. Reloading with isInit false swaps the bitmap in the attached view without
        // re-adding it, and leaves the matrix snapshot as it was.
        if (SceneEditActivity.class.getName().equals(event.extraData)) {
            if (event.data.isEmpty()) {
                return;
            }
            if (imageDetail != null) {
                imageDetail.setUserImagePathTemp(event.data.get(0));
                loadTexture(textureData, imageDetail.userImagePathTemp, false);
            }
        }
    }

    /**
     * The keys written here must match the ones initView reads back from the intent extras.
     */
    public static Bundle createArguments(int clipIndex, int imageDetailIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("clipIndex", clipIndex);
        bundle.putInt("imageDetailIndex", imageDetailIndex);
        return bundle;
    }

    @Override
    protected void mergePresenterState(Bundle savedInstanceState) {
        // Finishes immediately when the layers manager has no theme or clip list, because every
        // later step reads them.
        theme = LayersManager.getInstance().getTheme();
        if (theme == null || LayersManager.getInstance().getClipDetails() == null) {
            finish();
            return;
        }
        parentLayout.setVideoSize(theme.width, theme.height);

        // Binding waits for the first global layout so parentLayout has a measured size. The
        // listener removes itself, so binding happens once even though layouts repeat.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bindImageDetail();
            }
        });

    }

    @Override
    protected void onTitleBarReady(TitleBarConfig titleBar) {
        titleBar.setStyle(ImageStringImageTitleBar.create());
        titleBar.setCenterTextRes(R.string.title_edit);
        titleBar.setRightIcon(R.drawable.ic_title_yes);
        // The confirm icon in the title bar is the only path that saves the edit.
        titleBar.setRightClickListener(v -> saveEdit());
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        // Registering with the event bus while the content view is created lets gallery results
        // arrive for the whole life of the screen; onDestroy unregisters.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_scene_edit, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View rootView) {
        // The intent must carry extras built by createArguments; a missing key reads as 0.
        imageDetailIndex = getIntent().getExtras().getInt("imageDetailIndex");
        clipIndex = getIntent().getExtras().getInt("clipIndex");

        contentLayout = findViewById(R.id.rlContent);
        parentLayout = findViewById(R.id.rlParent);
        foreImageView = findViewById(R.id.ivFore);
        findViewById(R.id.vReplace).setOnClickListener(this);
        findViewById(R.id.vRotate).setOnClickListener(this);
        findViewById(R.id.vFlip).setOnClickListener(this);
        findViewById(R.id.vZoomUp).setOnClickListener(this);
        findViewById(R.id.vZoomDown).setOnClickListener(this);
        findViewById(R.id.vUndo).setOnClickListener(this);

    }

    @Override
    protected void initListeners() {

    }

    /**
     * The presenter calls this only on the first load. It applies the stored matrix. It then
     * decodes the optional background and foreground images from theme resources at the theme's
     * size. Finally it attaches the mask view to the content layout.
     */
    public void applyTexture(TextureData textureData) {
        // 设置矩阵
        maskView.setMyMatrix(textureData.getMatrix());

        // 如果有背景图
        if (!TextUtils.isEmpty(textureData.getBgImagePath())) {
            Bitmap bitmap = BitmapUtils.decodeBitmap(theme.getResourcePath(
                    textureData.getBgImagePath()), theme.width, theme.height);
            contentLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

        // 如果有前景图
        if (!TextUtils.isEmpty(textureData.getForeImagePath())) {
            Bitmap bitmap = BitmapUtils.decodeBitmap(theme.getResourcePath(
                    textureData.getForeImagePath()), theme.width, theme.height);
            foreImageView.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

        // 添加ImgView
        if (maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }

        contentLayout.addView(maskView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        );

        // 保存Matrix
        maskView.getMyMatrix().getValues(matrixValues);
    }

    /**
     * Shows progress first; the presenter's success or error handler hides it again.
     */
    private void loadTexture(TextureData textureData, String path, boolean isInit) {
        showDefaultProgress();
        getPresenter().renderTexture(textureData, path, imageDetail, maskView, isInit);
    }

}
