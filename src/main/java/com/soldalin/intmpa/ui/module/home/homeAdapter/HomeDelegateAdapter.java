package com.soldalin.intmpa.ui.module.home.homeAdapter;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: one vlayout section per adapter. Sections can be started and stopped with the
 * screen (a banner plays only while started).
 */
public class HomeDelegateAdapter extends DelegateAdapter {
    private final List<Adapter> adapters = new ArrayList<>();

    public HomeDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
    }

    /** Replaces the sections; each one is a {@link Adapter}. */
    @Override
    @SuppressWarnings("unchecked")
    public void setAdapters(List sections) {
        adapters.clear();
        adapters.addAll(sections);
        super.setAdapters(sections);
    }

    public List<Adapter> getAdapters() {
        return adapters;
    }

    @Override
    public void clear() {
        adapters.clear();
        super.clear();
    }

    /** A section; start and stop reach it as onResume and onPause. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {

        public void start() {
            onResume();
        }

        public void stop() {
            onPause();
        }

        public void onResume() {
        }

        public void onPause() {
        }
    }
}
