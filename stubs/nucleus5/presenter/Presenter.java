/* Stand-in for nucleus5 (not served): a presenter with its create/save/view/destroy lifecycle. */
package nucleus5.presenter;

import android.os.Bundle;

public class Presenter<View> {
    private View view;

    protected void onCreate(Bundle savedState) {
    }

    protected void onDestroy() {
    }

    protected void onSave(Bundle state) {
    }

    protected void onTakeView(View view) {
    }

    protected void onDropView() {
    }

    public View getView() {
        return view;
    }

    public void create(Bundle bundle) {
        onCreate(bundle);
    }

    /**
     * Only calls onDestroy; nucleus5's destroy also notifies its registered destroy listeners.
     */
    public void destroy() {
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void takeView(View view) {
        this.view = view;
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
        this.view = null;
    }
}
