/*
 * Base for dialogs whose window fills the whole screen without dimming. onCreate inflates a frame
 * layout (dialog_default unless getLayoutRes is overridden), places the subclass view from
 * createContentView into its dialog_content container, and wires the dialog_top and dialog_bottom
 * areas to onClick. With dismissOnClick true, the default, tapping those areas around the content
 * closes the dialog; with false the tap is taken and nothing happens.
 */
package com.soldalin.intmpa.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.soldalin.intmpa.R;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class BaseDialog extends AlertDialog implements View.OnClickListener
{
    /**
     * Read on each tap of the top or bottom area; set once in the constructor.
     */
    private boolean dismissOnClick;
    protected Context context;
    private View topView;
    private View bottomView;

    protected BaseDialog(Context context) {
        this(context, true);
    }

    protected BaseDialog(Context context, boolean dismissOnClick) {
        super(context, R.style.fullscreen_dialog);
        this.dismissOnClick = dismissOnClick;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (dismissOnClick) {
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //取消标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Full width and content height, used both when adding the subclass view to the container
        // and when setting the root view as content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = createContentView(inflater);
        // The frame layout must contain views with ids dialog_top, dialog_bottom and
        // dialog_content, or the lookups below return null and the setup fails.
        View rootView = inflater.inflate(getLayoutRes(), null);
        AutoUtils.auto(rootView);

        topView = rootView.findViewById(R.id.dialog_top);
        bottomView = rootView.findViewById(R.id.dialog_bottom);

        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);

        LinearLayout parent = rootView.findViewById(R.id.dialog_content);

        parent.addView(contentView, params);
        setContentView(rootView, params);
        //设置窗口可取消
        //可返回
        setCancelable(true);
        //方便点击取消
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams att = getWindow().getAttributes();
        att.gravity = Gravity.CENTER;
        att.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Together with MATCH_PARENT width the window covers the whole screen, and a zero
        // dimAmount leaves what is behind it undimmed.
        att.height = WindowManager.LayoutParams.MATCH_PARENT;
        att.alpha = 1.0f;
        att.dimAmount= 0.0f;
        getWindow().setAttributes(att);
    }

    /**
     * 获取布局的id
     *
     * @return 布局id
     */
    public int getLayoutRes() {
        return R.layout.dialog_default;
    }

    public abstract View createContentView(LayoutInflater inflater);
}
