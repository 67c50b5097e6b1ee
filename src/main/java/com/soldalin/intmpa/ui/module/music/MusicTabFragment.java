/*
 * Music tab of the preview screen. It shows the chosen background track, lets the user pick the
 * default music, clear the music or open MusicActivity, and trims the track with a two-thumb seek
 * bar. onAction takes the shared MusicLayerControl from LayersManager and restores the tab state.
 * chooseMusic and onActivityResult pass each choice through setCutMusic, after which showPreview
 * sends the track to the player and to PreviewActivity. When the seek bar reports a change with
 * its first flag true, MusicTabPresent cuts the chosen range and returns the result through
 * showPreview. The isWaitSeek flag ties a choice to the next duration callback, so the bar is
 * reset once the new track's length is known.
 */
package com.soldalin.intmpa.ui.module.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.manager.StatisticsManager;
import app.video.layers.LayersManager;
import app.util.DateUtils;
import app.util.NavigationHelper;
import app.util.log.Logger;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.ui.base.BaseFragment;
import com.soldalin.intmpa.ui.module.video.PreviewActivity;
import com.soldalin.intmpa.ui.module.video.VoidAction;
import com.soldalin.intmpa.ui.module.viewLayers.DurationListener;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayerControl;
import com.soldalin.intmpa.ui.widget.BidirectionalSeekBar;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(MusicTabPresent.class)
public class MusicTabFragment extends BaseFragment<MusicTabPresent> implements VoidAction {

