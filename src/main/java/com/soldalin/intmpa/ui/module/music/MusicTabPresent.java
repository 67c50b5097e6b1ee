/*
 * Trims a music file to a percentage range with FFmpeg and returns the trimmed path to
 * MusicTabFragment. cutMusic works on an IO thread: it stops any running FFmpeg process and
 * settles the file type. It then reuses a cached output whose name encodes the id and range, or
 * measures the duration and cuts into that path through FfmpegCallback. The path reaches the
 * fragment on the main thread, where it is stored as the cut path and previewed again; disposing
 * the chain also stops FFmpeg. If the type stays unknown, the original path is returned uncut.
 */
package com.soldalin.intmpa.ui.module.music;

import app.manager.ApiRepository;
import app.util.FfmpegCommands;
import app.util.FileUtils;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.constant.FileMime;
import com.soldalin.intmpa.ui.base.BasePresent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;

public class MusicTabPresent extends BasePresent<MusicTabFragment> {

    ApiRepository musicCutter;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }


    public void cutMusic(Music music, int left, int right) {
        add(Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(s -> {
                    // A new request stops the FFmpeg run of the previous one, so only the latest
                    // range is being cut.
                    FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses();
                    String musicPath = music.getMusicPath();
                    FileMime mime = FileMime.getMime(music.musicFileType);
                    // The type comes from musicFileType, or is guessed from the path; if it is
                    // still unknown, the original path is emitted and the preview plays the uncut
                    // file.
                    if (FileMime.UNKNOWN != mime) {//已知类型

                    } else {//未知类型
                        mime = FfmpegCommands.getMimeType(musicPath);//根据路径判断
                        if (FileMime.UNKNOWN == mime) {//未知类型
                            return Observable.just(musicPath);
                        }
                    }
                    music.musicFileType = mime.getV();
                    // Example: an MP3 with left 20 and right 70 gets the cache name id + "(20,70)"
                    // + the MP3 mime value, so asking for the same range again reuses the file.
                    String out = FileUtils.getMusicCachePath(music.id + "(" + left + "," + right + ")" + mime.getV());
                    File outFile = new File(out);
                    if (!outFile.exists()) {
                        music.duration = (int) FfmpegCommands.getAudioDuration(musicPath);
                        // The emitter and both paths go to FfmpegCallback, which delivers the
                        // outcome of the cut.
                        return Observable.create(p -> {
                            FfmpegCommands.cutByPercent(musicPath, music.duration, left, right, out, new FfmpegCallback(MusicTabPresent.this, p, out, musicPath));
                        });
                    }
                    return Observable.just(out);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .doOnDispose(() -> FFmpeg.getInstance(AppContainer.getInstance().getContext()).killRunningProcesses())
                .subscribe(applyErrorHandler((fragment, s) -> {
                    fragment.hideProgressDialog();
                    music.setCutFilePath(s);
                    fragment.showPreview(music);
                }, (fragment, error) -> {
                    fragment.hideProgressDialog();
                }))
        );



    }

}
