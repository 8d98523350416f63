package oms.mmc.fortunetelling.measuringtools.name_lib.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import oms.mmc.fortunetelling.measuringtools.name_lib.component.LibVersionHelper;

/**
 * Base of the tab fragments. The pager detaches and attaches a tab again with the same instance:
 * contentLayout is built once and returned again, and isLoad tells the subclass it is already
 * filled.
 */
public class BaseFragment extends Fragment {

    public Context context;

    public ViewGroup contentLayout;

    public boolean isLoad;

    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    public Future future;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept layout is handed back on the next onCreateView already filled: isLoad keeps
        // onViewCreated from filling it again, and the layout leaves its old parent.
        if (contentLayout != null) {
            isLoad = true;
            if (contentLayout.getParent() != null) {
                ((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Hands out the pay managers of the name library.
     */
    public LibVersionHelper getVersionHelper() {
        return new LibVersionHelper();
    }
}