    /**
     * Null until onAction runs; until then setCutMusic and showPreview return without doing
     * anything.
     */
    private MusicLayerControl musicPlayer;
    private View rlCut,vAllMusic,llTime;
    private View tvSelectDefMusic,vCloseMusic;
    private TextView tvName, tvTimeLeft,tvTimeRight;
    /**
     * Set by chooseMusic, so the next onDurationChanged resets the bar for the new track; it is
     * then cleared, and later duration callbacks are ignored.
     */
    private boolean isWaitSeek;
    /**
     * True when the shown track is null or has an empty id; in that state, taps on the name or the
     * close button open the picker instead.
     */
    private boolean isEmpty;
    /**
     * Track duration from the player; 0 blanks and hides the time labels.
     */
    private int musicTime;
    private Music cutMusic;
    private BidirectionalSeekBar rangeSeekBar;

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_music_tab, parent, false);
    }

    @Override
    protected void mergePresenterState(Bundle state) {

    }

    @Override
    protected void initView(View view) {
        rlCut = view.findViewById(R.id.rlCut);
        tvName = view.findViewById(R.id.tvName);
        vCloseMusic = view.findViewById(R.id.vCloseMusic);
        tvTimeLeft = view.findViewById(R.id.tvTimeLeft);
        tvTimeRight = view.findViewById(R.id.tvTimeRight);
        rangeSeekBar = view.findViewById(R.id.rangeSeekBar);
        vAllMusic = view.findViewById(R.id.vAllMusic);
        tvSelectDefMusic = view.findViewById(R.id.tvSelectDefMusic);
        llTime = view.findViewById(R.id.llTime);
        
    }

    @Override
    protected void initListeners() {
        observeClicks(vAllMusic).subscribe(ignore -> {
            StatisticsManager.getInstance().logEvent("edit_musicmore", MusicTabFragment.class.getSimpleName());
            // Request code 1 matches the check in onActivityResult.
            NavigationHelper.startFragmentActivity(this, MusicActivity.class, null, 1);
        });
        observeClicks(tvSelectDefMusic).subscribe(ignore -> {
            // Action 1 selects the default music that LayersManager.getMusic returns.
            chooseMusic(1, null);
        });
        observeClicks(vCloseMusic).subscribe(ignore -> {
            if (isEmpty)//为空时，选择音乐
                NavigationHelper.startFragmentActivity(this, MusicActivity.class, null, 1);
            else
                chooseMusic(-1, null);
        });
        observeClicks(tvName).subscribe(ignore -> {
            if (isEmpty)//为空时，选择音乐
                NavigationHelper.startFragmentActivity(this, MusicActivity.class, null, 1);
        });
        rangeSeekBar.setOnSeekBarChangeListener((seek, leftValue, rightValue)->{

            onSeekChanged(seek, leftValue, rightValue);
        });
        rangeSeekBar.setOnHintListener(text -> Logger.debug("music seek text:"+text));
    }

    @Override
    public void onAction() {
        // Each onAction fetches the player again and replaces its duration listener.
        musicPlayer = LayersManager.getInstance().getExtraLayer();
        musicPlayer.setListener(new DurationListener() {
            @Override
            public void onDurationChanged(int duration) {
                if(isWaitSeek) {
                    onDurationReady(duration);
                    isWaitSeek = false;
                }
            }
        });
        Music music = LayersManager.getInstance().getBgMusic();
        // If the same valid track is still the background music, only the labels and selection are
        // refreshed; otherwise the tab adopts the LayersManager track, which also resets the bar
        // and drops any earlier cut.
        if (cutMusic != null && !TextUtils.isEmpty(cutMusic.id) && cutMusic.equals(music)) {//选了有效音乐
                updateSelection(music);
        } else {
            setCutMusic(music);
        }

    }

    private void onSeekChanged(boolean e, int a, int b) {
        Logger.debug("ThemeMusicFragment left="+a+" right="+b);
        // The labels show the selected span b - a as a percentage of musicTime. For example,
        // musicTime 200000 with a = 20 and b = 70 gives a span of 50, so the left label shows
        // 100000 formatted.
        updateTimeLabels(b-a);
        // When the first flag is false, only the labels change and no cut is requested.
        if(!e)
            return;
        showDefaultProgress();
        // The presenter cuts from a% to b% of the track, and it hides this progress dialog in both
        // its success and error callbacks.
        getPresenter().cutMusic(cutMusic, a, b);
    }

    private void updateTimeLabels(int currentProgress){
        if(musicTime == 0){
            tvTimeLeft.setText("");
            tvTimeRight.setText("");
        }else {
            // Dividing by 100f keeps the fraction, so a progress of 50 gives 0.5 rather than 0
            // from integer division.
            tvTimeLeft.setText(getString(R.string.music_seek_current, DateUtils.formatMinutesSeconds((long) (musicTime*(currentProgress/100f)))));
            tvTimeRight.setText(getString(R.string.music_seek_total, DateUtils.formatMinutesSeconds(musicTime)));
        }

        llTime.setVisibility(musicTime==0?View.GONE:View.VISIBLE);
    }

    private void onDurationReady(int duration){
        // The thumbs are reset before the new length is applied, and updateTimeLabels(100) then
        // shows the full length as selected.
        rangeSeekBar.resetPositions();
        this.musicTime = duration;
        rangeSeekBar.setMusicTime(musicTime);
        updateTimeLabels(100);
    }

    public void setCutMusic(Music music) {
        if (getActivity() == null || musicPlayer == null)
            return;

        if (music != null) {
            // Drops any earlier cut path, so a trim of a previous track is not carried over.
            music.setCutFilePath(null);
            cutMusic = music;
            // Uses whatever duration the player reports now; chooseMusic also sets isWaitSeek, so
            // the bar is reset again when the player reports the new track's duration.
            onDurationReady(musicPlayer.getDuration());
            updateSelection(music);
        }
    }

    /**
     * 将音乐设置到播放器并通知预览页
     */
    public void showPreview(Music music) {
        if (musicPlayer == null)
            return;
        if (music != null) {
            // The player gets the track first, then the host is told; the host must be a
            // PreviewActivity, or the cast on the next line throws.
            musicPlayer.setMusic(music);
            ((PreviewActivity)getActivity()).onMusicSelected(music);
        }

    }

    private void updateSelection(Music cutMusic){
        Music curMusic = LayersManager.getInstance().getMusic();
        // Emptiness is judged on the argument, but the name label reads the field; both callers
        // pass a track equal to the field.
        isEmpty = cutMusic == null || TextUtils.isEmpty(cutMusic.id);
        // The default-music button is selected when there is no music, or when the track's name
        // differs from LayersManager.getMusic, for example after a library pick.
        tvSelectDefMusic.setSelected(isEmpty||!cutMusic.equalsName(curMusic));
        rlCut.setSelected(!isEmpty);
        vCloseMusic.setSelected(isEmpty);
        // Shows "author - name", or only the name when the author is empty; for example, "Adele"
        // and "Hello" give "Adele - Hello".
        tvName.setText(!isEmpty?(TextUtils.isEmpty(this.cutMusic.author)?"":(this.cutMusic.author + " - ")) + this.cutMusic.name: getString(R.string.select_music_null));
    }

    private void chooseMusic(int action, Music music){
        // Action 0 uses the passed track, -1 uses an empty Music with no id (so isEmpty becomes
        // true), and any other value uses the default music.
        if(action != 0) {
            if (action == -1) {//清空音乐
                music = new Music();

            } else {//默认音乐
                music =  LayersManager.getInstance().getMusic();
            }
        }
        // Tracks are compared with equalsName, so picking the same track again does nothing. A
        // null track skips this check, setCutMusic then ignores it, and the current cutMusic is
        // previewed again.
        if (music != null && music.equalsName(cutMusic))//选择与上次一样的不处理
            return;
        setCutMusic(music);//更新裁剪界面
        isWaitSeek = true;//等待时长回调
        showPreview(cutMusic);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 1 that carries extras is handled; action 0 means a specific
        // track is stored in the extras under the Music class name.
        if(requestCode==1&&resultCode==Activity.RESULT_OK&&data.getExtras()!=null){

            int action = MusicActivity.getAction(data);
            chooseMusic(action, action==0?(Music)data.getExtras().getSerializable(Music.class.getName()):null);
        }
    }
}
