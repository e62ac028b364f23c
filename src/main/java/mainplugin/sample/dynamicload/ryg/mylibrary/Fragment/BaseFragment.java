package mainplugin.sample.dynamicload.ryg.mylibrary.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewInjectLayout;

/**
 * Fragment 基类（support 库）
 * onCreateView inflates the layout named by @ViewInjectLayout, then runs initView(), init() and
 * initWidget() in that order and returns the inflated view. Clicks go to widgetClick.
 */
public abstract class BaseFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /** The host activity, set on attach (a constructor may have set it earlier). */
    protected Context context;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewInjectLayout layout = getClass().getAnnotation(ViewInjectLayout.class);
        rootView = layout == null ? null : inflater.inflate(layout.value(), container, false);
        initView();
        init();
        initWidget();
        return rootView;
    }

    /** findViewById on the view this fragment inflated. */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public abstract void widgetClick(View v);

    public abstract void initView();

    public abstract void init();

    public abstract void initWidget();
}
