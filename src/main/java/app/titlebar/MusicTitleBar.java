/*
 * Binds the music title bar and exposes the music-library and local-music views through getters,
 * so callers can attach their own behavior after bind. The config's texts, icons and visibility
 * are not read; only its right listener is used.
 */
package app.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalin.intmpa.R;

public class MusicTitleBar implements TitleBarStyle {

    private View musicLibView, localMusicView;

    @Override
    public void bind(final Activity activity, ViewGroup container, TitleBarConfig config) {
        musicLibView = container.findViewById(R.id.vMusicLib);
        localMusicView = container.findViewById(R.id.vMusicLocal);

        View right = container.findViewById(R.id.title_right);
        ImageView leftImage = container.findViewById(R.id.title_left);

        // The left image always finishes the activity, ignoring any left listener or left
        // visibility in the config.
        leftImage.setOnClickListener(view -> activity.finish());
        right.setOnClickListener(view -> {
            if (config.rightClickListener != null) config.rightClickListener.onClick(view);
        });

    }


    public View getMusicLibView() {
        return musicLibView;
    }

    public View getLocalMusicView() {
        return localMusicView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_music;
    }
}
