/*
 * Shows a dropdown popup listing the feedback type names from the feedback string array, anchored
 * below anchorView. Picking a row reports its label and index to the listener and dismisses the
 * popup, and each show or dismiss rotates targetView's arrow through 180 degrees. The popup is
 * built on the first showPicker and reused afterwards, so getDialog returns null until then.
 */
package com.soldalin.intmpa.ui.module.mine;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.ui.dialog.PopupDialog;
import com.soldalin.intmpa.ui.listgroup.CommonAdapter;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

import java.util.Arrays;
import java.util.List;

public class FeedBackTypePicker {

    private Context context;
    private View anchorView, targetView;
    private PopupDialog typeDialog;
    private OnTypeSelectedListener typeListener;


    public FeedBackTypePicker(Context context, View anchorView, View targetView, OnTypeSelectedListener typeListener) {
        this.context = context;
        this.anchorView = anchorView;
        this.targetView = targetView;
        this.typeListener = typeListener;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(String itemType, int position);
    }

    public void showPicker() {
        // Built only once; later calls skip straight to showing the same popup, with the same
        // listener and list.
        if (typeDialog == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_picker, null);

            RecyclerView rvList = contentView.findViewById(R.id.rvList);
            rvList.setLayoutManager(new LinearLayoutManager(context));

            CommonAdapter<String> adapter = new CommonAdapter<String>(context, R.layout.item_feedback, getTypeNames()) {
                @Override
                protected void convert(ViewHolder holder, String item, int position) {
                    holder.setText(R.id.tvType, item);
                    holder.itemView.setOnClickListener(v -> {
                        // position is the row's index in getTypeNames order, which
                        // FeedBackActivity stores as the chosen type.
                        typeListener.onTypeSelected(item, position);
                        typeDialog.dismiss();
                    });
                }
            };
            rvList.setAdapter(adapter);
            PopupDialog.PopupDialogBuilder typeDialogBuilder = new PopupDialog.PopupDialogBuilder(context);
            typeDialogBuilder.setContentView(contentView, true, true);
            typeDialogBuilder.setOnDismissListener(() -> animateArrow(false));

            typeDialogBuilder.setOnShowListener(() -> animateArrow(true));

            typeDialogBuilder.setOutsideTouchable(true);
            typeDialogBuilder.setFocusable(true);
            typeDialog = typeDialogBuilder.build();

        }
        typeDialog.showAsDropDown(anchorView);
    }

    public PopupDialog getDialog() {
        return typeDialog;
    }


    public List<String> getTypeNames() {
        // Reads through AppContainer's context rather than the one passed in; the list is
        // fixed-size, backed by the resource array.
        return Arrays.asList(AppContainer.getInstance().getContext().getResources().getStringArray(R.array.feedback));
    }

    public void animateArrow(boolean down) {
        // down true turns 0 to 180 degrees, false turns 180 back to 0, in 150 ms; each run starts
        // from the fixed angle, not the current one.
        ObjectAnimator.ofFloat(targetView, "rotation", down ? 0f : 180f, down ? 180f : 0f)
                .setDuration(150)
                .start();
    }

}
